package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.interfaces.OnFragJumpListener;

import java.math.BigDecimal;

/**
 * Helpers of the pay pages: amounts, the result handed to the game, toasts and the payment web page.
 */
public class AppUtils {
    /** The extras of the result the game gets: the message and the amount. */
    public static final String RESULT_MSG = "msg";
    public static final String RESULT_MONEY = "money";

    public static BigDecimal double2BigDecimal(double value) {
        // valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 and not new
        // BigDecimal(0.1)'s long binary value.
        return BigDecimal.valueOf(value);
    }

    /** The payment went through: the game gets RESULT_OK with the message and amount, and the page closes. */
    public static void onPayReqSuc(Activity activity, String msg, double money) {
        finishWithResult(activity, Activity.RESULT_OK, msg, money);
    }

    /** The payment did not go through: the game gets RESULT_CANCELED with the message and amount, and the page closes. */
    public static void onPayReqFail(Activity activity, String msg, double money) {
        finishWithResult(activity, Activity.RESULT_CANCELED, msg, money);
    }

    private static void finishWithResult(Activity activity, int resultCode, String msg, double money) {
        if (activity == null) {
            return;
        }
        // An empty message shows no toast but is still handed to the game as the "msg" extra.
        if (!TextUtils.isEmpty(msg)) {
            show(activity, msg);
        }
        // The dialog is closed before finish so none stays open on a finished activity.
        Dialogs.cleanDialog();
        activity.setResult(resultCode, new Intent().putExtra(RESULT_MSG, msg).putExtra(RESULT_MONEY, money));
        activity.finish();
    }

    public static boolean isLand(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The pay button's look: white text on red. */
    public static void setTextViewBackground(TextView textView) {
        textView.setBackgroundColor(0xFFE6454A);
        textView.setTextColor(Color.WHITE);
    }

    public static boolean isWeixinAvailible(Context context) {
        try {
            // NameNotFoundException means the WeChat package is not installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens a payment page in the SDK's web view, on top of the page in front. */
    public static void openWebView(Activity activity, String url) {
        // Only the SDK's page host can stack the web page; any other activity opens nothing.
        if (activity instanceof OnFragJumpListener) {
            Dialogs.cleanDialog();
            OnFragJumpListener listener = (OnFragJumpListener) activity;
            listener.onJump(WebViewFragment.newInstance(url, "支付", listener), WebViewFragment.TAG, "");
        }
    }
}
