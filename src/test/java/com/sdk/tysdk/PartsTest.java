/*
 * Drives the purchase page into the password page and back, checking that a password set there
 * changes what the next payment asks for. The steps build on each other. A four-digit password is
 * refused with a toast. A six-digit one is stored on the server and sets hassetpaypassword, after
 * which paying shows a dialog whose view is an EditText. Ticking the password-free box then sets
 * pay_pwd_free on both sides, and the next payment dialog no longer holds that field.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sdk.tysdk.fragment.PasswordManageFragment;
import com.sdk.tysdk.ui.TYAppService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The password page, as the purchase page reaches it. */
public class PartsTest extends SdkTestBase {
    @Test
    public void passwordSetOnThePasswordPageIsAskedAtTheNextPaymentUntilPasswordFree() {
        launch(param(30), R.id.tysdkn_rl_pay_page);
        click(R.id.tysdkn_game_pay_no_land_topay);
        // The neutral button of the dialog opened by the pay click leads to PasswordManageFragment
        // in the content container.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PasswordManageFragment);
        EditText password = activity.findViewById(R.id.tysdkn_pwd_et);
        password.setText("1234");
        click(R.id.tysdkn_pwd_set);
        waitFor(() -> "支付密码须为6位数字".equals(ShadowToast.getTextOfLatestToast()));
        password.setText("123456");
        click(R.id.tysdkn_pwd_set);
        waitFor(() -> TYAppService.hassetpaypassword == 1);
        assertEquals("123456", server.account.pay_password);

        click(R.id.tysdkn_pwd_back);
        // The back click restores the purchase page, so the test waits until its pay button exists
        // again before clicking it.
        waitFor(() -> activity.findViewById(R.id.tysdkn_game_pay_no_land_topay) != null);
        click(R.id.tysdkn_game_pay_no_land_topay);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(asked).getView() instanceof EditText);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PasswordManageFragment);

        activity.<EditText>findViewById(R.id.tysdkn_pwd_et).setText("123456");
        CheckBox free = activity.findViewById(R.id.tysdkn_pwd_free_cb);
        free.performClick();
        waitFor(() -> TYAppService.pay_pwd_free == 1);
        assertEquals(1, server.account.pay_pwd_free);
        click(R.id.tysdkn_pwd_back);
        waitFor(() -> activity.findViewById(R.id.tysdkn_game_pay_no_land_topay) != null);
        click(R.id.tysdkn_game_pay_no_land_topay);
        // With password-free on, the latest dialog's view is no longer an EditText.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText);
    }
}
