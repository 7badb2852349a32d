/*
 * Wraps the static RC4 transform around a key fixed at construction, so encrypt and decrypt run
 * the same keystream XOR and undo each other. Any exception from the transform, such as the null
 * schedule an empty key yields, is rethrown wrapped in a RuntimeException.
 */
package crypto;

import tracing.TraceLog;

public class Rc4Codec {

    public final String key;

    public Rc4Codec(String key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] input) {
        byte[] out;
        try {
            out = Rc4.rc4Transform(input, key);
        } catch (Exception e) {
            RuntimeException err = new RuntimeException("", e);
            TraceLog.exit("");
            throw err;
        }
        TraceLog.exit("");
        return out;
    }

    public byte[] decrypt(byte[] input) {
        byte[] out;
        try {
            out = Rc4.rc4Transform(input, key);
        } catch (Exception e) {
            RuntimeException err = new RuntimeException("", e);
            TraceLog.debug("");
            TraceLog.enter("");

            throw err;
        }
        TraceLog.debug("");
        TraceLog.enter("");
        return out;
    }
}
