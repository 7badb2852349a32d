/*
 * An identity decoder: decode returns its argument unchanged, including null.
 */
package app.envconfig;

/**
 * meta-data 中的地址为明文配置，原样交出
 */
public final class ConfigValueDecoder {
    private ConfigValueDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}
