/*
 * Bottom-sheet dialog that offers three choices: image, video or file. Each choice is forwarded to
 * a SystemFileListener. The window is widened to the full screen width, sized to its content's
 * height and pinned to the bottom edge. Each option calls the matching listener method and then
 * dismisses the dialog. Cancelling calls the listener's dismiss(). Because dismiss() in code does
 * not fire the cancel listener, picking an option never also triggers the listener's dismiss(). A
 * null listener just lets the dialog close.
 */
package io.flutter.plugins.webviewflutter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import trace.TraceLog;

class SystemFileDialog extends Dialog {
    private final SystemFileListener resultListener;

    public SystemFileDialog(Context context, SystemFileListener resultListener) {
        super(context, R.style.BottomShowDialog);
        this.resultListener = resultListener;
    }

    /**
     * Returns the display width in pixels from the context's resources, for example 1080 on a
     * 1080-pixel-wide screen.
     */
    public static int getScreenWidth(Context context) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        TraceLog.trace("");

        return widthPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceLog.trace("");
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The window can be null, and the dialog then keeps the style's default size and position.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Setting the width explicitly makes the sheet span edge to edge instead of using the
            // style's narrower default.
            params.width = getScreenWidth(getContext());
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
        }

        setContentView(R.layout.dialog_system_file_select);
        // The listener is called before dismiss(), so the caller can start the picker while the
        // dialog is still closing.
        findViewById(R.id.ll_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceLog.step("");
                TraceLog.trace("");
                if (resultListener != null) {
                    TraceLog.trace("");
                    resultListener.selectImage();
                }
                dismiss();
                TraceLog.step("");
            }
        });

        findViewById(R.id.ll_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceLog.mark("");
                TraceLog.note("");
                TraceLog.trace("");
                if (resultListener != null) {
                    TraceLog.trace("");
                    resultListener.selectVideo();
                }
                dismiss();
            }
        });

        findViewById(R.id.ll_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceLog.trace("");
                if (resultListener != null) {
                    TraceLog.trace("");
                    resultListener.selectFile();
                }
                dismiss();
                TraceLog.step("");
            }
        });

        // Only a real cancel (back press or touching outside) reaches the listener's dismiss().
        // This tells the caller that nothing was chosen.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                TraceLog.note("");
                TraceLog.trace("");
                TraceLog.trace("");
                if (resultListener != null) {
                    TraceLog.trace("");
                    resultListener.dismiss();
                }
            }
        });
        TraceLog.trace("");
    }
}
