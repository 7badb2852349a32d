/*
 * An observer told of each DispatchEvent and, separately, of a reset.
 */
package observer;

import dispatch.DispatchEvent;

public interface ConnectionObserver {
    void onDispatchEvent(DispatchEvent event);

    void onReset();
}
