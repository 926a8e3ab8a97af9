/*
 * Holds SDK-wide session and configuration state in static fields and runs as a sticky foreground
 * service. Other code reads and writes these statics directly; for example, the new-message check
 * sets hasnewnotice and isShowGiftRed. clearServiceData resets the login and init subset and
 * leaves the rest, such as appid, clientId and agentid. startService starts the service only if it
 * is not already listed as running. onStartCommand then moves it to the foreground with a
 * low-importance notification.
 */
package com.sdk.tysdk.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.utils.DeviceMsg;

import java.math.BigDecimal;
import java.util.List;

public final class TYAppService extends Service {
	public static String clientIdEntifier;
	public static boolean sIsInitSuccess = false;
	public static TYUserInfo tyuserinfo;
	public static boolean iscanshake = false;
	public static int float_shake_time;// 悬浮窗摇一摇开关
	public static int redindex;
	public static BigDecimal usermoney = null;// 用户余额
	public static BigDecimal usertyb = null;
	public static float rate = 0;// 提钱比例
	public static int targetSdkVersion = 0;
	public static boolean isWeiduan = false;
	public static NewInitSdkBean sNewInitSdkBean;
	public static boolean isOpenYaoYiYao; //摇一摇功能是否打开
	public static String token;//token
	public static String mem_id;//大id
	public static String server_id;
	public static String nickname;
	public static String avatar;
	public static String game_icon;
	public static String game_name;
	/**
	 * Among the code shown, this is set true only by the new-message check and cleared only by
	 * clearServiceData.
	 */
	public static boolean hasnewnotice;
	public static String small_mem_id;
	public static boolean sSDKInit;
	public static String coupon_num;//优惠券数量
	public static String integral;//积分 余额
	public static String bindPhoneTitle;//绑定手机标题
	public static String bindPhoneUrl;//绑定手机地址
	public static long agree_time;// 协议同意时间

	public static String agentid = "";// 渠道
	public static int pay_pwd_free = 0;//免密 0未开启 1开启
	public static boolean isShowFloatLayout = false;//是否显示悬浮窗
	public static boolean isYub = false;//是否有余额弹窗
	public static boolean isBindPhone = false;//绑定手机弹窗
	public static boolean isShowGiftRed = true;//是否有红点
	public static boolean isNoSecret = false;//隐私弹窗开关
	public static int one_key_reg = 0;//提频绑定
	public static int hassetpaypassword = 0;//用户是否设置了密码
	public static String clientId;
	public static String clientKey;
	public static boolean ShowFloatLayout = true;//是否显示悬浮窗
	public static DeviceMsg dm;
	public static String version;// 版本号
	public static String hover_button;// app内部移动悬浮按钮：1有点击0没点击
	public static String hover_button_text;// 悬浮按钮含义
	public static String appid;
	public static String password_tips;// 忘记密码提示按钮文字信息，未设置密码不显示忘记密码按钮
	private static NewInitSdkBean.AgreementPopup agreement_popup; //协议静默内容,json格式串（当该串为“”属于传过来是数组的情况 前台默认当没有该协议内容处理）
	// hover_button=0用户未产生悬浮按钮行为
	// hover_button=1用户产生过悬浮按钮行为。


	public static NewInitSdkBean.AgreementPopup getAgreement_popup() {
		return agreement_popup;
	}

	public static void setAgreement_popup(NewInitSdkBean.AgreementPopup agreement_popup) {
		TYAppService.agreement_popup = agreement_popup;
	}

	/**
	 * Strings such as token and mem_id become empty, while most other fields become null, false or
	 * zero. pay_pwd_free, isShowGiftRed, clientId and agreement_popup are among the fields not
	 * touched, so they keep their values across this reset.
	 */
	public static void clearServiceData() {
		clientIdEntifier = "";
		sIsInitSuccess = false;
		tyuserinfo = null;
		usermoney = null;
		usertyb = null;
		rate = 0;
		token = "";
		mem_id = "";
		server_id = null;
		nickname = null;
		avatar = null;
		game_icon = null;
		game_name = null;
		sNewInitSdkBean = null;
		hasnewnotice = false;
		redindex = 0;
		small_mem_id = null;
		sSDKInit = false;
		coupon_num = null;
		integral = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means binding yields no binder, so the service is driven only through
		// start commands.
		return null;
	}

	public static void startService(Context ctx) {
		// Skipped when the service is already listed as running, so repeated calls do not deliver
		// another start command.
		if (!isServiceRunning(ctx)) {
			Intent intent_service = new Intent(ctx,
					TYAppService.class);
			intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startService(intent_service);

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// 设置为前台service，尽量不要被进程杀死
		handCommand();

		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again with a null intent. The intent is not read here.
		return START_STICKY;
	}

	/**
	 * Builds an ongoing notification whose content intent names no target and passes it to
	 * startForeground, on its own channel where the system has channels.
	 */
	private void handCommand() {
		Intent nfIntent = new Intent();// 点击后跳转的界面

		// A mutability flag is required for PendingIntents when targeting Android 12 (API 31) or
		// later. The empty intent names no component.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				nfIntent, PendingIntent.FLAG_IMMUTABLE); // 设置PendingIntent

		Notification.Builder builder = new Notification.Builder(this)
				.setAutoCancel(true).setContentIntent(pendingIntent) // 设置PendingIntent
				.setWhen(System.currentTimeMillis()).setOngoing(true);
		// Notification channels exist from Android 8.0 (API 26). Creating a channel with an
		// existing id does not add a second channel, so each start command can repeat this.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("tysdk", "TYSDK", NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId("tysdk");
		}

		Notification noti = builder.getNotification();

		// Calling this on every start command with the same id 1 updates the one notification
		// rather than posting another.
		startForeground(1, noti);

	}

	/**
	 * 判断某个服务是否正在运行的方法
	 * 
	 * @param mContext
	 * @return true 代表正在运行
	 */
	public static boolean isServiceRunning(Context mContext) {

		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE requests every entry with no cap on the list length.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE); // 一个app只能读取到自己进程的信息，不越权的话，获取不到其他进程的信息
		if (myList != null && myList.size() != 0) {
			for (int i = 0; i < myList.size(); i++) {
				// Matching is by class name only, and the first match ends the loop. An empty or
				// null list leaves the result false.
				if (myList.get(i).service.getClassName().equals(
						TYAppService.class.getName())) {
					isWork = true;
					break;
				}
			}
		} else {
			isWork = false;
		}

		return isWork;
	}

}
