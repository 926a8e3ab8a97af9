/*
 * Drives TYSdkActivity with a TYPayParam through Robolectric against the base class's test server.
 * Tests click the purchase page's views and check the pay button's price text, toasts, dialogs,
 * the fragment in front and the result handed back to the game. Helpers open the page, pick pay
 * ways by position, press dialog buttons and wait for asynchronous work. In the tests that check
 * it, the account's currency starts at 50.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.fragment.ChooseDiscountFragment;
import com.sdk.tysdk.fragment.PasswordManageFragment;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.ui.TYSdkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** The game purchase page, started by the game with a TYPayParam. */
public class GamePayTest extends SdkTestBase {
    /**
     * Positions of the pay ways, used both for the list layout's children and for the grid
     * adapter's items.
     */
    private static final int GAMEPAY = 0, ALIPAY = 1, WEIXIN = 2, UNIONPAY = 3;

    private void open(double money) {
        launch(param(money), R.id.tysdkn_rl_pay_page);
    }

    private String payButton() {
        return text(R.id.tysdkn_game_pay_no_land_topay);
    }

    private void chooseWay(int index) {
        ((LinearLayout) activity.findViewById(R.id.tysdkn_rg_pay_list_layout)).getChildAt(index).performClick();
    }

    private void pay() {
        click(R.id.tysdkn_game_pay_no_land_topay);
    }

    private Fragment front() {
        waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Checks the result the game receives: the code, plus the msg and money extras that AppUtils
     * puts on the result intent.
     */
    private void waitForResult(int code, String msg) {
        waitFor(activity::isFinishing);
        assertEquals(code, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(msg, result.getStringExtra("msg"));
        // Each caller opens the page with 30, so the amount is fixed here.
        assertEquals(30.0, result.getDoubleExtra("money", 0), 0.001);
    }

    /**
     * Opens the chooser, taps a row, then waits until the pay page is visible again.
     */
    private void chooseCouponInChooser(int row) {
        click(R.id.tysdkn_tv_game_pay_change_discount);
        assertTrue(front() instanceof ChooseDiscountFragment);
        ((ViewGroup) activity.findViewById(R.id.tysdkn_discount_list)).getChildAt(row).performClick();
        waitFor(() -> activity.findViewById(R.id.tysdkn_rl_pay_page) != null
                && activity.findViewById(R.id.tysdkn_rl_pay_page).getVisibility() == View.VISIBLE);
    }

    /** Hands the page a coupon as the chooser does. */
    private void postCoupon(String json) {
        // Gson parses the JSON into the bean, so the keys must match its fields.
        TYEvent.getDefault().post(new MyCouponEvent(new Gson().fromJson(json, MyCouponListBean.DataBean.class)));
    }

    @Test
    public void serverFailureShowsItsMessage() {
        // With an empty token the test expects the 请先登录 toast and a hidden progress bar, so a
        // failed call must not leave the spinner showing.
        com.sdk.tysdk.ui.TYAppService.token = "";
        controller = Robolectric.buildActivity(TYSdkActivity.class,
                new Intent().putExtra(TYSdkActivity.EXTRA_PARAM, param(30))).setup();
        activity = controller.get();
        waitForToast("请先登录");
        assertEquals(View.GONE, activity.findViewById(R.id.tysdkn_progressbar).getVisibility());
    }

    @Test
    public void choosingAPayWayReprices() {
        open(30);
        // 30 in currency gives 30.00 and 30 points.
        assertEquals("立即支付 ¥30.00(送 30 积分)", payButton());
        chooseWay(ALIPAY);
        // Alipay applies a 0.9 rate: 30 × 0.9 = 27.00, while points stay at 30.
        assertEquals("立即支付 ¥27.00(送 30 积分)", payButton());
        // the grid's click hands its way to the page: paying then goes that way
        GridView grid = activity.findViewById(R.id.tysdkn_pay_gridview);
        // getView builds a fresh item, and its click must still reach the page; the toast proves
        // WeChat became the way paid.
        grid.getAdapter().getView(WEIXIN, null, grid).performClick();
        pay();
        assertEquals("微信没有安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingACouponRepricesAndNoneClearsIt() {
        open(30);
        click(R.id.tysdkn_tv_game_pay_change_discount);
        ViewGroup list = activity.findViewById(R.id.tysdkn_discount_list);
        assertEquals(3, list.getChildCount());
        View aboveTheAmount = list.getChildAt(1);
        // Row 1 is disabled, and clicking it must leave the chooser in front.
        assertFalse(aboveTheAmount.isEnabled());
        aboveTheAmount.performClick();
        assertTrue(front() instanceof ChooseDiscountFragment);
        list.getChildAt(0).performClick();
        // Row 0 is 满10减2, so 30 − 2 = 28.00. The pick comes back asynchronously, hence the wait.
        waitFor(() -> activity.findViewById(R.id.tysdkn_game_pay_no_land_topay) != null
                && payButton().startsWith("立即支付 ¥28.00"));
        assertEquals("使用宇币满10减2", text(R.id.tysdkn_tv_use_coupon));
        CheckBox box = activity.findViewById(R.id.tysdkn_cb_choose_coupon);
        assertTrue(box.isChecked());
        // unticked, the coupon is neither sent nor taken off
        box.performClick();
        assertTrue(payButton().startsWith("立即支付 ¥30.00"));
        box.performClick();
        assertTrue(payButton().startsWith("立即支付 ¥28.00"));

        click(R.id.tysdkn_tv_game_pay_change_discount);
        // The none entry clears the coupon, so the price returns to 30.00.
        click(R.id.tysdkn_discount_none);
        waitFor(() -> activity.findViewById(R.id.tysdkn_game_pay_no_land_topay) != null
                && payButton().startsWith("立即支付 ¥30.00"));
        assertEquals("暂未选择优惠券", text(R.id.tysdkn_tv_use_coupon));
    }

    @Test
    public void couponWhoseConditionIsNotMetStaysUnchecked() {
        open(30);
        // A type 6 coupon worth 20 needs 100, and 30 falls short. The box stays unticked, the
        // price is unchanged, and ticking the box is refused.
        postCoupon("{\"id\":12,\"title\":\"满100减20\",\"type\":6,\"value\":20,\"condition\":\"100\"}");
        CheckBox box = activity.findViewById(R.id.tysdkn_cb_choose_coupon);
        assertFalse(box.isChecked());
        assertTrue(payButton().startsWith("立即支付 ¥30.00"));
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals("不满足使用条件", text(R.id.tysdkn_tv_use_coupon));
    }

    @Test
    public void couponWorthMoreThanTheOrderPricesItAtZero() {
        open(30);
        String fifty = "{\"id\":15,\"title\":\"满10减50\",\"type\":6,\"value\":50,\"condition\":\"10\"}";
        // 50 off 30 in currency is floored at zero, shown as 0.00 with no points suffix.
        postCoupon(fifty);
        assertEquals("立即支付 ¥0.00", payButton());
        chooseWay(ALIPAY);
        // Posted again after the pay way changes; the Alipay path prints the zero as 0.
        postCoupon(fifty);
        assertEquals("立即支付 ¥0", payButton());
        // A coupon with user_discount 1 takes another path, which prints the zero as 0.0.
        postCoupon("{\"id\":16,\"title\":\"平台满10减50\",\"type\":6,\"value\":50,\"condition\":\"10\",\"user_discount\":1}");
        assertEquals("立即支付 ¥0.0", payButton());
    }

    @Test
    public void refreshShowsTheBalanceTheServerHolds() {
        open(30);
        // Only the server's balance changes here; the page shows 77个 once the refresh click
        // fetches the account again.
        server.account.tyb = new BigDecimal(77);
        click(R.id.tysdkn_tv_select_pay);
        waitFor(() -> "77个".equals(text(R.id.tysdkn_game_pay_yb_count_land)));
    }

    @Test
    public void currencyTooLowIsRefused() {
        open(60);
        pay();
        // 60 is above the balance: the page toasts 宇币不足 and the server balance stays at 50.
        assertEquals("宇币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(new BigDecimal(50), server.account.tyb);
    }

    @Test
    public void withoutPasswordConfirmPaysAndTellsTheGame() {
        open(30);
        pay();
        // With no pay password set, pay shows the no-password confirm, and its positive button
        // pays.
        press(DialogInterface.BUTTON_POSITIVE);
        waitForResult(Activity.RESULT_OK, "支付成功");
        // 50 − 30 leaves 20. compareTo ignores scale, so 20 and 20.00 both pass.
        assertEquals(0, new BigDecimal(20).compareTo(server.account.tyb));
    }

    @Test
    public void withPasswordWrongOneGetsServerMessageRightOnePays() {
        // With a password set, the password dialog shows instead. 000000 draws the server's
        // message and the page stays open; then 123456 pays.
        server.account.pay_password = "123456";
        open(30);
        pay();
        ((EditText) shadowOf(dialog()).getView()).setText("000000");
        press(DialogInterface.BUTTON_POSITIVE);
        waitForToast("支付密码错误");
        assertFalse(activity.isFinishing());
        // Pay again, since the password dialog closed on the first press.
        pay();
        ((EditText) shadowOf(dialog()).getView()).setText("123456");
        press(DialogInterface.BUTTON_POSITIVE);
        waitForResult(Activity.RESULT_OK, "支付成功");
    }

    @Test
    public void pastTheLimitShowsTheLimitTip() {
        // The balance is raised so that 6000 passes the currency check and reaches the server's
        // limit. The limit tip replaces the pay dialog and the page stays open.
        server.account.tyb = new BigDecimal(10000);
        open(6000);
        pay();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(dialog()).getMessage() != null
                && shadowOf(dialog()).getMessage().toString().contains("充值限额"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutRealNameTheTipLeadsToTheRealNameDialog() {
        // With real_name 0, pay leads to the real-name tip and 去完善 opens the form. Submitting the
        // form sets the server's real_name to 1.
        server.account.real_name = 0;
        open(30);
        pay();
        press(DialogInterface.BUTTON_POSITIVE);
        // The form is titled 实名认证 too, so the 去完善 button is what singles out the tip.
        waitFor(() -> "实名认证".equals(shadowOf(dialog()).getTitle().toString()) && dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("去完善"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The form's children are the name and then the ID number, in the order showRealName adds
        // them.
        ViewGroup form = (ViewGroup) shadowOf(dialog()).getView();
        ((EditText) form.getChildAt(0)).setText("张三");
        ((EditText) form.getChildAt(1)).setText("11010519491231002X");
        press(DialogInterface.BUTTON_POSITIVE);
        waitForToast("实名认证成功");
        assertEquals(1, server.account.real_name);
    }

    @Test
    public void weixinNotInstalled() {
        open(30);
        // With no com.tencent.mm package installed, paying stops at the 微信没有安装 toast.
        chooseWay(WEIXIN);
        pay();
        assertEquals("微信没有安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidOrderOpensTheCashierInTheWebView() {
        open(30);
        // An unpaid union pay order opens the server's cashier page in the SDK web view, with the
        // rated amount 27.00.
        chooseWay(UNIONPAY);
        pay();
        waitFor(() -> front() instanceof WebViewFragment);
        WebView web = activity.findViewById(R.id.tysdkn_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/cashier?order="));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("amount=27.00"));
    }

    @Test
    public void paidOrderSaysSoAndClosesTheSdk() {
        // Orders marked paid skip the cashier: the toast reads 支付成功 and the activity finishes.
        server.markOrdersPaid(true);
        open(30);
        chooseWay(UNIONPAY);
        pay();
        waitFor(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayResultComesThroughMessage1000() {
        // The Alipay stub returns this string, which PayResult splits into status 9000 and result
        // ok; the game is expected to get RESULT_OK.
        PayTask.setResultForTest("resultStatus={9000};result={ok};memo={}");
        open(30);
        chooseWay(ALIPAY);
        pay();
        waitForResult(Activity.RESULT_OK, "支付成功");
    }

    @Test
    public void cancelTellsTheGameAndCloses() {
        open(30);
        // Cancel hands back RESULT_CANCELED with 取消支付 and toasts it, as AppUtils.onPayReqFail
        // does.
        click(R.id.tysdkn_game_pay_cancel_tv);
        waitForResult(Activity.RESULT_CANCELED, "取消支付");
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeHistoryOpensItsWebPage() {
        open(30);
        click(R.id.tysdkn_tv_cz_history);
        assertTrue(front() instanceof WebViewFragment);
        assertEquals("充值记录", text(R.id.tysdkn_web_title));
        assertEquals("http://pay.example/gameorder/run.html",
                shadowOf((WebView) activity.findViewById(R.id.tysdkn_webview)).getLastLoadedUrl());
        // onJump added the web page on top, so back pops it and the pay page below is found again.
        click(R.id.tysdkn_web_back);
        waitFor(() -> activity.findViewById(R.id.tysdkn_game_pay_price) != null);
    }

    @Test
    public void pointsAndVipDialogsShowTheInitTexts() {
        open(30);
        // The dialogs' texts must match the init response's jifenjieshao and vipjieshao values
        // exactly.
        JsonObject init = server.account.init;
        click(R.id.tysdkn_game_pay_jf_dialog);
        assertEquals(init.get("jifenjieshao").getAsString(), shadowOf(dialog()).getMessage().toString());
        click(R.id.tysdkn_game_pay_vip_dialog);
        assertEquals(init.get("vipjieshao").getAsString(), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void passwordManagementAndForgottenPasswordOpenThePasswordPage() {
        open(30);
        pay();
        // First the confirm's 密码管理 is pressed; after the restart, with a password set, the
        // password dialog's neutral 忘记密码 is pressed.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(front() instanceof PasswordManageFragment);
        // The activity is torn down so the second run starts fresh.
        controller.pause().stop().destroy();

        server.account.pay_password = "123456";
        // Cleared because loadAccount skips the fetch while usermoney is set; otherwise the new
        // page would not see the password.
        com.sdk.tysdk.ui.TYAppService.usermoney = null;
        open(30);
        pay();
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(front() instanceof PasswordManageFragment);
    }

    private void reopen(double money) {
        // The page is rebuilt so the new one loads with the server's changed settings.
        controller.pause().stop().destroy();
        open(money);
    }

    @Test
    public void currencyWayFollowsTheCouponSetting() {
        // Settings 0 and 2 hide the coupon chooser and keep 30.00; setting 1 shows it, and the
        // first coupon gives 28.00.
        int[] settings = {0, 2};
        // Opened once so that the first reopen has a controller to tear down.
        open(30);
        for (int setting : settings) {
            server.account.coupon_setting = setting;
            reopen(30);
            assertEquals(View.GONE, activity.findViewById(R.id.tysdkn_tv_game_pay_change_discount).getVisibility());
            assertTrue(payButton().startsWith("立即支付 ¥30.00"));
        }
        server.account.coupon_setting = 1;
        reopen(30);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tysdkn_tv_game_pay_change_discount).getVisibility());
        chooseCouponInChooser(0);
        waitFor(() -> payButton().startsWith("立即支付 ¥28.00"));
    }

    @Test
    public void otherWaysApplyTheRateAndCouponSettingZeroMakesThemExclusive() {
        open(30);
        chooseWay(ALIPAY);
        chooseCouponInChooser(0);
        // When coupons combine with other ways, the coupon comes first and then the rate: (30 − 2)
        // × 0.9 = 25.20.
        waitFor(() -> payButton().startsWith("立即支付 ¥25.20"));

        server.account.coupon_setting = 0;
        reopen(30);
        chooseWay(ALIPAY);
        // With setting 0, rate and coupon exclude each other: 27.00 from the rate alone, then
        // 28.00 once the coupon replaces it.
        assertTrue(payButton().startsWith("立即支付 ¥27.00"));
        chooseCouponInChooser(0);
        waitFor(() -> payButton().startsWith("立即支付 ¥28.00"));
    }

    @Test
    public void pointsFollowTheIntegralRateOnThePriceLessTheCoupon() {
        // Points are the rate times the price less the coupon: 2 × 30 = 60, then 2 × 28 = 56.
        server.account.integral_rate = 2;
        open(30);
        assertEquals("立即支付 ¥30.00(送 60 积分)", payButton());
        chooseCouponInChooser(0);
        waitFor(() -> payButton().equals("立即支付 ¥28.00(送 56 积分)"));
    }
}
