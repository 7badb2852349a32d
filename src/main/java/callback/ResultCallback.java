/*
 * All four methods default to no-ops, so an implementer overrides only the pair that matches how
 * it is used.
 */
package callback;

/** 两种用法同是此类：泛型的 onSuccess(T)/onFailure，以及 raw 的 onSuccess(model.BaseResponse)/onError */
public interface ResultCallback<T> {
    default void onSuccess(T result) {
    }

    default void onFailure(int code, String msg) {
    }

    default void onSuccess(model.BaseResponse data) {
    }

    default void onError(int code, String msg) {
    }
}
