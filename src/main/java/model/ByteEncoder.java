/*
 * Encodes a byte array as standard Base64 text through one static method and cannot be
 * instantiated.
 */
package model;

import java.util.Base64;

/** 字节转 Base64 文本 */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
