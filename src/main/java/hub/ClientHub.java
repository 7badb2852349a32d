/*
 * Process-wide holder for the Android context and the connection settings. The context stays null
 * until init stores it.
 */
package hub;

import android.content.Context;

/** 长链接客户端的上下文与设置 */
public final class ClientHub {
    private static final ClientHub INSTANCE = new ClientHub();
    private static volatile ClientSettings settings = new ClientSettings();
    public Context context;

    public static ClientHub getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * settings is static, so calling configure on the single instance replaces what every
     * getSettings caller sees. It starts as a default ClientSettings.
     */
    public void configure(ClientSettings value) {
        settings = value;
    }

    public static ClientSettings getSettings() {
        return settings;
    }
}
