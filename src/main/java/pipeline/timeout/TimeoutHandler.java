/*
 * Records when a packet last arrived and never claims any packet. isExpired compares the time
 * since then with the supplier's current value, in milliseconds. For example, a 30000 timeout and
 * a 31000 ms gap give true.
 */
package pipeline.timeout;

import pipeline.Handler;

import protocol.Packet;

import util.functional.Supplier;

/** 记录最后收到包的时间，超过读超时没有包即算超时 */
public class TimeoutHandler implements Handler<Packet> {
    private final Supplier<Integer> timeout;
    private volatile long lastRead = System.currentTimeMillis();

    public TimeoutHandler(Supplier<Integer> timeout) {
        this.timeout = timeout;
    }

    @Override
    public boolean handle(Packet packet) {
        lastRead = System.currentTimeMillis();
        return false;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - lastRead > timeout.get();
    }
}
