/*
 * Receives a batch of message status changes as ResponseData entries.
 */
package listener;

import java.util.List;

import model.ResponseData;

public interface MsgStatusListener {
    void onStatusChanged(List<ResponseData> data);
}
