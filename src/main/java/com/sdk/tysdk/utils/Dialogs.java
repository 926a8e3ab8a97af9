/*
 * Builds the SDK's alert dialogs from plain views and routes their buttons to caller callbacks.
 * Each dialog goes through show, which first dismisses the one held in the static current field,
 * so at most one of these dialogs is open at a time. cleanDialog is the shared way to close it;
 * the activity and the result helpers call it before moving on. The real-name form submits through
 * NetHandler.realName and passes the server's answer to its listener. The no-password box writes
 * straight into TYAppService.isNoSecret.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.NoSecretPayCallBack;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.interfaces.RealNameListener;
import com.sdk.tysdk.interfaces.RealNameTipListener;
import com.sdk.tysdk.ui.TYAppService;

/**
 * The SDK's dialogs. One shows at a time: a new one closes the one before, and cleanDialog closes it.
 */
public class Dialogs {
    /**
     * Holds the dialog on screen, or null. A dialog closed by its own buttons stays referenced
     * here until the next show or cleanDialog.
     */
    private static AlertDialog current;

    /**
     * Does nothing when no dialog is held. Clearing the field keeps a second call from dismissing
     * the same dialog again.
     */
    public static void cleanDialog() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }

    /**
     * The previous dialog is dismissed before the new one is shown, so afterwards the field names
     * the newest dialog.
     */
    private static AlertDialog show(AlertDialog.Builder builder) {
        cleanDialog();
        current = builder.show();
        return current;
    }

    public static void showMessageDialog(Activity activity, String title, String message, String button) {
        show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, null));
    }

    public static void showLoadingDialog(Activity activity) {
        // It has no buttons and stays cancelable by default, so it lasts until cleanDialog,
        // another dialog or the back key.
        show(new AlertDialog.Builder(activity).setMessage("加载中..."));
    }

    /** Confirms paying price without a password; the box switches password-free payment on (TYAppService.isNoSecret). */
    public static void showTYPayNoSecretDialog(Activity activity, String price, final NoSecretPayCallBack callBack) {
        CheckBox noSecret = new CheckBox(activity);
        noSecret.setText("开启免密支付");
        // The box starts from the current setting and writes each toggle straight to the shared
        // flag, even if the user then leaves without paying.
        noSecret.setChecked(TYAppService.isNoSecret);
        noSecret.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TYAppService.isNoSecret = isChecked;
            }
        });
        show(new AlertDialog.Builder(activity).setTitle("确认支付").setMessage("本次支付 " + price + " 元")
                .setView(noSecret)
                .setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.confirmPay();
                    }
                })
                .setNeutralButton("密码管理", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leads to password management; as with any AlertDialog button, pressing
                        // it also closes the dialog.
                        callBack.goPassManager();
                    }
                }));
    }

    /** Asks for the pay password of a payment of price; showForget offers "忘记密码". */
    public static void showTYPayPassDialog(Activity activity, String price, boolean showForget,
                                           final PayPassCallBack callBack) {
        final EditText password = new EditText(activity);
        // Number keypad with masked digits. The text is passed on as typed, empty included, with
        // no length check here.
        password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        password.setHint("支付密码");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("支付 " + price + " 元")
                .setView(password)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is read when the button is pressed, not when the dialog is
                        // built.
                        callBack.pay(password.getText().toString());
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.close();
                    }
                });
        // Without showForget the dialog offers only pay and close.
        if (showForget) {
            builder.setNeutralButton("忘记密码", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callBack.forget();
                }
            });
        }
        show(builder);
    }

    public static void showRechargeLimitTip(Activity activity) {
        // Goes through showMessageDialog, so it replaces any open dialog and its only button just
        // closes it.
        showMessageDialog(activity, "提示", "已超出充值限额，暂时无法支付", "我知道了");
    }

    public static void showRealNameTip(Activity activity, final RealNameTipListener listener) {
        // Both buttons hand control back to the listener; the dialog itself takes no further
        // action.
        show(new AlertDialog.Builder(activity).setTitle("实名认证").setMessage("根据国家规定，支付前须完成实名认证")
                .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPerfect();
                    }
                })
                .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onISee();
                    }
                }));
    }

    /** Asks for the name and ID number and submits them; closable offers "关闭". */
    public static void showRealName(final Activity activity, final String token, boolean closable,
                                    final RealNameListener listener) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(activity);
        name.setHint("真实姓名");
        final EditText idcard = new EditText(activity);
        idcard.setHint("身份证号");
        form.addView(name);
        form.addView(idcard);
        // When not closable, back and outside taps are ignored and no close button is added, so
        // submitting is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("实名认证").setView(form)
                .setCancelable(closable)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Fields are sent as typed, with no local check. The dialog has already
                        // closed by the time the answer arrives, so after a failure reopening the
                        // form is up to the listener.
                        NetHandler.realName(token, name.getText().toString(), idcard.getText().toString(),
                                new NewNetCallBack<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        AppUtils.show(activity, "实名认证成功");
                                        listener.onSuccess();
                                    }

                                    @Override
                                    public void onFail(OnetError error) {
                                        // The server's message is toasted before the listener
                                        // runs.
                                        AppUtils.show(activity, error.getMsg());
                                        listener.onFail();
                                    }
                                });
                    }
                });
        if (closable) {
            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClose();
                }
            });
        }
        show(builder);
    }

    /**
     * Loads url into a WebView that lives inside the dialog, so closing the dialog drops the page.
     */
    public static void showWebview(Activity activity, String title, String url, String token) {
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        show(new AlertDialog.Builder(activity).setTitle(title).setView(webView).setPositiveButton("关闭", null));
    }
}
