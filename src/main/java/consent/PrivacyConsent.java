/*
 * Process-wide singleton that holds whether privacy consent was given; the volatile flag makes a
 * new value visible to all threads.
 */
package consent;

/**
 * 隐私协议同意状态（进程内）
 */
public class PrivacyConsent {
    private static final PrivacyConsent INSTANCE = new PrivacyConsent();
    private volatile boolean consent;

    public static PrivacyConsent getInstance() {
        return INSTANCE;
    }

    public void setConsent(boolean consent) {
        this.consent = consent;
    }
}
