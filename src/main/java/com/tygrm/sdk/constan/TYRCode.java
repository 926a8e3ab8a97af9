package com.tygrm.sdk.constan;

/**
 * Values shared between the pay pages and the coupon chooser.
 */
public class TYRCode {
    /** The amount the coupons of the page in front are measured against. */
    public static float money;
    /** The game's scene; in scene 1 game coupons (type 1) count as usable. */
    public static int scene;
}
