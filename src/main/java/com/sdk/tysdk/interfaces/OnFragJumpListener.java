package com.sdk.tysdk.interfaces;

import android.support.v4.app.Fragment;

/**
 * The SDK's page host: shows a page on top of the current one, or goes back.
 */
public interface OnFragJumpListener {
    void onJump(Fragment fragment, String tag, String title);

    /**
     * With no page stacked above the first one, TYSdkActivity finishes instead.
     */
    void onBack();
}
