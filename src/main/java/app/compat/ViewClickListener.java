/*
 * Handler contract for actions on a View. The empty final ViewAction subclasses differ only by
 * their type, so a handler can tell the kind of action by its class. Each one can carry an
 * optional Bundle of extras.
 */
package app.compat;

import android.os.Bundle;
import android.view.View;
import tracing.TraceLog;

public interface ViewClickListener {

    final class ActionTypeB extends ViewAction {

    }

    final class ActionTypeC extends ViewAction {

    }

    final class ActionTypeD extends ViewAction {

    }

    final class ActionTypeE extends ViewAction {

    }

    final class ActionTypeF extends ViewAction {

    }

    final class ActionTypeG extends ViewAction {

    }

    final class ActionTypeH extends ViewAction {

    }

    /**
     * Base for all the action kinds. The public bundle field stays null until setExtras is called,
     * so handlers reading extras must allow for null.
     */
    abstract class ViewAction {
        public Bundle bundle;

        public void setExtras(Bundle bundle) {
            TraceLog.info("");
            this.bundle = bundle;
            TraceLog.info("");
        }
    }

    /**
     * Receives the target view and the action object, whose concrete subclass identifies the
     * action kind.
     */
    boolean onAction(View view, ViewAction action);
}
