// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk, not served here): no network; every ad is a blank view.
package com.bytedance.sdk.openadsdk;

/** The plain ads need no settings: the builder takes them and keeps none. */
public class TTAdConfig {

    public static class Builder {
        /**
         * Dropped here, while the SDK's builder keeps the app id in the config it builds.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder needClearTaskReset() {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
