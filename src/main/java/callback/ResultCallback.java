package callback;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
