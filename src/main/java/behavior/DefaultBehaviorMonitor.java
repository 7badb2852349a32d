package behavior;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import monitor.BehaviorMonitor;
import runtime.AppRuntime;

/** 按已启动的 Activity 计数判断前后台：计数归零为进入后台，从后台再启动为回到前台 */
public class DefaultBehaviorMonitor implements BehaviorMonitor, Application.ActivityLifecycleCallbacks {
    private Listener listener;
    private int started;
    private boolean background;

    @Override
    public void start(Listener listener) {
        this.listener = listener;
        ((Application) AppRuntime.getInstance().getContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        if (started == 1 && background) {
            background = false;
            listener.onAppStateChanged(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        if (started == 0 && !activity.isChangingConfigurations()) {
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
