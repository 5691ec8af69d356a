/*
 * Chooses a status-bar styler once, at class load, from the API level and an EMUI check of
 * build.prop, and reads the status-bar height in pixels.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.Window;

import androidx.annotation.ColorInt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class StatusBarHelper {

    public static StatusBarStyler styler;

    static {
        // Order matters: API 23 and up always gets the modern styler, and because && evaluates its
        // left side first, build.prop is only read on API 21 and 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            styler = new ModernStatusBarStyler();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isEMUIDevice()) {
            styler = new LegacyStatusBarStyler();
        } else {
            // Older devices and EMUI devices below API 23 get a styler that does nothing
            styler = new StatusBarStyler() {
                @Override
                public void applyWindow(Window window, @ColorInt int color) {
                }
            };
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Stays 0 when the dimension is missing or the lookup throws.
        int result = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static boolean isEMUIDevice() {
        // A missing file or a failed read leaves properties empty, so the result is false.
        File file = new File(Environment.getRootDirectory(), "build.prop");
        if (file.exists()) {
            Properties properties = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                properties.load(fis);
            } catch (Exception e) {

            } finally {
                try {
                    // Closed in finally so the stream is released even when load throws.
                    if (fis != null) fis.close();
                } catch (IOException e) {
                }
            }
            if (properties.containsKey("ro.build.hw_emui_api_level")) {
                return true;
            }
        }
        return false;
    }
}
