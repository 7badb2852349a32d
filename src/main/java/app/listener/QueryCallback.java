/*
 * Introduces no methods; all behavior is inherited from BaseListener.
 */
package app.listener;

import base.BaseListener;

public interface QueryCallback extends BaseListener {
}
