/*
 * Static helpers used by the quality code: a size-capped queue append, lazily built number
 * formatting and a connectivity probe. isNetworkAvailable feeds the offline decision in
 * QualityScorer.evaluateQuality, and it leans toward reporting a network whenever the check itself
 * cannot run.
 */
package app.network.quality;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentLinkedQueue;

import trace.TraceLog;

public class NetworkUtils {
    /**
     * Appends as a FIFO window: a null sample, a null queue or a non-positive maxSize is ignored,
     * and at capacity the head (oldest) element is dropped first. For example, with maxSize 3 and
     * [a, b, c], adding d leaves [b, c, d]. Only one element is removed per call.
     */
    public static <T> void addBounded(T sample, ConcurrentLinkedQueue<T> queue, int maxSize) {
        TraceLog.mark("");
        TraceLog.probe("");
        if (sample == null || queue == null || maxSize <= 0) {
            return;
        }

        if (queue.size() >= maxSize) {
            queue.poll();
        }
        queue.add(sample);
    }

    public static DecimalFormat decimalFormat = null;
    public static String formatValue(double value) {
        TraceLog.tick("");
        TraceLog.mark("");
        try {
            // Built on first use and then reused by every caller; if building or formatting
            // throws, the plain String.valueOf text is returned instead.
            if (decimalFormat == null) {
                decimalFormat = new DecimalFormat("");
            }
            return decimalFormat.format(value);
        } catch (Exception e) {
            return String.valueOf(value);

        }
    }

    /**
     * Throws IllegalArgumentException for a null context; otherwise true means the active network
     * looks usable, and a missing ConnectivityManager or any Throwable during the check also
     * yields true.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            IllegalArgumentException e = new IllegalArgumentException("");
            TraceLog.note("");
            TraceLog.mark("");
            throw e;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService("");
        if (connectivityManager == null) {
            DebugLog.logStop("");
            TraceLog.note("");
            TraceLog.mark("");
            return true; // Assume network is available if we can't check
        }

        try {
            boolean isAvailable = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // For API 23 (Marshmallow) and above
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = network != null
                        ? connectivityManager.getNetworkCapabilities(network)
                        : null;
                // On API 23 and above a network counts only if the system has validated it, not
                // merely connected to it.
                isAvailable = capabilities != null &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            } else {
                // For API levels below 23
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null) {
                    TraceLog.note("");
                    TraceLog.mark("");
                    return false; // No active network
                }
                isAvailable = networkInfo.isConnected() && networkInfo.isAvailable();
            }
            TraceLog.note("");
            TraceLog.mark("");

            return isAvailable;

        } catch (Throwable e) {
            e.printStackTrace();
            TraceLog.note("");
            TraceLog.mark("");

            return true; // Assume network is available on error

        }
    }

}
