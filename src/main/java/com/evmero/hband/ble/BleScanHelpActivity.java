/*
 * Shows a static help screen of six question and answer TextViews for BLE scanning. initData sets
 * the header title, collects the bound views into two lists, then prefixes each view's existing
 * text in place. Questions get "Q:" and answers get two tab characters.
 */
package com.evmero.hband.ble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BleScanHelpActivity extends BaseActivity {

    private static final String TAG_UMENT = "蓝牙扫描帮助界面";
    private static final String TAG = "BleScanHelpActivity";
    /**
     * Initialised with the activity itself so that initVew can inflate the layout before any other
     * setup.
     */
    private Context mContext = this;

    @BindView(R.id.help_q5)
    TextView textViewQ5;
    @BindView(R.id.help_q4)
    TextView textViewQ4;
    @BindView(R.id.help_q3)
    TextView textViewQ3;
    @BindView(R.id.help_q2)
    TextView textViewQ2;
    @BindView(R.id.help_q1)
    TextView textViewQ1;
    @BindView(R.id.help_q0)
    TextView textViewQ0;

    @BindView(R.id.help_a5)
    TextView textViewA5;
    @BindView(R.id.help_a4)
    TextView textViewA4;
    @BindView(R.id.help_a3)
    TextView textViewA3;
    @BindView(R.id.help_a2)
    TextView textViewA2;
    @BindView(R.id.help_a1)
    TextView textViewA1;
    @BindView(R.id.help_a0)
    TextView textViewA0;

    /**
     * Filled by addView and then read by refreshView, so addView must run first or no text is
     * prefixed.
     */
    List<TextView> arrayListQ = new ArrayList<>();
    List<TextView> arrayListA = new ArrayList<>();

    @BindString(R.string.head_title_blescan_help)
    String mStrHeadTitle;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_blescan_help, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // addView needs the bound TextViews to be non-null already; a null entry would make
        // refreshTextView throw.
        addView();
        refreshView();

    }

    /**
     * Views are added from 5 down to 0, but each is prefixed independently, so the order does not
     * change what is shown.
     */
    private void addView() {
        arrayListQ.add(textViewQ5);
        arrayListQ.add(textViewQ4);
        arrayListQ.add(textViewQ3);
        arrayListQ.add(textViewQ2);
        arrayListQ.add(textViewQ1);
        arrayListQ.add(textViewQ0);

        arrayListA.add(textViewA5);
        arrayListA.add(textViewA4);
        arrayListA.add(textViewA3);
        arrayListA.add(textViewA2);
        arrayListA.add(textViewA1);
        arrayListA.add(textViewA0);
    }

    private void refreshView() {
        for (TextView textView : arrayListQ) {
            refreshTextView(textView, "Q:");
        }

        for (TextView textView : arrayListA) {
            refreshTextView(textView, "\t\t");
        }
    }

    /**
     * Prepends to whatever text is currently set, so running it twice would double the prefix. For
     * example, "Why?" becomes "Q:Why?", and a second pass gives "Q:Q:Why?".
     */
    private void refreshTextView(TextView textView, String str) {
        String string = textView.getText().toString();
        textView.setText(new StringBuffer().append(str).append(string).toString());
    }


}
