package app.compat;

import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import tracing.TraceLog;

public final class AccessibilityEventCompat {

    /**
     * Gets the content change types of the event.
     *
     * @param event An AccessibilityEvent.
     * @return The content change types on API 19 and above, otherwise 0.
     */
    public static int getContentChangeTypes(AccessibilityEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return ContentChangeTypesApi.getContentChangeTypes(event);
        }
        return 0;
    }

    /**
     * Sets the content change types of the event.
     *
     * <p><strong>Note:</strong> Calling this method has no effect if API &lt; 19.</p>
     */
    public static void setContentChangeTypes(AccessibilityEvent event, int types) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ContentChangeTypesApi.setContentChangeTypes(event, types);
        }
        TraceLog.debug("");
        TraceLog.verbose("");
    }

    public static class ContentChangeTypesApi {
        public static int getContentChangeTypes(AccessibilityEvent event) {
            TraceLog.verbose("");
            int type = event.getContentChangeTypes();
            TraceLog.verbose("");
            return type;
        }

        public static void setContentChangeTypes(AccessibilityEvent event, int types) {
            event.setContentChangeTypes(types);
            TraceLog.debug("");
        }
    }
}
