package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The result the game hears, and the one dialog at a time. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void failureWithoutMessageCancelsSilentlyAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.onPayReqFail(activity, null, 12.5);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(12.5, shadowOf(activity).getResultIntent().getDoubleExtra("money", 0), 0.001);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cleanDialogClosesWhatIsShowingAndANewDialogClosesTheOldOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialogs.cleanDialog();
        Dialogs.showMessageDialog(activity, "积分说明", "text", "我知道了");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        Dialogs.showRechargeLimitTip(activity);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        Dialogs.cleanDialog();
        assertFalse(second.isShowing());
    }
}
