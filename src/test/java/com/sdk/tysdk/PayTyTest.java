package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.fragment.ChooseDiscountFragment;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.run.NewMsgNoticeRun;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.Dialogs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The top-up page, the new-message poll, the service and the tier and coupon rules. */
public class PayTyTest extends SdkTestBase {
    /**
     * Child indexes of the pay way rows in tysdkn_ll_gift_info, in layout order.
     */
    private static final int ALIPAY = 0, BALANCE = 1, WEIXIN = 2, UNIONPAY = 3;

    private PayTyFragment open() {
        launch(null, R.id.tysdkn_ll_visible);
        return page();
    }

    /** Closes the SDK if one was started, then starts it (again) against the (changed) stand-in. */
    private PayTyFragment reopen() {
        // Shown dialogs are cleared and the old activity torn down before the new launch, so only
        // the new page is live.
        if (controller != null) {
            Dialogs.cleanDialog();
            controller.pause().stop().destroy();
        }
        return open();
    }

    private PayTyFragment page() {
        return (PayTyFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * The index-th child of a list layout, clicked as a user tap on that row.
     */
    private void click(int listId, int index) {
        ((ViewGroup) activity.findViewById(listId)).getChildAt(index).performClick();
    }

    private void type(String amount) {
        ((EditText) activity.findViewById(R.id.tysdkn_pay_tyb_item_6_et)).setText(amount);
    }

    private void pay() {
        activity.findViewById(R.id.tysdkn_pay_tyb_right_pay).performClick();
    }

    private void assertCredited(String tyb, String money) {
        assertEquals(0, new BigDecimal(tyb).compareTo(server.account.tyb));
        assertEquals(0, new BigDecimal(money).compareTo(server.account.money));
    }

    private WebViewFragment webPage() {
        return (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG);
    }

    /** The float tip with this text, visible on the activity's window, or null. */
    private TextView tip(String text) {
        // Breadth-first walk over the whole view tree, with the list as the queue. The loop bound
        // is re-read as children are appended.
        List<View> views = new ArrayList<>(Collections.singletonList(activity.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                    && view.getVisibility() == View.VISIBLE) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        return null;
    }

    /**
     * Builds a coupon from JSON through Gson. type 5 and not_get 0 are fixed, and the title is "c"
     * plus the id.
     */
    private static MyCouponListBean.DataBean coupon(int id, String condition, String endTime, int value) {
        return new Gson().fromJson("{\"id\":" + id + ",\"title\":\"c" + id + "\",\"type\":5,\"value\":" + value + ","
                + "\"condition\":\"" + condition + "\",\"not_get\":0,\"end_time\":\"" + endTime + "\"}",
                MyCouponListBean.DataBean.class);
    }

    // ---- the jobs, as a game starts the SDK without a TYPayParam ----

    /** The top tier (100) for each tier type: types 0 and 1 take the best held coupon, 2 and 3 none. */
    @Test
    public void choosingATierRepricesForEachTierType() {
        // One row per tier type 0..3: the pay button text, then the discount line. Types 0 and 1
        // price the 100 tier at 95 with 充值满50减5. Types 2 and 3 keep 100 and only count the two
        // coupons.
        String[][] expected = {
                {"支付宝支付95.0元", "充值满50减5"},
                {"支付宝支付95.0元", "充值满50减5"},
                {"支付宝支付100.0元", "有 2 张优惠券可用"},
                {"支付宝支付100.0元", "有 2 张优惠券可用"}};
        for (int type = 0; type < 4; type++) {
            server.account.tier_type = type;
            reopen();
            // Index 2 is the 100 tier.
            click(R.id.tysdkn_ll_yubi_package_list_id, 2);
            assertEquals("type " + type, expected[type][0], text(R.id.tysdkn_pay_tyb_right_pay));
            assertEquals("type " + type, expected[type][1], text(R.id.tysdkn_recharge_ybi_tv_cotent));
        }
    }

    /** A typed amount takes the discount of its tier, over 50000 is capped, emptying returns to the tier. */
    @Test
    public void typingAnAmountRepricesCapsAndReturnsToTheTier() {
        open();
        type("75");
        // 75 falls in the 50 tier at 90 %: 75 × 0.9 = 67.5.
        assertEquals("支付宝支付67.5元", text(R.id.tysdkn_pay_tyb_right_pay));
        type("60000");
        assertEquals("最大金额不得超过5万", ShadowToast.getTextOfLatestToast());
        assertEquals("50000", text(R.id.tysdkn_pay_tyb_item_6_et));
        // The capped 50000 takes the top tier's 85 %: 50000 × 0.85 = 42500.
        assertEquals("支付宝支付42500.0元", text(R.id.tysdkn_pay_tyb_right_pay));
        type("");
        // Emptying falls back to the first tier: 10 with 充值满10减1 pays 9.0.
        assertEquals("支付宝支付9.0元", text(R.id.tysdkn_pay_tyb_right_pay));
        assertEquals("充值满10减1", text(R.id.tysdkn_recharge_ybi_tv_cotent));
    }

    /** On the 50 tier the chooser replaces the auto-picked coupon; "none" returns to the tier discount. */
    @Test
    public void choosingACouponOrNoneInTheChooser() {
        open();
        click(R.id.tysdkn_ll_yubi_package_list_id, 1);
        assertEquals("支付宝支付45.0元", text(R.id.tysdkn_pay_tyb_right_pay));
        activity.findViewById(R.id.tysdkn_tv_change_discount).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ChooseDiscountFragment.TAG) != null);
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.tysdkn_discount_list);
        assertFalse(rows.getChildAt(2).isEnabled()); // 充值满100减15: above 50 and not held
        rows.getChildAt(1).performClick(); // 充值满10减1
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // 50 less the 1 of 充值满10减1 is 49.0, so the chosen coupon replaced the auto-picked one.
        assertEquals("支付宝支付49.0元", text(R.id.tysdkn_pay_tyb_right_pay));
        assertEquals("使用充值满10减1", text(R.id.tysdkn_tv_selected_discount));

        activity.findViewById(R.id.tysdkn_tv_change_discount).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ChooseDiscountFragment.TAG) != null);
        activity.findViewById(R.id.tysdkn_discount_none).performClick();
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // Back to 50 × 0.9 = 45.0.
        assertEquals("支付宝支付45.0元", text(R.id.tysdkn_pay_tyb_right_pay));
        assertEquals("暂未选择优惠券", text(R.id.tysdkn_tv_selected_discount));

        TYEvent.getDefault().post(new MyCouponEvent(coupon(30, "5", "", 60))); // worth more than the tier
        // A coupon worth 60 on a 50 price leaves 0.0, not a negative price.
        assertEquals("支付宝支付0.0元", text(R.id.tysdkn_pay_tyb_right_pay));
    }

    /** A pay way row becomes the selected one and names the pay button. */
    @Test
    public void choosingAPayWay() {
        open();
        click(R.id.tysdkn_ll_gift_info, WEIXIN);
        // The button text is the way's name, then 支付 and the price, hence the doubled 支付.
        assertEquals("微信支付支付9.0元", text(R.id.tysdkn_pay_tyb_right_pay));
        ViewGroup ways = (ViewGroup) activity.findViewById(R.id.tysdkn_ll_gift_info);
        assertEquals(View.VISIBLE, ways.getChildAt(WEIXIN).findViewById(R.id.tysdkn_game_pay_select).getVisibility());
        assertEquals(View.INVISIBLE, ways.getChildAt(ALIPAY).findViewById(R.id.tysdkn_game_pay_select).getVisibility());
    }

    /** Without a pay password the balance pays after a confirm dialog; 45 元 with 充值满50减5 buys 50 宇币. */
    @Test
    public void payingFromTheBalanceAfterTheConfirmDialog() {
        open();
        click(R.id.tysdkn_ll_yubi_package_list_id, 1);
        click(R.id.tysdkn_ll_gift_info, BALANCE);
        pay();
        // The 50 tier with 充值满50减5 costs 45.0, taken from money.
        assertEquals("本次支付 45.0 元", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The account starts at 50 宇币 and 200 money: 50 + 50 = 100, and 200 − 45 = 155.
        assertCredited("100", "155"); // the 50 tier with 充值满50减5 instead of its rate
    }

    /** With a pay password the balance pays after the password dialog. */
    @Test
    public void payingFromTheBalanceWithThePassword() {
        server.account.pay_password = "123456";
        open();
        click(R.id.tysdkn_ll_gift_info, BALANCE);
        pay();
        assertEquals("支付 9.0 元", shadowOf(dialog()).getTitle().toString());
        ((EditText) shadowOf(dialog()).getView()).setText("123456");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // The default 10 tier: 50 + 10 = 60 宇币, and 200 − 9 = 191.
        assertCredited("60", "191");
    }

    /** A balance that does not cover the price is refused before any dialog. */
    @Test
    public void payingFromTooSmallABalance() {
        // 5 is below the 9.0 price of the default tier, so no dialog opens.
        server.account.money = new BigDecimal("5");
        open();
        click(R.id.tysdkn_ll_gift_info, BALANCE);
        pay();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** WeChat is refused when the app is not installed. */
    @Test
    public void payingByWeChatWithoutWeChat() {
        open();
        click(R.id.tysdkn_ll_gift_info, WEIXIN);
        pay();
        assertEquals("微信没有安装", ShadowToast.getTextOfLatestToast());
        assertNull(webPage());
    }

    /** An unpaid order opens its cashier page in the SDK's web view. */
    @Test
    public void anUnpaidOrderOpensTheCashier() {
        open();
        click(R.id.tysdkn_ll_gift_info, UNIONPAY);
        pay();
        waitFor(() -> webPage() != null);
        String url = webPage().getArguments().getString("url");
        // Order 1 for 9.0, the default tier's price.
        assertEquals(server.baseUrl() + "/cashier?order=1&amount=9.0", url);
    }

    /** An order the server answers paid says so and closes the SDK; the 宇币 are credited. */
    @Test
    public void aPaidOrderClosesTheSdk() {
        server.markOrdersPaid(true);
        open();
        click(R.id.tysdkn_ll_gift_info, UNIONPAY);
        pay();
        waitFor(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Only 宇币 change: 50 + 10 = 60. money stays at 200 because the order was paid outside the
        // balance.
        assertCredited("60", "200");
    }

    /** The alipay way hands the order to PayTask, whose result comes back as message 1000. */
    @Test
    public void alipayResultReachesTheHandler() {
        // With status 9000 from PayTask the SDK shows the success toast.
        PayTask.setResultForTest("resultStatus={9000};result={};memo={}");
        open();
        pay();
        waitForToast("支付成功");
    }

    /** The recharge history opens in the SDK's web view. */
    @Test
    public void rechargeHistoryOpensInTheWebView() {
        open();
        activity.findViewById(R.id.tysdkn_tv_cz_history).performClick();
        waitFor(() -> webPage() != null && webPage().getView() != null);
        assertEquals("充值记录", text(R.id.tysdkn_web_title));
        assertEquals("http://sdk.payhost.example/payrecord/run.html",
                shadowOf((WebView) activity.findViewById(R.id.tysdkn_webview)).getLastLoadedUrl());
    }

    /** The currency tips open in a dialog on the init data's page. */
    @Test
    public void currencyTipsOpenInADialog() {
        open();
        activity.findViewById(R.id.tysdkn_layout_alert_id).performClick();
        assertTrue(dialog().isShowing());
        WebView web = (WebView) shadowOf(dialog()).getView();
        assertEquals(server.baseUrl() + "/page/currency", shadowOf(web).getLastLoadedUrl());
    }

    /** Back on the first page closes the SDK. */
    @Test
    public void backOnTheFirstPageFinishes() {
        open();
        activity.findViewById(R.id.tysdk_back_ll).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Each flag shows its tip on the float window and sets hasnewnotice; no flag hides the tip. */
    @Test
    public void newMessageFlagsShowOrHideTheFloatTip() {
        String[][] cases = {{"coupon", "有券可领"}, {"gift", "有礼包可领"}, {"system", "有新消息"}};
        for (String[] flag : cases) {
            server.account.notice = JsonParser.parseString("{\"" + flag[0] + "\":true}").getAsJsonObject();
            // Reset before each reopen, so the assert proves this flag set it.
            TYAppService.hasnewnotice = false;
            reopen();
            waitFor(() -> tip(flag[1]) != null);
            assertTrue(flag[0], TYAppService.hasnewnotice);
        }
        // Taken from the last case, system, so the same view can be watched as it hides.
        TextView shown = tip("有新消息");
        server.account.notice = JsonParser.parseString("{\"coupon\":false,\"gift\":false,\"system\":false}")
                .getAsJsonObject();
        // Runs the poll once directly. All flags false must set the tip to GONE.
        new NewMsgNoticeRun(activity).run();
        waitFor(() -> shown.getVisibility() == View.GONE);
    }

    /** StartService starts the service only when it is not running; it runs in the foreground. */
    @Test
    public void serviceStartsOnceAndRunsInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        TYAppService.startService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TYAppService.class.getName(), started.getComponent().getClassName());

        // Reporting the service as running makes the second startService start nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TYAppService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        TYAppService.startService(app);
        assertNull(shadowOf(app).getNextStartedService());

        // startCommand must go to the foreground with a nonzero id and a notification whose
        // channel exists.
        TYAppService service = Robolectric.buildService(TYAppService.class).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(shadowOf(service).isForegroundStopped());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(shown.getChannelId()));
    }

    /** ClearServiceData ends the session but keeps the settings. */
    @Test
    public void clearServiceDataResetsTheSession() {
        TYAppService.mem_id = "m1";
        TYAppService.usermoney = BigDecimal.TEN;
        TYAppService.hasnewnotice = true;
        TYAppService.agentid = "a1";
        // Session fields reset: token and mem_id to empty, usermoney to null, hasnewnotice to
        // false. agentid survives.
        TYAppService.clearServiceData();
        assertEquals("", TYAppService.token);
        assertEquals("", TYAppService.mem_id);
        assertNull(TYAppService.usermoney);
        assertFalse(TYAppService.hasnewnotice);
        assertEquals("a1", TYAppService.agentid);
    }

    // ---- the tier rules at a tier's edge, and the coupon auto-pick ----

    /** Type 1 tiers credit 10, 50, 100 宇币 at 95, 90, 85 %. */
    @Test
    public void directDiscountModeAtTheTierEdges() {
        PayTyFragment page = open();
        // Below the first tier, 5 gets 100, no discount. Each tier edge takes its own rate, and
        // 200 keeps the top tier's 85.
        assertEquals(100, page.directDiscountMode("5"));
        assertEquals(95, page.directDiscountMode("10"));
        assertEquals(95, page.directDiscountMode("30"));
        assertEquals(90, page.directDiscountMode("50"));
        assertEquals(85, page.directDiscountMode("100"));
        assertEquals(85, page.directDiscountMode("200"));
    }

    /** Type 2 tiers cost 10, 50, 100 元 at 100, 90, 80 %; both modes read the tiers by amount. */
    @Test
    public void returnYubiAndSentPresentModesAtTheTierEdges() {
        server.account.tier_type = 2;
        PayTyFragment page = open();
        // 75 lies between the 50 and 100 tiers and takes the 50 tier's 90. The unsorted order
        // shows each result depends only on its amount.
        String[] prices = {"5", "10", "75", "50", "100", "200"};
        int[] expected = {100, 100, 90, 90, 80, 80};
        for (int i = 0; i < prices.length; i++) {
            assertEquals(prices[i], expected[i], page.returnYubiMode(prices[i]));
            assertEquals(prices[i], expected[i], page.sentPresentMode(prices[i]));
        }
    }

    /** The auto-pick: the highest condition; between two best, the higher value; two without end time keep their order. */
    @Test
    public void filterCouponPicksTheBestCoupon() {
        PayTyFragment page = open();
        // The highest condition wins: 50 over 30 and 10, whatever the list order or end time.
        assertEquals(2, page.filterCoupon(new ArrayList<>(Arrays.asList(coupon(1, "10", "2027-06-30 23:59:59", 5),
                coupon(2, "50", "2027-01-31 23:59:59", 5), coupon(3, "30", "2027-12-31 23:59:59", 5)))).getId());
        // With equal conditions the higher value, 8, wins.
        assertEquals(2, page.filterCoupon(new ArrayList<>(Arrays.asList(coupon(1, "50", "2027-06-30 23:59:59", 5),
                coupon(2, "50", "2027-01-31 23:59:59", 8)))).getId());
        MyCouponListBean.DataBean first = coupon(1, "50", "", 5);
        // assertSame: with equal condition, value and no end time, the first list element itself
        // is returned.
        assertSame(first, page.filterCoupon(new ArrayList<>(Arrays.asList(first, coupon(2, "50", "", 5)))));
    }
}
