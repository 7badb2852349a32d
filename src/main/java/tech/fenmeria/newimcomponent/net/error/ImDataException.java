/*
 * Unchecked, so parse failures need no throws clause on the methods they pass through.
 */
package tech.fenmeria.newimcomponent.net.error;

/** IM 数据无法解析 */
public class ImDataException extends RuntimeException {
    public ImDataException(String message) {
        super(message);
    }
}
