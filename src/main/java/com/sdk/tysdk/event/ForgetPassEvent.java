package com.sdk.tysdk.event;

/**
 * The player forgot the pay password: the SDK opens the password page.
 */
public class ForgetPassEvent {
}
