/*
 * Detects the soft keyboard during layout. Each onMeasure reads the window's visible frame and
 * subtracts its top and this view's measured height from the display height. It then calls the
 * registered listener with shown or hidden before measuring as usual. The view's context must be
 * an Activity, and nothing is reported while no listener is set or the measured height is 0.
 */
package com.tencent.open.c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import tracing.TraceLog;

public class KeyboardDetectorRelativeLayout extends RelativeLayout {
    private static final String TAG = KeyboardDetectorRelativeLayout.class.getName();
    private Rect rect;
    private boolean c;
    private KeyboardListener listener;

    public interface KeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShown(int height);
    }

    public KeyboardDetectorRelativeLayout(Context context) {
        super(context);
        this.rect = null;
        this.c = false;
        this.listener = null;
        this.rect = new Rect();
    }

    public void setKeyboardListener(KeyboardListener listener) {
        TraceLog.note("");
        this.listener = listener;
        TraceLog.note("");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TraceLog.mark("");
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        // The cast throws ClassCastException when the view was created with a context that is not
        // an Activity.
        Activity activity = (Activity) getContext();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.rect);
        int top = this.rect.top;
        // Screen height not covered by this view; more than 100 px means the soft keyboard is up.
        int hiddenHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - top - size;
        // Example: a display 1920 high, a frame top of 60 and a measured size of 1400 leave 460,
        // which is above 100, so onKeyboardShown fires. A size of 1820 would leave 40, which
        // reports hidden.
        if (this.listener != null && size != 0) {
            if (hiddenHeight > 100) {
                // The reported height is the visible frame's height minus this view's vertical
                // padding. For example, a frame 1200 high with 20 top and 20 bottom padding
                // reports 1160.
                this.listener.onKeyboardShown(Math.abs(this.rect.height()) - getPaddingBottom() - getPaddingTop());
            } else {
                this.listener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TraceLog.mark("");
    }
}
