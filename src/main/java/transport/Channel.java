/*
 * Describes a connection that carries whole byte frames: connect within a timeout, write one frame
 * per call, receive frames through read's callbacks, and close.
 */
package transport;

import util.functional.Consumer;

import java.io.IOException;

/** 一条字节帧的通道 */
public interface Channel<P> {
    void connect(int timeoutMs) throws IOException;

    void write(byte[] frame) throws IOException;

    /** 收到的帧交给 reader，通道断开时 onClose 收到原因 */
    void read(Consumer<byte[]> reader, Consumer<Throwable> onClose);

    boolean isOpen();

    void close();
}
