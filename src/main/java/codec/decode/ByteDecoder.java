/*
 * Later steps may change the copy without touching the caller's buffer.
 */
package codec.decode;

import codec.Decoder;

/** 一帧的字节，拷贝出来 */
public class ByteDecoder implements Decoder {
    @Override
    public Object decode(Object in) {
        return ((byte[]) in).clone();
    }
}
