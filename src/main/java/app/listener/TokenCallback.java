/*
 * Empty extension of BaseListener serving as its own type.
 */
package app.listener;

import base.BaseListener;

public interface TokenCallback extends BaseListener {
}
