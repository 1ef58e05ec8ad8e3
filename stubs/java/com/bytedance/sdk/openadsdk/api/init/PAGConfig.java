// Stand-in for the Pangle SDK's PAGConfig and its Builder. GDPR consent: 1 the user consents, 0 the user
// does not, -1 not set; child-directed: 1 a child, 0 not a child, -1 not set. getGDPRConsent gives the
// consent of the config the SDK was started with.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    static int currentGdprConsent = -1;

    final String appId;
    final int gdprConsent;
    final int childDirected;

    public static int getGDPRConsent() {
        return currentGdprConsent;
    }

    private PAGConfig(Builder b) {
        appId = b.appId;
        gdprConsent = b.gdprConsent;
        childDirected = b.childDirected;
    }

    public static class Builder {
        private String appId;
        private int gdprConsent = -1;
        private int childDirected = -1;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder setGDPRConsent(int consent) {
            gdprConsent = consent;
            return this;
        }

        public Builder setChildDirected(int childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
