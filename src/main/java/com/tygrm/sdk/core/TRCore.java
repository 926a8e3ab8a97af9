package com.tygrm.sdk.core;

/**
 * The game-side SDK core's session.
 */
public class TRCore {
    /** The login token of the game-side core, used when the SDK has none of its own. */
    public static String tianyuyou_token;
}
