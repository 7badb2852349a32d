/*
 * Parses response text, reports success, then exposes the result and its expected type.
 */
package netparams;

/** 把应答文本解析为结果 */
public interface ResponseParser {
    Class<?> resultType();

    boolean parse(String body);

    Object result();
}
