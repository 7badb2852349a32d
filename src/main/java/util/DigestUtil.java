/*
 * Formats each of MD5's 16 bytes as two hex digits, giving 32 characters. %02x prints a negative
 * byte as unsigned, so -1 becomes "ff" and 10 becomes "0a"; a missing MD5 provider surfaces as an
 * unchecked IllegalStateException.
 */
package util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 摘要，32 位小写十六进制 */
public final class DigestUtil {
    private DigestUtil() {
    }

    public static String digest(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
