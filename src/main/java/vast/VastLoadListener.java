/*
 * Result of one VastRewardVideo.loadAd call: exactly one method runs, posted to the main thread.
 */
package vast;

public interface VastLoadListener {
    void onAdLoad();

    void onAdFail();
}
