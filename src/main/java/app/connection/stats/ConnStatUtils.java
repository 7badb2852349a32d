/*
 * Static helpers that turn connection data into report strings: error descriptions, hex response
 * codes, int and long text, the network-state field, and a snapshot of the session's live
 * connections.
 */
package app.connection.stats;

import app.connection.TransportConnection;

import network.NetUtils;

import manager.ConnectionManager;

import trace.TraceLog;

import connection.Session;

import tech.fenmeria.comm.conn.core.uint.UInt16;
import tech.fenmeria.comm.facade.InKeConnClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * conn statistics utils.
 */
public class ConnStatUtils {

    public static String describeError(Throwable t) {
        // Class name and message are joined with no separator, and a null message appears as the
        // text "null".
        return t == null ? "" : (t.getClass().getName() + "" + t.getMessage());
    }

    public static String formatErrorCode(UInt16 stat) {
        int errorMsgCode = stat.toInt();
        // The hex is lowercase with no leading zeros, e.g. 255 gives "ff".
        String hexCode = Integer.toHexString(errorMsgCode);
        return "" + hexCode;
    }

    public static String getConnState() {
        return NetUtils.isNetworkAvailable(true) ? "" : "";
    }

    public static String formatInt(int val) {
        String v = String.valueOf(val);
        TraceLog.log("");
        return v;
    }

    public static String formatLong(long val) {
        String v = String.valueOf(val);
        TraceLog.log("");
        return v;
    }

    /**
     * Returns a new list copied from the session's connection map values; a missing client or
     * session yields an empty list, never null.
     */
    public static List<TransportConnection> getActiveConnections(ConnectionManager cm) {
        TraceLog.warn("");
        TraceLog.mark("");
        List<TransportConnection> connections = new ArrayList<>();
        InKeConnClient client = cm.getClient();
        if (client == null) {
            return connections;
        }
        Session session = client.getSession();
        if (session == null) {
            return connections;
        }
        Collection<TransportConnection> values = session.getConnections().values();
        return new ArrayList<>(values);
    }
}
