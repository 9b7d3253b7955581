package com.evmero.hband.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evmero.hband.R;

/**
 * Full-width popup offering take photo, pick from album and cancel. All three buttons report to
 * the caller's listener, which tells them apart by id.
 */
public class SelectPicPopupWindow extends PopupWindow {
	private View mMenuView;

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_select_pic, null);
		Button takePhotoBtn = (Button) mMenuView.findViewById(R.id.takePhotoBtn);
		Button pickPhotoBtn = (Button) mMenuView.findViewById(R.id.pickPhotoBtn);
		Button cancelBtn = (Button) mMenuView.findViewById(R.id.cancelBtn);
		takePhotoBtn.setOnClickListener(itemsOnClick);
		pickPhotoBtn.setOnClickListener(itemsOnClick);
		cancelBtn.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));
		// Releasing a touch above the button panel closes the popup.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}
}
