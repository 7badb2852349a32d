/*
 * Claims heartbeat packets so the pipeline stops there; every other action passes on.
 */
package pipeline.basic;

import pipeline.Handler;

import protocol.ActionCodes;
import protocol.Packet;

/** 心跳的回包到此为止 */
public class BasicHandler implements Handler<Packet> {
    @Override
    public boolean handle(Packet packet) {
        return packet.action == ActionCodes.HEARTBEAT;
    }
}
