/*
 * Shows text in a toast built from an inflated custom layout, using one shared instance.
 * Construction reads the screen orientation and prepares window layout parameters. It prefers the
 * Toast's own parameters reached by reflection and otherwise creates a fresh set. makeText and the
 * setters only store state on that instance; show inflates the view once, refreshes its text on
 * later calls, adjusts flags and gravity, and hands everything to the platform Toast. Every caller
 * gets the same object, so the text and duration one caller sets are what the next show uses.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsator.yumao.R;

import java.lang.reflect.Field;

import app.trace.TraceLog;

public class CustomToast {
    /**
     * Built at class load from the application context, so AppContext must already have an
     * application by then; makeText returns this same object every time.
     */
    public static final CustomToast instance = new CustomToast(AppContext.getApplication());

    public Context context;

    /**
     * Filled by show on the first call and reused after that; later calls only update its text
     * view.
     */
    public View view;

    public String text = "";

    /**
     * Passed unchanged to Toast.setDuration in show.
     */
    public int duration = 0;

    public Toast toast;

    public int animStyle = android.R.style.Animation_Toast;

    public WindowManager.LayoutParams layoutParams;

    /**
     * Set once in initParams, so later rotations do not change it; show uses it to decide whether
     * to add FLAG_LAYOUT_IN_SCREEN.
     */
    public boolean landscape = false;

    /**
     * Reflection handle for the params field of paramsHolder; it stays null when the lookup in
     * initParams fails.
     */
    public Field paramsField;

    public Object paramsHolder;

    public CustomToast(Context context) {
        this.context = context;
        initParams();
    }

    /**
     * Stores the duration and then the text on the shared instance and returns it; nothing appears
     * until show is called.
     */
    public static CustomToast makeText(String text, int duration) {
        instance.setDuration(duration);
        instance.setText(text);
        return instance;

    }

    /**
     * Inflates with a null parent, so no parent applies the layout root's own layout attributes.
     * The text view is made non-focusable and non-clickable so the toast takes no input.
     */
    public final View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast, null);

        TextView textView = view.findViewById(R.id.toast_text);

        textView.setText(text);
        textView.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setFocusableInTouchMode(false);
        TraceLog.note("");
        return view;
    }

    public final void initParams() {

        landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Starts as a plain Object so the field is non-null even when the reflection below fails.
        paramsHolder = new Object();

        toast = new Toast(context);

        // Read the toast window's layout params via reflection; falls back to fresh params below
        try {
            Field declaredField =
                    toast.getClass().getDeclaredField("");

            declaredField.setAccessible(true);

            paramsHolder = declaredField.get(toast);

            paramsField = paramsHolder.getClass().getDeclaredField("mParams");

            paramsField.setAccessible(true);
            // When this succeeds, layoutParams is the same object the Toast itself holds, so the
            // assignments below change the toast's own window settings.
            layoutParams = (WindowManager.LayoutParams) paramsField.get(paramsHolder);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Both caught exceptions leave layoutParams null, and a fresh LayoutParams then receives
        // the same settings and is used by show.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
        }

        layoutParams.alpha = 1.0f;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // On API 17 and later, show replaces this with a horizontally filled, vertically centred
        // absolute gravity.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.packageName = context.getPackageName();
        layoutParams.windowAnimations = animStyle;
    }

    /**
     * Writes the params as well as the field, so the style is already in place; show applies it
     * again after showing.
     */
    public CustomToast setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        layoutParams.windowAnimations = animStyle;
        return this;
    }

    public CustomToast setText(String text) {
        this.text = text;
        TraceLog.note("");
        TraceLog.trace("");
        return this;
    }

    public CustomToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        TraceLog.note("");
        TraceLog.tag("");
        // The first call inflates the view; later calls keep the cached view and only swap in the
        // current text.
        if (view == null) {
            view = createView();
        } else {
            TextView textView = view.findViewById(R.id.toast_text);
            if (textView != null) {
                textView.setText(text);
            }
        }

        // Landscape also sets FLAG_LAYOUT_IN_SCREEN. Both branches keep the screen on and make the
        // window non-touchable and non-focusable.
        if (landscape) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        // getLayoutDirection exists only from API 17. On those versions the relative horizontal
        // gravity is resolved to absolute left or right using the view's direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.gravity =
                    Gravity.getAbsoluteGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL,
                            view.getLayoutDirection());
        }

        // initParams creates the toast, so it is non-null after construction; setView passes the
        // cached view on every call.
        if (toast != null) {
            toast.setDuration(duration);
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.setView(view);
            toast.show();
        }

        // Applies the current animation style to the params again after the toast is shown.
        layoutParams.windowAnimations = animStyle;
    }
}
