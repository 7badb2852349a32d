/*
 * Receives a start signal, then progress with current, total, finish flag and status.
 */
package progress;

public interface ProgressCallback {
    void onStart();

    void onProgress(long current, long total, boolean finished, int status);
}
