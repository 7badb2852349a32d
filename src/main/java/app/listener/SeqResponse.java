/*
 * Gson fills the public seqId field from the JSON key seq_id.
 */
package app.listener;

import com.google.gson.annotations.SerializedName;

public class SeqResponse {
    @SerializedName("seq_id")
    public String seqId;
}
