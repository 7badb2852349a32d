/*
 * Receives the user's answer from a permission tip: accept or reject.
 */
package io.flutter.plugins.webviewflutter;

interface PermissionTipCallback {

    void onAccept();

    void onReject();

}
