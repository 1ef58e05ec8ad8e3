/*
 * Holds one sub-platform under an aggregating platform: its virtual id, platform ids, bidding
 * value and show timeout. Fields are set only reflectively.
 */
package gson.config.bean.local;

/**
 * 聚合平台下的子平台（虚拟 id）
 */
public class VirIds {
    private String virId;
    private int platformId;
    private int adzPlat;
    /**
     * bidding is an int, not a boolean, so callers compare it with numbers.
     */
    private int bidding;
    private int showTimeOut;

    public String getVirId() {
        return virId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public int getBidding() {
        return bidding;
    }

    public int getShowTimeOut() {
        return showTimeOut;
    }
}
