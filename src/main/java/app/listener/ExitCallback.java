/*
 * Declares nothing itself; it only names another BaseListener subtype.
 */
package app.listener;

import base.BaseListener;

public interface ExitCallback extends BaseListener {
}
