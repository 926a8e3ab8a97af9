package com.sdk.tysdk.bean;

/**
 * The logged-in player; the pay pages keep no more of it than the session token.
 */
public class TYUserInfo {
}
