/*
 * Bridges two sets of method names. Implementations supply addCallback, removeCallback and
 * isStarted, and the default methods route the inherited registerListener, unregisterListener and
 * isActive to them.
 */
package provider;

import callback.IdCallback;
import storage.KeyValueStore;
import storage.StateHolder;

/**
 * 设备标识提供者：即 KeyValueStore + StateHolder，只是方法名不同
 */
public interface IdProvider extends KeyValueStore, StateHolder {

    void addCallback(String key, IdCallback callback);

    void removeCallback(String key, IdCallback callback);

    boolean isStarted();

    @Override
    default void registerListener(String keyPrefix, IdCallback callback) {
        addCallback(keyPrefix, callback);
    }

    @Override
    default void unregisterListener(String keyPrefix, IdCallback callback) {
        removeCallback(keyPrefix, callback);
    }

    @Override
    default boolean isActive() {
        return isStarted();
    }
}
