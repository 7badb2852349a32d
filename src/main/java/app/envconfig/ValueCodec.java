/*
 * Recognises and parses typed config strings of the form "@type:value". isEncoded checks the
 * prefix and that the type name is known. decode maps the type name to a code from 1 to 5 via
 * typeOf and parses the trimmed value accordingly.
 */
package app.envconfig;

/**
 * prefs 中带类型的配置值："@类型:值"，类型为 int、long、float、double、boolean
 */
public final class ValueCodec {
    private ValueCodec() {
    }

    public static boolean isEncoded(String s) {
        int colon = s.indexOf(':');
        // colon > 1 requires at least one character between "@" and the colon, so "@int:5" passes
        // and "@:5" does not.
        return s.startsWith("@") && colon > 1 && typeOf(s.substring(1, colon)) != 0;
    }

    /** 解码为对应类型；值与类型不符时返回 null */
    public static Object decode(String s) {
        // Expects input that passed isEncoded; with no colon, substring(1, -1) throws.
        int colon = s.indexOf(':');
        String value = s.substring(colon + 1).trim();
        try {
            switch (typeOf(s.substring(1, colon))) {
                case 1: return Integer.valueOf(value);
                case 2: return Long.valueOf(value);
                case 3: return Float.valueOf(value);
                case 4: return Double.valueOf(value);
                case 5:
                    // Only the exact lowercase "true" and "false" are accepted, whereas
                    // Boolean.valueOf alone would turn any other text into false.
                    if ("true".equals(value) || "false".equals(value)) {
                        return Boolean.valueOf(value);
                    }
                    return null;
                default: return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int typeOf(String type) {
        switch (type) {
            case "int": return 1;
            case "long": return 2;
            case "float": return 3;
            case "double": return 4;
            case "boolean": return 5;
            default: return 0;
        }
    }
}
