/*
 * Web view that masks characters typed into a password field. onCreateInputConnection sets the
 * static hasInputConnection flag when the base view supplies an input connection, and wraps that
 * connection in a SecureInputConnection. onKeyDown and dispatchKeyEvent run the same decision
 * chain. Filtering applies only while the flag is set, the event is a key press and
 * SecureJsInterface.isPWDEdit is true. A character code inside the checked ranges is then replaced
 * by a star key press before the base class sees it, and a delete press sets
 * SecureInputConnection.deleteKeyPressed. Every other event reaches the base class unchanged.
 */
package com.tencent.open.c;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.tencent.open.log.SLog;
import com.tencent.open.web.security.SecureInputConnection;
import com.tencent.open.web.security.SecureJsInterface;

import tracing.TraceLog;

public class SecureWebView extends BaseWebView {
    /**
     * Static, so it is shared by every instance: the latest onCreateInputConnection on any of them
     * switches filtering on or off for all.
     */
    public static boolean hasInputConnection;
    /**
     * Holds the most recent star key press built in place of a typed password character.
     */
    private KeyEvent maskedKeyEvent;
    /**
     * Wrapper handed to the input method; it is replaced each time a base connection is obtained.
     */
    private SecureInputConnection inputConnection;

    public SecureWebView(Context context) {
        super(context);
    }

    /**
     * Unlike dispatchKeyEvent, the masked branch passes the star event together with its own key
     * code to super.onKeyDown, not the original code i.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        TraceLog.note("");
        SLog.d("", "" + hasInputConnection);
        if (!hasInputConnection) {
            boolean handled = super.onKeyDown(i, keyEvent);
            TraceLog.note("");
            return handled;
        } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    if (keyCode != KeyEvent.KEYCODE_DEL) {
                        // A key with no character value (getUnicodeChar returns 0) is never
                        // masked.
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
                            // Only codes 33 to 95 and 97 to 125 are masked. Code 65 lies in the
                            // first range and is replaced by a star, while 32, 96 and 126 fall
                            // outside both ranges and reach the base view as typed.
                            if ((unicodeChar < 33 || unicodeChar > 95) && (unicodeChar < 97 || unicodeChar > 125)) {
                                boolean handled = super.onKeyDown(i, keyEvent);
                                TraceLog.note("");
                                return handled;
                            }
                            // Printable characters in a password field are replaced by a masking key event.
                            KeyEvent maskedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR);
                            this.maskedKeyEvent = maskedEvent;
                            boolean handled = super.onKeyDown(maskedEvent.getKeyCode(), this.maskedKeyEvent);
                            TraceLog.note("");
                            return handled;
                        }
                    }
                    // Delete is not masked, but it sets the shared flag on SecureInputConnection
                    // before the base class handles it. This happens whether or not a password
                    // field is being edited. Back and enter skip both steps.
                    SecureInputConnection.deleteKeyPressed = true;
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

    /**
     * Dispatch-level counterpart of onKeyDown: in the masked branch the star event replaces the
     * original in super.dispatchKeyEvent, so the typed key is not dispatched further.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        TraceLog.trace("");
        SLog.d("", "" + hasInputConnection);
        if (!hasInputConnection) {
            boolean handled = super.dispatchKeyEvent(keyEvent);
            TraceLog.trace("");
            return handled;
        } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    if (keyCode != KeyEvent.KEYCODE_DEL) {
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
                            KeyEvent maskedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR);
                            this.maskedKeyEvent = maskedEvent;
                            boolean handled = super.dispatchKeyEvent(maskedEvent);
                            TraceLog.trace("");
                            return handled;
                        }
                    }
                    SecureInputConnection.deleteKeyPressed = true;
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

    /**
     * A null connection from the base view is returned as it is, and filtering is switched off.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        SLog.i("", "" + SecureJsInterface.isPWDEdit);
        InputConnection onCreateInputConnection = super.onCreateInputConnection(editorInfo);
        SLog.v("", "" + onCreateInputConnection);
        if (onCreateInputConnection != null) {
            // Setting the flag here is what turns on the filtering in both key handlers.
            hasInputConnection = true;
            this.inputConnection = new SecureInputConnection(super.onCreateInputConnection(editorInfo), false);
            TraceLog.trace("");
            return this.inputConnection;
        }
        // With no base connection, filtering is switched off for every instance because the flag
        // is static.
        hasInputConnection = false;
        TraceLog.trace("");
        return onCreateInputConnection;
    }
}
