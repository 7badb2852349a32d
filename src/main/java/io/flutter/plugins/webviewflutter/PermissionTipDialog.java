/*
 * Shows a dialog in the PermissionAlert style with a title, a message and two buttons, and reports
 * the user's answer through PermissionTipCallback. The positive button reports accept. The
 * negative button and cancelling both report reject. Each path then dismisses the dialog. A null
 * callback is allowed, and the dialog then just closes.
 */
package io.flutter.plugins.webviewflutter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import trace.TraceLog;

public class PermissionTipDialog extends Dialog {
    private final PermissionTipCallback mCallback;
    private final String mContent;
    private final String mTitle;

    public PermissionTipDialog(Context context, String title, String content, PermissionTipCallback callback) {
        super(context, R.style.PermissionAlert);
        mCallback = callback;
        mContent = content;
        mTitle = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_tips);
        TextView title = findViewById(R.id.title);
        TextView content = findViewById(R.id.content);
        // A null title or content leaves whatever text the permission_tips layout already holds.
        if (mTitle != null) {
            title.setText(mTitle);
        }

        if (mContent != null) {
            content.setText(mContent);
        }

        // The callback is invoked before dismiss(), so the caller hears the answer while the
        // dialog is still showing.
        findViewById(R.id.btn_negative).setOnClickListener(view -> {
            TraceLog.step("");
            if (mCallback != null) {
                mCallback.onReject();
            }
            dismiss();
            TraceLog.step("");
        });

        findViewById(R.id.btn_positive).setOnClickListener(view -> {
            TraceLog.trace("");
            if (mCallback != null) {
                mCallback.onAccept();
            }
            dismiss();
            TraceLog.trace("");
        });

        // Cancelling by back press or by touching outside is reported as a rejection, just like
        // the negative button. Calling dismiss() in code does not trigger this listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                TraceLog.trace("");
                TraceLog.note("");
                TraceLog.note("");
                if (mCallback != null) {
                    TraceLog.note("");
                    mCallback.onReject();
                }
                dismiss();
            }
        });
        TraceLog.step("");
        TraceLog.note("");
    }
}
