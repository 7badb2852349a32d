// Stand-in for the Tencent Open SDK's secure input connection: wraps the web view's connection; b marks a key sent.
package com.tencent.open.web.security;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class a_2 extends InputConnectionWrapper {
    public static boolean b = false;

    public a_2(InputConnection target, boolean mutable) {
        super(target, mutable);
    }
}
