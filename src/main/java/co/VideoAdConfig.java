package co;

public class VideoAdConfig extends AdConfig {
    /**0 视频，1 视频2，2 视频3，3 视频4，9 其他*/
    public int videoType;
    public int closeBtn;
    public double videoBidTimeout;
}
