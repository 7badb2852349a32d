package com.tencent.open.c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import tracing.TraceLog;

public class a_2 extends RelativeLayout {
    private static final String a = a_2.class.getName();
    private Rect b;
    private boolean c;
    private a_3 d;

    public interface a_3 {
        void a();

        void a(int height);
    }

    public a_2(Context context) {
        super(context);
        this.b = null;
        this.c = false;
        this.d = null;
        this.b = new Rect();
    }

    public void a(a_3 listener) {
        TraceLog.note("");
        this.d = listener;
        TraceLog.note("");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TraceLog.mark("");
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        Activity activity = (Activity) getContext();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.b);
        int top = this.b.top;
        // Screen height not covered by this view; more than 100 px means the soft keyboard is up.
        int hiddenHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - top - size;
        a_3 listener = this.d;
        if (listener != null && size != 0) {
            if (hiddenHeight > 100) {
                listener.a(Math.abs(this.b.height()) - getPaddingBottom() - getPaddingTop());
            } else {
                listener.a();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TraceLog.mark("");
    }
}
