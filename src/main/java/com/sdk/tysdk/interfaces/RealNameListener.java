/*
 * Dialogs.showRealName reports the server's answer, or the close button, here.
 */
package com.sdk.tysdk.interfaces;

/**
 * The real-name dialog.
 */
public interface RealNameListener {
    void onSuccess();

    void onFail();

    void onClose();
}
