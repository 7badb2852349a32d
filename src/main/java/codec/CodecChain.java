/*
 * Passes a value through the stored coders as a plain Object and casts it to P or B only at the
 * end. A wrongly ordered chain therefore shows up as a ClassCastException inside whichever coder
 * receives the wrong type.
 */
package codec;

import java.util.ArrayList;
import java.util.List;

/** 解码依次经过各解码器；编码按加入的相反顺序经过各编码器 */
public class CodecChain<B, P> {
    private final List<Decoder> decoders = new ArrayList<>();
    private final List<Encoder> encoders = new ArrayList<>();

    public CodecChain<B, P> addDecoder(Decoder decoder) {
        decoders.add(decoder);
        return this;
    }

    public CodecChain<B, P> addEncoder(Encoder encoder) {
        encoders.add(encoder);
        return this;
    }

    @SuppressWarnings("unchecked")
    public P decode(B bytes) {
        Object value = bytes;
        for (Decoder d : decoders) value = d.decode(value);
        return (P) value;
    }

    @SuppressWarnings("unchecked")
    public B encode(P packet) {
        Object value = packet;
        // Encoders added as CipherEncoder, then ByteEncoder, run ByteEncoder first.
        for (int i = encoders.size() - 1; i >= 0; i--) value = encoders.get(i).encode(value);
        return (B) value;
    }
}
