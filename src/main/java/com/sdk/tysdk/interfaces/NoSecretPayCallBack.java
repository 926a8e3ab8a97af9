package com.sdk.tysdk.interfaces;

/**
 * The confirm dialog of a payment without password.
 */
public interface NoSecretPayCallBack {
    void confirmPay();

    /**
     * The dialog's neutral "密码管理" button; confirmPay is its positive button.
     */
    void goPassManager();
}
