package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sdk.tysdk.utils.Ry;

import org.junit.Test;

public class SmokeTest extends SdkTestBase {
    @Test
    public void gamePay() {
        launch(param(30), Ry.id.tysdkn_rl_pay_page);
        TextView pay = activity.findViewById(Ry.id.tysdkn_game_pay_no_land_topay);
        assertEquals("x", pay.getText().toString());
    }

    @Test
    public void topUp() {
        launch(null, Ry.id.tysdkn_ll_visible);
        TextView pay = activity.findViewById(Ry.id.tysdkn_pay_tyb_right_pay);
        assertEquals("x", pay.getText().toString());
    }
}
