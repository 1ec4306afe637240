package cn.zendetor.lib.core.net.common;

/**
 * An error answer: the envelope or HTTP code, its message and the parsed data, if any.
 */
public class RException extends Exception {
    private final int code;
    private final Object data;

    public RException(int code, String message) {
        this(code, message, null);
    }

    public RException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
