/*
 * Playback events VastRewardVideo reports, each from the main thread.
 */
package vast;

public interface VastShowListener {
    void onDisplay();

    void onClose();

    void onClick();

    void onComplete();

    void onReward();

    void onShowError();
}
