/*
 * Member-free extension of BaseListener, distinguished only by its type.
 */
package app.listener;

import base.BaseListener;

public interface ReportCallback extends BaseListener {
}
