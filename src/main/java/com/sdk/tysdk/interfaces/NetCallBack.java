package com.sdk.tysdk.interfaces;

/**
 * A server call's result; on failure the result is an ErrorMsg.
 */
public interface NetCallBack {
    <T> void onInitSuccess(T result);

    <T> void onInitFail(T result);
}
