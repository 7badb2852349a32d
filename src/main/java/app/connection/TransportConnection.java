/*
 * One long-lived connection: a Channel of packets plus the codec, the pipeline and a map of
 * requests waiting for replies, keyed by packet seq. setCodec and setPipeline must be called
 * before connect and send, because the read callback decodes frames into the pipeline and send
 * encodes with the codec. Incoming packets reach complete, which hands pushes to the listener and
 * other packets to the consumer registered under their seq. When the channel closes, every waiting
 * consumer gets null before the listener's onClosed runs.
 */
package app.connection;

import callback.ConnectionCallbacks;

import codec.CodecChain;

import crypto.Rc4Codec;

import meta.ConnectionInfo;

import pipeline.Pipeline;

import protocol.ActionCodes;
import protocol.Packet;
import protocol.PacketFactory;

import tech.fenmeria.comm.conn.core.uint.UInt16;

import transport.Channel;

import util.functional.Consumer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 一条长链接：通道、编解码、处理器链和等待回包的请求 */
public class TransportConnection {
    public final Channel<Packet> channel;
    public final UInt16 sessionId;
    public final ConnectionInfo info;
    public final int timeoutMs;
    public final ConnectionCallbacks.Listener listener;
    private final PacketFactory packets = new PacketFactory();
    /**
     * Entries leave this map on a reply, on a failed encode or write, or all at once when the
     * channel closes.
     */
    private final Map<Integer, Consumer<Packet>> pending = new ConcurrentHashMap<>();
    private CodecChain<byte[], Packet> codec;
    private Pipeline<Packet> pipeline;
    private volatile Rc4Codec currentSession;
    /**
     * Starts at construction time, so isExpired counts from creation until the first touch.
     */
    private volatile long lastRead = System.currentTimeMillis();

    public TransportConnection(Channel<Packet> channel, UInt16 sessionId, ConnectionInfo info, int requestTimeoutMs,
                               ConnectionCallbacks.Listener listener) {
        this.channel = channel;
        this.sessionId = sessionId;
        this.info = info;
        this.timeoutMs = requestTimeoutMs;
        this.listener = listener;
    }

    public void setCodec(CodecChain<byte[], Packet> codec) {
        this.codec = codec;
    }

    public void setPipeline(Pipeline<Packet> pipeline) {
        this.pipeline = pipeline;
    }

    public Rc4Codec getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(Rc4Codec session) {
        this.currentSession = session;
    }

    public Integer getTimeout() {
        return timeoutMs;
    }

    public String getUid() {
        // Returns the 16-bit session id as a decimal string.
        return String.valueOf(sessionId.toInt());
    }

    /** 连上并开始读 */
    public void connect(int connectTimeoutMs) throws IOException {
        channel.connect(connectTimeoutMs);
        channel.read(frame -> pipeline.fire(codec.decode(frame)), cause -> {
            // Waiters receive null, so a caller can tell a disconnect from a reply. Clearing the
            // map afterwards means a late packet with the same seq finds no waiter.
            for (Consumer<Packet> waiting : pending.values()) waiting.accept(null);
            pending.clear();
            listener.onClosed(this, cause);
        });
    }

    /** 发出一个包；回包（或断开时的 null）交给 reply */
    public void send(UInt16 action, String body, Consumer<Packet> reply) {
        send(action, body, reply, null);
    }

    /** afterEncode 在包编码后、写出前执行（握手：此后的包用会话秘钥） */
    public void send(UInt16 action, String body, Consumer<Packet> reply, Runnable afterEncode) {
        Packet packet = packets.create(action, sessionId, body);
        // The consumer is registered before the write, so a reply that arrives right after it
        // already finds its waiter. A null reply registers nothing.
        if (reply != null) pending.put(packet.seq, reply);
        try {
            byte[] frame = codec.encode(packet);
            // Runs after this packet is encoded, so only later packets see the change, such as
            // switching to the session key after a handshake.
            if (afterEncode != null) afterEncode.run();
            channel.write(frame);
        } catch (IOException e) {
            // An IOException from encode or write is handled like a disconnect: the waiter is
            // removed and given null.
            Consumer<Packet> waiting = pending.remove(packet.seq);
            if (waiting != null) waiting.accept(null);
        }
    }

    /** 回包交给等待它的请求；推送交给监听者 */
    public boolean complete(Packet packet) {
        if (packet.action == ActionCodes.PUSH) {
            listener.onPush(this, packet);
            return true;
        }
        Consumer<Packet> waiting = pending.remove(packet.seq);
        // Returns false when no request waits for this seq, for example a duplicate or late reply.
        if (waiting == null) return false;
        waiting.accept(packet);
        return true;
    }

    public void touch() {
        lastRead = System.currentTimeMillis();
    }

    public boolean isExpired() {
        // Example: with timeoutMs 30000 and lastRead at 10000, the connection is expired at 40001
        // but not at exactly 40000.
        return System.currentTimeMillis() - lastRead > timeoutMs;
    }

    public boolean isOpen() {
        return channel.isOpen();
    }

    public void close() {
        channel.close();
    }
}
