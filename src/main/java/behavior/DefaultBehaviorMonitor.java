/*
 * Reports foreground and background switches by tracking started activities through application
 * lifecycle callbacks. Nothing is reported until start stores the listener and registers the
 * callbacks. Only the started and stopped events do any work.
 */
package behavior;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import monitor.BehaviorMonitor;
import runtime.AppRuntime;

/**
 * 按已启动的 Activity 判断前后台：全部停止为进入后台，从后台再启动为回到前台。
 * 只算开始监听后启动的 Activity（首次启动时监听晚于启动页的 onStart，它的 onStop 不算）
 */
public class DefaultBehaviorMonitor implements BehaviorMonitor, Application.ActivityLifecycleCallbacks {
    private Listener listener;
    /**
     * Holds the activities currently between onStart and onStop; because it is a set, a repeated
     * start of the same activity is counted once.
     */
    private final Set<Activity> started = new HashSet<>();
    /**
     * Starts out false, so the first start after registration is never reported as a return to the
     * foreground.
     */
    private boolean background;

    @Override
    public void start(Listener listener) {
        // The listener is stored before registering, so callbacks never see it unset.
        this.listener = listener;
        ((Application) AppRuntime.getInstance().getContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
        // Only the first activity to start after going to background fires the event. Example: A
        // stops and the app is reported in background; then B starts, size is 1 and background is
        // true, so false is reported.
        if (started.size() == 1 && background) {
            background = false;
            listener.onAppStateChanged(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // remove returns false for an activity started before registration, so its stop cannot
        // trigger the event. A configuration change such as rotation stops and restarts the
        // activity, so it is not treated as going to background.
        if (started.remove(activity) && started.isEmpty() && !activity.isChangingConfigurations()) {
            background = true;
            listener.onAppStateChanged(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
