/*
 * Runs a top-up screen: the user picks a preset currency package or types an amount, may apply a
 * recharge coupon, picks a pay way, and pays either through an external pay flow or from the
 * account balance. Once the views are bound, getPayDiscount loads a GamePayDiscount whose type (0
 * no discount, 1 direct discount, 2 currency returned, 3 points given) and coupon_setting decide
 * how every price is derived. Package clicks, typed text, coupon events from TYEvent and pay-way
 * taps all write shared fields such as pay_price, discountPrice, remainMoney, requestRate,
 * discountValue and dataBean, then call setText. setText rebuilds real_pay_price, the pay button
 * label and the bonus points from those fields. toPay sends real_pay_price, coupon_id, requestRate
 * and zsjf to NetHandler, so setText has to run after each change and before paying.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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
import com.sdk.tysdk.bean.GamePayDiscount;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewPayResult;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.PayType;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.event.UpdateMineEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.NoSecretPayCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.interfaces.RealNameListener;
import com.sdk.tysdk.interfaces.RealNameTipListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.DateUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.DimensionUtil;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.PayResult;
import com.tygrm.sdk.constan.TYRCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PayListAdapter.IPayType so a pay-way adapter can report a chosen way through payType.
 * ValidFragment is suppressed because the only constructor takes an argument; the listener goes to
 * NewBaseF and is handed on to every screen this one opens.
 */
@SuppressLint({"ValidFragment", "SetTextI18n"})
public class PayTyFragment extends NewBaseF implements PayListAdapter.IPayType {
    // Substring that marks a pay-way key as a balance payment; payType and switchPayMethod set
    // isPTB when the key contains it, and toPay then takes the balance branch.
    public static final String PTB = "ptb";
    // Used as the log tag, as the back-stack tag, and as the source name passed to
    // ChooseDiscountFragment.
    public static final String TAG = PayTyFragment.class.getSimpleName();

    public PayTyFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    // The argument Bundle stays empty; all state comes from the listener and from the load that
    // init starts.
    public static PayTyFragment newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        PayTyFragment fragment = new PayTyFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 是否能使用优惠卷
     */
    private boolean isSelectDiscount = false;
    private Button mPay_right_tv;
    private TextView mYue_right;
    private TextView tysdkn_tv_selected_discount;
    private TextView tysdkn_recharge_tv_ybi_discount;
    private TextView tysdkn_recharge_ybi_tv_cotent;
    private EditText mInput_et;
    // Display name of the chosen pay way, used as the prefix of the pay button text; initPay
    // resets it to the first way before each switch.
    private String pay_type = "";
    // Price string that the first step of setText works from. clearStatus sets it from the tier,
    // showCoupon and the package click set it from remainMoney, the text watcher sets the typed
    // amount, and computeFinalPrice can lower it for type 1. While it is empty setText returns at
    // once.
    private String pay_price = "";
    private ImageView tysdkn_recharge_wx_img;
    private ImageView tysdkn_recharge_ybi_icon_discount;
    private RelativeLayout tysdkn_tv_change_discount;
    // Points per unit of money from GamePayDiscount; getJF multiplies it by the amount left after
    // the coupon.
    double integral_rate;
    private TextView tysdkn_tv_cz_history;
    private ProgressBar tysdkn_progressbar;
    private LinearLayout tysdkn_ll_visible;
    private LinearLayout tysdkn_ll_wx;
    private TextView tysdkn_pay_discount;
    /**
     * 充值赠送说明
     */
    private TextView tysdkn_yubi_charge_sale_alert;
    /**
     * 支付方式列表容器
     */
    LinearLayout tysdkn_ll_gift_info;
    // Undiscounted amount as a string and the base for every coupon check: isCondition,
    // notifyMoney, doChargeChoose and showCoupon compare coupon conditions with it, getJF starts
    // from it, and the coupon chooser receives it through TYRCode.money. It must always parse as a
    // number.
    String discountPrice = "0";
    /**
     * 折扣金额
     */
    private double discountValue = 0;
    // Coupon id sent with a payment, 0 meaning none. toPay fills it only while it is 0; it goes
    // back to 0 on the no-coupon event and after a failed balance payment, and otherwise keeps its
    // value between attempts.
    private int coupon_id = 0;
    // Key of the chosen pay way, sent to tybnewpay; a key containing "weixin" triggers the install
    // check in newpay.
    private String payway = "";
    private TYGameRateData tyGameRateData;
    private LinearLayout tysdkn_ll_yubi_package_list_id;
    // Coupon chosen per package index. An entry with id 0 is the type-0 marker for "no coupon",
    // which showCoupon turns into null. With no entry, types 0 and 1 auto-pick through
    // filterCoupon, while types 2 and 3 apply no coupon.
    Map<Integer, MyCouponListBean.DataBean> priceToCoupons = new HashMap<>();
    // Fraction of the price actually charged, from a tier discount divided by 100 (85 gives 0.85,
    // 1 is full price). Package clicks, clearStatus, computeFinalPrice and showPriceDiscountInfo
    // set it; setText applies it and both payment routes send it.
    double requestRate = 1.0;
    // True when the chosen pay way pays from the balance; toPay branches on it.
    boolean isPTB = false;
    // True while the amount comes from the text field instead of a package tier. In that mode
    // setText keeps dataBean instead of asking getCouponBean, and clearStatus leaves the prices
    // alone. The no-coupon event also sets it, which stops setText from auto-picking a coupon
    // again.
    private boolean isEditInput;
    // Written only by selData; tells the first price step in setText whether to subtract
    // discountValue.
    private boolean isSatisfyingCond;
    // Index of the selected package in getDiscountList and the key into priceToCoupons; starts at
    // 0, matching the tier that getPayDiscount selects first.
    private int mPosition;
    private TextView tysdkn_tv_balance_id;
    private LinearLayout tysdkn_layout_alert_id;
    // Null until getPayDiscount succeeds; nearly every method reads it without a null check, so
    // they only work after that load.
    GamePayDiscount mGamePayDiscount;
    private CheckBox tysdkn_cb_choose_yb_coupon;
    // Set by selData when a coupon is applied and cleared only by the no-coupon event;
    // setYubiPackageViewBackground reads it to style cards for typed amounts.
    private boolean isSelectDiscountValue = false;
    // Last typed amount, priced again by computeFinalPrice when a coupon is picked or dropped in
    // input mode.
    private String mInputAmount;
    private HorizontalScrollView tysdkn_pay_scrollview;
    // Coupon currently applied, or null. In package mode each setText replaces it with the result
    // of getCouponBean; typing an amount clears it.
    private MyCouponListBean.DataBean dataBean;
    // Final amount to pay, rounded to two decimals and rebuilt by every setText; toPay, newpay and
    // yueZF send it.
    private double real_pay_price;

    // Inflates with no parent, binds everything in init, and makes the root clickable so taps on
    // its empty areas end at this view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_pay_ty_f, null, false);
        init(view);
        view.setClickable(true);
        return view;
    }

    // Binds views and listeners, shows the global rate badge, and starts the pricing load last;
    // the price handlers wired here all need that load to have finished before they run.
    @SuppressLint("ClickableViewAccessibility")
    private void init(View view) {
        view.findViewById(R.id.tysdk_back_ll)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBack();
                    }
                });
        mPay_right_tv = view.findViewById(R.id.tysdkn_pay_tyb_right_pay);
        tysdkn_yubi_charge_sale_alert = (TextView) view.findViewById(R.id.tysdkn_yubi_charge_sale_alert);
        mYue_right = (TextView) view.findViewById(R.id.tysdkn_pay_right_wdye_tv);
        tysdkn_ll_gift_info = (LinearLayout) view.findViewById(R.id.tysdkn_ll_gift_info);
        mInput_et = (EditText) view.findViewById(R.id.tysdkn_pay_tyb_item_6_et);
        tysdkn_recharge_wx_img = (ImageView) view.findViewById(R.id.tysdkn_recharge_wx_img);
        tysdkn_recharge_tv_ybi_discount = (TextView) view.findViewById(R.id.tysdkn_recharge_tv_ybi_discount);
        tysdkn_recharge_ybi_tv_cotent = (TextView) view.findViewById(R.id.tysdkn_recharge_ybi_tv_cotent);
        tysdkn_recharge_ybi_icon_discount = (ImageView) view.findViewById(R.id.tysdkn_recharge_ybi_icon_discount);
        tysdkn_ll_wx = (LinearLayout) view.findViewById(R.id.tysdkn_ll_wx);
        tysdkn_tv_change_discount = (RelativeLayout) view.findViewById(R.id.tysdkn_tv_change_discount);
        tysdkn_tv_cz_history = (TextView) view.findViewById(R.id.tysdkn_tv_cz_history);
        tysdkn_progressbar = (ProgressBar) view.findViewById(R.id.tysdkn_progressbar);
        tysdkn_ll_visible = (LinearLayout) view.findViewById(R.id.tysdkn_ll_visible);
        tysdkn_pay_scrollview = (HorizontalScrollView) view.findViewById(R.id.tysdkn_pay_scrollview);
        tysdkn_pay_discount = (TextView) view.findViewById(R.id.tysdkn_pay_discount);
        tysdkn_ll_yubi_package_list_id = (LinearLayout)
                view.findViewById(R.id.tysdkn_ll_yubi_package_list_id);
        tysdkn_tv_change_discount.setClickable(false);
        tysdkn_tv_balance_id = (TextView) view.findViewById(R.id.tysdkn_tv_balance_id);
        tysdkn_layout_alert_id = (LinearLayout) view.findViewById(R.id.tysdkn_layout_alert_id);
        // Opens the currency-usage tips page from the init data, passing the session token.
        tysdkn_layout_alert_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewInitSdkBean newInitSdkBean = TYAppService.sNewInitSdkBean;
                Dialogs.showWebview(getActivity(), "", newInitSdkBean.tips_currency_use, TYAppService.token);
            }
        });
        // Opens the recharge history page in a WebViewFragment pushed over this screen.
        tysdkn_tv_cz_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://sdk.payhost.example/payrecord/run.html";
                onJump(WebViewFragment.newInstance(url, "充值记录", onFragJumpListener), WebViewFragment.TAG, "");
            }
        });
        // Passes the current undiscounted amount to the chooser through TYRCode.money, and opens
        // the chooser only while max (the last count of usable coupons) is nonzero, with the
        // applied coupon and the full coupon list.
        tysdkn_tv_change_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TYRCode.money = Float.parseFloat(discountPrice);
                if (max != 0) {
                    onJump(ChooseDiscountFragment.newInstance(TAG, onFragJumpListener, dataBean, mGamePayDiscount.getCoupon()), ChooseDiscountFragment.TAG, "");
                }
            }
        });
        // Shows the cursor on the first press; returning false lets the EditText still handle the
        // touch for focus and the keyboard.
        mInput_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mInput_et.setCursorVisible(true);
                }
                return false;
            }
        });
        // Switches between the two amount sources: an empty field goes back to the selected
        // package, and any other text becomes the amount to price.
        mInput_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                // Back to package mode: the cards are rebuilt, clearStatus reloads the tier
                // prices, and setText picks the tier's coupon again.
                if (TextUtils.isEmpty(s1)) {
                    isEditInput = false;
                    // The typed amount stood in remainMoney; the tier's own amount comes back.
                    remainMoney = mGamePayDiscount.getDiscountList().get(mPosition).getRemain();
                    setYubiPackageView(getContext(),false);
                    clearStatus(mPosition);
                    setText();
                    notifyMoney();
                } else {
                    // Values above 50000 are clamped. Calling setText on the field re-enters this
                    // watcher with "50000", so that nested pass prices the capped amount before
                    // this outer pass goes on with the same value. Integer.valueOf expects the
                    // field to hold digits only.
                    if (Integer.valueOf(s1) > 50000) {
                        mInput_et.setText("50000");
                        s1 = "50000";
                        mInputAmount = s1;
                        show("最大金额不得超过5万");
                    }
                    // A typed amount drops any coupon: dataBean and the discount are cleared
                    // before pricing, so the rebuilt cards and computeFinalPrice both see the
                    // no-coupon case.
                    isEditInput = true;
                    dataBean = null;
                    isSelectDiscount = false;
                    discountValue = 0.0;
                    tysdkn_recharge_tv_ybi_discount.setVisibility(View.GONE);
                    setYubiPackageView(getContext(),false);
                    // pay_price and discountPrice both start as the typed amount;
                    // computeFinalPrice may then lower pay_price for type 1. With tiers at remain
                    // 100 (discount 95) and 500, typing 300 gives pay_price "285.0" and
                    // requestRate 0.95.
                    mInputAmount = s1;
                    pay_price = s1;
                    discountPrice = s1;
                    computeFinalPrice(pay_price);
                    // Set after pricing so that setText's second step starts from the typed amount
                    // instead of the tier's remain.
                    remainMoney = Integer.parseInt(s1);
                    setText();
                    notifyMoney();
                }
                // After either branch the checkbox follows isCondition. When a coupon is applied
                // but discountPrice is below its condition, the box is unchecked and the not-met
                // message shown; each real change of the box also runs its listener and so
                // setText.
                if (isCondition()) {
                    tysdkn_cb_choose_yb_coupon.setChecked(true);
                } else {
                    if (dataBean != null) {
                        tysdkn_cb_choose_yb_coupon.setChecked(false);
                        tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp size=10sp>不满足使用条件</font>"));
                    }
                }
            }

            // Recounts usable coupons once the edit is done, including after the nested pass
            // caused by clamping.
            @Override
            public void afterTextChanged(Editable s) {
                notifyMoney();
            }
        });
        // Shows zero usable coupons until the load has counted them.
        tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
        tysdkn_tv_selected_discount = (TextView) view.findViewById(R.id.tysdkn_tv_selected_discount);
        tysdkn_cb_choose_yb_coupon = (CheckBox) view.findViewById(R.id.tysdkn_cb_choose_yb_coupon);
        // The trailing setText runs selData for the applied coupon, and selData checks the box
        // again whenever the coupon's condition holds.
        tysdkn_cb_choose_yb_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked(false) made from inside this listener calls it again only when the
                // state really changes.
                if (dataBean == null) {
                    tysdkn_tv_selected_discount.setText("暂未选择优惠券");
                    tysdkn_cb_choose_yb_coupon.setChecked(false);
                } else {
                    if (isChecked) {
                        if (!isCondition()) {
                            tysdkn_cb_choose_yb_coupon.setChecked(false);
                            tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp>不满足使用条件</font>"));
                        } else {
                            tysdkn_tv_selected_discount.setText("使用" + dataBean.getTitle());
                        }
                    }
                    setText();
                }
            }
        });
        this.mPay_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
        // TYAppService.rate is a fraction shown as tenths with two decimals: 0.85 gives 8.5,
        // displayed as "8.5折". A rate of 0, of 1 or above hides the badge.
        if (TYAppService.rate > 0 && TYAppService.rate * 10 < 10) {
            BigDecimal b = new BigDecimal(TYAppService.rate * 10);
            double f1 = b.setScale(2, RoundingMode.HALF_UP).doubleValue();
            String html = String.valueOf(f1) + "折";
            tysdkn_pay_discount.setText(Html.fromHtml(html));
            tysdkn_pay_discount.setVisibility(View.VISIBLE);
        } else {
            tysdkn_pay_discount.setVisibility(View.GONE);
        }
        // Runs after every view is bound, since its success handler writes to most of them.
        getPayDiscount();
    }

    // Dialog from the last showDialog call, kept so the next call can dismiss it before showing a
    // new one.
    private android.app.AlertDialog dialog;

    public android.app.AlertDialog showDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("支付中...");
        dialog = builder.show();
        return dialog;
    }

    // Adapter callback: the payWay argument decides isPTB, while the payType argument becomes the
    // payway key sent with the payment.
    @Override
    public void payType(String payType, int pos, String payWay) {
        this.isPTB = payWay.contains(PTB);
        payway = payType;
        setText();
    }

    // Chooses the default pay way and builds the selectable rows. The progress bar is shown and
    // hidden in the same call, and the pay area is revealed at the end.
    private void getPayWay() {
        tysdkn_progressbar.setVisibility(View.VISIBLE);
        tyGameRateData = new TYGameRateData();
        tyGameRateData.setPayway(mGamePayDiscount.getPayWayList());
        // With a null list a fixed default key is used, but showPayMethodList below still needs a
        // non-empty list.
        if (tyGameRateData.getPayway() != null) {
            payway = tyGameRateData.getPayway().get(0).getKey();
        } else {
            payway = "z_pay_ali_pay";
        }
        PayListAdapter adapter = new PayListAdapter(getActivity(), tyGameRateData.getPayway());
        adapter.setOnclickListener(this);

        List<PayType> payWayList = mGamePayDiscount.getPayWayList();
        showPayMethodList(payWayList);

        tysdkn_progressbar.setVisibility(View.GONE);
        tysdkn_ll_visible.setVisibility(View.VISIBLE);
    }

    // Pay button handler. External pay ways go to newpay; balance payments check the balance, then
    // use either the no-password path or the password dialog.
    void toPay() {
        // A coupon id already set by an earlier tap is reused; otherwise the applied coupon counts
        // only if discountPrice meets its condition.
        if (coupon_id == 0) {
            if (dataBean != null && isCondition()) {
                coupon_id = dataBean.getId();
            } else {
                coupon_id = 0;
            }
        }
        if (!TextUtils.isEmpty(real_pay_price + "")) {
            if (!isPTB) {
                newpay();
            } else {
                // The balance has to be above the price, so a balance equal to real_pay_price is
                // refused too.
                if (mGamePayDiscount != null && (mGamePayDiscount.getBalance() <= real_pay_price)) {
                    show("余额不足");
                } else {// 宇币支付
                    // hassetpaypassword 0 or pay_pwd_free 1 takes the no-password path: a free
                    // order (0 after the coupon) is sent at once, any other amount first shows a
                    // confirm dialog with the price.
                    if (TYAppService.hassetpaypassword == 0 || TYAppService.pay_pwd_free == 1) {// 无密码支付
                        if (real_pay_price == 0) {
                            yueZF(real_pay_price, "",null);
                        } else {
                            Dialogs.showTYPayNoSecretDialog(getActivity(), real_pay_price + "", new NoSecretPayCallBack() {
                                @Override
                                public void confirmPay() {
                                    Dialogs.showLoadingDialog(getActivity());
                                    yueZF(real_pay_price, "",null);
                                }

                                @Override
                                public void goPassManager() {
                                    onJump(PasswordManageFragment.newInstance(onFragJumpListener), "密码管理", "");
                                }
                            });
                        }
                    } else {
                        // The password dialog collects the password; a paying dialog is created
                        // here and given to yueZF, which dismisses it on success and on failure.
                        Dialogs.showTYPayPassDialog(getActivity(), real_pay_price + "", true, new PayPassCallBack() {
                            @Override
                            public void pay(String pass) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                                builder.setTitle("支付中...");
                                android.app.AlertDialog alertDialog = builder.show();
                                yueZF(real_pay_price, pass,alertDialog);
                            }

                            @Override
                            public void forget() {
                                TYEvent.getDefault().post(new ForgetPassEvent());
                            }

                            @Override
                            public void close() {

                            }
                        });
                    }
                }
            }
        }
    }

    // External pay flow. aliHandler is passed along so results posted as NetHandler.ALIPAY_RESULT
    // messages reach this fragment, and requestRate and zsjf go alongside real_pay_price and
    // coupon_id.
    void newpay() {
        // For pay-way keys containing "weixin", the app checked by AppUtils.isWeixinAvailible must
        // be installed, or nothing is sent.
        if (payway.contains("weixin")) {
            if (!AppUtils.isWeixinAvailible(getActivity())) {
                AppUtils.show(getActivity(), "微信没有安装");
                return;
            }
        }
        NetHandler.tybnewpay(getActivity(), mGamePayDiscount.getType(), real_pay_price, coupon_id, payway, aliHandler, requestRate, zsjf, new NewNetCallBack<NewPayResult>() {
            @Override
            public void onSuccess(NewPayResult payResult) {
                // Without a payconfig the result is final: status 1 shows success and posts
                // FinishSDkEvent, any other status shows nothing. With a payconfig, its param
                // string is opened through AppUtils.openWebView to continue the payment, and an
                // empty param is reported instead.
                if (payResult != null) {
                    NewPayResult.Payconfig payconfig = payResult.getPayconfig();
                    if (payconfig == null) {
                        if (payResult.getStatus() == 1) {
                            show("支付成功");
                            TYEvent.getDefault().post(new FinishSDkEvent());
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
                // A null error goes to AppUtils.onPayReqFail with the amount; codes 30001 and
                // 30000 open their own dialogs; any other code shows the server message and clears
                // dialogs.
                if (error == null) {
                    AppUtils.onPayReqFail(getActivity(), null, real_pay_price);
                } else {
                    int code = error.getCode();
                    String msg = error.getMsg();
                    Log.e("TYYSDK", "  11 pay code : " + code + "  " + msg);
                    if (code == 30001) {// 充值界面点击支付时，未实名认证
                        showRealNameTip();
                    } else if (code == 30000) {//充值限制
                        Dialogs.showRechargeLimitTip(getActivity());
                    } else {
                        show(msg);
                        Dialogs.cleanDialog();
                    }
                }
            }
        });
    }

    // 未实名认证时提示，并可跳转实名认证界面
    private void showRealNameTip() {
        // Clears open dialogs before the tip; every outcome of the real-name dialog clears dialogs
        // again and leaves the user on this screen.
        Dialogs.cleanDialog();
        Dialogs.showRealNameTip(getActivity(), new RealNameTipListener() {
            @Override
            public void onISee() {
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

    // Bonus points for the current price, computed by getJF at the end of setText and sent with
    // both payment routes.
    int zsjf;

    // Built with the no-argument Handler constructor, so it runs on the looper of the thread that
    // creates the fragment; NetHandler posts pay results to it.
    @SuppressLint("HandlerLeak")
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NetHandler.ALIPAY_RESULT: {
                    // msg.obj is the raw result string, which PayResult parses into its status.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        show("支付成功");
                        TYEvent.getDefault().post(new UpdateMineEvent());
                    } else {
                        // 8000 shows a pending message, any other status a failure; messages with
                        // any other what are all reported as cancelled or interrupted.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            show("支付结果确认中");
                        } else {
                            show("支付失败");
                        }
                    }
                }
                break;
                default:
                    show("支付取消或者支付过程中遇到了问题,中断了支付");
                    break;
            }
        }
    };

    /**
     * 优惠券条目被选中
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyCouponEvent myCouponEvent) {
        // Delivered on the main thread when the coupon chooser returns a pick. Storing the pick
        // before setText matters: in package mode setText asks getCouponBean, which returns the
        // stored entry, and without it the auto-pick would replace the user's choice.
        dataBean = myCouponEvent.dataBean;
        if (!isEditInput) {
            // Choices are remembered per package position. Choices for a typed amount are not
            // stored and only re-price mInputAmount.
            priceToCoupons.put(mPosition, dataBean);
        } else {
            if (!TextUtils.isEmpty(mInputAmount)) {
                computeFinalPrice(mInputAmount);
            }
        }
        // Shows the coupon, rebuilds the cards so the selected one reflects it, then reprices.
        selData(dataBean);
        setYubiPackageView(getContext(),false);
        setText();
    }

    // Applies a coupon to the display; every call here passes the same object as dataBean.
    // discountValue takes the coupon value whether or not the condition holds, and only the first
    // price step in setText checks isSatisfyingCond.
    private void selData(MyCouponListBean.DataBean myCouponEvent) {
        if (dataBean != null && isCondition()) {
            // setChecked fires the checkbox listener only on a real change, and that listener
            // calls setText, so the first time a coupon is checked setText runs nested once.
            tysdkn_cb_choose_yb_coupon.setChecked(true);
            tysdkn_tv_selected_discount.setText("使用" + dataBean.getTitle());
            discountValue = myCouponEvent.getValue();
            isSatisfyingCond = true;
        } else {
            tysdkn_cb_choose_yb_coupon.setChecked(false);
            tysdkn_tv_selected_discount.setText(Html.fromHtml("<font color=#F4340E size=10sp>不满足使用条件</font>"));
            isSatisfyingCond = false;
            discountValue = myCouponEvent.getValue();
        }
        // The title, the minus-value label and both flags are set in either branch; the title
        // replaces the coupon count in the chooser entry.
        tysdkn_recharge_ybi_tv_cotent.setText(dataBean.getTitle());
        isSelectDiscount = true;
        tysdkn_recharge_tv_ybi_discount.setText("-￥" + dataBean.getValue());
        tysdkn_recharge_tv_ybi_discount.setVisibility(View.VISIBLE);
        isSelectDiscountValue = true;
    }

    /**
     * 选择不使用优惠券
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoSelectEvent noSelectEvent) {
        // Delivered on the main thread when the user picks "no coupon".
        isSelectDiscount = false;
        // Type 0 stores an id-0 marker so showCoupon later returns null instead of auto-picking;
        // types 1 to 3 drop the entry for this package.
        switch (mGamePayDiscount.getType()) {
            case 0:
                MyCouponListBean.DataBean dataBean = new MyCouponListBean.DataBean();
                dataBean.setId(0);
                priceToCoupons.put(mPosition, dataBean);
                // Only type 0 resets the rate to full price here.
                requestRate = 1;
                break;
            case 1:
            case 2:
            case 3:
                priceToCoupons.remove(mPosition);
                break;
        }
        isSelectDiscountValue = false;
        discountValue = 0.0d;
        this.dataBean = null;
        coupon_id = 0;
        if (isEditInput && !TextUtils.isEmpty(mInputAmount)) {
            computeFinalPrice(mInputAmount);
        }
        tysdkn_cb_choose_yb_coupon.setChecked(false);
        tysdkn_tv_selected_discount.setText("暂未选择优惠券");
        // Restores the chooser entry from max as last counted: disabled with zero when nothing is
        // usable, otherwise enabled with the count.
        if (max == 0) {
            tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
            tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
            tysdkn_tv_change_discount.setClickable(false);
        } else {
            tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
            tysdkn_tv_change_discount.setClickable(true);
            tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + max + " </font>张优惠券可用"));
        }
        tysdkn_recharge_tv_ybi_discount.setText("");
        // Input mode keeps setText from calling getCouponBean, which for type 1 would otherwise
        // auto-pick a coupon straight back into the now empty entry.
        isEditInput = true;
        setYubiPackageView(getContext(),false);
        setText();
    }

    // True when a coupon is applied and discountPrice is at least its condition, compared as
    // BigDecimal so equal amounts pass: "100" against a condition of "100" passes, "99.5" fails.
    // Both strings must parse as doubles.
    private boolean isCondition() {
        return dataBean != null && (AppUtils.double2BigDecimal(Double.parseDouble(this.discountPrice)).compareTo(
                AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition())))
                == 1 || AppUtils.double2BigDecimal(Double.parseDouble(
                this.discountPrice)).compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition())))
                == 0);
    }

    // Completion of the password-free toggle after a balance payment: success closes this screen
    // and posts UpdateMineEvent; failure does nothing.
    private NewNetCallBack callBack = new NewNetCallBack<String>() {

        @Override
        public void onSuccess(String json) {
            onBack();
            TYEvent.getDefault().post(new UpdateMineEvent());
        }

        @Override
        public void onFail(OnetError error) {

        }
    };

    // Number of usable coupons from the last count in notifyMoney, doChargeChoose or showCoupon:
    // held, type 5, condition within the amount. Zero keeps the chooser closed.
    private int max = 0;

    // Balance payment. On success it also syncs the password-free setting with
    // TYAppService.isNoSecret: turning it on records pay_pwd_free locally and sends the password
    // just used, turning it off sends an empty one. Either way callBack then leaves the screen.
    private void yueZF(double amount, String password, android.app.AlertDialog alertDialog) {
        Log.e("TYYSDK", amount + "________" + coupon_id);
        NetHandler.pay(mGamePayDiscount.getType(), amount, password, coupon_id, requestRate, zsjf, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                show("支付成功");
                if (alertDialog!=null){
                    alertDialog.dismiss();
                }
                Log.w("TYYSDK", "TYAppService.isNoSecret : " + TYAppService.isNoSecret);
                if (TYAppService.isNoSecret) {
                    TYAppService.pay_pwd_free = 1;
                    NetHandler.getPayPasswordFree("1", password, callBack);// 开启密码免支付
                } else {
                    NetHandler.getPayPasswordFree("0", "", callBack);// 关闭密码免支付
                }
            }

            @Override
            public void onFail(OnetError error) {
                Dialogs.cleanDialog();
                show("支付失败 : " + error.getMsg());
                if (alertDialog!=null){
                    alertDialog.dismiss();
                }
                // Clearing coupon_id makes the next tap read the applied coupon again in toPay.
                coupon_id = 0;
                TYEvent.getDefault().post(new UpdateMineEvent());
            }
        });
    }

    // Central repricing. Step one starts from pay_price, subtracts discountValue when
    // isSatisfyingCond, clamps at 0 and rounds. Step two recomputes from remainMoney, requestRate
    // and discountValue as coupon_setting says, and overwrites real_pay_price when its result is
    // above 0. It ends by writing the pay button and the points, so it must run after any change
    // to the amount, coupon, rate or pay way.
    void setText() {
        // An empty pay_price means nothing has been loaded yet, and all views stay as they are.
        if (TextUtils.isEmpty(pay_price)) {
            return;
        }
        // 优惠券低于使用条件时，不会满足条件的使用，故需要根据具体实际情况重新优惠券数据
        if (!isEditInput) {
            // In package mode getCouponBean also runs clearStatus, which resets pay_price,
            // discountPrice and possibly requestRate for the tier before the coupon is picked.
            dataBean = getCouponBean();
        }
        if (dataBean != null) {
            selData(dataBean);
        }

        // Step one: e.g. pay_price "100" with a coupon worth 10 whose condition holds gives 90.
        if (isSatisfyingCond) {
            real_pay_price = Double.parseDouble(pay_price) - discountValue;
        } else {
            real_pay_price = Double.parseDouble(pay_price);
        }

        // The minus-value label shows only when the coupon is both valid and checked; INVISIBLE
        // keeps its space in the layout.
        if (isCondition() && tysdkn_cb_choose_yb_coupon.isChecked()) {
            tysdkn_recharge_tv_ybi_discount.setVisibility(View.VISIBLE);
            tysdkn_recharge_ybi_tv_cotent.setText(dataBean.getTitle());
            if (real_pay_price <= 0) {
                real_pay_price = 0;
            }
            isSelectDiscount = true;
        } else {
            isSelectDiscount = false;
            tysdkn_recharge_tv_ybi_discount.setVisibility(View.INVISIBLE);
        }

        // new BigDecimal(double) takes the exact binary value, and HALF_UP to two places then
        // turns something like 284.9999999 into 285.0.
        BigDecimal b = new BigDecimal(real_pay_price);
        real_pay_price = b.setScale(2, RoundingMode.HALF_UP).doubleValue();

        if (dataBean != null && isSelectDiscountValue == true && real_pay_price < Float.parseFloat(dataBean.getCondition())) {

        }
        String mn = "";
        Log.d(TAG, "coupon_setting : "+coupon_setting);
        Log.d(TAG, "payDiscountType : "+payDiscountType);
        // With coupon_setting 0 the coupon and the package rate do not stack: with a coupon the
        // price is remainMoney minus discountValue, floored at 0; without one it is remainMoney ×
        // requestRate. With 100, a coupon of 10 and rate 0.9 this gives 90, not 81.
        if (coupon_setting == 0) {
            DecimalFormat df = new DecimalFormat("#.00");//保留两位小数
            float mn1 = remainMoney;
            if (requestRate > 0) {
                if (discountValue > 0) {
                    // The "#.00" pattern drops the leading zero below 1 (0.5 formats as ".50"), so
                    // "0" is put in front before parsing; for larger values the extra zero does no
                    // harm ("090.00" parses as 90).
                    Double price = Double.valueOf("0" + df.format(Math.max(mn1 - discountValue, 0)));
                    BigDecimal datam = new BigDecimal(String.valueOf(price));
                    datam = datam.setScale(2, RoundingMode.HALF_UP);
                    // When the coupon covers the whole amount the result is 0, and real_pay_price
                    // keeps its value from step one.
                    if (Double.valueOf(datam.toString()) > 0) {
                        mn = pay_type + "支付" + datam.toString() + "元";
                        real_pay_price = Double.valueOf(datam.toString());
                    }
                } else {
                    Double price = Double.valueOf("0" + df.format(mn1));
                    BigDecimal datam = new BigDecimal(String.valueOf(price * (requestRate)));
                    datam = datam.setScale(2, RoundingMode.HALF_UP);
                    if (Double.valueOf(datam.toString()) > 0) {
                        mn = pay_type + "支付" + datam.toString() + "元";
                        real_pay_price = Double.valueOf(datam.toString());
                    }
                }

            } else {
                // A rate of 0 or less charges remainMoney as it is.
                mn = pay_type + "支付" + mn1 + "元";
                real_pay_price = mn1;
            }
            Log.d(TAG, "real_pay_price : "+real_pay_price);
            // The label is rebuilt from real_pay_price, replacing the texts formed above, so it
            // shows the double's own form, e.g. "90.0".
            mn = pay_type + "支付" + real_pay_price + "元";
        } else {
            // Any other coupon_setting stacks them: the coupon comes off first and the rate
            // applies to the rest, so 100 with a coupon of 10 and rate 0.9 gives (100 − 10) × 0.9
            // = 81.00. When the coupon is larger than remainMoney, only the rate applies.
            DecimalFormat df = new DecimalFormat("#.00");//保留两位小数
            float mn1 = remainMoney;
            Log.d(TAG,"remainMoney : "+remainMoney);
            Log.d(TAG,"requestRate : "+requestRate);
            Log.d(TAG,"discountValue : "+discountValue);
            Log.d(TAG,"mn : "+mn1);
            if (mn1 >= discountValue) {
                Double price = Double.valueOf("0" + df.format(mn1 - discountValue));
                if (requestRate > 0) {
                    BigDecimal datam = new BigDecimal(String.valueOf(price * (requestRate)));
                    datam = datam.setScale(2, RoundingMode.HALF_UP);
                    if (Double.valueOf(datam.toString()) > 0) {
                        mn = pay_type + "支付" + datam.toString() + "元";
                        real_pay_price = Double.valueOf(datam.toString());
                    } else {
                        real_pay_price = 0.0;
                        mn = pay_type + "支付" + "0元";
                    }
                } else {
                    mn = pay_type + "支付" + mn1 + "元";
                    real_pay_price = mn1;
                }
            } else {
                if (requestRate > 0) {
                    Double price = Double.valueOf("0" + df.format(mn1));
                    BigDecimal datam = new BigDecimal(String.valueOf(price * (requestRate)));
                    datam = datam.setScale(2, RoundingMode.HALF_UP);
                    if (Double.valueOf(datam.toString()) > 0) {
                        mn = pay_type + "支付" + datam.toString() + "元";
                        real_pay_price = Double.valueOf(datam.toString());
                    }
                } else {
                    mn = pay_type + "支付" + mn1 + "元";
                    real_pay_price = mn1;
                }
                }
        }
        mPay_right_tv.setText(mn);
        // Runs last so the points use the final dataBean and discountPrice of this pass.
        getJF();
    }

    // Points are integral_rate × (discountPrice minus the coupon value when its condition holds),
    // rounded HALF_UP to one decimal and then cut by intValue: rate 0.1 on 100 with a coupon of 10
    // gives 9.0, so 9; on 95 it gives 9.5, still 9. A parse failure is swallowed and leaves zsjf
    // and the label unchanged.
    void getJF() {
        try {
            double remainMoney1 = Double.parseDouble(discountPrice);
            if (dataBean != null && isCondition()) {
                remainMoney1 -= dataBean.getValue();
            }
            zsjf = new BigDecimal(integral_rate * remainMoney1).setScale(1, RoundingMode.HALF_UP).intValue();
            if (zsjf > 0) {
                tysdkn_yubi_charge_sale_alert.setVisibility(View.VISIBLE);
            } else {
                tysdkn_yubi_charge_sale_alert.setVisibility(View.INVISIBLE);
            }
            // Because getJF ends every setText, this text replaces whatever showPriceDiscountInfo
            // wrote to the same view earlier in that pass.
            tysdkn_yubi_charge_sale_alert.setText("赠送 " + zsjf + " 积分");
        } catch (Exception e) {

        }
    }

    // Loads a tier's prices into pay_price, discountPrice and requestRate, and leaves typed
    // amounts alone. Which tier field feeds which depends on the type and on whether a coupon is
    // applied: type 1 with no coupon and a tier with amount 90, remain 100, discount 90 gives
    // pay_price "90.0", discountPrice "100" and requestRate 0.9. position must be a valid index.
    void clearStatus(int position) {
        List<GamePayDiscount.DiscountList> discountLists = mGamePayDiscount.getDiscountList();
        GamePayDiscount.DiscountList discountList = discountLists.get(position);
        boolean isSelectCoupon = dataBean != null;
        if (!isEditInput){
            switch (mGamePayDiscount.getType()){
                case 0:
                case 1:
                    // With a coupon both prices use the remain, and requestRate keeps the value
                    // set by the package click.
                    if (isSelectCoupon) {
                        int remain = discountList.getRemain();
                        pay_price = remain + "";
                        discountPrice = remain + "";
                    } else {
                        double amount = discountList.getAmount();
                        int remain = discountList.getRemain();
                        pay_price = amount + "";
                        discountPrice = remain + "";
                        // Dividing an integer by 100 always ends, so no scale is needed: 85
                        // becomes 0.85.
                        requestRate = new BigDecimal(discountList.getDiscount()).divide(new BigDecimal(100)).doubleValue();
                        Log.d(TAG,"clearStatus==1== !isSelectCoupon"+requestRate);
                    }
                    break;
                // Type 2 uses the amount for both prices, with or without a coupon.
                case 2:
                    if (isSelectCoupon) {
                        double amount = discountList.getAmount();
                        pay_price = amount + "";
                        discountPrice = amount + "";
                    } else {
                        double amount = discountList.getAmount();
                        pay_price = amount + "";
                        discountPrice = amount + "";
                        requestRate = new BigDecimal(discountList.getDiscount()).divide(new BigDecimal(100)).doubleValue();
                        Log.d(TAG,"clearStatus==2== !isSelectCoupon"+requestRate);
                    }
                    break;
                // Type 3 uses the remain with a coupon and the amount without one.
                case 3:
                    if (isSelectCoupon) {
                        int remain = discountList.getRemain();
                        pay_price = remain + "";
                        discountPrice = remain + "";
                    } else {
                        double amount = discountList.getAmount();
                        pay_price = amount + "";
                        discountPrice = amount + "";
                        requestRate = new BigDecimal(discountList.getDiscount()).divide(new BigDecimal(100)).doubleValue();
                        Log.d(TAG,"clearStatus==3== !isSelectCoupon"+requestRate);
                    }
                    break;
            }
            // Refreshes the bonus line for the tier; for types 2 and 3 without a coupon this also
            // sets requestRate again from the tier.
            showPriceDiscountInfo(discountList,real_pay_price);
        }else{
            Log.d(TAG, "通过编辑框输入的 ，则不需要更改实际的支付金额。");
        }
        // Runs in both modes, since discountPrice may have changed and the usable-coupon count
        // depends on it.
        notifyMoney();
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {
    }

    // getBalance is the figure toPay compares against for balance payments; getRemain is shown on
    // its own line.
    private void yue() {
        float money = mGamePayDiscount.getBalance();
        mYue_right.setText(money + "元");
        tysdkn_tv_balance_id.setText("宇币余额:" + mGamePayDiscount.getRemain());
    }

    // Recounts usable coupons into max: held, type 5, condition at most discountPrice (conditions
    // 50 and 200 against 100 count one). While a coupon is applied the entry stays enabled and
    // keeps its title; otherwise a count of 0 disables it. An empty or missing coupon list changes
    // nothing, max included.
    private void notifyMoney() {
        List<MyCouponListBean.DataBean> dataBeans = mGamePayDiscount.getCoupon();
        if (dataBeans != null && dataBeans.size() > 0) {
            max = 0;
            List<MyCouponListBean.DataBean> userForBean = new ArrayList<>();
            for (MyCouponListBean.DataBean couponDataBean : dataBeans) {
                if (couponDataBean.getNot_get()==0/*可使用*/) {
                    if (Float.parseFloat(couponDataBean.getCondition()) <= Float.parseFloat(discountPrice)) {
                        if (couponDataBean.getType() == 5) {
                            userForBean.add(couponDataBean);
                            max += 1;
                        }
                    }
                }
            }
            Log.w(TAG, "max : " + max);
            tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
            tysdkn_tv_change_discount.setClickable(true);
            if (!isSelectDiscount) {
                if (max == 0) {
                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
                    tysdkn_tv_change_discount.setClickable(false);
                } else {
                    tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
                    tysdkn_tv_change_discount.setClickable(true);
                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + max + " </font>张优惠券可用"));
                }
            }
        }
    }

    // Runs once after the load and recounts max the same way notifyMoney does. When there are no
    // coupons at all it shows zero and disables the chooser.
    private void doChargeChoose() {
        List<MyCouponListBean.DataBean> dataBeans = mGamePayDiscount.getCoupon();
        if (dataBeans != null && dataBeans.size() > 0) {
            max = 0;
            double value = 0.0;
            List<MyCouponListBean.DataBean> userForBean = new ArrayList<>();
            for (MyCouponListBean.DataBean couponDataBean : dataBeans) {
                if (couponDataBean.getNot_get()==0/*可使用*/) {
                    if (Float.parseFloat(couponDataBean.getCondition()) <= Float.parseFloat(discountPrice)) {
                        if (couponDataBean.getType() == 5) {
                            userForBean.add(couponDataBean);
                            max += 1;
                        }
                    }
                }
            }
            if (!isSelectDiscount) {
                if (max == 0 || value == 0) {
                    tysdkn_tv_selected_discount.setText("没有可用优惠券");
                } else {
                    tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> " + max + " </font>张优惠券可用"));
                    if (max == 0) {
                        tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
                        tysdkn_tv_change_discount.setClickable(false);
                    } else {
                        tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
                        tysdkn_tv_change_discount.setClickable(true);
                    }
                }
            }
        } else {
            tysdkn_recharge_ybi_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
            tysdkn_recharge_ybi_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
            tysdkn_tv_change_discount.setClickable(false);
        }
    }

    /**
     * 显示支付方式
     *
     * @param payWay ：支付方式列表
     */
    public void showPayMethodList(final List<PayType> payWay) {
        // initPay reads element 0 before the null check below, so the list must be non-null and
        // non-empty.
        initPay(payWay);
        // One selection marker per row, in list order, shared by every row's click handler so
        // switchPayMethod can toggle them by index.
        final List<View> imageViews = new ArrayList<>();
        if (payWay != null && payWay.size() > 0) {// 动态添加去支付方式
            for (int i = 0; i < payWay.size(); i++) {
                // 遍历将每个支付方式，转换成视图显示
                final PayType payType = payWay.get(i);
                View view = View.inflate(getContext(), R.layout.tysdkn_item_6, null);
                ImageView gamePayIcon = (ImageView) view.findViewById(R.id.tysdkn_game_pay_icon);
                TextView gamePayName = (TextView) view.findViewById(R.id.tysdkn_game_pay_name);
                final View gamePaySelect = view.findViewById(R.id.tysdkn_game_pay_select);

                final int finalI = i;

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "v" + v.getId());
                        switchPayMethod(finalI, imageViews, payWay);
                    }
                });
                imageViews.add(gamePaySelect);
                if (i == 0) {// 默认先选择第一个支付方式
                    gamePaySelect.setVisibility(View.VISIBLE);
                } else {
                    gamePaySelect.setVisibility(View.INVISIBLE);
                }
                HttpUtils.loadImage(gamePayIcon, payType.getImage(), 1);
                gamePayName.setText(payType.getName());
                // Rows are appended without clearing the container, so a second call would add a
                // second set.
                tysdkn_ll_gift_info.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // Prices again now that pay_type holds the first way's name.
        setText();
    }

    // id indexes both imageViews and payWay, which line up because showPayMethodList built them in
    // one loop. initPay first resets pay_type to the first way, and the chosen name then replaces
    // it.
    public void switchPayMethod(int id, List<View> imageViews, List<PayType> payWay) {
        initPay(payWay);
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(View.INVISIBLE);
        }
        imageViews.get(id).setVisibility(View.VISIBLE);
        payway = payWay.get(id).getKey();
        pay_type = payWay.get(id).getName();
        if (payWay.get(id).getKey().contains(PTB)) {
            isPTB = true;
        } else {
            isPTB = false;
        }
        setText();
    }

    public void initPay(List<PayType> payWay) {
        pay_type = payWay.get(0).getName();
    }

    // Loads pricing and coupons. On success the order matters: mGamePayDiscount and remainMoney
    // (tier 0, matching mPosition 0) are set before yue and clearStatus(0) read them; clearStatus
    // fills pay_price so choosePayType's setText has something to price; getPayWay adds the pay
    // rows and sets pay_type; the package cards come last with tier 0 marked. getDiscountList must
    // not be empty.
    public void getPayDiscount() {
        NetHandler.getPayDiscount(new NewNetCallBack<GamePayDiscount>() {
            @Override
            public void onSuccess(GamePayDiscount gamePayDiscount) {
                integral_rate = gamePayDiscount.getIntegral_rate();
                mGamePayDiscount = gamePayDiscount;
                coupon_setting = gamePayDiscount.getCoupon_setting();
                remainMoney=gamePayDiscount.getDiscountList().get(0).getRemain();
                yue();
                clearStatus(0);
                choosePayType();
                getPayWay();
                doChargeChoose();
                setYubiPackageView(getContext(),true);
            }

            @Override
            public void onFail(OnetError error) {
                // On failure only the message is logged and no other step runs.
                Log.d(TAG,error.getMsg());
            }
        });
    }

    // Prices, shows the balance and counts coupons, in that order, once clearStatus has filled the
    // tier prices.
    void choosePayType() {
        setText();
        yue();
        notifyMoney();
    }


    // Rebuilds every package card from getDiscountList on each call, so click handlers always
    // capture the new views list. init true marks card 0 for the first load; otherwise the card at
    // mPosition is styled through setYubiPackageViewBackground.
    public void setYubiPackageView(Context context, boolean init) {//init 是否初次进入该页面
        final List<View> views = new ArrayList<>();
        tysdkn_ll_yubi_package_list_id.removeAllViews();
        for (int i = 0; i < mGamePayDiscount.getDiscountList().size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.tysdkn_yubi_package, null);
            TextView yubiRemain = view.findViewById(R.id.tysdkn_yubi_remain_id);
            TextView priceAmount = view.findViewById(R.id.tysdkn_price_amount_id);
            TextView priceDiscountOrPresent = view.findViewById(R.id.tysdkn_price_discount_or_present_id);
            TextView savePrice = view.findViewById(R.id.tysdkn_save_price_id);
            GamePayDiscount.DiscountList discountList = mGamePayDiscount.getDiscountList().get(i);
            boolean isSelectCoupon = dataBean != null;
            switchCouponMode(discountList,yubiRemain,priceAmount,priceDiscountOrPresent,savePrice,isSelectCoupon,i);
            savePrice.setVisibility(View.GONE);
            Log.d(TAG, "payDiscountType 1111: "+payDiscountType);
            Log.d(TAG, "payDiscountType 2222: "+isSelectCoupon);
            // 将宇币折扣转换为折数
            BigDecimal yubiDiscount = new BigDecimal(discountList.getDiscount()).divide(new BigDecimal(10));
            if (yubiDiscount.doubleValue() >= 10.00){
                priceDiscountOrPresent.setVisibility(View.GONE);
            }else{
                priceDiscountOrPresent.setText(yubiDiscount.doubleValue() + "折");
                priceDiscountOrPresent.setVisibility(View.VISIBLE);
            }
            // The tag carries the position, read back by the click handler and the style methods.
            view.setTag(i);
            views.add(view);
            tysdkn_ll_yubi_package_list_id.addView(view);
            // Order matters: remainMoney, requestRate and mPosition are set before clearStatus.
            // Clearing the text field then runs the watcher's empty branch, which rebuilds the
            // cards and reprices the tier, and finally pay_price is set to the tier's remain
            // before setText runs again.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "payDiscountType 0000 : "+payDiscountType);
                    Integer position = (Integer) v.getTag();
                    remainMoney = mGamePayDiscount.getDiscountList().get(position).getRemain();
                    requestRate = new BigDecimal(mGamePayDiscount.getDiscountList().get(position).getDiscount()).divide(new BigDecimal(100)).doubleValue();
                    mPosition = position;
                    setYubiPackageViewBackground(v,context,views,v.getTag());
                    isEditInput = false;
                    clearStatus(position);
                    mInput_et.setText("");
                    pay_price = remainMoney+"";
                    setText();
                }
            });
        }

        // The list of tiers must not be empty here.
        View v = views.get(0);
        if (init){
            setYubiPackageViewBackground(v,context,views,v.getTag());
        }else{
            setYubiPackageViewBackground(v,context,views,mPosition);
        }

    }

    /** 根据支付类型和输入状态选择宇币包的背景样式 */
    public void setYubiPackageViewBackground(View v,Context context, List<View> views, Object index) {
        Log.d(TAG, "mGamePayDiscount.getType() : " + mGamePayDiscount.getType());
        // Style1 marks the card at index, and style2 leaves every card plain. Type 0 marks a card
        // only in package mode. Other types mark one in package mode; for typed amounts they mark
        // one only when no coupon was ever applied (isSelectDiscountValue false) or, with a coupon
        // applied, when coupon_setting is 0.
        switch (mGamePayDiscount.getType()) {
            case 0:
                if (!isEditInput){
                    yubiPackageViewBackgroundStyle1(v, context, views, index);
                }else{
                    yubiPackageViewBackgroundStyle2(v, context, views, index);
                }
                break;
            default:
                if (dataBean == null) {
                    if (isEditInput) {
                        if (!isSelectDiscountValue) {
                            yubiPackageViewBackgroundStyle1(v, context, views, index);
                        } else {
                            yubiPackageViewBackgroundStyle2(v, context, views, index);
                        }
                    } else {
                        yubiPackageViewBackgroundStyle1(v, context, views, index);
                    }
                    return;
                }
                if (!isEditInput) {
                    yubiPackageViewBackgroundStyle1(v, context, views, index);
                } else {
                    if (coupon_setting == 0) {
                        yubiPackageViewBackgroundStyle1(v, context, views, index);
                    } else {
                        yubiPackageViewBackgroundStyle2(v, context, views, index);
                    }
                }
                break;
        }
    }

    /** 高亮第 index 个宇币包，其余恢复默认样式 */
    public void yubiPackageViewBackgroundStyle1(View v,Context context,List<View> views,Object index){
        // index arrives as an Integer tag or as mPosition and is parsed from its string form; if
        // parsing fails the loop stops at once and no card changes. The marked card is 105 dp tall
        // against 95 dp for the others, with white count text and red price text, and the other
        // cards also get their scroll reset.
        for (int i = 0; i < views.size(); i++) {
            int intIndex=0;
            try{
                intIndex=Integer.parseInt(index+"");
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
            if ( i != intIndex) {
                View v1 = views.get(i);
                View view1 = ((ViewGroup) v1).getChildAt(0);
                view1.setBackgroundResource(R.drawable.tysdkn_bg_yubi_package);
                RelativeLayout.LayoutParams paramsGroup1 = new RelativeLayout.LayoutParams(DimensionUtil.dip2px(context, 78), DimensionUtil.dip2px(context, 95));
                paramsGroup1.setMargins(DimensionUtil.dip2px(context, 5), DimensionUtil.dip2px(context, 5),
                        DimensionUtil.dip2px(context, 5), DimensionUtil.dip2px(context, 5));
                view1.scrollTo(0, 0); // 还原位置
                view1.setLayoutParams(paramsGroup1);
            } else {
                View v1 = views.get(i);
                View view = ((ViewGroup) v1).getChildAt(0);
                view.setBackgroundResource(R.drawable.tysdkn_yubi_package_background);
                TextView remainText = v1.findViewById(R.id.tysdkn_yubi_remain_id);
                TextView remainLabText = v1.findViewById(R.id.tysdkn_yubi_remain_lab_id);
                remainText.setTextColor(Color.WHITE);
                remainLabText.setTextColor(Color.WHITE);
                TextView priceAmountLabText = v1.findViewById(R.id.tysdkn_price_amount_lab_id);
                TextView priceAmountText = v1.findViewById(R.id.tysdkn_price_amount_id);
                priceAmountLabText.setTextColor(0xFFFF0000);
                priceAmountText.setTextColor(0xFFFF0000);
                RelativeLayout.LayoutParams paramsGroup = new RelativeLayout.LayoutParams(DimensionUtil.dip2px(context, 78), DimensionUtil.dip2px(context, 105));
                paramsGroup.setMargins(DimensionUtil.dip2px(context, 5), DimensionUtil.dip2px(context, 5),
                        DimensionUtil.dip2px(context, 5), DimensionUtil.dip2px(context, 5));
                view.setLayoutParams(paramsGroup);
                view.setTop(view.getTop()+20);
            }
        }
    }
    /** 先高亮 v，再将所有宇币包恢复默认样式 */
    public void yubiPackageViewBackgroundStyle2(View v,Context context,List<View> views,Object index){
        // The loop below resets every card, v included, so when this returns no card is marked;
        // index is only parsed, not used to pick a card.
        View view = ((ViewGroup) v).getChildAt(0);
        view.setBackgroundResource(R.drawable.tysdkn_yubi_package_background);
        RelativeLayout.LayoutParams paramsGroup = new RelativeLayout.LayoutParams(DimensionUtil.dip2px(context, 78), DimensionUtil.dip2px(context, 105));
        paramsGroup.setMargins(DimensionUtil.dip2px(context, 5), DimensionUtil.dip2px(context, 5),
                DimensionUtil.dip2px(context, 5), DimensionUtil.dip2px(context, 5));
        view.setLayoutParams(paramsGroup);
        view.setTop(view.getTop()+20);
        for (int i = 0; i < views.size(); i++) {
            int intIndex=0;
            try{
                intIndex=Integer.parseInt(index+"");
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
            View v1 = views.get(i);
            View view1 = ((ViewGroup) v1).getChildAt(0);
            view1.setBackgroundResource(R.drawable.tysdkn_bg_yubi_package);
            RelativeLayout.LayoutParams paramsGroup1 = new RelativeLayout.LayoutParams(DimensionUtil.dip2px(context, 78), DimensionUtil.dip2px(context, 95));
            paramsGroup1.setMargins(DimensionUtil.dip2px(context, 5), DimensionUtil.dip2px(context, 5),
                    DimensionUtil.dip2px(context, 5), DimensionUtil.dip2px(context, 5));
            view1.scrollTo(0, 0); // 还原位置
            view1.setLayoutParams(paramsGroup1);
        }
    }

    /** 直接折扣模式 根据输入的金额计算折扣率 */
    public int directDiscountMode(String priceStr){
        // Expects tiers sorted by ascending remain. A price below the first tier gets 100 (no
        // discount); a price from one tier's remain up to below the next gets that tier's
        // discount, a price equal to the next remain gets the next discount, and above the last
        // tier gets the last one. With tiers 100/95, 500/90, 1000/85: 50 gives 100, 300 gives 95,
        // 500 gives 90, 2000 gives 85. With a single tier, a price equal to its remain keeps 100.
        int price = Integer.parseInt(priceStr);
        List<GamePayDiscount.DiscountList> discountLists = mGamePayDiscount.getDiscountList();
        int discount=100;
        for (int i = 0; i < discountLists.size(); i++) {
            GamePayDiscount.DiscountList discountList = discountLists.get(i);
            int remain = discountList.getRemain();
            if (i >= 0 && i < discountLists.size()-1) {
                GamePayDiscount.DiscountList nextDiscountList = discountLists.get(i+1);
                int nextRemain = nextDiscountList.getRemain();
                if (price<remain){
                    discount=100;
                    break;
                }else if (price>=remain&& price<=nextRemain){
                    if (price==nextRemain){
                        discount=nextDiscountList.getDiscount();
                        break;
                    }else{
                        discount=discountList.getDiscount();
                        break;
                    }
                }
            }else if (i==discountLists.size()-1){
                if (price>remain){
                    discount=discountLists.get(i).getDiscount();
                }
            }
        }
        Log.d(TAG, "---TAG ---折扣为："+discount);
        return discount;
    }

    /** 返宇币模式 根据输入的金额计算返宇币折扣 */
    public int returnYubiMode(String priceStr){
        // Same banding as directDiscountMode, but on tier amount and starting from 0: below the
        // first amount gives 100, while no tiers, or a single tier the price does not exceed,
        // gives 0. computeFinalPrice passes the result on as the present percentage.
        int price = Integer.parseInt(priceStr);
        List<GamePayDiscount.DiscountList> discountLists = mGamePayDiscount.getDiscountList();
        int present=0;
        for (int i = 0; i < discountLists.size(); i++) {
            GamePayDiscount.DiscountList discountList = discountLists.get(i);
            double amount = discountList.getAmount();
            if (i >= 0 && i < discountLists.size()-1) {
                GamePayDiscount.DiscountList nextDiscountList = discountLists.get(i+1);
                double nextAmount = nextDiscountList.getAmount();
                if (price<amount){
                    present=100;
                    break;
                }else if (price>=amount&& price<=nextAmount){
                    if (price==nextAmount){
                        present=nextDiscountList.getDiscount();
                        break;
                    }else{
                        present=discountList.getDiscount();
                        break;
                    }
                }
            }else if (i==discountLists.size()-1){
                if (price>amount){
                    present=discountLists.get(i).getDiscount();
                }
            }
        }
        Log.d(TAG, "---TAG ---返宇币折扣为："+present);
        return present;
    }
    /** 赠送积分模式 根据输入的金额计算赠送积分折扣 */
    public int sentPresentMode(String priceStr){
        // Same banding and defaults as returnYubiMode; computeFinalPrice uses the result as the
        // percentage behind the points bonus.
        int price = Integer.parseInt(priceStr);
        List<GamePayDiscount.DiscountList> discountLists = mGamePayDiscount.getDiscountList();
        int present=0;
        for (int i = 0; i < discountLists.size(); i++) {
            GamePayDiscount.DiscountList discountList = discountLists.get(i);
            double amount = discountList.getAmount();
            if (i >= 0 && i < discountLists.size()-1) {
                GamePayDiscount.DiscountList nextDiscountList = discountLists.get(i+1);
                double nextAmount = nextDiscountList.getAmount();
                if (price<amount){
                    present=100;
                    break;
                }else if (price>=amount&& price<=nextAmount){
                    if (price==nextAmount){
                        present=nextDiscountList.getDiscount();
                        break;
                    }else{
                        present=discountList.getDiscount();
                        break;
                    }
                }
            }else if (i==discountLists.size()-1){
                if (price>amount){
                    present=discountLists.get(i).getDiscount();
                }
            }
        }
        Log.d(TAG,"---TAG ---赠送积分折扣为："+present);
        return present;
    }

    // Prices a typed amount. Type 1 with no coupon charges the banded rate: 300 at 95 gives
    // pay_price "285.0" and requestRate 0.95; with a coupon pay_price stays the typed amount and
    // requestRate is unchanged. Types 2 and 3 keep pay_price and hand the banded percentage, with
    // pay_price as amount, to showPriceDiscountInfo, which sets requestRate and the bonus line.
    // Type 0 changes nothing.
    public void computeFinalPrice(String priceStr){
        switch (mGamePayDiscount.getType()){
            case 1:
                if (dataBean==null){
                    int discount = directDiscountMode(priceStr);
                    double discountPrecent = new BigDecimal(discount).divide(new BigDecimal(100)).doubleValue();
                    pay_price=(Integer.parseInt(priceStr)*discountPrecent)+"";
                    requestRate=discountPrecent;
                    Log.d(TAG,"computeFinalPrice==1== dataBean== null"+requestRate);
                }else{
                    pay_price=priceStr;
                    Log.d(TAG,"computeFinalPrice==1=="+requestRate);
                }
                break;
            case 2:
                int yubi=returnYubiMode(priceStr);
                GamePayDiscount.DiscountList discountList = new GamePayDiscount.DiscountList();
                discountList.setPresent(yubi);
                discountList.setAmount(Double.parseDouble(pay_price));
                showPriceDiscountInfo(discountList,real_pay_price);
                Log.d(TAG,"computeFinalPrice==2=="+requestRate);
                break;
            case 3:
                int present=sentPresentMode(priceStr);
                GamePayDiscount.DiscountList presentDiscountList = new GamePayDiscount.DiscountList();
                presentDiscountList.setPresent(present);
                presentDiscountList.setAmount(Double.parseDouble(pay_price));
                showPriceDiscountInfo(presentDiscountList, real_pay_price);
                Log.d(TAG,"computeFinalPrice==3=="+requestRate);
                break;
        }
    }

    // Fills the texts of one card. Type 1 puts a struck-through two-decimal figure in savePrice:
    // the remain without a coupon, remain minus amount with one. Types 2 and 3 show a bonus badge
    // counted in currency or points.
    public void switchCouponMode(GamePayDiscount.DiscountList discountList, TextView yubiRemain, TextView priceAmount,
                                 TextView priceDiscountOrPresent, TextView savePrice, boolean isSelectCoupon, int position) {
        switch (mGamePayDiscount.getType()){
            case 0:
                yubiRemain.setText(""+discountList.getRemain());
                priceAmount.setText(""+discountList.getAmount());
                priceDiscountOrPresent.setVisibility(View.GONE);
                savePrice.setVisibility(View.GONE);
                break;
            case 1:
                if (!isSelectCoupon){
                    yubiRemain.setText(""+discountList.getRemain());
                    priceAmount.setText(""+discountList.getRemain());
                    BigDecimal yubiDiscount = new BigDecimal(discountList.getDiscount()).divide(new BigDecimal(10));
                    priceDiscountOrPresent.setText(yubiDiscount.doubleValue()+"折");
                    double savePriceVal = discountList.getRemain();
                    double newSavePriceVal = new BigDecimal(savePriceVal).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    savePrice.setText("¥"+newSavePriceVal);
                    savePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    priceDiscountOrPresent.setVisibility(View.VISIBLE);
                    savePrice.setVisibility(View.VISIBLE);
                }else{
                    yubiRemain.setText(""+discountList.getRemain());
                    priceAmount.setText(""+discountList.getRemain());
                    BigDecimal yubiDiscount = new BigDecimal(discountList.getDiscount()).divide(new BigDecimal(10));
                    double savePriceVal = discountList.getRemain()-discountList.getAmount();
                    double newSavePriceVal = new BigDecimal(savePriceVal).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    savePrice.setText("¥"+newSavePriceVal);
                    savePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    priceDiscountOrPresent.setVisibility(View.VISIBLE);
                    savePrice.setVisibility(View.VISIBLE);
                    if (discountList.getDiscount()>=10){
                        priceDiscountOrPresent.setVisibility(View.GONE);
                    }else{
                        priceDiscountOrPresent.setVisibility(View.VISIBLE);
                        priceDiscountOrPresent.setText(yubiDiscount.doubleValue() + "折");
                    }
                }
                break;
            case 2:
                if (!isSelectCoupon) {//未选择优惠券
                    yubiRemain.setText(""+discountList.getRemain());
                    priceAmount.setText(""+discountList.getAmount());
                    priceDiscountOrPresent.setText("赠"+discountList.getPresent()+"宇币");
                    savePrice.setVisibility(View.GONE);
                    tysdkn_yubi_charge_sale_alert.setVisibility(View.VISIBLE);
                }else{//已选择优惠券
                    // With a coupon applied, the selected type-2 card shows its amount as the
                    // currency count and hides the badge; the other cards keep the normal texts.
                    if (position==mPosition){//选择当前的宇币包
                        yubiRemain.setText(""+discountList.getAmount());
                        priceAmount.setText(""+discountList.getAmount());
                        priceDiscountOrPresent.setVisibility(View.GONE);
                        savePrice.setVisibility(View.GONE);
                    }else {
                        yubiRemain.setText(""+discountList.getRemain());
                        priceAmount.setText(""+discountList.getAmount());
                        priceDiscountOrPresent.setText("赠"+discountList.getPresent()+"宇币");
                        savePrice.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                if (!isSelectCoupon) {//未选择优惠券
                    yubiRemain.setText(""+discountList.getRemain());
                    priceAmount.setText(""+discountList.getAmount());
                    priceDiscountOrPresent.setText("赠"+discountList.getPresent()+"积分");
                    savePrice.setVisibility(View.GONE);
                    tysdkn_yubi_charge_sale_alert.setVisibility(View.VISIBLE);
                }else{//已选择优惠券
                    if (position==mPosition){//选择当前的宇币包
                        yubiRemain.setText(""+discountList.getRemain());
                        priceAmount.setText(""+discountList.getAmount());
                        priceDiscountOrPresent.setVisibility(View.GONE);
                        savePrice.setVisibility(View.GONE);
                    }else {
                        yubiRemain.setText(""+discountList.getRemain());
                        priceAmount.setText(""+discountList.getAmount());
                        priceDiscountOrPresent.setText("赠"+discountList.getPresent()+"积分");
                        savePrice.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }

    // Writes the bonus line for types 2 and 3 and, when no coupon is applied, sets requestRate;
    // with a coupon the line is only hidden, and types 0 and 1 always hide it. For a tier the rate
    // comes from the tier discount. For a typed amount getPresent holds the banded percentage and
    // is used as a divisor, so it has to be nonzero.
    public void showPriceDiscountInfo(GamePayDiscount.DiscountList discountList, double realPayPrice) {
        boolean isSelectCoupon = dataBean != null;
        switch (mGamePayDiscount.getType()){
            case 0:
                tysdkn_yubi_charge_sale_alert.setVisibility(View.GONE);
                break;
            case 1:
                tysdkn_yubi_charge_sale_alert.setVisibility(View.GONE);
                Log.d(TAG,"showPriceDiscountInfo requestRate "+requestRate);
                break;
            case 2:
                Log.d(TAG,"2 == showPriceDiscountInfo isSelectCoupon-- "+isSelectCoupon);
                if (isSelectCoupon){//选择优惠卷
                    tysdkn_yubi_charge_sale_alert.setVisibility(View.GONE);
                    break;
                }else{//未选择优惠卷
                    if (!isEditInput){
                        // Currency returned is remain minus amount: remain 110 and amount 100 show
                        // 10 returned and 110 arriving.
                        double systemGivePresent = discountList.getRemain()-discountList.getAmount();
                        BigDecimal systemGivePresentBigDecimal = new BigDecimal(systemGivePresent);
                        tysdkn_yubi_charge_sale_alert.setText("系统赠送"+ systemGivePresentBigDecimal+"宇币，实际到账"+ discountList.getRemain()+"宇币");
                        requestRate = new BigDecimal(discountList.getDiscount()).divide(new BigDecimal(100)).doubleValue();
                        Log.d(TAG,"2 == showPriceDiscountInfo !isEditInput  requestRate "+requestRate);
                    }else{
                        // From a typed amount: amount 90 at 90 percent gives 90 / 0.90 − 90 = 10
                        // returned, 100 arriving, and requestRate 0.9.
                        BigDecimal yubiDicount = new BigDecimal(discountList.getPresent()).divide(new BigDecimal(100));
                        BigDecimal giveRate = new BigDecimal(discountList.getAmount()).divide(yubiDicount, 2
                                , RoundingMode.HALF_UP).subtract(new BigDecimal(discountList.getAmount()));
                        BigDecimal giveYubiNumber = new BigDecimal(giveRate.intValue()).add(new BigDecimal(discountList.getAmount()));
                        requestRate = yubiDicount.doubleValue();
                        Log.d(TAG, "2 == showPriceDiscountInfo requestRate "+requestRate);
                        tysdkn_yubi_charge_sale_alert.setText("系统赠送"+ giveRate.intValue()+"宇币，实际到账"+ giveYubiNumber.intValue()+"宇币");
                    }
                    tysdkn_yubi_charge_sale_alert.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (isSelectCoupon){//选择优惠卷
                    tysdkn_yubi_charge_sale_alert.setVisibility(View.GONE);
                    break;
                }else{//未选择优惠卷
                    if (!isEditInput){
                        tysdkn_yubi_charge_sale_alert.setText("系统赠送"+discountList.getPresent()+"积分");
                        requestRate = new BigDecimal(discountList.getDiscount()).divide(new BigDecimal(100)).doubleValue();
                        Log.d(TAG,"3 == showPriceDiscountInfo !isEditInput  requestRate "+requestRate);
                    }else {
                        // Points are (amount / rate − amount) × 100: amount 90 at 90 percent gives
                        // (100 − 90) × 100 = 1000 points.
                        BigDecimal integralDicount = new BigDecimal(discountList.getPresent()).divide(new BigDecimal(100));
                        BigDecimal giveRate = new BigDecimal(discountList.getAmount()).divide(integralDicount, 2
                                , RoundingMode.HALF_UP).subtract(new BigDecimal(discountList.getAmount())).multiply(new BigDecimal(100));
                        requestRate = integralDicount.doubleValue();
                        Log.d(TAG,"3 == showPriceDiscountInfo requestRate "+requestRate);
                        tysdkn_yubi_charge_sale_alert.setText("系统赠送"+ giveRate.intValue()+"积分");
                    }
                    tysdkn_yubi_charge_sale_alert.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // From GamePayDiscount: 0 makes coupon and package rate exclusive in setText, any other value
    // stacks them.
    private int coupon_setting=0;
    // Base amount for setText's second step: the selected tier's remain, or the typed amount in
    // input mode.
    private int remainMoney=0;
    /**
     * 支付折扣类型，取自 mGamePayDiscount.getType()
     */
    private int payDiscountType =0;
    /**
     * 从可用优惠券中选出优先使用的一张：
     * 按使用条件从高到低排序，前两张条件相同时再按面值和到期时间比较
     *
     * @param dataBeans
     * @return
     */
    public MyCouponListBean.DataBean filterCoupon(List<MyCouponListBean.DataBean> dataBeans) {
        // Returns null for a null or empty list and when anything in the tie-break throws. Sorting
        // works in place; showCoupon passes a list it built itself, so the list held by
        // mGamePayDiscount keeps its order.
        MyCouponListBean.DataBean dataBean=null;
        if (dataBeans != null && dataBeans.size() > 0) {
            // Conditions must parse as int, and this first sort is outside the try, so a parse
            // failure here propagates.
            Collections.sort(dataBeans, new Comparator<MyCouponListBean.DataBean>() {
                @Override
                public int compare(MyCouponListBean.DataBean dataBean, MyCouponListBean.DataBean t1) {
                    // Later minus earlier gives descending order: conditions 50, 200, 100 become
                    // 200, 100, 50.
                    return Integer.parseInt(t1.getCondition()) - Integer.parseInt(dataBean.getCondition());
                }
            });
            if (dataBeans.size() > 1) {
                try {
                    List<MyCouponListBean.DataBean> valueFilterDataBeans=new ArrayList<>();
                    MyCouponListBean.DataBean firstCoupon = dataBeans.get(0);
                    MyCouponListBean.DataBean secondlyCoupon = dataBeans.get(1);
                    String firstConditionStr = firstCoupon.getCondition();
                    String secondlyConditionStr = secondlyCoupon.getCondition();
                    int firstCondition = Integer.parseInt(firstConditionStr);
                    int secondlyCondition = Integer.parseInt(secondlyConditionStr);
                    // Without a tie the pick is the coupon with the highest condition.
                    valueFilterDataBeans.add(firstCoupon);
                    valueFilterDataBeans.add(secondlyCoupon);
                    // On a tie the whole list is sorted again by end time, latest first. Each
                    // comparison that reaches the value check refills valueFilterDataBeans with
                    // the higher-valued coupon of that pair first, so the pick comes from the last
                    // such pair the sort compares.
                    if (firstCondition == secondlyCondition) {
                        Collections.sort(dataBeans, new Comparator<MyCouponListBean.DataBean>() {
                            @Override
                            public int compare(MyCouponListBean.DataBean dataBean, MyCouponListBean.DataBean t1) {
                                // Two coupons that both have no end time (null or empty) compare as equal.
                                if ((dataBean.getEnd_time()==null||"".equals(dataBean.getEnd_time()))&&
                                        (t1.getEnd_time()==null||"".equals(t1.getEnd_time()))){//都为null
                                    return 0;
                                }
                                int o1 = (int) dataBean.getValue();
                                int o2 = (int) t1.getValue();
                                Log.w(TAG, "o11 : " + o1 + "     o22 :  " + o2);
                                valueFilterDataBeans.clear();
                                if (o1 > o2) {
                                    valueFilterDataBeans.add(dataBean);
                                    valueFilterDataBeans.add(t1);
                                } else {
                                    valueFilterDataBeans.add(t1);
                                    valueFilterDataBeans.add(dataBean);
                                }
                                Date endTime = DateUtils.parse(dataBean.getEnd_time());
                                Date otherEndTime = DateUtils.parse(t1.getEnd_time());
                                return otherEndTime.compareTo(endTime);
                            }
                        });
                    }
                    dataBean = valueFilterDataBeans.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dataBean = dataBeans.get(0);
                Log.d(TAG,"max 0001111111100: "+max);
            }
        }
        return dataBean;
    }

    // clearStatus runs first, so the choice sees fresh tier prices. Types 0 and 1 go through
    // showCoupon, which may auto-pick; types 2 and 3 only reuse a coupon stored for the tier and
    // otherwise clear the discount display.
    public MyCouponListBean.DataBean getCouponBean(){
        clearStatus(mPosition);
        MyCouponListBean.DataBean selectCoupon=null;
        payDiscountType = mGamePayDiscount.getType();
        switch (mGamePayDiscount.getType()){
            case 0://无折扣
                selectCoupon = showCoupon(selectCoupon);
                break;
            case 1://直接折扣
                selectCoupon = showCoupon(selectCoupon);
                break;
            case 2://返还宇币
            case 3://赠送积分
                selectCoupon = priceToCoupons.get(mPosition);
                if (selectCoupon != null) {
                    Log.d(TAG,"priorityUpCoupon"+selectCoupon.getTitle()+"----"+selectCoupon.getCondition());
                } else {
                    isSelectDiscount = false;
                    discountValue = 0;
                    tysdkn_recharge_tv_ybi_discount.setText("-￥" + 0);
                    tysdkn_recharge_tv_ybi_discount.setVisibility(View.GONE);
                }
                break;
        }
        return selectCoupon;
    }

    // Picks the coupon for the current tier, and only when at least one coupon is usable: the
    // stored choice if any, else the pick from filterCoupon. pay_price is set to remainMoney
    // first, so the count and setText use the tier's remain. A stored coupon is returned even if
    // its condition is above this tier, and selData then shows it as not met.
    private  MyCouponListBean.DataBean showCoupon(MyCouponListBean.DataBean selectCoupon) {
        List<MyCouponListBean.DataBean> dataBeans = mGamePayDiscount.getCoupon();
        // An empty or missing list returns null without touching max, so the count from an earlier
        // pass stays.
        if (dataBeans == null || dataBeans.size() == 0) {
            return null;
        }
        max = 0;

        List<MyCouponListBean.DataBean> userForBean = new ArrayList<>();
        pay_price = remainMoney + "";
        Log.w(TAG, "priorityUpCoupon priorityUpCoupon pay_price : " + pay_price);

        // Counts held (not_get 0) type-5 coupons whose condition is within the tier price. max also
        // drives whether the coupon chooser opens.
        for (MyCouponListBean.DataBean couponDataBean : dataBeans) {
                if (couponDataBean.getNot_get()==0/*可使用*/ && Float.parseFloat(couponDataBean.getCondition()) <= Double.parseDouble(pay_price)) {
                    if (couponDataBean.getType() == 5/*充值优惠卷*/) {
                        userForBean.add(couponDataBean);
                        max += 1;
                    }
                }
        }

        Log.w(TAG, "priorityUpCoupon priorityUpCoupon mPosition : " + mPosition+"   max : "+max);

        if (max > 0) {
            selectCoupon= priceToCoupons.get(mPosition);
            Log.w(TAG,"priorityUpCoupon priorityUpCoupon priorityUpCoupon : "+selectCoupon);
            if (selectCoupon == null) {
                selectCoupon= filterCoupon(userForBean);
                Log.w(TAG,"priorityUpCoupon priorityUpCoupon : "+selectCoupon);
                if (selectCoupon == null) {
                    return null;
                }
            } else if(selectCoupon.getId()==0){//选择 不使用优惠卷选项
                selectCoupon=null;
                isSelectDiscount = false;
                discountValue = 0;
                tysdkn_recharge_tv_ybi_discount.setText("-￥" + 0);
                tysdkn_recharge_tv_ybi_discount.setVisibility(View.GONE);
                notifyMoney();
            }
        } else {
            tysdkn_recharge_tv_ybi_discount.setText("-￥" + 0);
            tysdkn_recharge_tv_ybi_discount.setVisibility(View.GONE);
            discountValue = 0;
        }
        return selectCoupon;
    }
}
