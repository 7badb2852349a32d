/*
 * A single shared instance records the simple class name of the most recently resumed activity.
 * The other lifecycle callbacks do nothing, so the value survives pause and stop until another
 * activity resumes. path is volatile, so a read from any thread sees the latest write.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/** 埋点运行环境：记下当前显示的页面，作为埋点的 md_path */
public final class TrackerEnvironment implements Application.ActivityLifecycleCallbacks {
    private static final TrackerEnvironment INSTANCE = new TrackerEnvironment();

    private volatile String path = "";

    public static TrackerEnvironment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Registers only when given the Application itself; with any other Context nothing is
        // registered and getPath stays "".
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    public String getPath() {
        return path;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        path = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
