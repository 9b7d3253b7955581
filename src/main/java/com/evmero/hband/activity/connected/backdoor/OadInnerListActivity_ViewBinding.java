/*
 * Binds OadInnerListActivity's status text, keyword field and list view by id, after the base
 * class binds its own views. unbind clears these three fields, then calls the base unbind. The
 * target is set to null on the first call, so a repeated unbind throws before touching anything.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class OadInnerListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OadInnerListActivity target;

  public OadInnerListActivity_ViewBinding(OadInnerListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OadInnerListActivity_ViewBinding(OadInnerListActivity target, View source) {
    // The base binding runs first, so the base activity's views are ready before these fields are
    // filled.
    super(target, source);

    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.oad_list_state, "field 'textView'", TextView.class);
    target.mKeywordEdit = Utils.findRequiredViewAsType(source, R.id.keyword, "field 'mKeywordEdit'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.oad_list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    OadInnerListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.mKeywordEdit = null;
    target.mListView = null;

    // Runs last, after this class's fields are cleared, so the base can release its own bindings.
    super.unbind();
  }
}
