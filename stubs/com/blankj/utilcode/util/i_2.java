// Stand-in for the shortened copy of blankj's utilcode StringUtils (not served as a jar): isEmpty.
package com.blankj.utilcode.util;

public final class i_2 {

    private i_2() {
    }

    public static boolean a(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
