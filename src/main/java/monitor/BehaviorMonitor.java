/*
 * Starts watching app state and reports each switch between foreground and background.
 */
package monitor;

/** 监听 App 前后台切换 */
public interface BehaviorMonitor {

    interface Listener {
        void onAppStateChanged(boolean background);
    }

    void start(Listener listener);
}
