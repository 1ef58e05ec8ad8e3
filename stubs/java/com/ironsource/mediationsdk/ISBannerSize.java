// Stand-in for the ironSource SDK's ISBannerSize; the project asks only for the standard banner.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
