/*
 * Looks up the session cipher on every call. Bytes pass through unchanged until the supplier
 * returns one, and are encrypted after that without rebuilding the chain.
 */
package codec.encode;

import codec.Encoder;

import crypto.Rc4Codec;

import util.functional.Supplier;

/** 会话秘钥已定时用 RC4 加密 */
public class CipherEncoder implements Encoder {
    private final Supplier<Rc4Codec> session;

    public CipherEncoder(Supplier<Rc4Codec> session) {
        this.session = session;
    }

    @Override
    public Object encode(Object in) {
        Rc4Codec codec = session.get();
        return codec == null ? in : codec.encrypt((byte[]) in);
    }
}
