/*
 * Binds ResultCallback's result type to DataResult, adding no members.
 */
package app.listener;

import callback.ResultCallback;
import model.DataResult;

public interface DataCallback extends ResultCallback<DataResult> {
}
