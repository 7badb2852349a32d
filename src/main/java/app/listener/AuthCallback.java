/*
 * Adds no members; only a distinct subtype of BaseListener.
 */
package app.listener;

import base.BaseListener;

public interface AuthCallback extends BaseListener {
}
