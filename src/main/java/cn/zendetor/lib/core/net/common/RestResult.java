/*
 * code is an Integer, so an answer without a code leaves it null rather than 0.
 */
package cn.zendetor.lib.core.net.common;

/**
 * The server's envelope: {code, message, data}.
 */
public class RestResult<T> {
    private Integer code;
    private String message;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
