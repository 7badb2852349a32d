/*
 * BaseListener subtype that adds no methods or constants.
 */
package app.listener;

import base.BaseListener;

public interface VerifyCallback extends BaseListener {
}
