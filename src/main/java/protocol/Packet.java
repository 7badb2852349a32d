/*
 * A long-link packet and its wire form: a 10-byte big-endian header followed by the UTF-8 body.
 * The header holds two bytes each for the action, session and result codes and four bytes for the
 * sequence number.
 */
package protocol;

import tech.fenmeria.comm.conn.core.uint.UInt16;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** 长链接的包：动作、会话、结果码、序号和 JSON 正文 */
public class Packet {
    public final UInt16 action;
    public final UInt16 session;
    public final UInt16 result;
    public final int seq;
    public final String body;

    public Packet(UInt16 action, UInt16 session, UInt16 result, int seq, String body) {
        this.action = action;
        this.session = session;
        this.result = result;
        this.seq = seq;
        // A null body becomes empty text, so toBytes always writes at least the 10 header bytes.
        this.body = body == null ? "" : body;
    }

    public byte[] toBytes() {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        // Each code keeps only its low 16 bits; for example, seq 7 with body {} gives 12 bytes.
        return ByteBuffer.allocate(10 + data.length).putShort((short) action.toInt()).putShort((short) session.toInt())
                .putShort((short) result.toInt()).putInt(seq).put(data).array();
    }

    public static Packet fromBytes(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes);
        UInt16 action = UInt16.of(buf.getShort());
        UInt16 session = UInt16.of(buf.getShort());
        UInt16 result = UInt16.of(buf.getShort());
        int seq = buf.getInt();
        // Every byte after the tenth is the body; input shorter than 10 bytes throws
        // BufferUnderflowException.
        return new Packet(action, session, result, seq, new String(bytes, 10, bytes.length - 10, StandardCharsets.UTF_8));
    }
}
