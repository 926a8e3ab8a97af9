/*
 * Each test starts a fresh SdkServerStub on a free loopback port and sets the system property
 * named by NetHandler.SERVER_PROPERTY to its base URL. It also resets the static TYAppService
 * session and the PayTask result, then tears all of it down afterwards. Tests build an order with
 * param, open TYSdkActivity through launch, drive it with click and press, and read it back with
 * text, dialog and waitForToast. Every step that must see the SDK's reaction goes through waitFor,
 * which alternates main-looper runs with short sleeps.
 */
package com.sdk.tysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.stub.SdkServerStub;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.TYSdkActivity;
import com.sdk.tysdk.utils.Dialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Starts the server stand-in and the SDK as a game does, against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServerStub server;
    protected ActivityController<TYSdkActivity> controller;
    protected TYSdkActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick the port, so the URL has to be read back through baseUrl rather
        // than written in.
        server = SdkServerStub.start(0);
        System.setProperty(NetHandler.SERVER_PROPERTY, server.baseUrl());
        // These fields are static and outlive a test, so each test starts from the same logged-in
        // state: no pay password, password-free payment off. The token must be non-empty, because
        // the stub refuses an empty token with code 1001.
        TYAppService.clearServiceData();
        TYAppService.token = "test-token";
        TYAppService.appid = "1001";
        TYAppService.hassetpaypassword = 0;
        TYAppService.pay_pwd_free = 0;
        TYAppService.isNoSecret = false;
        // Null puts the stub PayTask back on its cancelled answer, so a result set by an earlier
        // test cannot carry over.
        PayTask.setResultForTest(null);
    }

    @After
    public void stopServer() {
        Dialogs.cleanDialog();
        // JUnit makes a new instance for each test, so controller is null here unless this test
        // called launch.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected static TYPayParam param(double money) {
        TYPayParam param = new TYPayParam();
        param.money = money;
        param.roleid = "role1";
        param.productname = "钻石";
        param.productdesc = "60钻石";
        param.serverid = "s1";
        return param;
    }

    /** Starts the SDK as the game does and waits until the page has loaded. */
    protected TYSdkActivity launch(TYPayParam param, int loadedView) {
        Intent intent = new Intent();
        // Leaving the extra out is how a test gets the top-up page instead of the purchase page.
        if (param != null) {
            intent.putExtra(TYSdkActivity.EXTRA_PARAM, param);
        }
        // setup() creates, starts, resumes and shows the activity at once. Replies from the server
        // arrive later, hence the wait below.
        controller = Robolectric.buildActivity(TYSdkActivity.class, intent).setup();
        activity = controller.get();
        // The page counts as loaded only when the given view exists and is visible, which can take
        // several looper runs.
        waitFor(() -> {
            View view = activity.findViewById(loadedView);
            return view != null && view.getVisibility() == View.VISIBLE;
        });
        return activity;
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // A condition that is already true runs the main looper once. Work the click posted
        // therefore runs, but nothing waits for background calls it starts.
        waitFor(() -> true);
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the dialog in front and lets its click run. */
    protected static void press(int which) {
        // This needs a dialog to be showing, so it must follow a step that opened one.
        dialog().getButton(which).performClick();
        waitFor(() -> true);
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast from an earlier step also
        // satisfies this at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the condition holds, while background calls finish. */
    protected static void waitFor(BooleanSupplier condition) {
        // 500 tries of 10 ms each bound the wait at roughly five seconds plus looper time; after
        // that the test fails.
        for (int i = 0; i < 500; i++) {
            // Runs the tasks queued on the main looper so far, including those that background
            // threads have posted since the last try.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }
}
