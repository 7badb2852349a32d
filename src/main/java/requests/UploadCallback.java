/*
 * Callbacks for an upload: start, progress with sent and total counts plus a done flag and
 * percent, completion, or error code and message.
 */
package requests;

public interface UploadCallback {
    void onStart();

    void onProgress(long sent, long total, boolean done, int percent);

    void onComplete();

    void onError(int code, String message);
}
