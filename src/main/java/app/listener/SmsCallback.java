/*
 * Declares no members of its own beyond those BaseListener provides.
 */
package app.listener;

import base.BaseListener;

public interface SmsCallback extends BaseListener {
}
