/*
 * Home-screen card whose icon and label open the home-layout settings screen. updateView attaches
 * this holder as click listener to both views on the UI thread, changeTheme tints the icon with
 * the app theme color, and pause and resume do nothing.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.account.CustomHomeSettingActivity;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.ImageUtils;

public class ManagerViewHolder extends BaseViewHolder {


	@BindView(R.id.item_manager_img)
	ImageView mImg;
	@BindView(R.id.item_manager_tv)
	TextView mTv;

	public ManagerViewHolder(View itemViewManager) {
		super(itemViewManager);

	}

	@Override
	void changeTheme() {
		ImageUtils.setTintAppThemeColor(mImg, R.drawable.hband_home_module_icon);
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void onFragmentPause() {

	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored.
		if (DoubleClickCheckUtil.isFastDoubleClick()) {
			return;
		}
		// A failure to start the activity is printed instead of propagated.
		try {
			Intent intent = new Intent(mHomeActivity, CustomHomeSettingActivity.class);
			mHomeActivity.startActivity(intent);

		} catch (
				Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void updateView(boolean modelIs24, String date) {
		super.updateView(modelIs24, date);
		// The listeners are attached on the UI thread, after the base update.
		mHomeActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTv.setOnClickListener(ManagerViewHolder.this);
				mImg.setOnClickListener(ManagerViewHolder.this);
			}
		});

	}
}
