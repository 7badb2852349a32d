/*
 * Receives a LocationResult on success, otherwise a failure code and message.
 */
package callback;

import position.LocationResult;

/**
 * 定位结果回调
 */
public interface LocationCallback {
    void onSuccess(LocationResult result);

    void onFailure(int code, String msg);
}
