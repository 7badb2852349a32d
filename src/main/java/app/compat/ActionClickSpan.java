/*
 * A clickable text span that, when tapped, sends its stored action id to the listener's
 * performAction, with the span's position passed along inside a new Bundle.
 */
package app.compat;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import tracing.TraceLog;

public final class ActionClickSpan extends ClickableSpan {

    /**
     * Index put into the Bundle on every click; it is fixed when the span is constructed.
     */
    public final int position;

    public final ActionTarget listener;

    public final int actionId;

    public ActionClickSpan(int position, ActionTarget listener, int actionId) {
        this.position = position;
        this.listener = listener;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View widget) {
        TraceLog.debug("");
        Bundle bundle = new Bundle();
        bundle.putInt("", position);
        listener.performAction(actionId, bundle);
        TraceLog.debug("");
    }
}
