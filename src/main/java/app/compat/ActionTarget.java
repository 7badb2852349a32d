/*
 * Anything that can perform an accessibility action, given optional Bundle arguments.
 */
package app.compat;

import android.os.Bundle;

/** 能执行无障碍动作的目标（如节点信息） */
public interface ActionTarget {
    boolean performAction(int action, Bundle arguments);
}
