package com.sdk.tysdk.bean;

import java.util.List;

/**
 * The top-up page's data from getPayDiscount: the tier type (0 none, 1 direct discount, 2 returned
 * currency, 3 points), the tiers, the balance in 元, the currency balance, coupons and pay ways.
 */
public class GamePayDiscount {
    /**
     * Gson fills these by field name; a renamed field keeps its default and a missing list stays
     * null.
     */
    private double integral_rate;
    private int coupon_setting;
    private int type;
    private List<DiscountList> discountList;
    private float balance;
    /**
     * Text here, while TYGameRateData keeps its remain as a number.
     */
    private String remain;
    private List<MyCouponListBean.DataBean> coupon;
    private List<PayType> payWayList;

    public double getIntegral_rate() {
        return integral_rate;
    }

    public int getCoupon_setting() {
        return coupon_setting;
    }

    public int getType() {
        return type;
    }

    public List<DiscountList> getDiscountList() {
        return discountList;
    }

    public float getBalance() {
        return balance;
    }

    public String getRemain() {
        return remain;
    }

    public List<MyCouponListBean.DataBean> getCoupon() {
        return coupon;
    }

    public List<PayType> getPayWayList() {
        return payWayList;
    }

    /**
     * One top-up tier: pay amount (元), the currency credited (remain), discount in percent and
     * the present (currency or points, by the tier type).
     */
    public static class DiscountList {
        private double amount;
        /**
         * Whole units of currency, while amount may carry fractions of 元.
         */
        private int remain;
        private int discount;
        private int present;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getRemain() {
            return remain;
        }

        public int getDiscount() {
            return discount;
        }

        public int getPresent() {
            return present;
        }

        public void setPresent(int present) {
            this.present = present;
        }
    }
}
