/*
 * Looks up the session cipher on every call. Frames pass through unchanged until the supplier
 * returns one, and are decrypted after that without rebuilding the chain.
 */
package codec.decode;

import codec.Decoder;

import crypto.Rc4Codec;

import util.functional.Supplier;

/** 会话秘钥已定时用 RC4 解密 */
public class CipherDecoder implements Decoder {
    private final Supplier<Rc4Codec> session;

    public CipherDecoder(Supplier<Rc4Codec> session) {
        this.session = session;
    }

    @Override
    public Object decode(Object in) {
        Rc4Codec codec = session.get();
        return codec == null ? in : codec.decrypt((byte[]) in);
    }
}
