/*
 * Binds ResultCallback's result type to SeqResponse with no added members.
 */
package app.listener;

import callback.ResultCallback;

public interface SeqCallback extends ResultCallback<SeqResponse> {
}
