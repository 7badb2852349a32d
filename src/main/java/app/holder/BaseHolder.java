/*
 * A generic result carrier with a code, an error message and data. Success means code 0, and
 * getErrorMessage and getErrorMsg return the same field.
 */
package app.holder;

/** 一次请求的结果：code 为 0 表示成功，否则 errorMsg 说明原因 */
public class BaseHolder<T> {
    /**
     * Defaults to 0, so a fresh holder counts as success until a code is set.
     */
    private int code;
    private String errorMsg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
