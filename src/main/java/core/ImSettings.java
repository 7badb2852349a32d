/*
 * Singleton of IM switches; read receipts are fixed off by a final field, so isReadReceiptEnabled
 * always returns false.
 */
package core;

/** IM 的开关 */
public final class ImSettings {
    private static final ImSettings INSTANCE = new ImSettings();

    /** 已读回执：本树里没有打开它的设置 */
    private final boolean readReceiptEnabled = false;

    private ImSettings() {
    }

    public static ImSettings getInstance() {
        return INSTANCE;
    }

    public boolean isReadReceiptEnabled() {
        return readReceiptEnabled;
    }
}
