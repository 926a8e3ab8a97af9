package com.sdk.tysdk.bean;

/**
 * A failed server call as NetCallBack hands it on.
 */
public class ErrorMsg {
    /**
     * From NetHandler.TYBPay this is OnetError's code, -1 when no answer came.
     */
    public int code;
    public String msg;

    public ErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
