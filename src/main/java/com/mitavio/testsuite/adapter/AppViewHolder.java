/*
 * Holds the views of one app row in a RecyclerView and loads the row's icon from a URL off the
 * main thread. loadIconAsync hands the download to the shared executor, downloadBitmap fetches and
 * decodes the image on that thread, and showIcon posts the result to the UI thread. When no bitmap
 * comes back, the row shows the app's own icon from CommonUtils instead.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitavio.sdk.utils.HandlerUtil;
import com.mitavio.testsuite.R;
import com.mitavio.testsuite.views.RoundRelativeLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView packageView;
    public final ImageView platformView;
    public final ImageView iconView;
    public final RoundRelativeLayout headerLayout;
    public final Context context;
    public final TextView versionView;
    public final TextView sdkVersionView;
    /**
     * Views are looked up once per holder; findViewById gives null when the layout lacks an id,
     * which is why showIcon checks iconView before using it.
     */
    public AppViewHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.adts_app_name);
        this.packageView = itemView.findViewById(R.id.adts_app_pkg);
        this.platformView = itemView.findViewById(R.id.adts_app_plat);
        this.iconView = itemView.findViewById(R.id.adts_app_icon);
        this.headerLayout = itemView.findViewById(R.id.adts_home_header);
        this.context = itemView.getContext();

        this.versionView = itemView.findViewById(R.id.adts_app_version);
        this.sdkVersionView = itemView.findViewById(R.id.adts_sdk_version);
    }
    /**
     * Runs on an executor thread. Every outcome ends in showIcon: a malformed URL leaves url null
     * so openConnection throws, and that exception, any network error and any decode error are all
     * caught, so bitmap stays null and the fallback icon is shown.
     */
    private void downloadBitmap(String urlString) {
        Bitmap bitmap = null;
        InputStream  inStream = null;
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        try {
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.connect();
            inStream = urlConn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, which also leads
            // to the fallback icon.
            bitmap = BitmapFactory.decodeStream(inStream);
            inStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        showIcon(bitmap);
    }

    /**
     * Returns at once; the download and the icon update happen later on other threads.
     */
    public final void loadIconAsync(final String urlString) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                downloadBitmap(urlString);
            }
        };
        ExecutorHolder.executor.execute(runnable);
    }
    public final void showIcon(final Bitmap bitmap) {
        // The ImageView may only be changed on the main thread, so even the fallback path goes
        // through HandlerUtil.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iconView == null) {
                    return;
                }
                if(bitmap == null) {
                    iconView.setImageBitmap(CommonUtils.getAppIconBitmap(context));
                } else {
                    iconView.setImageBitmap(bitmap);
                }

            }
        });
    }

}
