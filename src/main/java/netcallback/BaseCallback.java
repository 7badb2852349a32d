/*
 * A callback type that adds nothing to requests.ProgressListener's progress method.
 */
package netcallback;

import requests.ProgressListener;

public interface BaseCallback extends ProgressListener {
}
