package com.sdk.tysdk.utils;

/**
 * The device's details as the SDK reports them; the pay pages read none of them.
 */
public class DeviceMsg {
}
