package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.OnetError;

/**
 * A server call's result, on the main thread.
 */
public interface NewNetCallBack<T> {
    /**
     * data is the parsed reply of the call that succeeded.
     */
    void onSuccess(T data);

    /**
     * error.getMsg() is the text the real-name dialog shows as a toast.
     */
    void onFail(OnetError error);
}
