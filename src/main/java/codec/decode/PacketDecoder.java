/*
 * Turns a byte array from earlier steps into a Packet through fromBytes.
 */
package codec.decode;

import codec.Decoder;

import protocol.Packet;

public class PacketDecoder implements Decoder {
    @Override
    public Object decode(Object in) {
        return Packet.fromBytes((byte[]) in);
    }
}
