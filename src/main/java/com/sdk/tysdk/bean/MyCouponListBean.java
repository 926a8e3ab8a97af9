package com.sdk.tysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The player's coupons.
 */
public class MyCouponListBean {
    /**
     * Null when the answer has no data list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One coupon: type (1 game, 4 points, 5 top-up, 6 currency ...), value, the amount it needs
     * (condition), whether it is a platform discount coupon (user_discount 1), whether it is held
     * (not_get 0) and when it ends.
     */
    public static class DataBean implements Serializable {
        /**
         * Fixed so a serialized coupon still reads back after compatible field changes.
         */
        private static final long serialVersionUID = 1L;

        /**
         * ChooseDiscountFragment marks the selected coupon by comparing this id.
         */
        private int id;
        private String title;
        private int type;
        private double value;
        /**
         * Must be numeric text: ChooseDiscountFragment parses it with Float.parseFloat, and null
         * or other text throws.
         */
        private String condition;
        private int user_discount;
        /**
         * Any value other than 0 makes the coupon unselectable there.
         */
        private int not_get;
        private String end_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public double getValue() {
            return value;
        }

        public String getCondition() {
            return condition;
        }

        public int getUser_discount() {
            return user_discount;
        }

        public int getNot_get() {
            return not_get;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
