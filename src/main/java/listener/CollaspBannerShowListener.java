package listener;

/**
 * Told when a collapsible banner has ended its show.
 */
public interface CollaspBannerShowListener {
    void onCollaspBannerResult();
}
