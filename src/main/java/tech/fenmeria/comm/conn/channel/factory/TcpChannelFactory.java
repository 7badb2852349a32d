/*
 * Builds TCP channels that send each frame after a 4-byte big-endian length. connect must run
 * before write, since it creates the output stream. read starts a daemon thread that delivers
 * frames until an exception ends the loop, then closes the socket and reports the cause.
 */
package tech.fenmeria.comm.conn.channel.factory;

import identity.ConnectionIdentity;

import protocol.Packet;

import transport.Channel;

import util.functional.Consumer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** TCP 通道：每帧前是 4 字节长度 */
public class TcpChannelFactory extends AHChannelFactory<Packet> {

    @Override
    public String name() {
        return "tcp";
    }

    @Override
    public Channel<Packet> create(ConnectionIdentity identity) {
        // Copied at create time, so later setter calls leave this channel's read timeout as it
        // was.
        final int readTimeout = readTimeoutMs;
        return new Channel<Packet>() {
            private final Socket socket = new Socket();
            private DataOutputStream out;

            @Override
            public void connect(int timeoutMs) throws IOException {
                socket.connect(new InetSocketAddress(identity.endpoint.ip, identity.endpoint.port), timeoutMs);
                // A blocked read that waits past this timeout throws, which ends the read loop; 0
                // means wait forever.
                socket.setSoTimeout(readTimeout);
                out = new DataOutputStream(socket.getOutputStream());
            }

            @Override
            public synchronized void write(byte[] frame) throws IOException {
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
            }

            @Override
            public void read(Consumer<byte[]> reader, Consumer<Throwable> onClose) {
                Thread thread = new Thread(() -> {
                    Throwable cause = null;
                    try {
                        DataInputStream in = new DataInputStream(socket.getInputStream());
                        while (true) {
                            // A negative length makes the allocation throw, which ends the loop
                            // like any other error.
                            byte[] frame = new byte[in.readInt()];
                            in.readFully(frame);
                            reader.accept(frame);
                        }
                    } catch (Exception e) {
                        cause = e;
                    }
                    // The socket is closed before onClose runs, and the cause is never null
                    // because the loop only exits by throwing.
                    close();
                    onClose.accept(cause);
                }, "conn-" + identity.uid);
                thread.setDaemon(true);
                thread.start();
            }

            @Override
            public boolean isOpen() {
                return socket.isConnected() && !socket.isClosed();
            }

            @Override
            public void close() {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        };
    }
}
