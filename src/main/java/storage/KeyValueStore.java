/*
 * String lookups by key, a key listing, IdCallback listeners registered and removed per key
 * prefix, and a release call.
 */
package storage;

import callback.IdCallback;

public interface KeyValueStore {

	void registerListener(String keyPrefix, IdCallback callback);
    String[] getKeys();
    void unregisterListener(String keyPrefix, IdCallback callback);
    String query(String key);
    void release();

}
