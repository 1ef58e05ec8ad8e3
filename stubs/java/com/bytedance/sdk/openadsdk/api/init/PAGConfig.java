// Stand-in for the Pangle SDK's PAGConfig and its Builder.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    final String appId;
    final int gdprConsent;
    final int childDirected;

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
