/*
 * Two tests open TYSdkActivity against the stub server's account, which is loaded from
 * stubs/account.json. With an order of 30 the purchase page must appear; without an order, the
 * top-up page. Each test then checks the texts and row counts that the page builds from the
 * server's answers, so the expected numbers follow that data file.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.tysdk.ui.TYAppService;

import org.junit.Test;

/** The game starts the SDK: with a TYPayParam the purchase page opens, without it the top-up page. */
public class StartTest extends SdkTestBase {
    @Test
    public void purchasePageOpensWithWaysPriceCouponsPointsAndBalance() {
        // launch returns only once the pay page view is visible, so the checks below see the
        // loaded page.
        launch(param(30), R.id.tysdkn_rl_pay_page);
        // The init answer is expected to be kept in a static field of TYAppService.
        assertNotNull(TYAppService.sNewInitSdkBean);
        // The money of 30 is shown with two decimals.
        assertEquals("￥30.00", text(R.id.tysdkn_game_pay_price));
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.tysdkn_rg_pay_list_layout)).getChildCount());
        assertEquals("有 1 张优惠券可用", text(R.id.tysdkn_recharge_tv_cotent));
        assertEquals("可获得积分:30个", text(R.id.tysdkn_game_pay_jf));
        assertEquals("50.0个", text(R.id.tysdkn_game_pay_yb_count_land));
        assertEquals("立即支付 ¥30.00(送 30 积分)", text(R.id.tysdkn_game_pay_no_land_topay));
        // Row index 1 of the pay-way list is expected to carry a 9.0 discount label.
        View alipayRow = ((LinearLayout) activity.findViewById(R.id.tysdkn_rg_pay_list_layout)).getChildAt(1);
        assertEquals("9.0折", ((TextView) alipayRow.findViewById(R.id.tysdkn_game_pay_discount)).getText().toString());
    }

    @Test
    public void topUpPageOpensWithTiersBalancesWaysAndCoupons() {
        // Passing no order selects the top-up page, so the wait is on a different view.
        launch(null, R.id.tysdkn_ll_visible);
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.tysdkn_ll_yubi_package_list_id)).getChildCount());
        assertEquals("200.0元", text(R.id.tysdkn_pay_right_wdye_tv));
        assertEquals("宇币余额:50", text(R.id.tysdkn_tv_balance_id));
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.tysdkn_ll_gift_info)).getChildCount());
        assertEquals("充值满10减1", text(R.id.tysdkn_recharge_ybi_tv_cotent));
        assertEquals("支付宝支付9.0元", text(R.id.tysdkn_pay_tyb_right_pay));
    }
}
