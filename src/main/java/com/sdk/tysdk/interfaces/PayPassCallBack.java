package com.sdk.tysdk.interfaces;

/**
 * The pay password dialog.
 */
public interface PayPassCallBack {
    /**
     * pass is the field's text as typed, unchecked, so it may be empty.
     */
    void pay(String pass);

    void forget();

    void close();
}
