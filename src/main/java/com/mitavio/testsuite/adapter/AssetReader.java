/*
 * Reads a whole asset file from the app's assets as UTF-8 text and returns it as one string.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Asset reader
 */
public class AssetReader {

    @SuppressWarnings("CharsetObjectCanBeUsed")
    public static String readAssetText(Context context, String assetFile) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStream input = context.getAssets().open(assetFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        String line;
        // Each line gets a trailing newline, so a last line without one gains it and CRLF line
        // endings become LF.
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        input.close();
        reader.close();
        return sb.toString();
    }
}
