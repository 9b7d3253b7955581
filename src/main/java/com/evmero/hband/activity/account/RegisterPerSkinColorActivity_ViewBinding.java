/*
 * Binds RegisterPerSkinColorActivity to its layout. Each of the six colour images is stored in its
 * skinColor field and given a debounced listener that calls onSelectImg with the tapped view. The
 * header's right text is stored in baseHelperTv and calls skip, and the next button calls
 * onClickNext. Three strings are then loaded from resources. Each clicked view is kept in a view
 * field so unbind can remove its listener, and unbind may be called only once.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class RegisterPerSkinColorActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterPerSkinColorActivity target;

  private View view7f090860;

  private View view7f090861;

  private View view7f090862;

  private View view7f090863;

  private View view7f090864;

  private View view7f090865;

  private View view7f0903e5;

  private View view7f090892;

  /**
   * The single-argument form binds against the window's decor view.
   */
  public RegisterPerSkinColorActivity_ViewBinding(RegisterPerSkinColorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterPerSkinColorActivity_ViewBinding(final RegisterPerSkinColorActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; findRequiredView throws if the id is
    // missing, and castView throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.register_skin_color_1, "field 'skinColor1' and method 'onSelectImg'");
    target.skinColor1 = Utils.castView(view, R.id.register_skin_color_1, "field 'skinColor1'", ImageView.class);
    view7f090860 = view;
    // The clicked view p0 is passed on, so onSelectImg can tell the six images apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImg(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_skin_color_2, "field 'skinColor2' and method 'onSelectImg'");
    target.skinColor2 = Utils.castView(view, R.id.register_skin_color_2, "field 'skinColor2'", ImageView.class);
    view7f090861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImg(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_skin_color_3, "field 'skinColor3' and method 'onSelectImg'");
    target.skinColor3 = Utils.castView(view, R.id.register_skin_color_3, "field 'skinColor3'", ImageView.class);
    view7f090862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImg(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_skin_color_4, "field 'skinColor4' and method 'onSelectImg'");
    target.skinColor4 = Utils.castView(view, R.id.register_skin_color_4, "field 'skinColor4'", ImageView.class);
    view7f090863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImg(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_skin_color_5, "field 'skinColor5' and method 'onSelectImg'");
    target.skinColor5 = Utils.castView(view, R.id.register_skin_color_5, "field 'skinColor5'", ImageView.class);
    view7f090864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImg(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_skin_color_6, "field 'skinColor6' and method 'onSelectImg'");
    target.skinColor6 = Utils.castView(view, R.id.register_skin_color_6, "field 'skinColor6'", ImageView.class);
    view7f090865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectImg(p0);
      }
    });
    // This view feeds both baseHelperTv and skip, so the header text view is itself the skip
    // control.
    view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'baseHelperTv' and method 'skip'");
    target.baseHelperTv = Utils.castView(view, R.id.head_img_right_tv, "field 'baseHelperTv'", TextView.class);
    view7f0903e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
    // The next button is only a click target; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.registerskin_img_next, "method 'onClickNext'");
    view7f090892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });

    // All three @BindString fields are filled from the source view context's resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.register_skin_title);
    target.skipStr = res.getString(R.string.women_status_skip);
    target.mustSelectStr = res.getString(R.string.register_skin_mustselect);
  }

  @Override
  public void unbind() {
    RegisterPerSkinColorActivity target = this.target;
    // A second unbind throws because target is cleared on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skinColor1 = null;
    target.skinColor2 = null;
    target.skinColor3 = null;
    target.skinColor4 = null;
    target.skinColor5 = null;
    target.skinColor6 = null;
    target.baseHelperTv = null;

    // Removing each listener drops the activity reference that the anonymous listener captured.
    view7f090860.setOnClickListener(null);
    view7f090860 = null;
    view7f090861.setOnClickListener(null);
    view7f090861 = null;
    view7f090862.setOnClickListener(null);
    view7f090862 = null;
    view7f090863.setOnClickListener(null);
    view7f090863 = null;
    view7f090864.setOnClickListener(null);
    view7f090864 = null;
    view7f090865.setOnClickListener(null);
    view7f090865 = null;
    view7f0903e5.setOnClickListener(null);
    view7f0903e5 = null;
    view7f090892.setOnClickListener(null);
    view7f090892 = null;

    // Base-class unbinding runs last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
