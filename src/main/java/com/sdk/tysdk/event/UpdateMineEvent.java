package com.sdk.tysdk.event;

/**
 * The account changed after a payment.
 */
public class UpdateMineEvent {
}
