/*
 * Static checks that read either the given Context's ConnectivityManager or JVM-wide state; each
 * answers false instead of throwing when the service or data it needs is missing.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态检查：是否联网、是否走 VPN 或系统代理
 */
public final class NetworkProbe {
    private NetworkProbe() {
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no network is active, which counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isVpnUsed() {
        try {
            // Any exception while listing or querying the interfaces is swallowed, and the answer
            // becomes false.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                // Only interfaces that are up count, so a tun0 that is down is ignored; names
                // match by prefix, e.g. tun0 or ppp1.
                if (nif.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isWifiProxySet() {
        // Reads the JVM-wide http.proxyHost property; a null or "" value both mean no proxy.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public static boolean hasVpnNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // Checks the active network's transport instead of interface names, and answers false if
        // any step yields null.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
