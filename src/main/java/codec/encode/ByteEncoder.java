/*
 * Serializes a Packet to bytes; the input must be a Packet.
 */
package codec.encode;

import codec.Encoder;

import protocol.Packet;

public class ByteEncoder implements Encoder {
    @Override
    public Object encode(Object in) {
        return ((Packet) in).toBytes();
    }
}
