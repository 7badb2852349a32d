/*
 * Empty interface extending BaseListener, usable as a separate listener type.
 */
package app.listener;

import base.BaseListener;

public interface PayCallback extends BaseListener {
}
