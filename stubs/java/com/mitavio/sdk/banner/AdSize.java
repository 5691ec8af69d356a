package com.mitavio.sdk.banner;

/**
 * Stand-in for the Mitavio ad SDK: a banner size in dp.
 */
public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
