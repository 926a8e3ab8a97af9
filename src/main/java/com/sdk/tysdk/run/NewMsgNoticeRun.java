/*
 * Checks the server for new messages and updates the floating window's tip from the reply. Running
 * it only sends the request. The callback later sets shared flags on TYAppService.
 */
package com.sdk.tysdk.run;

import android.app.Activity;

import com.sdk.tysdk.bean.NewMsgNotice;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.FloatWindowView;
import com.sdk.tysdk.ui.TYAppService;

import org.json.JSONObject;

public class NewMsgNoticeRun implements Runnable {
	private Activity mActivity;

	public NewMsgNoticeRun(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * @param str
	 * @return 判断空 return true
	 */
	public static boolean isEmpty(final CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 刷新提示消息标题
	 */
	private void getNewMsgNotice() {
		NetHandler.getNewMsgNotice(new NewNetCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				// Null or empty replies are ignored and leave the tip as it was. A parse failure
				// is swallowed by the empty catch, after isShowGiftRed has already been set.
				if (data != null && !isEmpty(data)) {
					try {
						TYAppService.isShowGiftRed = true;
						JSONObject job = new JSONObject(data);
						boolean coupon = job.optBoolean("coupon", false);
						boolean gift = job.optBoolean("gift", false);
						boolean system = job.optBoolean("system", false);
						NetHandler.getNewsList(TYAppService.token, 3, 1, null);
						NewMsgNotice.getInstance().setNewMsgData(data);
						// Only one tip is shown: coupon wins over gift, and gift wins over system.
						// For example, {"gift":true,"system":true} shows the gift text. The else
						// branch hides the tip but leaves hasnewnotice unchanged.
						if (coupon) {
							FloatWindowView.getInstance(mActivity).showNewMsgTip("有券可领");
							TYAppService.hasnewnotice = true;
						} else if (gift) {
							FloatWindowView.getInstance(mActivity).showNewMsgTip("有礼包可领");
							TYAppService.hasnewnotice = true;
						} else if (system) {
							FloatWindowView.getInstance(mActivity).showNewMsgTip("有新消息");
							TYAppService.hasnewnotice = true;
						} else {
							FloatWindowView.getInstance(mActivity).hideNewMsgTip();
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFail(OnetError error) {
			}
		});
	}

	@Override
	public void run() {
		getNewMsgNotice();
	}
}
