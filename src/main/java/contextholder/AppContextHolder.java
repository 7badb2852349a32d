/*
 * Static facade over AppContext. init stores the Application both as the application and as the
 * context, and the getters read back through AppContext. init must therefore run before the
 * getters can see this application.
 */
package contextholder;

import android.app.Application;
import android.content.Context;

import app.util.AppContext;

/**
 * 全局 Context 持有者，与 app.util.AppContext 共用同一份 Context
 */
public final class AppContextHolder {

    /**
     * The private constructor leaves only static use.
     */
    private AppContextHolder() {
    }

    public static void init(Application application) {
        AppContext.setApplication(application);
        AppContext.setContext(application);
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static String getString(int resId) {
        return AppContext.getString(resId);
    }
}
