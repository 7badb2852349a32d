/*
 * Holds the Listener that a transport connection notifies of pushed packets and of closing with a
 * cause.
 */
package callback;

import app.connection.TransportConnection;

import protocol.Packet;

public final class ConnectionCallbacks {
    public interface Listener {
        void onPush(TransportConnection connection, Packet packet);

        void onClosed(TransportConnection connection, Throwable cause);
    }
}
