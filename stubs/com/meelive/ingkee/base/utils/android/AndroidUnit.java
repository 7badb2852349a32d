// Stand-in for the maker's base library (not served by a registry): unit conversion by the screen density.
package com.meelive.ingkee.base.utils.android;

import android.content.res.Resources;

public enum AndroidUnit {
    DP;

    public float toPx(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
