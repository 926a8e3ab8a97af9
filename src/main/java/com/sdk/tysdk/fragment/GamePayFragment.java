/*
 * Shows the payment screen for one in-game order: the player picks a payment method and a coupon,
 * sees the amount due and the bonus points, and submits the order. onCreateView reads the
 * TYPayParam from the arguments, and initView asks NetHandler.getPaytype_coupon for pay methods,
 * coupons and rates, which fill tyGameRateData, coupon_setting, listDataBean and the method rows.
 * Coupon choices come from TYEvent events, the check box and method taps, and each ends in
 * setData, which recomputes price, discountValue-based totals and zsjf. toPay sends price and zsjf
 * through payYXB and yuePay when isPTB is set, otherwise through newPay. A main-thread Handler
 * redraws the coupon banner from the message code posted to it.
 */
package com.sdk.tysdk.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.TYEvent.Subscribe;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.TYEvent.ThreadMode;
import com.sdk.tysdk.adapter.PayListAdapter;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.NewPayResult;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.PayType;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.event.YBNumberEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.NoSecretPayCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.interfaces.RealNameListener;
import com.sdk.tysdk.interfaces.RealNameTipListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.PayResult;
import com.tygrm.sdk.TYRUtils;
import com.tygrm.sdk.constan.TYRCode;
import com.tygrm.sdk.core.TRCore;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付页面
 */
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class GamePayFragment extends NewBaseF implements PayListAdapter.IPayType {

    // Used as the log tag and as the source tag handed to ChooseDiscountFragment when the coupon
    // chooser opens.
    public static final String TAG = GamePayFragment.class.getSimpleName();
    // A pay method whose key contains this text is the in-app currency path: initPay sets isPTB
    // from it, and showPayMethodList hides the discount badge and the coupon row for it.
    public static final String GAMEPAY = "gamepay";
    // Set by showCoupon and cleared by clearCoup; in setData's non-currency branch with
    // coupon_setting 0 it decides whether TYAppService.rate is applied on top of the coupon.
    private boolean flag;
    private TextView mCurrentZK, mNeedPay;
    private View mNo_land_view;
    private boolean nowPAY = false;

    private RelativeLayout tysdkn_layout_game_pay_zk;

    private TextView tysdkn_tv_use_coupon;// 使用优惠券
    private ImageView tysdkn_recharge_icon_discount;
    private TextView tysdkn_recharge_tv_cotent;
    private TextView tysdkn_recharge_tv_discount;
    private TextView tysdkn_tv_cz_history;
    private LinearLayout tysdkn_ll_game_pay_jf;
    private LinearLayout tysdkn_rg_pay_list_layout;

    // Currency balance taken from the rate data; payYXB refuses the payment when price exceeds it.
    private double yubiCount;
    private ImageView tysdkn_game_pay_refresh_iv, tysdkn_game_pay_jf_dialog, tysdkn_game_pay_vip_dialog;
    private TextView tysdkn_game_pay_jf;
    // Null until getPaytype_coupon succeeds; setData and the success callback check it before
    // reading bonus points or pay methods.
    private TYGameRateData tyGameRateData;
    // Points granted with the order, written by getJF and sent by both yuePay and newPay.
    int zsjf;

    private TextView mPrice;

    private RelativeLayout tysdkn_tv_game_pay_change_discount;
    private TextView mYb_count1;
    private ProgressBar tysdkn_pb;

    private CheckBox tysdkn_cb_choose_coupon;
    private GridView tysdkn_pay_gridview;
    // Full coupon list from the server, kept by doChargeAuto and filtered again when the chooser
    // opens.
    private List<MyCouponListBean.DataBean> listDataBean;
    // Coupon currently selected through MyCouponEvent; null means none, and isCondition and toPay
    // then treat the order as coupon-free.
    private MyCouponListBean.DataBean dataBean;
    // Amount due as a decimal string, written only by setData and parsed by payYXB, doChargeAuto
    // and setPayText, so it must hold a number before any of them runs.
    private String price;
    // Filled by toPay just before payment and sent with the order; 0 means no coupon.
    int coupon_id;
    // Coupon mode from the server. In the currency branch of setData only 1 subtracts
    // discountValue; 0 and 2 show the full amount, and toPay sends coupon id 0 for them.
    private int coupon_setting = 0;//默认第一种
    // Passed through unchanged from the rate data to TYBPay and newpay.
    private int platform_discount_type;

    private TYPayParam mParam;
    private PayListAdapter adapter;
    private RelativeLayout tysdkn_rl_pay_page;

    // True only while the box is checked and isCondition holds; the check listener derives
    // discountValue from it.
    private boolean checkFlag = false;
    // Index of the selected method in the payway list; initPay and showPayMethodList read it, and
    // a row tap rewrites it.
    private int position = 0;
    // Points per yuan paid, from the rate data; getJF multiplies the remaining amount by it.
    double integral_rate;
    private TextView mNo_land_topay;
    // Spins the refresh icon while queryBalance runs; handler message 1000 cancels it.
    private ObjectAnimator objectAnimator;

    // The listener is handed to NewBaseF and reused for every onJump to another fragment.
    public GamePayFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    // Stores the order under the key "param"; onCreateView reads it back from there, so the
    // fragment must be built through this factory.
    public static GamePayFragment newInstance(TYPayParam param, OnFragJumpListener onFragJumpListener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", param);
        GamePayFragment fragment = new GamePayFragment(onFragJumpListener);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Delivered on the main thread because the handler touches views. A null coupon in the event
    // is ignored, so the previous choice stays.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyCouponEvent myCouponEvent) {
        if (myCouponEvent.dataBean != null) {
            dataBean = myCouponEvent.dataBean;
            showCoupon(myCouponEvent.dataBean);
        }
    }

    // Yuan taken off the amount by the current coupon; 0 with no coupon, an unmet condition, or a
    // points coupon.
    private double discountValue = 0.00;

    // Applies a chosen coupon. Type 4 is handled as a points coupon: it takes no money off
    // (discountValue 0) and instead adds mParam.money × value to the bonus points shown. Other
    // types take their value off the price. A coupon that fails isCondition stays shown but is
    // left unchecked and takes nothing off.
    private void showCoupon(MyCouponListBean.DataBean dabean) {
        if (dabean == null) {
            flag = false;
        } else {
            flag = true;
        }
        // isCondition reads the field dataBean, not this parameter, so the caller must store the
        // coupon in dataBean first, as onEvent and onCreateView do.
        if (dabean.getType() == 4 && isCondition()) {
            tysdkn_cb_choose_coupon.setChecked(true);
            tysdkn_tv_use_coupon.setText("使用" + dabean.getTitle());
            discountValue = 0;
        } else if (dabean != null && isCondition() && dabean.getType() != 4) {
            tysdkn_cb_choose_coupon.setChecked(true);
            tysdkn_tv_use_coupon.setText("使用" + dabean.getTitle());
            discountValue = dabean.getValue();
        } else {
            tysdkn_cb_choose_coupon.setChecked(false);
            tysdkn_tv_use_coupon.setText(Html.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
            discountValue = 0;
        }
        // The coupon title replaces the banner text even when the condition fails, so the player
        // still sees which coupon was picked.
        tysdkn_recharge_tv_cotent.setText(dabean.getTitle());
        if (dabean.getType() == 4) {
            tysdkn_recharge_tv_discount.setText("");
        } else {
            tysdkn_recharge_tv_discount.setText("-￥" + dabean.getValue());
        }

        Log.d(TAG, "onEvent(MyCouponEvent myCouponEvent)");
        // Points preview. With money 10, bonus_points 1 and a points coupon of value 0.5: 10 × 1 +
        // 10 × 0.5 = 15 points; any other coupon gives 10 × 1 = 10, cut to an int.
        if (tyGameRateData.getBonus_points() > 0) {
            int money = 0;
            if (dabean.getType() == 4) {
                Log.d(TAG, "mParam.money==" + mParam.money + "\ntyGameRateData.getBonus_points()==" + tyGameRateData.getBonus_points() + "\ndataBean.getValue()==\n" + dabean.getValue());
                money = (int) (mParam.money * tyGameRateData.getBonus_points() + mParam.money * dabean.getValue());
            } else {
                money = (int) (mParam.money * tyGameRateData.getBonus_points());
            }
            tysdkn_game_pay_jf.setText("可获得积分:" + money + "个");
        }
        // Recomputes price and the pay button text with the new discountValue.
        setData();
    }

    // Returns the points suffix for the pay button and stores zsjf as a side effect. Example:
    // money 100, discountValue 10, integral_rate 0.5 gives 90 × 0.5 = 45.0, so zsjf is 45 and the
    // text is "(送 45 积分)". Any exception is swallowed: the result is "" and zsjf keeps its
    // previous value.
    String getJF() {
        String str = "";
        try {

            // new BigDecimal(double) takes the exact binary value, then it is cut to two decimals
            // with HALF_DOWN before the discount comes off.
            BigDecimal bigDecimal = new BigDecimal(mParam.money).setScale(2, BigDecimal.ROUND_HALF_DOWN);
            double remainMoney = Double.parseDouble(bigDecimal.toString());
            // Clamped at 0, so a coupon worth more than the order gives no points rather than a
            // negative count.
            remainMoney = Math.max(remainMoney - discountValue, 0);
            // Rounding to one decimal and then intValue drops the fraction, so 12.46 becomes 12.5
            // and then 12 points. zsjf is sent with the order in yuePay and newPay, so getJF must
            // run before either of them.
            BigDecimal bigDecimal1 = new BigDecimal(integral_rate * remainMoney).setScale(1, BigDecimal.ROUND_HALF_UP);
            zsjf = bigDecimal1.intValue();
            Log.e(TAG, "getJF123 " + zsjf);
            // No suffix at all when no points are granted.
            str = zsjf == 0 ? "" : "(送 " + zsjf + " 积分)";
        } catch (Exception e) {

        }
        return str;
    }

    // Sent when the player leaves the coupon chooser without picking one.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoSelectEvent noSelectEvent) {
        clearCoup();
    }

    // Drops the coupon and restores the full amount. It posts message 1 to show the usable-coupon
    // count, then message 2 when max is 0 to grey the row. It also resets the points preview to
    // money × bonus_points and calls setData. A tap on a pay method row runs it too, so switching
    // methods always drops the coupon.
    void clearCoup() {
        flag = false;
        discountValue = 0.0;
        tysdkn_cb_choose_coupon.setChecked(false);
        tysdkn_tv_use_coupon.setText("暂未选择优惠券");
        tysdkn_recharge_tv_discount.setText("");
        handler.sendEmptyMessage(1);
        // Message 2 keeps the count text from message 1 but swaps in the grey icon and makes the
        // coupon row unclickable.
        if (max == 0)
            handler.sendEmptyMessage(2);
        if (tyGameRateData.getBonus_points() > 0) {
            int money = (int) (mParam.money * tyGameRateData.getBonus_points());
            tysdkn_game_pay_jf.setText("可获得积分:" + money + "个");
        }
        Log.d(TAG, "onEvent(NoSelectEvent noSelectEvent)");
        setData();
    }

    // Refreshes the balance label from the shared TYAppService.usertyb value, which must be
    // non-null when this event arrives.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(YBNumberEvent event) {
        mYb_count1.setText(TYAppService.usertyb.toString() + "个");
    }

    // True when dataBean's minimum amount, held as a string, is at most mParam.money. All three
    // branches test money ≥ condition: the currency branch with plain doubles, the others through
    // AppUtils.double2BigDecimal. Example: condition "30" with money 30 gives true, and with 29.99
    // gives false. A null dataBean gives false; a non-numeric condition makes Double.valueOf throw
    // NumberFormatException.
    private boolean isCondition() {
        boolean flag = false;
        if (dataBean != null) {
            if (isPTB && mParam.money >= Double.valueOf(dataBean.getCondition())) {
                flag = true;
            } else if (!isPTB && TYAppService.rate > 0 && TYAppService.rate < 1) {

                // compareTo returns -1, 0 or 1, so checking for 1 or 0 means money ≥ condition.
                if (AppUtils.double2BigDecimal(mParam.money).compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 1 || AppUtils.double2BigDecimal(mParam.money).compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 0) {
                    flag = true;
                }
            } else {
                Log.d(TAG, "-----" + AppUtils.double2BigDecimal(mParam.money).compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))));
                if ((AppUtils.double2BigDecimal(mParam.money).compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 1) || (AppUtils.double2BigDecimal(mParam.money).compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) == 0)) {
                    flag = true;
                }
            }
        }

        return flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument written by newInstance; the code below reads mParam.money without a null
        // check, so the argument must be present.
        mParam = (TYPayParam) getArguments().getSerializable("param");
        if (mParam != null) {
            LG.e("tysdk_pay_param", mParam.toString());
        }
        // Float copy of the amount, read by getTYBUseCouponCount when it compares coupon
        // conditions. Example: money 6.0 becomes "6.0", then 6.0f.
        TYRCode.money = Float.parseFloat(mParam.money + "");
        View view = inflater.inflate(R.layout.tysdkn_game_recharge_content,
                null, false);
        tysdkn_game_pay_refresh_iv = (ImageView) view.findViewById(R.id.tysdkn_game_pay_refresh_iv);
        RelativeLayout tysdkn_tv_select_pay = (RelativeLayout) view.findViewById(R.id.tysdkn_tv_select_pay);
        // 1080 degrees in 2 s, repeated up to 200 times, so the spin runs until message 1000
        // cancels it or the repeats run out.
        objectAnimator = ObjectAnimator.ofFloat(tysdkn_game_pay_refresh_iv, "rotation", 1080);
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(200);

        // Tapping the method header starts the spin and asks the server for the latest balance.
        tysdkn_tv_select_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objectAnimator.start();
                queryBalance();
            }
        });
        initView(view);

        // The view is new, so a coupon already held in dataBean is applied to the new widgets
        // again.
        if (dataBean != null) {
            showCoupon(dataBean);
        }

        // A clickable root consumes touches on empty areas instead of passing them to views
        // underneath.
        view.setClickable(true);
        return view;
    }

    // Reads "remain" from the JSON reply and shows it, then stops the spinner 2 s later through
    // message 1000. Only the label changes; yubiCount, which payYXB checks, keeps the value from
    // the rate data. On failure or a parse error the spinner is not cancelled here.
    private void queryBalance() {
        NetHandler.getusergamemoney(new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String remain = jsonObject.getString("remain");
                    mYb_count1.setText(remain + "个");
                    handler.sendEmptyMessageDelayed(1000, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(OnetError error) {
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    // Binds every widget and listener, then hides the page behind the progress bar and asks for
    // pay methods and coupons for mParam.money; the page appears only when that call succeeds.
    private void initView(View view) {
        tysdkn_pay_gridview = (GridView) view.findViewById(R.id.tysdkn_pay_gridview);
        tysdkn_cb_choose_coupon = (CheckBox) view.findViewById(R.id.tysdkn_cb_choose_coupon);
        tysdkn_tv_use_coupon = (TextView) view.findViewById(R.id.tysdkn_tv_use_coupon);
        tysdkn_recharge_icon_discount = (ImageView) view.findViewById(R.id.tysdkn_recharge_icon_discount);
        tysdkn_recharge_tv_cotent = (TextView) view.findViewById(R.id.tysdkn_recharge_tv_cotent);
        tysdkn_recharge_tv_discount = (TextView) view.findViewById(R.id.tysdkn_recharge_tv_discount);
        tysdkn_tv_cz_history = (TextView) view.findViewById(R.id.tysdkn_tv_cz_history);
        tysdkn_ll_game_pay_jf = (LinearLayout) view.findViewById(R.id.tysdkn_ll_game_pay_jf);
        tysdkn_rg_pay_list_layout = (LinearLayout) view.findViewById(R.id.tysdkn_rg_pay_list_layout);
        TextView tysdkn_game_name_tv = (TextView) view.findViewById(R.id.tysdkn_game_name_tv);
        tysdkn_game_name_tv.setText(TYRUtils.getGameName(getActivity()));


        // Opens the order history in a WebViewFragment through the shared jump listener.
        tysdkn_tv_cz_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://pay.example/gameorder/run.html";
                onJump(WebViewFragment.newInstance(url, "充值记录", onFragJumpListener), WebViewFragment.TAG, "");
            }
        });
        // Recomputes discountValue on every toggle. A setChecked(false) inside the listener calls
        // it again with isChecked false, which resets checkFlag and discountValue to 0;
        // CompoundButton notifies only on a real change, so this stops after one extra call.
        tysdkn_cb_choose_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (dataBean == null) {
                    tysdkn_tv_use_coupon.setText("暂未选择优惠券");
                    tysdkn_cb_choose_coupon.setChecked(false);
                } else {
                    if (isChecked) {
                        if (!isCondition()) {
                            tysdkn_cb_choose_coupon.setChecked(false);
                            tysdkn_tv_use_coupon.setText(Html.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
                            checkFlag = false;
                        } else {
                            checkFlag = true;
                            tysdkn_tv_use_coupon.setText("使用" + dataBean.getTitle());

                        }

                        if (dataBean.getType() == 4) {
                            int money = (int) (mParam.money * tyGameRateData.getBonus_points() + mParam.money * dataBean.getValue());
                            tysdkn_game_pay_jf.setText("可获得积分:" + money + "个");
                        }
                    } else {
                        checkFlag = false;
                    }
                    // Points coupons never lower the price. Example: a checked coupon of value 5
                    // that is not a points coupon sets discountValue to 5; unchecked it is 0.
                    discountValue = checkFlag && dataBean.getType() != 4 ? dataBean.getValue() : 0;
                    setData();
                }
            }
        });

        tysdkn_rl_pay_page = (RelativeLayout) view.findViewById(R.id.tysdkn_rl_pay_page);
        tysdkn_pb = (ProgressBar) view.findViewById(R.id.tysdkn_progressbar);
        mNo_land_topay = (TextView) view.findViewById(R.id.tysdkn_game_pay_no_land_topay);
        tysdkn_game_pay_jf_dialog = (ImageView) view.findViewById(R.id.tysdkn_game_pay_jf_dialog);
        // Both info icons open a dialog only when the init data holds non-empty text for it.
        tysdkn_game_pay_jf_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TYAppService.sNewInitSdkBean != null) {
                    String jifenjieshao = TYAppService.sNewInitSdkBean.jifenjieshao;
                    Log.w("TYYSDK", "jifenjieshao : " + jifenjieshao);
                    if (!TextUtils.isEmpty(jifenjieshao)) {
                        Dialogs.showMessageDialog(getActivity(), "积分说明", jifenjieshao, "我知道了");
                    }
                }
            }
        });
        tysdkn_game_pay_vip_dialog = (ImageView) view.findViewById(R.id.tysdkn_game_pay_vip_dialog);
        tysdkn_game_pay_vip_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TYAppService.sNewInitSdkBean != null) {
                    String jifenjieshao = TYAppService.sNewInitSdkBean.vipjieshao;
                    if (!TextUtils.isEmpty(jifenjieshao)) {
                        Dialogs.showMessageDialog(getActivity(), "VIP说明", jifenjieshao, "我知道了");
                    }
                }
            }
        });
        mYb_count1 = (TextView) view.findViewById(R.id.tysdkn_game_pay_yb_count_land);
        tysdkn_game_pay_jf = (TextView) view.findViewById(R.id.tysdkn_game_pay_jf);
        tysdkn_tv_game_pay_change_discount = (RelativeLayout) view.findViewById(R.id.tysdkn_tv_game_pay_change_discount);
        // TYRCode.money is refreshed before the chooser opens. The chooser is reachable only when
        // max > 0; on the currency path the list is first filtered by checkCouponTYB_Pay,
        // otherwise the full list is copied into a new list.
        tysdkn_tv_game_pay_change_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TYRCode.money = Float.parseFloat(mParam.money + "");
                if (max > 0) {
                    List<MyCouponListBean.DataBean> tempList = new ArrayList<>();
                    if (isPTB) {
                        tempList.addAll(checkCouponTYB_Pay());
                    } else
                        tempList.addAll(listDataBean);
                    onJump(ChooseDiscountFragment.newInstance(TAG, onFragJumpListener, dataBean, tempList), ChooseDiscountFragment.TAG, "");
                }
            }
        });

        // Shows the cached balance straight away; the server reply replaces it later.
        BigDecimal kb = TYAppService.usertyb;
        if (kb != null) {
            mYb_count1.setText(kb.toString() + "个");
        }

        view.findViewById(R.id.tysdkn_game_pay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports the order as cancelled, with its amount, through
                // AppUtils.onPayReqFail.
                AppUtils.onPayReqFail(getActivity(), "取消支付", mParam.money);
            }
        });
        view.findViewById(R.id.tysdkn_game_pay_cancel_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.onPayReqFail(getActivity(), "取消支付", mParam.money);
                        // Cancel also picks the exit animation by orientation: sideways in
                        // landscape, downward in portrait.
                        if (AppUtils.isLand(getActivity())) {
                            getActivity().overridePendingTransition(R.anim.tysdkn_slide_out_to_left,
                                    R.anim.tysdkn_slide_out_to_right);
                        } else {
                            getActivity().overridePendingTransition(R.anim.tysdkn_slide_in_from_bottom_to_top,
                                    R.anim.tysdkn_slide_out_to_bottom);
                        }
                    }
                });
        mNo_land_view = view.findViewById(R.id.tysdkn_game_pay_bottom);
        mPrice = (TextView) view.findViewById(R.id.tysdkn_game_pay_price);
        mCurrentZK = (TextView) view.findViewById(R.id.tysdkn_game_pay_zk);
        tysdkn_layout_game_pay_zk = (RelativeLayout) view.findViewById(R.id.tysdkn_layout_game_pay_zk);
        mNeedPay = (TextView) view.findViewById(R.id.tysdkn_game_pay_pay);

        mNo_land_topay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All payment starts here; toPay chooses the coupon id and the pay path.
                toPay();
            }
        });
        AppUtils.setTextViewBackground(mNo_land_topay);
        // The page stays hidden behind the progress bar until the method and coupon list arrives.
        tysdkn_pb.setVisibility(View.VISIBLE);
        tysdkn_rl_pay_page.setVisibility(View.GONE);
        //拉支付
        NetHandler.getPaytype_coupon(mParam.money + "", new NewNetCallBack<TYGameRateData>() {
            // Order matters here: integral_rate must be set before getJF, and coupon_setting
            // before doChargeAuto, because doChargeAuto calls setData, which branches on it. That
            // first setData runs while tyGameRateData is still null, so it skips the method list;
            // the stored data is then used by showPayMethodList and the second setData.
            @Override
            public void onSuccess(TYGameRateData rateData) {
                integral_rate = rateData.getIntegral_rate();
                getJF();
                tysdkn_pb.setVisibility(View.GONE);
                tysdkn_rl_pay_page.setVisibility(View.VISIBLE);

                if (rateData != null) {

                    coupon_setting = rateData.getCoupon_setting();
                    doChargeAuto(rateData.getCoupon());
                    // Called for its side effect: it sets tyb_max, which message 233 shows as the
                    // coupon count on the currency path.
                    checkCouponTYB_Pay();
                    yubiCount = rateData.getRemain();
                    mYb_count1.setText(yubiCount + "个");
                    tyGameRateData = rateData;
                    // showPayMethodList calls initPay, which sets isPTB and payWay from the row at
                    // position before setData prices the order.
                    showPayMethodList(rateData.getPayway());
                    setData();
                    adapter = new PayListAdapter(getActivity(), rateData.getPayway());
                    // Reads the first entry, so the payway list must not be empty; an empty list
                    // makes get(0) throw IndexOutOfBoundsException.
                    payWay = rateData.getPayway().get(0).getKey();
                    platform_discount_type = rateData.getPlatform_discount_type();
                    adapter.setOnclickListener(GamePayFragment.this);
                    tysdkn_pay_gridview.setAdapter(adapter);
                }
                // The points row is hidden when bonus_points is 0; otherwise the base preview is
                // money × bonus_points cut to an int, e.g. 6.5 × 2 = 13.
                if (tyGameRateData != null) {
                    if (tyGameRateData.getBonus_points() == 0) {
                        tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                    } else {
                        tysdkn_ll_game_pay_jf.setVisibility(View.VISIBLE);
                        int money = (int) (mParam.money * tyGameRateData.getBonus_points());
                        tysdkn_game_pay_jf.setText("可获得积分:" + money + "个");
                    }
                }
            }

            // The progress bar goes away, but the pay page stays hidden and only the error text is
            // shown.
            @Override
            public void onFail(OnetError error) {
                tysdkn_pb.setVisibility(View.GONE);
                if (error != null) {
                    String msg = error.getMsg();

                    show(msg);
                } else {
                    show("onFail null");
                }
            }
        });
    }

    /**
     * 设置数据
     */
    void setData() {
        // The only place price is computed. It rebuilds the method rows first, then prices the
        // order by isPTB and coupon_setting, updates the button and banner, and refreshes zsjf
        // through getJF.
        if (tyGameRateData != null)
            showPayMethodList(tyGameRateData.getPayway());
        Log.d(TAG, "setData()" + mParam.money);
        // Shows the list price at two decimals, rounded half up; e.g. 6 shows as "￥6.00".
        BigDecimal b1 = new BigDecimal(mParam.money).setScale(2,
                BigDecimal.ROUND_HALF_UP);
        mPrice.setText("￥" + b1.toString());

        if (!isPTB) {
            // The discount label is set only for a rate strictly between 0 and 1; e.g. 0.85
            // becomes 8.5, shown as "8.5折".
            if (TYAppService.rate > 0 && TYAppService.rate * 10 < 10) {
                BigDecimal b2 = new BigDecimal(TYAppService.rate * 10).setScale(
                        2, BigDecimal.ROUND_HALF_UP);
                double rate = b2.doubleValue();
                mCurrentZK.setText(String.valueOf(rate) + "折");
                tysdkn_layout_game_pay_zk.setVisibility(View.GONE);
            }
            if (tyGameRateData != null && tyGameRateData.getBonus_points() > 0) {
                tysdkn_game_pay_jf.setVisibility(View.VISIBLE);
                tysdkn_game_pay_jf_dialog.setVisibility(View.VISIBLE);
            }
        } else if (isPTB) {
            tysdkn_game_pay_jf.setVisibility(View.GONE);
            tysdkn_layout_game_pay_zk.setVisibility(View.GONE);
            tysdkn_game_pay_jf_dialog.setVisibility(View.GONE);
        }
        float mn = Float.valueOf(String.valueOf(mParam.money));
        Log.w("TYYSDK","mn : "+mn +"          payType : "+isPTB);

        Log.w("TYYSDK","coupon_setting : "+coupon_setting+"      discountValue ： "+discountValue);
        // Currency path. Example with coupon_setting 1, mn 30 and discountValue 5: 25 is formatted
        // to "25.00". Settings 0 and 2 show 30.00 whatever coupon is picked.
        if (isPTB) {//gamepay
            if (coupon_setting == 0) {
                tysdkn_layout_game_pay_zk.setVisibility(View.GONE);
                // df drops the integer digit below 1 (0.5 gives ".50"), so a "0" is put in front.
                // For larger amounts the extra zero is harmless: "012.50" parses to 12.5.
                Double money = Double.valueOf("0" +df.format(mn));
                Log.w("TYYSDK","money : "+money);
                String mmoney = String.valueOf(money);
                BigDecimal bigDecimal = new BigDecimal(mmoney).setScale(2, BigDecimal.ROUND_HALF_UP);
                if (isCondition() && checkFlag) {
                    bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                    Log.w("TYYSDK", "setScale  if11111 : " + bigDecimal.toString());
                }

                // Amounts at or below zero are shown as 0.00.
                if (Double.valueOf(bigDecimal.toString()) <= 0) {
                    bigDecimal = new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP);
                    Log.w("TYYSDK", "setScale  if222222 : " + bigDecimal.toString());
                }

                String c = "<font " + "color='#E6454A'" + " size='" + 14 + "sp" + "'>" + bigDecimal.toString() + "元</font>";
                mNeedPay.setText(Html.fromHtml(c));
                // The exact string shown is what payYXB checks against the balance and what yuePay
                // sends.
                price = bigDecimal.toString();
            } else if (coupon_setting == 1) {
                Log.w("TYYSDK", "money 222: " + discountValue);
                Double money = Double.valueOf("0" +df.format(Math.max(mn - discountValue, 0)));
                Log.w("TYYSDK","money 3333: "+money);
                BigDecimal bigDecimal = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP);


                if (Double.valueOf(bigDecimal.toString()) <= 0) {
                    bigDecimal = new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP);
                }

                String c = "<font " + "color='#E6454A'" + " size='" + 14 + "sp" + "'>" + bigDecimal.toString() + "元</font>";
                mNeedPay.setText(Html.fromHtml(c));
                price = bigDecimal.toString();
            } else {
                tysdkn_layout_game_pay_zk.setVisibility(View.GONE);
                Double money = Double.valueOf("0" +df.format(mn));
                Log.w("TYYSDK","money : "+money);
                String mmoney = String.valueOf(money);
                BigDecimal bigDecimal = new BigDecimal(mmoney).setScale(2, BigDecimal.ROUND_HALF_UP);
                if (isCondition() && checkFlag) {
                    bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                    Log.w("TYYSDK", "setScale  if11111 : " + bigDecimal.toString());
                }

                if (Double.valueOf(bigDecimal.toString()) <= 0) {
                    bigDecimal = new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP);
                    Log.w("TYYSDK", "setScale  if222222 : " + bigDecimal.toString());
                }

                String c = "<font " + "color='#E6454A'" + " size='" + 14 + "sp" + "'>" + bigDecimal.toString() + "元</font>";
                mNeedPay.setText(Html.fromHtml(c));
                price = bigDecimal.toString();
            }
        } else {
            if (coupon_setting == 0) {
                // A coupon worth more than the order makes the price "0". Example: mn 3,
                // discountValue 5. The early return skips the row visibility, the banner message
                // and the final getJF below.
                if (mn < discountValue) {
                    price = "0";
                    mNo_land_topay.setText("立即支付 ¥" + price + getJF());
                    return;
                }
                Double money = Double.valueOf("0" +df.format(mn - discountValue));
                String mmoney;
                // With a coupon applied, only the coupon is taken off; without one, the rate
                // applies. Example: mn 100 and rate 0.9 give 90.00, and a coupon of 10 alone also
                // gives 90.00.
                if (flag)
                    mmoney = String.valueOf(money);
                else
                    mmoney = String.valueOf(money * TYAppService.rate);

                // When rate is not above 0, price and the amount label keep their previous values.
                if (TYAppService.rate > 0) {//折扣
                    BigDecimal bigDecimal = new BigDecimal(mmoney).setScale(2, BigDecimal.ROUND_HALF_UP);
                    if (Double.valueOf(bigDecimal.toString()) <= 0) {
                        bigDecimal = new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP);
                    }
                    String c = "<font " + "color='#E6454A'" + " size='" + 14 + "sp" + "'>" + bigDecimal.toString() + "元</font>";
                    mNeedPay.setText(Html.fromHtml(c));
                    price = bigDecimal.toString();
                    Log.d(TAG, "setData()-->price" + price);
                }
            } else {
                // In this branch price is set but the amount label is not. A platform coupon
                // (user_discount 1) either subtracts its value or, when discountValue is 0,
                // applies only the rate. Any other coupon subtracts first and then applies the
                // rate: mn 100, value 10, rate 0.8 gives 72.00.
                if (dataBean != null && dataBean.getUser_discount() == 1) {//平台折扣券
                    if (discountValue == 0) {
                        Double money = Double.valueOf("0" +df.format(mn));
                        String mmoneyzk = String.valueOf(money * TYAppService.rate);
                        BigDecimal bigDecimalzk = new BigDecimal(mmoneyzk).setScale(2, BigDecimal.ROUND_HALF_UP);
                        if (Double.parseDouble(bigDecimalzk.toString()) > 0) {
                            price = bigDecimalzk.toString();
                        } else {
                            price = "0";
                        }
                    } else
                        price = "" + Double.valueOf("0" +df.format(Math.max(mn - discountValue, 0)));

                } else {//商户折扣券
                    Double money = Double.valueOf("0" +df.format(Math.max(mn - discountValue, 0)));
                    if (TYAppService.rate > 0) {
                        String mmoneyzk = String.valueOf(money * TYAppService.rate);
                        BigDecimal bigDecimalzk = new BigDecimal(mmoneyzk).setScale(2, BigDecimal.ROUND_HALF_UP);
                        if (Double.valueOf(bigDecimalzk.toString()) > 0) {
                            price = bigDecimalzk.toString();
                        } else {
                            price = "0";
                        }
                    } else
                        price = "" + money;
                }
            }

        }
        // The coupon row is shown on the currency path only with coupon_setting 1; on every other
        // method it is always shown. This overrides what showPayMethodList set for the rows.
        if (isPTB) {
            if (coupon_setting == 1)
                tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
            else
                tysdkn_tv_game_pay_change_discount.setVisibility(View.GONE);
        } else {
            tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
        }


        // The button text joins the final price with the points suffix computed from the current
        // discountValue.
        mNo_land_topay.setText("立即支付 ¥" + price + getJF());

        // Currency with coupon_setting 1 or 2 shows tyb_max through message 233; every other case
        // shows max through message 1.
        if (isPTB && (coupon_setting == 1 || coupon_setting == 2))
            handler.sendEmptyMessage(233);
        else
            handler.sendEmptyMessage(1);

        getJF();


    }

    // For the currency method the already computed price is written into the amount label
    // unchanged.
    @SuppressLint("SetTextI18n")
    private void setPayText(String payType) {
        String c;
        if (payType.equals("宇币")) {
            c = "<font " + "color='#E6454A'" + " size='" + 14 + "sp" + "'>" + price + "元</font>";
            mNeedPay.setText(Html.fromHtml(c));

        } else {
            Double money = Double.valueOf(df.format(Float.parseFloat(price) - discountValue));
            if (money >= 1) {
                c = "<font " + "color='#E6454A'" + " size='" + 14 + "sp" + "'>" + money + "元</font>";

            } else {
                c = "<font " + "color='#E6454A'" + " size='" + 14 + "sp" + "'>0" + money + "元</font>";
            }
        }
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {
        // The bottom bar is shown only in portrait.
        if (isLand) {
            mNo_land_view.setVisibility(View.GONE);
        } else {
            mNo_land_view.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void payType(String payType, int pos, String payWay) {
        // Called by PayListAdapter when a grid cell is chosen; it replaces the method key later
        // sent by newPay.
        this.payWay = payWay;
        setPayText(payType);
    }

    private void showRealNameTip() {
        Dialogs.showRealNameTip(getActivity(), new RealNameTipListener() {
            @Override
            public void onISee() {
                Dialogs.cleanDialog();
            }

            @Override
            public void onPerfect() {
                Dialogs.showRealName(getActivity(), TYAppService.token, true, new RealNameListener() {
                    @Override
                    public void onSuccess() {
                        Dialogs.cleanDialog();
                    }

                    @Override
                    public void onFail() {
                        Dialogs.cleanDialog();
                    }

                    @Override
                    public void onClose() {
                        Dialogs.cleanDialog();
                    }
                });
            }
        });
    }

    // Checks the balance first, then chooses by the password settings. With no pay password set,
    // or with one set but password-free on, a zero price pays at once and any other price asks for
    // confirmation first. With a password set and password-free off, the password dialog collects
    // it. Example: a price of "0.00" parses to 0.0 and pays without a dialog.
    private void payYXB() {
        if (null != getActivity()) {
            if (yubiCount < Double.parseDouble(price)) {
                show("宇币不足");
            } else {
                if (TYAppService.hassetpaypassword == 0) {//未设置密码,设置免密
                    if (Double.parseDouble(price) == 0) {
                        yuePay("");
                    } else {
                        Dialogs.showTYPayNoSecretDialog(getActivity(), price, new NoSecretPayCallBack() {
                            @Override
                            public void confirmPay() {
                                Dialogs.showLoadingDialog(getActivity());
                                yuePay("");
                            }

                            @Override
                            public void goPassManager() {
                                // From the confirm dialog the player can open password management
                                // instead of paying.
                                onJump(PasswordManageFragment.newInstance(onFragJumpListener), "密码管理", "");
                            }

                        });
                    }

                } else {//已设置密码
                    if (TYAppService.pay_pwd_free == 0) {//输密码
                        Dialogs.showTYPayPassDialog(getActivity(), price, true, new PayPassCallBack() {
                            @Override
                            public void pay(String pass) {
                                Dialogs.cleanDialog();
                                yuePay(pass);
                            }

                            @Override
                            public void forget() {
                                // Forgetting the password is handed to whatever subscribes to
                                // ForgetPassEvent.
                                TYEvent.getDefault().post(new ForgetPassEvent());
                            }

                            @Override
                            public void close() {
                                Dialogs.cleanDialog();
                            }
                        });
                    } else {//免密
                        if (Double.parseDouble(price) == 0) {
                            yuePay("");
                        } else {
                            Dialogs.showTYPayNoSecretDialog(getActivity(), price, new NoSecretPayCallBack() {
                                @Override
                                public void confirmPay() {
                                    Dialogs.showLoadingDialog(getActivity());
                                    yuePay("");
                                }

                                @Override
                                public void goPassManager() {
                                    onJump(PasswordManageFragment.newInstance(onFragJumpListener), "密码管理", "");
                                }

                            });
                        }
                    }
                }
            }
        }

    }

    private void yuePay(String password) {

        // Sends the current price, coupon_id and zsjf, so setData and toPay must have run first.
        // password is "" whenever no password was entered.
        NetHandler.TYBPay(getActivity(), mParam.roleid, mParam.money, price,
                mParam.productname, mParam.productdesc,
                mParam.remark, mParam.serverid, mParam.attach, password, coupon_id, platform_discount_type, zsjf, new NetCallBack() {

                    @Override
                    public <T> void onInitSuccess(T result) {
                        Dialogs.cleanDialog();

                        // With isNoSecret set, the password just used is sent along with flag "1"
                        // to the password-free setting.
                        if (TYAppService.isNoSecret) {

                            NetHandler.getPayPasswordFree("1", password, null);
                        }
                        // The account is refreshed before success is reported to the game.
                        NetHandler.getpayaccount(null);
                        AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);
                    }

                    @Override
                    public <T> void onInitFail(T result) {
                        Dialogs.cleanDialog();

                        // The failure payload must be an ErrorMsg; the cast throws otherwise.
                        ErrorMsg error = (ErrorMsg) result;
                        // Code 30000 shows the recharge limit tip and 30001 asks for real-name
                        // details. newPay handles the same codes.
                        if (error.code == 30000) {
                            Dialogs.showRechargeLimitTip(getActivity());
                        } else if (error.code == 30001) {
                            showRealNameTip();
                        } else {
                            // Any other code refreshes the account and shows the server message.
                            NetHandler.getpayaccount(null);
                            show(error.msg);
                        }
                    }
                });

    }

    // Decides which coupon id goes with the order: the selected coupon only when its box is
    // checked, otherwise 0. The currency path then goes to payYXB and every other method to
    // newPay.
    private void toPay() {
        if (dataBean == null)//没有选择优惠券
            coupon_id = 0;
        else if (tysdkn_cb_choose_coupon.isChecked() && dataBean != null)
            coupon_id = dataBean.getId();
        else
            coupon_id = 0;

        // On the currency path coupon settings 0 and 2 send no coupon, matching setData, which
        // takes nothing off in those settings.
        if (isPTB) {//玩币支付
            if (coupon_setting == 2 || coupon_setting == 0)
                coupon_id = 0;
            payYXB();
        } else
            newPay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // "#.00" keeps two decimals and no integer digit below 1; DecimalFormat rounds HALF_EVEN by
    // default, e.g. 2.345 → "2.34" if the binary value is exact.
    private DecimalFormat df = new DecimalFormat("#.00");

    // setData runs first so price holds a number before it is parsed. A coupon counts toward max
    // when its condition is at most the order amount and its type is 6, 4, or 1 with TYRCode.scene
    // 1. A null or empty list posts 419, which shows 0 and disables the coupon row.
    private void doChargeAuto(List<MyCouponListBean.DataBean> couponList) {
        setData();
        this.listDataBean = couponList;
        if (couponList != null && couponList.size() > 0) {
            List<MyCouponListBean.DataBean> userForBean = new ArrayList<MyCouponListBean.DataBean>();
            //加载优惠券数量
            Log.d(TAG,price+"==price");
            Float newPrice = Float.parseFloat(price);
            Log.d(TAG, newPrice + "==newPrice");
            for (MyCouponListBean.DataBean couponDataBean : couponList) {
                if (Float.parseFloat(couponDataBean.getCondition()) <= mParam.money &&
                        (couponDataBean.getType() == 6 || (couponDataBean.getType() == 1 && TYRCode.scene == 1) || couponDataBean.getType() == 4)) {
                    Log.d("ChooseDiscountFragment", "couponDataBean.getId : " + couponDataBean.getId());

                    userForBean.add(couponDataBean);
                    max++;
                }
            }
            Log.d(TAG, newPrice + "==max : " + max);
            // Coupons exist but none can be used: message 2 greys the row.
            if (max == 0)
                handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(419);
        }
        // A coupon already picked is applied again; otherwise message 1 shows the count.
        if (dataBean != null) {
            showCoupon(dataBean);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    // Fetches the coupon list with TYAppService.token, falling back to TRCore.tianyuyou_token when
    // that is empty, and hands the result to doChargeAuto. A failure is only logged.
    private void doChargeChoose() {
        String token;
        if (!TextUtils.isEmpty(TYAppService.token)) {
            token = TYAppService.token;
        } else {
            token = TRCore.tianyuyou_token;
        }
        NetHandler.getMyCouponList(token, TYAppService.appid, 1, new NewNetCallBack<MyCouponListBean>() {
            @Override
            public void onSuccess(MyCouponListBean couponList) {
                doChargeAuto(couponList.getData());
            }

            @Override
            public void onFail(OnetError error) {
                Log.e("TAG", error.toString());
            }
        });
    }

    // Rebuilds every method row on each call, clearing the layout first so repeated setData calls
    // never duplicate rows. Each row is tagged with its index, and the row at position gets the
    // selected mark.
    public void showPayMethodList(final List<PayType> payWay) {
        tysdkn_rg_pay_list_layout.removeAllViews();
        initPay(payWay, position);
        final List<View> views = new ArrayList<>();
        if (payWay != null && payWay.size() > 0) {

            for (int i = 0; i < payWay.size(); i++) {
                final String payMethod;
                PayType paytype = payWay.get(i);
                payMethod = paytype.getKey();
                View view = View.inflate(getContext(), R.layout.tysdkn_game_pay_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 50, 0, 0);
                ImageView gamePayIcon = (ImageView) view.findViewById(R.id.tysdkn_game_pay_icon);
                TextView gamePayName = (TextView) view.findViewById(R.id.tysdkn_game_pay_name);
                TextView gamePayDiscount = (TextView) view.findViewById(R.id.tysdkn_game_pay_discount);
                ImageView gamePaySelect = (ImageView) view.findViewById(R.id.tysdkn_game_pay_select);
                HttpUtils.loadImage(gamePayIcon,paytype.getImage(),1);
                gamePayName.setText(paytype.getName());
                view.setTag(i);
                views.add(view);
                tysdkn_rg_pay_list_layout.addView(view, layoutParams);
                // The badge shows for non-currency methods when the rate is above 0 and not 1,
                // e.g. 0.9 → "9.0折".
                if (TYAppService.rate > 0 && !payMethod.contains(GAMEPAY) && TYAppService.rate != 1) {
                    gamePayDiscount.setVisibility(View.VISIBLE);
                    BigDecimal rate = new BigDecimal(TYAppService.rate * 10).setScale(1, BigDecimal.ROUND_HALF_UP);
                    gamePayDiscount.setText(rate.toString() + "折");
                } else {
                    gamePayDiscount.setVisibility(View.GONE);
                }
                if (position == i) {
                    gamePaySelect.setBackgroundResource(R.drawable.tysdk_pay_method_select);
                }
                // This runs per row, so the last row's method decides the coupon row's visibility
                // here; setData sets it again later.
                if (payMethod.contains(GAMEPAY)) tysdkn_tv_game_pay_change_discount.setVisibility(View.GONE);
                else tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
                // With coupon_setting 0 and a coupon applied, the rate badge is hidden because
                // that branch of setData then skips the rate.
                if (coupon_setting == 0 && flag) {
                    Log.d("xuhuan", coupon_setting + "coupon_setting   flag : " + flag);
                    gamePayDiscount.setVisibility(View.GONE);
                } else {
                    if (payMethod.contains(GAMEPAY)) {
                        gamePayDiscount.setVisibility(View.GONE);

                    }
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tap drops the coupon first, so flag is false in the checks below.
                        clearCoup();
                        for (int j = 0; j < payWay.size(); j++) {
                            View mView = views.get(j);
                            TextView gamePayDiscount = (TextView) mView.findViewById(R.id.tysdkn_game_pay_discount);
                            if (j == (int) view.getTag()) {
                                position = j;
                                ImageView gamePaySelect = (ImageView) mView.findViewById(R.id.tysdkn_game_pay_select);
                                gamePaySelect.setBackgroundResource(R.drawable.tysdk_pay_method_select);
                                initPay(payWay, j);
                                if (flag) {
                                    gamePayDiscount.setVisibility(View.GONE);
                                    tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
                                    if (payMethod.contains(GAMEPAY))
                                        tysdkn_tv_game_pay_change_discount.setVisibility(View.GONE);
                                    else
                                        tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
                                } else {
                                    if (TYAppService.rate > 0 && !payMethod.contains(GAMEPAY)) {

                                        tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
                                        gamePayDiscount.setVisibility(View.VISIBLE);
                                        gamePayDiscount.setText(TYAppService.rate * 10 + "折");
                                    } else {
                                        gamePayDiscount.setVisibility(View.GONE);
                                        tysdkn_tv_game_pay_change_discount.setVisibility(View.GONE);
                                    }
                                }
                                if (coupon_setting == 0) {
                                    gamePayDiscount.setVisibility(View.GONE);
                                } else if (coupon_setting == 1) {
                                    gamePayDiscount.setVisibility(View.VISIBLE);
                                } else {
                                    gamePayDiscount.setVisibility(View.GONE);
                                }
                                // setData rebuilds all rows through showPayMethodList, so the new
                                // rows are drawn from position, which now points at the tapped
                                // row.
                                setData();
                            } else {
                                mView.findViewById(R.id.tysdkn_game_pay_select).setBackgroundResource(R.drawable.tysdkn_game_pay_unselect_background);
                            }
                        }
                    }
                });
            }
        }
    }

    public void initPay(final List<PayType> payWay, int position) {
        // position must be a valid index into payWay.
        String payMethod = payWay.get(position).getKey();
        if (payMethod.contains(GAMEPAY)) {
            isPTB = true;
        } else {
            isPTB = false;
        }
        // payWay holds the key of the selected method, which newPay sends to the server and checks
        // for "weixin".
        this.payWay = payMethod;
    }


    // With coupon_setting 1 or 2 coupons with user_discount 1 are dropped; otherwise all are kept.
    // The count of usable coupons in the result goes into tyb_max for message 233.
    List<MyCouponListBean.DataBean> checkCouponTYB_Pay() {
        List<MyCouponListBean.DataBean> tempList = new ArrayList<>();
        if (listDataBean != null) {
            for (MyCouponListBean.DataBean d1 : listDataBean) {
                if (coupon_setting == 1 || coupon_setting == 2) {
                    if (d1.getUser_discount() != 1) {
                        tempList.add(d1);
                    }
                } else
                    tempList.add(d1);
            }
        }
        tyb_max = getTYBUseCouponCount(tempList);
        return tempList;
    }

    // Counts coupons already obtained (not_get 0) whose condition is at most TYRCode.money and
    // whose type is none of 1 to 5. Example: a condition of "50" with money 30 is skipped. A null
    // list gives 0.
    int getTYBUseCouponCount(List<MyCouponListBean.DataBean> list1DataBean) {

        int max = 0;
        if (list1DataBean == null)
            return max;
        for (MyCouponListBean.DataBean couponDataBean : list1DataBean) {
            if (couponDataBean.getNot_get() != 0
                    || couponDataBean.getType() == 5
                    || couponDataBean.getType() == 2
                    || couponDataBean.getType() == 3
                    || Float.parseFloat(couponDataBean.getCondition()) > TYRCode.money) {
                continue;
            } else if (couponDataBean.getType() == 1) {
                continue;
            } else if (couponDataBean.getType() == 4)//积分券
                continue;
            else {
                max++;
            }
        }

        return max;
    }

    private void newPay() {
        FragmentActivity act = getActivity();
        // A null activity is only logged; the calls below still run with it.
        if (act == null)
            Log.e(TAG, "goalipay act is null");
        // Any method key containing "weixin" requires WeChat to be installed, checked before the
        // loading dialog appears.
        if (payWay.contains("weixin") && !AppUtils.isWeixinAvailible(getActivity())) {
            AppUtils.show(getActivity(), "微信没有安装");
        } else {
            Dialogs.showLoadingDialog(getActivity());

            Log.d(TAG, "price==" + price + "discountValue==" + discountValue);

            Log.d(TAG, "coupon_id == : " + coupon_id);

            // aliHandler receives the payment result messages; price, coupon_id and zsjf are sent
            // as last set by setData and toPay.
            NetHandler.newpay(act,
                    mParam.roleid, mParam.money, price, mParam.productname,
                    mParam.productdesc, mParam.remark,
                    mParam.serverid, mParam.attach, payWay, coupon_id, platform_discount_type, aliHandler, zsjf, new NewNetCallBack<NewPayResult>() {
                        @Override
                        public void onSuccess(NewPayResult payResult) {
                            if (null != payResult) {
                                NewPayResult.Payconfig payconfig = payResult
                                        .getPayconfig();
                                // With no payconfig, the order is complete only when the status is
                                // 1 and failed otherwise. With a payconfig, the returned param is
                                // opened in a web view to finish the payment.
                                if (payconfig == null) {
                                    if (payResult.getStatus() == 1) {
                                        show("支付成功");
                                        // A completed order posts FinishSDkEvent so its subscriber
                                        // can close the SDK screens.
                                        TYEvent.getDefault().post(new FinishSDkEvent());
                                    } else {
                                        show("支付失败");
                                        Dialogs.cleanDialog();
                                    }
                                } else {
                                    String param = payconfig.getParam();
                                    if (!TextUtils.isEmpty(param)) {
                                        AppUtils.openWebView(getActivity(), param);
                                    } else {
                                        show("param is null");
                                        Dialogs.cleanDialog();
                                    }
                                }
                            } else {
                                show("解析出错1");
                                Dialogs.cleanDialog();
                            }
                        }

                        @Override
                        public void onFail(OnetError error) {
                            if (error == null) {
                                // A failure with no error object reports a cancelled request with
                                // a null message.
                                AppUtils.onPayReqFail(getActivity(), null, mParam.money);
                            } else {
                                int code = error.getCode();
                                String msg = error.getMsg();
                                Log.e("TYYSDK", "  11 pay code : " + code + "  " + msg);
                                // 30001 opens the real-name tip and 30000 the recharge limit tip;
                                // any other code shows the message and clears the loading dialog.
                                if (code == 30001) {
                                    showRealNameTip();
                                } else if (code == 30000) {
                                    Dialogs.showRechargeLimitTip(getActivity());
                                } else {
                                    show(msg);
                                    Dialogs.cleanDialog();
                                }
                            }
                        }
                    });
        }
    }

    // Handles the message posted for NetHandler.ALIPAY_RESULT by parsing msg.obj as a string
    // through PayResult. Any other message code is reported to the game as an interrupted payment.
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetHandler.ALIPAY_RESULT:
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);

                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {

                            AppUtils.onPayReqFail(getActivity(), "支付结果确认中",
                                    mParam.money);
                        } else {
                            // 其他值视为支付失败
                            AppUtils.onPayReqFail(getActivity(), "支付失败", mParam.money);
                            show("支付失败");
                        }
                    }
                    break;
                default:
                    AppUtils.onPayReqFail(getActivity(), "支付取消或者支付过程供遇到的问题,中断了支付",
                            mParam.money);
                    break;
            }
        }
    };
    // Key of the selected method, "" until initPay runs; newPay sends it and checks it for
    // "weixin".
    String payWay = "";
    // Count of usable coupons from doChargeAuto; it labels the coupon banner and gates opening the
    // chooser.
    private int max = 0;

    // Main-thread handler for the coupon banner and the spinner. 1 shows max and enables the row,
    // 2 greys and disables it, 233 shows tyb_max, 419 shows zero and disables it, and 1000 stops
    // the refresh spin. setData, clearCoup, doChargeAuto and queryBalance post these codes, so
    // they must stay in step.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(TAG, "handleMessag111e: " + msg.what + " " + tyb_max + "   " + max);
            switch (msg.what) {
                case 1:
                    Log.e("TAG", max + "______1");
                    tysdkn_recharge_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + max + " </font>张优惠券可用"));
                    tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
                    tysdkn_tv_game_pay_change_discount.setClickable(true);
                    break;
                case 2:
                    Log.e("TAG", max + "______2");
                    tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_game_pay_change_discount.setClickable(false);
                    break;
                case 233:
                    Log.e("TAG", max + "______1");
                    tysdkn_recharge_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + tyb_max + " </font>张优惠券可用"));
                    tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
                    tysdkn_tv_game_pay_change_discount.setClickable(true);
                    break;
                case 419:
                    Log.e("TAG", max + "______419");
                    tysdkn_recharge_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
                    tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_game_pay_change_discount.setClickable(false);
                    break;
                case 1000:
                    objectAnimator.cancel();
                    break;

                default:
                    break;

            }
        }
    };
    // Set by initPay from the selected method key; it picks the pricing branch in setData, the
    // coupon filter and the payment path in toPay.
    boolean isPTB = false;
    // Usable coupons on the currency path, written by checkCouponTYB_Pay and shown by message 233.
    int tyb_max = 0;
}
