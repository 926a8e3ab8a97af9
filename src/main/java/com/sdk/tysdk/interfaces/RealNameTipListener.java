package com.sdk.tysdk.interfaces;

/**
 * The tip that real-name details are missing.
 */
public interface RealNameTipListener {
    void onISee();

    /**
     * The "去完善" button; onISee is the "我知道了" button.
     */
    void onPerfect();
}
