/*
 * Receives the option picked in the file selection sheet, or dismiss() when the sheet is
 * cancelled.
 */
package io.flutter.plugins.webviewflutter;

public interface SystemFileListener {
    void selectImage();

    void selectVideo();

    void dismiss();

    void selectFile();
}
