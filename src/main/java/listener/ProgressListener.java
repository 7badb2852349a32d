/*
 * Response listener that also reports start, progress counts, a finished flag and a status.
 */
package listener;

public interface ProgressListener extends ResponseListener {
    void onStart();

    void onProgress(long current, long total, boolean finished, int status);
}
