/*
 * Marker subtype of BaseListener with no members of its own.
 */
package app.listener;

import base.BaseListener;

public interface LoginCallback extends BaseListener {
}
