package push;

/** push 的开关 */
public final class Push {
    private Push() {
    }

    /** 是否接收 push，由 ImBootstrap 开关 */
    public static class PushListener {
        private volatile boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
