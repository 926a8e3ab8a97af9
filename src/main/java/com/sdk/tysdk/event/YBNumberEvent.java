package com.sdk.tysdk.event;

/**
 * The currency balance in TYAppService.usertyb changed.
 */
public class YBNumberEvent {
}
