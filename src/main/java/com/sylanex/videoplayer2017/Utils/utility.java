package com.sylanex.videoplayer2017.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class utility {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sizes below one unit stay in bytes; above, one decimal with SI units (kB, MB, steps of 1000)
     * or binary ones (KiB, MiB, steps of 1024).
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        double value = bytes;
        int exp = 0;
        while (value >= unit && exp < 6) {
            value /= unit;
            exp++;
        }
        // exp is at least 1 here because bytes >= unit, so exp - 1 is a valid index, and the cap
        // of 6 stops at E. For example, 2048 with binary units gives 2048 / 1024 = 2.0 and exp 1,
        // shown as "2.0 KiB".
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", value, prefix);
    }

    /**
     * m:ss below an hour, h:mm:ss from then on.
     */
    public static String formatDuration(long millis) {
        // Integer division drops the milliseconds. For example, 3723000 ms is 3723 s, shown as
        // "1:02:03", and 65000 ms is shown as "1:05".
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
