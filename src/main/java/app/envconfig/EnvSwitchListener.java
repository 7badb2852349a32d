/*
 * A callback pair for an environment change: one call before the switch with the old and new
 * environments, one after it.
 */
package app.envconfig;

import tech.fenmeria.ikenv.environment.IKEnvironment;

/**
 * 环境切换回调
 */
public interface EnvSwitchListener {
    void onEnvironmentSwitching(IKEnvironment from, IKEnvironment to);

    void onEnvironmentSwitched(IKEnvironment env);
}
