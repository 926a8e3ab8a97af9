package com.sdk.tysdk.TYEvent;

/**
 * Where a subscriber receives events.
 */
public enum ThreadMode {
    /**
     * The only mode; TYEvent delivers every event on the main thread.
     */
    MAIN
}
