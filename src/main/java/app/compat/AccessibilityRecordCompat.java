package app.compat;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;
import tracing.TraceLog;

public class AccessibilityRecordCompat {

    /**
     * Sets the maximum scroll position of the source along the X axis.
     * <p>
     * <strong>Note:</strong> Has no effect if API &lt; 15.
     * </p>
     *
     * @param maxScrollX The X scroll position.
     */
    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        TraceLog.info("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            MaxScrollApi.setMaxScrollX(record, maxScrollX);
        }
        TraceLog.info("");
    }

    /**
     * Sets the maximum scroll position of the source along the Y axis.
     * <p>
     * <strong>Note:</strong> Has no effect if API &lt; 15.
     * </p>
     *
     * @param maxScrollY The Y scroll position.
     */
    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            MaxScrollApi.setMaxScrollY(record, maxScrollY);
        }
    }

    /**
     * Sets the source to be a virtual descendant of the given <code>root</code>.
     * <p>
     * <strong>Note:</strong> Has no effect if API &lt; 16.
     * </p>
     *
     * @param record            The event record.
     * @param root              The root of the virtual subtree.
     * @param virtualDescendantId The id of the virtual descendant.
     */
    public static void setSource(AccessibilityRecord record, View root, int virtualDescendantId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SourceApi.setSource(record, root, virtualDescendantId);
        }
    }

    public static class SourceApi {

        public static void setSource(AccessibilityRecord record, View root, int virtualDescendantId) {
            TraceLog.info("");
            record.setSource(root, virtualDescendantId);
            TraceLog.info("");
        }
    }

    public static class MaxScrollApi {

        public static int getMaxScrollX(AccessibilityRecord record) {
            TraceLog.debug("");
            TraceLog.info("");
            return record.getMaxScrollX();
        }

        public static int getMaxScrollY(AccessibilityRecord record) {
            TraceLog.verbose("");
            int maxScrollY = record.getMaxScrollY();
            TraceLog.verbose("");
            return maxScrollY;
        }

        public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
            TraceLog.warn("");
            TraceLog.debug("");
            record.setMaxScrollX(maxScrollX);
        }

        public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
            TraceLog.verbose("");
            record.setMaxScrollY(maxScrollY);
        }
    }
}
