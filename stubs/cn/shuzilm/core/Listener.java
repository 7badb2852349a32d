// Stand-in for the device-ID SDK's answer callback (the SDK is a device service that cannot be had here).
package cn.shuzilm.core;

public interface Listener {
    void handler(String value);
}
