/*
 * Calls touch on the connection for every packet it sees, then returns whether complete claimed
 * the packet. Unclaimed packets continue to later handlers.
 */
package pipeline.connection;

import app.connection.TransportConnection;

import pipeline.Handler;

import protocol.Packet;

/** 回包交给等待它的请求，推送交给连接的监听者 */
public class ConnectionHandler implements Handler<Packet> {
    private final TransportConnection connection;

    public ConnectionHandler(TransportConnection connection) {
        this.connection = connection;
    }

    @Override
    public boolean handle(Packet packet) {
        connection.touch();
        return connection.complete(packet);
    }
}
