// Stand-in for the AppLovin MAX SDK (com.applovin): only the members this app calls.
package com.applovin.mediation.nativeAds;

import android.view.View;

/** Which views of the app's layout take which part of a native ad. */
public class MaxNativeAdViewBinder {
    final View mainView;
    final int titleId;
    final int bodyId;
    final int advertiserId;
    final int callToActionId;

    private MaxNativeAdViewBinder(Builder builder) {
        mainView = builder.mainView;
        titleId = builder.titleId;
        bodyId = builder.bodyId;
        advertiserId = builder.advertiserId;
        callToActionId = builder.callToActionId;
    }

    public static class Builder {
        private final View mainView;
        private int titleId;
        private int bodyId;
        private int advertiserId;
        private int callToActionId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) { titleId = id; return this; }
        public Builder setBodyTextViewId(int id) { bodyId = id; return this; }
        public Builder setAdvertiserTextViewId(int id) { advertiserId = id; return this; }
        public Builder setCallToActionButtonId(int id) { callToActionId = id; return this; }
        /**
         * These three ignore their id in this stub, unlike the SDK's binder, which keeps them for
         * the media, icon and options views.
         */
        public Builder setMediaContentViewGroupId(int id) { return this; }
        public Builder setIconImageViewId(int id) { return this; }
        public Builder setOptionsContentViewGroupId(int id) { return this; }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
