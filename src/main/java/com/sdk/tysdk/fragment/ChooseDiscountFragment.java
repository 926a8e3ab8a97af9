/*
 * Builds the coupon list page from the data handed to newInstance and reports the player's choice
 * through TYEvent. Each row shows the coupon's title, value and condition, and the row whose id
 * matches the current choice is highlighted. The handlers post their event and then call onBack.
 * Clicks arrive on the main thread, so the event is delivered before the page leaves.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.tygrm.sdk.constan.TYRCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the coupons a page offers. One that is not held, or whose condition is above the page's
 * amount (TYRCode.money), can't be chosen; choosing one posts MyCouponEvent, "不使用优惠券" posts
 * NoSelectEvent, and either goes back.
 */
@SuppressLint("ValidFragment")
public class ChooseDiscountFragment extends NewBaseF {
    public static final String TAG = ChooseDiscountFragment.class.getSimpleName();
    private MyCouponListBean.DataBean selected;
    /**
     * Filled by newInstance with the caller's coupons. A null list leaves it empty, so no coupon
     * rows are drawn.
     */
    private final List<MyCouponListBean.DataBean> coupons = new ArrayList<>();

    public ChooseDiscountFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    public static ChooseDiscountFragment newInstance(String fromTag, OnFragJumpListener onFragJumpListener,
                                                     MyCouponListBean.DataBean selected,
                                                     List<MyCouponListBean.DataBean> coupons) {
        ChooseDiscountFragment fragment = new ChooseDiscountFragment(onFragJumpListener);
        Bundle args = new Bundle();
        // The caller's tag is kept in the arguments under "from", while selected and the coupons
        // are set on fields directly.
        args.putString("from", fromTag);
        fragment.setArguments(args);
        fragment.selected = selected;
        if (coupons != null) {
            fragment.coupons.addAll(coupons);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_choose_discount, container, false);
        view.findViewById(R.id.tysdkn_discount_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        view.findViewById(R.id.tysdkn_discount_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYEvent.getDefault().post(new NoSelectEvent());
                onBack();
            }
        });
        LinearLayout list = (LinearLayout) view.findViewById(R.id.tysdkn_discount_list);
        for (final MyCouponListBean.DataBean coupon : coupons) {
            View item = inflater.inflate(R.layout.tysdkn_discount_item, list, false);
            ((TextView) item.findViewById(R.id.tysdkn_discount_title)).setText(coupon.getTitle());
            ((TextView) item.findViewById(R.id.tysdkn_discount_value)).setText("￥" + coupon.getValue());
            ((TextView) item.findViewById(R.id.tysdkn_discount_condition)).setText("满" + coupon.getCondition() + "元可用");
            // Rows are matched by id, not by object: a selected coupon with id 7 highlights the
            // row whose coupon has id 7, even when they are different instances.
            if (selected != null && selected.getId() == coupon.getId()) {
                item.setBackgroundResource(R.drawable.tysdk_pay_method_select);
            }
            // The condition text must parse as a number, or parseFloat throws while the page is
            // built. With TYRCode.money at 50, a condition of "100" disables the row and "50" does
            // not. A row whose not_get is not 0 is disabled whatever its condition.
            if (coupon.getNot_get() != 0 || Float.parseFloat(coupon.getCondition()) > TYRCode.money) {
                item.setEnabled(false);
                item.setAlpha(0.4f);
            } else {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TYEvent.getDefault().post(new MyCouponEvent(coupon));
                        onBack();
                    }
                });
            }
            list.addView(item);
        }
        // A clickable root keeps touches on this page from reaching the views underneath it.
        view.setClickable(true);
        return view;
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {
    }
}
