package com.tencent.open.c;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.tencent.open.log.SLog;
import com.tencent.open.web.security.SecureJsInterface;

import tracing.TraceLog;

public class d_2 extends b_2 {
    public static boolean a;
    private KeyEvent b;
    private com.tencent.open.web.security.a_2 c;

    public d_2(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        TraceLog.note("");
        SLog.d("", "" + a);
        if (!a) {
            boolean handled = super.onKeyDown(i, keyEvent);
            TraceLog.note("");
            return handled;
        } else if (keyEvent.getAction() == 0) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode != 4) {
                if (keyCode != 66) {
                    if (keyCode != 67) {
                        if (keyEvent.getUnicodeChar() == 0) {
                            boolean handled = super.onKeyDown(i, keyEvent);
                            TraceLog.note("");
                            return handled;
                        } else if (!SecureJsInterface.isPWDEdit) {
                            boolean handled = super.onKeyDown(i, keyEvent);
                            TraceLog.note("");
                            return handled;
                        } else {
                            int unicodeChar = keyEvent.getUnicodeChar();
                            if ((unicodeChar < 33 || unicodeChar > 95) && (unicodeChar < 97 || unicodeChar > 125)) {
                                boolean handled = super.onKeyDown(i, keyEvent);
                                TraceLog.note("");
                                return handled;
                            }
                            // Printable characters in a password field are replaced by a masking key event.
                            KeyEvent maskedEvent = new KeyEvent(0, 17);
                            this.b = maskedEvent;
                            boolean handled = super.onKeyDown(maskedEvent.getKeyCode(), this.b);
                            TraceLog.note("");
                            return handled;
                        }
                    }
                    com.tencent.open.web.security.a_2.b = true;
                    boolean handled = super.onKeyDown(i, keyEvent);
                    TraceLog.note("");
                    return handled;
                }
                boolean handled = super.onKeyDown(i, keyEvent);
                TraceLog.note("");
                return handled;
            }
            boolean handled = super.onKeyDown(i, keyEvent);
            TraceLog.note("");
            return handled;
        } else {
            boolean handled = super.onKeyDown(i, keyEvent);
            TraceLog.note("");
            return handled;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        TraceLog.trace("");
        SLog.d("", "" + a);
        if (!a) {
            boolean handled = super.dispatchKeyEvent(keyEvent);
            TraceLog.trace("");
            return handled;
        } else if (keyEvent.getAction() == 0) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode != 4) {
                if (keyCode != 66) {
                    if (keyCode != 67) {
                        if (keyEvent.getUnicodeChar() == 0) {
                            boolean handled = super.dispatchKeyEvent(keyEvent);
                            TraceLog.trace("");
                            return handled;
                        } else if (!SecureJsInterface.isPWDEdit) {
                            boolean handled = super.dispatchKeyEvent(keyEvent);
                            TraceLog.trace("");
                            return handled;
                        } else {
                            int unicodeChar = keyEvent.getUnicodeChar();
                            if ((unicodeChar < 33 || unicodeChar > 95) && (unicodeChar < 97 || unicodeChar > 125)) {
                                boolean handled = super.dispatchKeyEvent(keyEvent);
                                TraceLog.trace("");
                                return handled;
                            }
                            // Printable characters in a password field are replaced by a masking key event.
                            KeyEvent maskedEvent = new KeyEvent(0, 17);
                            this.b = maskedEvent;
                            boolean handled = super.dispatchKeyEvent(maskedEvent);
                            TraceLog.trace("");
                            return handled;
                        }
                    }
                    com.tencent.open.web.security.a_2.b = true;
                    boolean handled = super.dispatchKeyEvent(keyEvent);
                    TraceLog.trace("");
                    return handled;
                }
                boolean handled = super.dispatchKeyEvent(keyEvent);
                TraceLog.trace("");
                return handled;
            }
            boolean handled = super.dispatchKeyEvent(keyEvent);
            TraceLog.trace("");
            return handled;
        } else {
            boolean handled = super.dispatchKeyEvent(keyEvent);
            TraceLog.trace("");
            return handled;
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        SLog.i("", "" + SecureJsInterface.isPWDEdit);
        InputConnection onCreateInputConnection = super.onCreateInputConnection(editorInfo);
        SLog.v("", "" + onCreateInputConnection);
        if (onCreateInputConnection != null) {
            a = true;
            this.c = new com.tencent.open.web.security.a_2(super.onCreateInputConnection(editorInfo), false);
            TraceLog.trace("");
            return this.c;
        }
        a = false;
        TraceLog.trace("");
        return onCreateInputConnection;
    }
}
