/*
 * Receives upload progress as bytes sent, total, a done flag and a percent.
 */
package requests;

public interface ProgressListener {
    void onProgress(long sent, long total, boolean done, int percent);
}
