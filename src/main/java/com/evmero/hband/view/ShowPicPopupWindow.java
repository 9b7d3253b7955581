/*
 * Full-width popup that shows a given bitmap with a remove control over a half-transparent black
 * backdrop. The caller's listener is attached only to the remove image, and lifting a finger above
 * the picture's layout closes the popup.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evmero.hband.R;

public class ShowPicPopupWindow extends PopupWindow {
	private View mMenuView;
	private ImageView showPhoto;
	private ImageView removePhoto;

	@SuppressWarnings("deprecation")
	public ShowPicPopupWindow(Context context, Bitmap bitmap,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_feedback_pic, null);

		showPhoto = (ImageView) mMenuView.findViewById(R.id.feedback_showimg);
		showPhoto.setImageBitmap(bitmap);

		removePhoto = (ImageView) mMenuView.findViewById(R.id.feedback_remove);
		removePhoto.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// Alpha 0x80 on black gives a half-transparent dim behind the content.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);
		// Consumes every touch on the inflated view. An ACTION_UP above the top edge of
		// showpic_pop_layout, in that view's coordinates, dismisses the popup, while touches
		// within the layout do nothing here.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.showpic_pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						ShowPicPopupWindow.this.dismiss();
					}
				}
				return true;
			}
		});

	}

}
