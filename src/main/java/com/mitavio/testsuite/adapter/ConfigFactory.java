package com.mitavio.testsuite.adapter;

public final class ConfigFactory {

    /**
     * Sets retryCount to 1. Every other field keeps the Builder default.
     */
    public static Settings.Builder createDefaultConfig() {
        Settings.Builder builder = new Settings.Builder();
        builder.retryCount = 1;
        return builder;
    }
}
