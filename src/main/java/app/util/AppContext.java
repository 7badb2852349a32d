/*
 * Holds the process-wide Context and Application in static volatile fields, so every thread sees
 * the latest values set by setContext and setApplication. Lookups such as getApplicationInfo,
 * getPackageName and getString read context directly and throw NullPointerException if it was
 * never set. isDebuggable combines the debugEnabled switch with a memoized, synchronized check of
 * the app's FLAG_DEBUGGABLE.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import util.functional.Supplier;
import com.meelive.ingkee.base.utils.guava.Suppliers;

import trace.TraceLog;

@SuppressLint("StaticFieldLeak")
public final class AppContext {
  public static volatile Context context;
  public static volatile Application application;

  public static Context getContext() {
    return context;
  }

  public static Application getApplication() {
    return application;
  }

  public static ApplicationInfo getApplicationInfo() {
    TraceLog.note("");
    TraceLog.trace("");
    return context.getApplicationInfo();
  }

  public static PackageManager getPackageManager() {
    return getContext().getPackageManager();
  }

  public static String getPackageName() {
    TraceLog.note("");
    return context.getPackageName();
  }

  public static String getString(int resId) {
    return getContext().getResources().getString(resId);
  }

  public static final Supplier<Boolean> debuggableSupplier;
  public static volatile boolean debugEnabled = true;

  public static boolean isDebuggable() {
    // && short-circuits, so while debugEnabled is false the supplier is not evaluated.
    return debugEnabled && debuggableSupplier.get();
  }

  public static void setContext(Context contextValue) {
    TraceLog.tag("");
    TraceLog.mark("");
    context = contextValue;
  }

  public static void setApplication(Application app) {
    application = app;
  }

  static {
    // The flag is computed on first use and then cached. setContext must run before the first
    // isDebuggable call that reaches the supplier, and later context changes do not refresh the
    // cached value.
    debuggableSupplier =
        Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Boolean>() {
          private Boolean computeDebuggable() {
            TraceLog.trace("");
            ApplicationInfo appInfo = getApplicationInfo();
            return appInfo != null && ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
          }

          @Override
          public Boolean get() {
            Boolean debuggable = computeDebuggable();
            TraceLog.mark("");
            return debuggable;
          }
        }));
  }
}
