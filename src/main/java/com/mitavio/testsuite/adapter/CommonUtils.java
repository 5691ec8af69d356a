/*
 * Static helpers for the suite's display: dp conversion, rendering the app icon to a bitmap, and
 * string formatting of maps, lists, arrays, times and revenue. They also count tagged inspector
 * logs and resolve a placement's inventory size. Both time formatters share the one TIME_FORMAT
 * instance. Strings are built by plain concatenation, and separators are placed between items,
 * never after the last one.
 */
package com.mitavio.testsuite.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.mitavio.sdk.inspector.InspectorManager;
import com.mitavio.sdk.inspector.logs.InstanceLog;
import com.mitavio.sdk.utils.DeveloperLog;
import com.mitavio.testsuite.R;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class CommonUtils {

    /**
     * Shared by formatTime and formatTimeWithElapsed, so changing this pattern changes both
     * outputs.
     */
    public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The result is truncated toward zero, e.g. 10dp at density 2.625 is 26.25 and returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Returns null when the package is not found. It also returns null when the icon is neither a
     * BitmapDrawable nor, on API 26 and up, an AdaptiveIconDrawable.
     */
    public static synchronized Bitmap getAppIconBitmap(Context context) {
        Bitmap bitmap = null;
        try {
            Drawable drawable = context.getApplicationContext()
                    .getPackageManager()
                    .getApplicationIcon(context.getPackageName());
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && drawable instanceof AdaptiveIconDrawable) {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // Clamping to 1 keeps createBitmap from receiving a zero or negative size; the
                // drawable is then drawn to fill that canvas.
                if (w <= 0) {
                    w = 1;
                }
                if (h <= 0) {
                    h = 1;
                }
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Entries with an empty key or a null value are skipped, so toDisplayString never gets null
     * from here. For example, {"ids": [1, 2], "x": null} gives "ids: 1, 2", with lines in the
     * map's iteration order.
     */
    public static String mapToString(Map<String, Object> map) {
        String msg = "";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object values = entry.getValue();

            if (!TextUtils.isEmpty(key)
                    && values != null) {
                msg += key + ": " + toDisplayString(values) + "\n";
            }
        }
        // Drops only the final newline; an empty map returns "".
        if (msg.endsWith("\n")) {
            msg = msg.substring(0, msg.length() - 1);
        }
        return msg;
    }

    /**
     * Lists, and arrays of any element type read through reflection, are joined with ", "; any
     * other value uses toString. The value must be non-null, since getClass or toString would
     * throw.
     */
    public static String toDisplayString(Object value) {
        String result = "";
        if (value instanceof List) {
            List<?> listValue = (List<?>) value;
            int len = listValue.size();
            for (int i = 0; i < len; i++) {
                result += listValue.get(i);
                if (i != len - 1) {
                    result += ", ";
                }
            }
            return result;
        } else if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                result += Array.get(value, i);
                if (i != length - 1) {
                    result += ", ";
                }
            }
            return result;
        }
        return value.toString();
    }

    public static String formatTimeWithElapsed(long timestamp, long endTime) {

        String time = TIME_FORMAT.format(timestamp);
        // Elapsed seconds are appended only when endTime is after timestamp; for 1500 ms the
        // result is "HH:mm:ss in 1.5s".
        long diff = endTime - timestamp;
        if (diff > 0) {
            time += " in " + (diff / 1000.0) + "s";
        }
        return time;
    }

    public static String formatTime(long timestamp) {
        return TIME_FORMAT.format(timestamp);
    }

    public static String joinStrings(List<String> items, String separator) {
        String result = "";
        int len = items.size();
        for (int i = 0; i < len; i++) {
            result += items.get(i);
            if (i != len - 1) {
                result += separator;
            }
        }
        return result;
    }

    /**
     * Joins at most count items with ", ". For example, ["a","b","c"] gives "a, b" with count 2,
     * "a, b, c" with count 5 and "" with count 0.
     */
    public static String joinFirstItems(List<String> items, int count) {
        String result = "";
        int len = items.size();
        for (int i = 0; i < len; i++) {
            if (i < count) {
                result += items.get(i);
                if (i != len - 1
                        && i != count - 1) {
                    result += ", ";
                }
            }
        }
        return result;
    }

    public static ImageSpan createIconSpan(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.adts_ai_bindding);
        // vertical alignment 2: centered
        return new ImageSpan(context, bitmap, ImageSpan.ALIGN_CENTER);
    }

    public static String formatRevenue(double r) {
        // NaN, zero and negative values all display as "$0.0".
        if (Double.isNaN(r) || r <= 0) {
            return "$" + "0.0";
        }
        try {
            // new BigDecimal(double) keeps the full binary value and then rounds half-up to six
            // places, e.g. 0.0012 becomes "0.001200".
            BigDecimal bd = new BigDecimal(r);
            bd = bd.setScale(6, RoundingMode.HALF_UP);
            String revenue = bd.toString();
            if (revenue.indexOf(".") > 0) {

                // Strips the trailing zeros and then a bare point. So "0.001200" gives "$0.0012",
                // 2.0 gives "$2", and values below 0.0000005 give "$0".
                revenue = revenue.replaceAll("0+?$", "");
                revenue = revenue.replaceAll("[.]$", "");
            }
            return "$" + revenue;
        } catch (Exception e) {
            DeveloperLog.LogE("Instance getRevenue Error: " + e.getMessage());
            return "$" + "0.0";
        }
    }

    /**
     * Counts non-null logs whose event tag is 5001 or 5003; a null or empty list gives 0.
     */
    public static int countTaggedLogs(List<InstanceLog> logs) {
        int count = 0;
        if (logs != null && !logs.isEmpty()) {
            for (InstanceLog log : logs) {
                if (log == null) {
                    continue;
                }
                int type = log.getEventTag();
                if (type == 5001
                        || type == 5003) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int getInventoryCount(Placement item) {
        // The inspector's size for the placement id wins; zero or a negative value falls back to
        // cacheSize.
        int invSize = InspectorManager.getInstance().getInventorySize(item.id + "");
        if (invSize <= 0) {
            invSize = item.cacheSize;
        }
        return invSize;
    }
}
