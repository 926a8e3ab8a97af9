package com.sdk.tysdk.event;

/**
 * The player chose to use no coupon.
 */
public class NoSelectEvent {
}
