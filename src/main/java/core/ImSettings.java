package core;

/** IM 的开关 */
public final class ImSettings {
    private static final ImSettings INSTANCE = new ImSettings();

    private boolean readReceiptEnabled;

    private ImSettings() {
    }

    public static ImSettings getInstance() {
        return INSTANCE;
    }

    public boolean isReadReceiptEnabled() {
        return readReceiptEnabled;
    }

    public void setReadReceiptEnabled(boolean enabled) {
        readReceiptEnabled = enabled;
    }
}
