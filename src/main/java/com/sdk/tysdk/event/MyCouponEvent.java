/*
 * Its dataBean is the same coupon object ChooseDiscountFragment listed, not a copy.
 */
package com.sdk.tysdk.event;

import com.sdk.tysdk.bean.MyCouponListBean;

/**
 * The player chose this coupon.
 */
public class MyCouponEvent {
    public MyCouponListBean.DataBean dataBean;

    public MyCouponEvent(MyCouponListBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}
