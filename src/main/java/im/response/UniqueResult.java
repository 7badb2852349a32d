/*
 * Pairs a deduplicated list with its size before deduplication; 10 before and 7 kept means 3 were
 * dropped.
 */
package im.response;

import java.util.List;

import message.UniqueItem;

public class UniqueResult<T extends UniqueItem<?>> {

    public List<T> dataAfterUniq;
    public int sizeBeforeUniq;

    public UniqueResult(List<T> dataAfterUniq,int sizeBeforeUniq){
        this.dataAfterUniq = dataAfterUniq;
        this.sizeBeforeUniq = sizeBeforeUniq;
    }

}
