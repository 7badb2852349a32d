/*
 * Non-cancelable dialog that shows a fixed notice with an agree button and a disagree button. The
 * layout is built in code in onCreate. A click on either button dismisses the dialog and then
 * calls onConfirm or onCancel on the listener set through setOnConfirmListener. With no listener,
 * a click only dismisses the dialog.
 */
package com.zalsator.mooncat.nativeui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 隐私政策弹窗：同意 / 不同意
 */
public class PrivacyPolicyDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    private OnConfirmListener listener;

    public PrivacyPolicyDialog(Activity activity) {
        super(activity);
        // With cancel disabled, the back key cannot close the dialog, so the user has to press one
        // of the two buttons.
        setCancelable(false);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getContext());
        text.setText("隐私政策：请阅读并同意后使用");
        root.addView(text);
        root.addView(button("同意", true));
        root.addView(button("不同意", false));
        setContentView(root);
    }

    /**
     * The confirm flag chosen at creation decides which listener method the button triggers; the
     * listener is looked up at click time, so it may be set after the buttons exist.
     */
    private Button button(String label, final boolean confirm) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(v -> {
            // Dismissed before the callback runs, so anything the listener opens next appears
            // after this dialog is gone.
            dismiss();
            if (listener == null) {
                return;
            }
            if (confirm) {
                listener.onConfirm(this);
            } else {
                listener.onCancel(this);
            }
        });
        return button;
    }
}
