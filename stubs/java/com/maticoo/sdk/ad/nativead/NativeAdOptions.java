// Stand-in for the zMaticoo ad SDK: NativeAdOptions (request id of a won S2S bid, load listener).
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.AdSize;

import java.util.List;

public class NativeAdOptions {
    String requestId;
    NativeAdListener listener;

    public static class Builder {
        private final NativeAdOptions options = new NativeAdOptions();

        public Builder setRequestId(String requestId) {
            options.requestId = requestId;
            return this;
        }

        public Builder setAdSize(AdSize adSize) {
            return this;
        }

        public Builder setRequiredElements(List<?> elements) {
            return this;
        }

        public Builder setLoadListener(NativeAdListener listener) {
            options.listener = listener;
            return this;
        }

        public NativeAdOptions build() {
            return options;
        }
    }
}
