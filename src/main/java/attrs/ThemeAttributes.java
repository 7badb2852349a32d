/*
 * Resolves theme attributes for a context, either as a nullable TypedValue or as its raw data. The
 * data form fails loudly when a required attribute is absent.
 */
package attrs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** 从主题里解析属性值 */
public final class ThemeAttributes {

    private ThemeAttributes() {
    }

    /** 属性的 TypedValue，主题里没有则 null */
    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true makes the theme follow references, so an attribute that points at another
        // resource yields the final value.
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** 属性的 data，主题里没有则抛 IllegalArgumentException */
    public static int resolveData(Context context, int attr, String name) {
        TypedValue value = resolveAttribute(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(name + " requires a value for the attribute "
                    + context.getResources().getResourceName(attr) + " in the theme.");
        }
        return value.data;
    }

    public static int resolveViewData(View view, int attr) {
        // The view's canonical class name is used as the name that appears in the error message.
        return resolveData(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
