package com.mitavio.testsuite.adapter;

public final class ConfigFactory {

    /**
     * Sets method to 1 (GET). Every other field keeps the Builder default.
     */
    public static AdRequest.Builder createDefaultConfig() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.method = 1;
        return builder;
    }
}
