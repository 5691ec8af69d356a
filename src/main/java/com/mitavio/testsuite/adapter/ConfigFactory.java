package com.mitavio.testsuite.adapter;

public final class ConfigFactory {

    /**
     * Sets retryCount to 1. Every other field keeps the Builder default.
     */
    public static AdRequest.Builder createDefaultConfig() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.retryCount = 1;
        return builder;
    }
}
