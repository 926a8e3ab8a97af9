package com.sdk.tysdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sdk.tysdk.TYEvent.Subscribe;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.TYEvent.ThreadMode;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.fragment.GamePayFragment;
import com.sdk.tysdk.fragment.PasswordManageFragment;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.run.NewMsgNoticeRun;
import com.sdk.tysdk.utils.Dialogs;

/**
 * The SDK's pay screen, started by the game after it set the session (TYAppService.token, appid).
 * With a TYPayParam extra named "param" it shows the game purchase page, else the top-up page;
 * the game hears a purchase's result as this activity's result.
 */
public class TYSdkActivity extends FragmentActivity implements OnFragJumpListener {
	public static final String EXTRA_PARAM = "param";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any page exists so FinishSDkEvent and ForgetPassEvent reach it;
		// onDestroy unregisters it.
		TYEvent.getDefault().register(this);
		TYAppService.startService(this);
		loadInit();
	}

	@Override
	protected void onDestroy() {
		TYEvent.getDefault().unregister(this);
		// Dialogs keeps the open dialog in a static field, so it is closed here and does not
		// outlive the activity.
		Dialogs.cleanDialog();
		super.onDestroy();
	}

	/**
	 * Init, then the account, then the page. A cached value skips its request, and a failed
	 * request still goes on to the page.
	 */
	private void loadInit() {
		if (TYAppService.sNewInitSdkBean != null) {
			loadAccount();
			return;
		}
		NetHandler.newInitSdk(new NewNetCallBack<NewInitSdkBean>() {
			@Override
			public void onSuccess(NewInitSdkBean data) {
				loadAccount();
			}

			@Override
			public void onFail(OnetError error) {
				loadAccount();
			}
		});
	}

	private void loadAccount() {
		if (TYAppService.usermoney != null) {
			showPage();
			return;
		}
		NetHandler.getpayaccount(new NewNetCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				showPage();
			}

			@Override
			public void onFail(OnetError error) {
				showPage();
			}
		});
	}

	private void showPage() {
		// The requests answer later, so the user may already have closed the activity; no fragment
		// is committed then.
		if (isFinishing()) {
			return;
		}
		TYPayParam param = (TYPayParam) getIntent().getSerializableExtra(EXTRA_PARAM);
		Fragment page = param != null ? GamePayFragment.newInstance(param, this) : PayTyFragment.newInstance(this);
		// replace without the back stack: this is the bottom page, so back from it finishes the
		// activity.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
		new NewMsgNoticeRun(this).run();
	}

	@Override
	public void onJump(Fragment fragment, String tag, String title) {
		// The new page goes on top (the pages are opaque and take the clicks), so the page below
		// keeps its view and state for when back returns to it.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag)
				.addToBackStack(tag).commit();
	}

	@Override
	public void onBack() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FinishSDkEvent event) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ForgetPassEvent event) {
		Dialogs.cleanDialog();
		onJump(PasswordManageFragment.newInstance(this), "密码管理", "");
	}
}
