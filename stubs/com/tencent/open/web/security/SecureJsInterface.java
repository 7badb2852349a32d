// Stand-in for the Tencent Open SDK's JS bridge flag: true while the page's focused field is a password field.
package com.tencent.open.web.security;

public class SecureJsInterface {
    public static boolean isPWDEdit = false;
}
