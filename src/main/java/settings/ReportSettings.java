/*
 * isRestricted() rereads PrivacyFlags on every call, so it turns false as soon as privacy is
 * enabled.
 */
package settings;

import app.util.PrivacyFlags;

/** 上报限制：用户未同意隐私政策时受限 */
public final class ReportSettings {
    private static final ReportSettings INSTANCE = new ReportSettings();

    public static ReportSettings getInstance() {
        return INSTANCE;
    }

    public boolean isRestricted() {
        return !PrivacyFlags.isPrivacyEnabled();
    }
}
