/*
 * Connects ContactActivity's annotated fields to the views found under a root view and loads its
 * string fields from that view's resources. It also routes taps on btnAdd to onAddPerson. unbind
 * releases the views and the click listener but leaves the strings in place.
 */
package com.evmero.hband.activity.contact;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ContactActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ContactActivity target;

  private View btnAddView;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing or has another type; the text names the
    // field for that error.
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.ivEmpty, "field 'ivEmpty'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.tvSOSCallTime = Utils.findRequiredViewAsType(source, R.id.tvSOSCallTime, "field 'tvSOSCallTime'", TextView.class);
    target.vSOSSetting = Utils.findRequiredViewAsType(source, R.id.vSOSSetting, "field 'vSOSSetting'", ConstraintLayout.class);
    target.mHomeLayout = Utils.findRequiredViewAsType(source, R.id.home_contact_head, "field 'mHomeLayout'", RelativeLayout.class);
    View view;
    // One lookup serves both the btnAdd field and the onAddPerson click handler.
    view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onAddPerson'");
    target.btnAdd = Utils.castView(view, R.id.btnAdd, "field 'btnAdd'", Button.class);
    // Kept so unbind can remove the click listener.
    btnAddView = view;
    // Filters rapid repeat taps, in addition to the DoubleClickCheckUtil check inside onAddPerson.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddPerson();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // The strings are resolved once, here, from the root view's context.
    target.mContact = res.getString(R.string.please_contact);
    target.mLimitStr = res.getString(R.string.multialarm_over_count);
    target.mPermissionRequestStr = res.getString(R.string.permission_notify_request);
    target.mStrPhone = res.getString(R.string.permission_phone);
    target.mStrSms = res.getString(R.string.permission_sms);
    target.mStrContact = res.getString(R.string.permission_read_contact);
    target.mKnowStr = res.getString(R.string.ai_agress);
    target.mStrNameNull = res.getString(R.string.ai_nick_null_tip);
    target.mStrPhoneNull = res.getString(R.string.ai_phone_number_null_tip);
    target.mStrPhoneLengthLimit = res.getString(R.string.ai_phone_number_long_tip);
    target.strContactExists = res.getString(R.string.ai_contact_already_exists);
  }

  @Override
  public void unbind() {
    ContactActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivEmpty = null;
    target.tvTips = null;
    target.tvSOSCallTime = null;
    target.vSOSSetting = null;
    target.mHomeLayout = null;
    // Only the view fields are cleared; the strings keep their values.
    target.btnAdd = null;

    // Removing the listener stops later taps from calling into the released activity.
    btnAddView.setOnClickListener(null);
    btnAddView = null;

    super.unbind();
  }
}
