/*
 * Shows a message tip as a red text view pinned to the top right of the activity's decor view.
 * getInstance keeps one instance per activity and replaces it when a different activity asks. The
 * tip view is created on first show and then reused.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The SDK's floating tip on the activity's window, where new messages are announced.
 */
public class FloatWindowView {
	private static FloatWindowView instance;
	private final Activity activity;
	private TextView tip;

	private FloatWindowView(Activity activity) {
		this.activity = activity;
	}

	public static FloatWindowView getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new FloatWindowView(activity);
		}
		return instance;
	}

	public void showNewMsgTip(String text) {
		// The view is built on the first show only, so repeated calls never add a second view.
		if (tip == null) {
			tip = new TextView(activity);
			tip.setTextColor(Color.WHITE);
			tip.setBackgroundColor(0xFFE6454A);
			tip.setPadding(16, 8, 16, 8);
			((ViewGroup) activity.getWindow().getDecorView()).addView(tip, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}
		tip.setText(text);
		tip.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the view without removing it, so a later show reuses it.
	 */
	public void hideNewMsgTip() {
		if (tip != null) {
			tip.setVisibility(View.GONE);
		}
	}
}
