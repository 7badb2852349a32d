/*
 * Empty BaseListener subtype; every method it has comes from BaseListener.
 */
package app.listener;

import base.BaseListener;

public interface CancelCallback extends BaseListener {
}
