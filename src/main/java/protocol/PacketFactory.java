/*
 * Builds request packets with result 0 and a sequence from an atomic counter per factory that
 * starts at 1, so concurrent callers get distinct numbers.
 */
package protocol;

import tech.fenmeria.comm.conn.core.uint.UInt16;

import java.util.concurrent.atomic.AtomicInteger;

/** 造出带新序号的请求包 */
public class PacketFactory {
    private final AtomicInteger seq = new AtomicInteger();

    public Packet create(UInt16 action, UInt16 session, String body) {
        return new Packet(action, session, UInt16.of(0), seq.incrementAndGet(), body);
    }
}
