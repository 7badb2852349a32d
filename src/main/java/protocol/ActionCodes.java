/*
 * Fixed 16-bit action codes, numbered one to eight, that label long-link packets. Handlers route
 * packets by comparing a packet's action with these constants, so each value must stay unique.
 */
package protocol;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/** 包的动作码 */
public final class ActionCodes {
    public static final UInt16 CONNECT = UInt16.of(1);
    public static final UInt16 HEARTBEAT = UInt16.of(2);
    public static final UInt16 SUBSCRIBE = UInt16.of(3);
    public static final UInt16 UNSUBSCRIBE = UInt16.of(4);
    public static final UInt16 SYNC = UInt16.of(5);
    public static final UInt16 REQUEST = UInt16.of(6);
    public static final UInt16 PUSH = UInt16.of(7);
    public static final UInt16 ATOM = UInt16.of(8);
}
