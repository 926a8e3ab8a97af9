/*
 * Gson fills these fields by name from the data of getPaytype_coupon, so each field name must
 * match the server's JSON key. A key that is absent leaves zero or null.
 */
package com.sdk.tysdk.bean;

import java.util.List;

/**
 * The game purchase page's data from getPaytype_coupon: pay ways, coupons, the currency balance
 * (remain) and the point rules.
 */
public class TYGameRateData {
    private double integral_rate;
    private int coupon_setting;
    private List<MyCouponListBean.DataBean> coupon;
    private double remain;
    private List<PayType> payway;
    private int platform_discount_type;
    private double bonus_points;

    public double getIntegral_rate() {
        return integral_rate;
    }

    public int getCoupon_setting() {
        return coupon_setting;
    }

    public List<MyCouponListBean.DataBean> getCoupon() {
        return coupon;
    }

    public double getRemain() {
        return remain;
    }

    public List<PayType> getPayway() {
        return payway;
    }

    /**
     * The only setter: the pay-way list can be replaced after parsing, while the other fields keep
     * what Gson read.
     */
    public void setPayway(List<PayType> payway) {
        this.payway = payway;
    }

    public int getPlatform_discount_type() {
        return platform_discount_type;
    }

    public double getBonus_points() {
        return bonus_points;
    }
}
