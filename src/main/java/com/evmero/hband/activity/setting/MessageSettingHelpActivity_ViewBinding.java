/*
 * Binds the help activity's views, colors and strings for Butter Knife and clears the view
 * references again on unbind. The constructor lets the superclass bind its own part first, then
 * looks up each annotated TextView by id in the given root. After that it resolves the two colors
 * and two strings from that root's context. unbind drops only the view fields, leaving the colors
 * and strings as they are, and then lets the superclass clear its part.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class MessageSettingHelpActivity_ViewBinding extends BaseActivity_ViewBinding {
	/**
	 * Held so unbind can reach the activity. It is set to null on unbind, which also marks the
	 * binding as used up.
	 */
	private MessageSettingHelpActivity target;

	public MessageSettingHelpActivity_ViewBinding(MessageSettingHelpActivity target) {
		// With no root view given, the window's decor view serves as the root, so the lookups
		// search the whole activity layout.
		this(target, target.getWindow().getDecorView());
	}

	public MessageSettingHelpActivity_ViewBinding(MessageSettingHelpActivity target, View source) {
		// The superclass runs first and binds BaseActivity's own fields from the same root.
		super(target, source);

		this.target = target;

		// findRequiredViewAsType throws an exception that names the field if the id is absent or
		// the view is not a TextView. A layout change that removes an id therefore fails at bind
		// time instead of later with a null.
		target.mPermissionSMS = Utils.findRequiredViewAsType(source, R.id.autoboot_help_text_2_2, "field 'mPermissionSMS'", TextView.class);
		target.mPermissionContactSMS = Utils.findRequiredViewAsType(source, R.id.autoboot_help_text_2_1, "field 'mPermissionContactSMS'", TextView.class);
		target.mPermissionCallLog = Utils.findRequiredViewAsType(source, R.id.autoboot_help_text_1_3, "field 'mPermissionCallLog'", TextView.class);
		target.mPermissionPhone = Utils.findRequiredViewAsType(source, R.id.autoboot_help_text_1_2, "field 'mPermissionPhone'", TextView.class);
		target.mPermissionContactPhone = Utils.findRequiredViewAsType(source, R.id.autoboot_help_text_1_1, "field 'mPermissionContactPhone'", TextView.class);
		target.mPermissionNotifition = Utils.findRequiredViewAsType(source, R.id.autoboot_help_text_0_2, "field 'mPermissionNotifition'", TextView.class);
		target.mNotifitionTitleXX = Utils.findRequiredViewAsType(source, R.id.notification_xx_title, "field 'mNotifitionTitleXX'", TextView.class);
		target.mNotifitionXX = Utils.findRequiredViewAsType(source, R.id.notification_xx, "field 'mNotifitionXX'", TextView.class);
		target.mMq11 = Utils.findRequiredViewAsType(source, R.id.message_q1_1, "field 'mMq11'", TextView.class);
		target.mMq12 = Utils.findRequiredViewAsType(source, R.id.message_q1_2, "field 'mMq12'", TextView.class);
		target.mMq13 = Utils.findRequiredViewAsType(source, R.id.message_q1_3, "field 'mMq13'", TextView.class);
		target.mMq22 = Utils.findRequiredViewAsType(source, R.id.message_q2_2, "field 'mMq22'", TextView.class);
		target.mMq31 = Utils.findRequiredViewAsType(source, R.id.message_q3_1, "field 'mMq31'", TextView.class);
		target.mMq32 = Utils.findRequiredViewAsType(source, R.id.message_q3_2, "field 'mMq32'", TextView.class);
		target.mMq33 = Utils.findRequiredViewAsType(source, R.id.message_q3_3, "field 'mMq33'", TextView.class);
		target.mMq41 = Utils.findRequiredViewAsType(source, R.id.message_q4_1, "field 'mMq41'", TextView.class);
		target.mMq42 = Utils.findRequiredViewAsType(source, R.id.message_q4_2, "field 'mMq42'", TextView.class);

		Context context = source.getContext();
		Resources res = context.getResources();
		// ContextCompat.getColor works on every API level, including releases from before
		// Resources.getColor took a theme argument.
		target.colorBackground = ContextCompat.getColor(context, R.color.app_background);
		target.colorApp = ContextCompat.getColor(context, R.color.app_color_helper_one);
		target.mStrHeadTitle = res.getString(R.string.head_title_messagesetting_helper);
		target.mAppName = res.getString(R.string.app_name);
	}

	@Override
	public void unbind() {
		MessageSettingHelpActivity target = this.target;
		// A second unbind call throws instead of silently nulling the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mPermissionSMS = null;
		target.mPermissionContactSMS = null;
		target.mPermissionCallLog = null;
		target.mPermissionPhone = null;
		target.mPermissionContactPhone = null;
		target.mPermissionNotifition = null;
		target.mNotifitionTitleXX = null;
		target.mNotifitionXX = null;
		target.mMq11 = null;
		target.mMq12 = null;
		target.mMq13 = null;
		target.mMq22 = null;
		target.mMq31 = null;
		target.mMq32 = null;
		target.mMq33 = null;
		target.mMq41 = null;
		target.mMq42 = null;

		// The superclass is cleared last, after this class's own fields.
		super.unbind();
	}
}
