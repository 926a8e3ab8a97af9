package com.sdk.tysdk.bean;

/**
 * A failed server call: the server's code and message, or -1 when no answer came.
 */
public class OnetError {
    /**
     * -1 also covers an answer that could not be read or parsed.
     */
    private final int code;
    private final String msg;

    public OnetError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "OnetError{code=" + code + ", msg=" + msg + "}";
    }
}
