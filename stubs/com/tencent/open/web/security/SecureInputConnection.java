// Stand-in for the Tencent Open SDK's secure input connection: wraps the web view's connection; deleteKeyPressed marks a
// delete key sent by the secure web view.
package com.tencent.open.web.security;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class SecureInputConnection extends InputConnectionWrapper {
    public static boolean deleteKeyPressed = false;

    public SecureInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }
}
