/*
 * Removes characters outside 0x20 to 0x7E, then trims, so "A ™ " becomes "A".
 */
package text;

/** 设备型号、系统等文本只保留可打印 ASCII 字符，null 为空串 */
public final class TextNormalizer {
    private TextNormalizer() {
    }

    public static String normalize(String text) {
        return text == null ? "" : text.replaceAll("[^\\x20-\\x7e]", "").trim();
    }
}
