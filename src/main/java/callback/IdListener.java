/*
 * changed holds only the entries that changed, while all holds every current entry.
 */
package callback;

import java.util.Map;

/**
 * 标识变化：全部标识与本次变化的部分
 */
public interface IdListener {
    void onIdsChanged(Map<String, String> all, Map<String, String> changed);
}
