// Stand-in for the effects SDK's licence helper (not served by a registry): one per application.
package com.zego.bytedance.license;

import android.content.Context;

public class EffectLicenseHelper {
    private static EffectLicenseHelper instance;

    private EffectLicenseHelper() {
    }

    public static synchronized EffectLicenseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EffectLicenseHelper();
        }
        return instance;
    }
}
