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
    private final String mTittle;

    public PermissionTipDialog(Context context, String tittle, String content, PermissionTipCallback callback) {
        super(context, R.style.PermissionAlert);
        mCallback = callback;
        mContent = content;
        mTittle = tittle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_tips);
        TextView tittle = findViewById(R.id.title);
        TextView content = findViewById(R.id.content);
        if (mTittle != null) {
            tittle.setText(mTittle);
        }

        if (mContent != null) {
            content.setText(mContent);
        }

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

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                TraceLog.trace("");
                TraceLog.note("");
                PermissionTipCallback callback = mCallback;
                TraceLog.note("");
                if (callback != null) {
                    callback = mCallback;
                    TraceLog.note("");
                    callback.onReject();
                }
                dismiss();
            }
        });
        TraceLog.step("");
        TraceLog.note("");
    }
}
