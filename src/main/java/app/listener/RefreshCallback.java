/*
 * BaseListener subtype without members, distinct only by its type.
 */
package app.listener;

import base.BaseListener;

public interface RefreshCallback extends BaseListener {
}
