package com.mitavio.sdk;

/**
 * Stand-in for the Mitavio ad SDK: what OmAds.init is started with (app key, logging, ad types to
 * preload), built through its Builder.
 */
public class InitConfiguration {
    public final String appKey;
    public final boolean logEnable;
    public final OmAds.AD_TYPE[] preloadAdTypes;

    InitConfiguration(Builder builder) {
        appKey = builder.appKey;
        logEnable = builder.logEnable;
        preloadAdTypes = builder.preloadAdTypes;
    }

    public static class Builder {
        String appKey;
        boolean logEnable;
        OmAds.AD_TYPE[] preloadAdTypes = new OmAds.AD_TYPE[0];

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder preloadAdTypes(OmAds.AD_TYPE... types) {
            this.preloadAdTypes = types;
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(this);
        }
    }
}
