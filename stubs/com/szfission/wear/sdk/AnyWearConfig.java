/*
 * Immutable settings built through Builder; any builder field left unset stays 0, null or false.
 */
package com.szfission.wear.sdk;

/**
 * Stand-in for the AnyWear SDK (not served by any registry): the settings handed to AnyWear.init.
 */
public class AnyWearConfig {

    public final int connectOutTime;
    public final String logTag;
    public final boolean enableDebug;

    private AnyWearConfig(Builder builder) {
        connectOutTime = builder.connectOutTime;
        logTag = builder.logTag;
        enableDebug = builder.enableDebug;
    }

    public static class Builder {
        private int connectOutTime;
        private String logTag;
        private boolean enableDebug;

        public Builder connectOutTime(int connectOutTime) {
            this.connectOutTime = connectOutTime;
            return this;
        }

        public Builder logTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder isEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public AnyWearConfig builder() {
            return new AnyWearConfig(this);
        }
    }
}
