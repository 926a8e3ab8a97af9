/*
 * Shows a password field and a password-free checkbox, and sends both to the server through
 * NetHandler. NetHandler's callbacks run on the main thread, so they can touch views and show
 * messages. On success NetHandler updates TYAppService, and the checkbox is drawn from
 * TYAppService.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sdk.tysdk.R;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;

/**
 * Sets the pay password, and switches payment without password on or off (with that password).
 */
@SuppressLint("ValidFragment")
public class PasswordManageFragment extends NewBaseF {
    private EditText password;
    private CheckBox passwordFree;

    public PasswordManageFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    public static PasswordManageFragment newInstance(OnFragJumpListener onFragJumpListener) {
        return new PasswordManageFragment(onFragJumpListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_password_manage, container, false);
        password = (EditText) view.findViewById(R.id.tysdkn_pwd_et);
        passwordFree = (CheckBox) view.findViewById(R.id.tysdkn_pwd_free_cb);
        // The checkbox starts from the stored server flag, where 1 means password-free payment is
        // on.
        passwordFree.setChecked(TYAppService.pay_pwd_free == 1);
        view.findViewById(R.id.tysdkn_pwd_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        view.findViewById(R.id.tysdkn_pwd_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, even when the field is empty. On success NetHandler
                // has already set TYAppService.hassetpaypassword to 1.
                NetHandler.setPayPassword(password.getText().toString(), new NewNetCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        show("支付密码设置成功");
                    }

                    @Override
                    public void onFail(OnetError error) {
                        show(error.getMsg());
                    }
                });
            }
        });
        passwordFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so this is the state
                // the player asks for, not the old one.
                final boolean on = passwordFree.isChecked();
                // Switching either way sends the text that is currently in the password field with
                // the request.
                NetHandler.getPayPasswordFree(on ? "1" : "0", password.getText().toString(), new NewNetCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        show(on ? "已开启免密支付" : "已关闭免密支付");
                    }

                    @Override
                    public void onFail(OnetError error) {
                        // A failure leaves TYAppService.pay_pwd_free untouched, so this undoes the
                        // player's toggle: the stored flag is 0, the player checks the box, the
                        // server refuses, and the box shows unchecked again.
                        passwordFree.setChecked(TYAppService.pay_pwd_free == 1);
                        show(error.getMsg());
                    }
                });
            }
        });
        view.setClickable(true);
        return view;
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {
    }
}
