/*
 * Binds ResultCallback's result type to Boolean and declares nothing else.
 */
package app.listener;

import callback.ResultCallback;

public interface BooleanCallback extends ResultCallback<Boolean> {
}
