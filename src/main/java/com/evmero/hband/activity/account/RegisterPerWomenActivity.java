/*
 * Registration step where the user picks at most one of four status check boxes and then taps the
 * skip image to move on. Each check change unchecks the other boxes, recomputes womenstatus from
 * whichever box is still checked and updates the status label. onSkipClick saves a WomenBean with
 * that status for the stored account name. It then picks the next screen from the status and
 * forwards the skin colour, sex and birth values read from the incoming intent.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.util.SpUtil;

import java.util.List;

public class RegisterPerWomenActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private static final String TAG = RegisterPerWomenActivity.class.getSimpleName();
    
    @BindView(R.id.registerinfo_women_skipimg)ImageView mRegisterSkipImg;
    @BindView(R.id.registerinfo_women_tip)TextView mRegisterWomanTip;
    @BindView(R.id.registerinfo_women_status)TextView mRegisterWomanStatusTv;
    @BindViews({R.id.registerinfo_women_menses,R.id.registerinfo_women_pregnantready,R.id.registerinfo_women_pregnanting,
            R.id.registerinfo_women_mamami}) List<CheckBox> mCheckBoxList;

    @BindString(R.string.head_title_women) String mStrHeadTitle;
    @BindString(R.string.women_status_skip)String mStatusSkip;
    @BindString(R.string.women_status_menes)String mStatusMenes;
    @BindString(R.string.women_status_preing)String mStatusPreing;
    @BindString(R.string.women_status_preready)String mStatusPreready;
    @BindString(R.string.women_status_mamami)String mStatusMamami;
    
    private Context mContext = this;
    /**
     * Stays NONE until a box is checked, and returns to NONE whenever all boxes are clear.
     */
    WomenStatus womenstatus = WomenStatus.NONE;
    private int skinValue;
    private String bornValue;
    private String sexValue;

    @Override
    public View initVew()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_register_perinfo_women,null);
        return view;
    }

    @Override
    public void initData()
    {
        initHeadView();
        getIntentData();
        setCheckListener();
    }

    private void initHeadView ()
    {
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
    }

    private void getIntentData ()
    {
        // Missing extras give 0 for skin colour and null for born and sex; onSkipClick passes all
        // three on unchanged.
        skinValue = getIntent().getIntExtra("registerinfo_person_skincolor", 0);
        bornValue = getIntent().getStringExtra("registerinfo_person_born");
        sexValue = getIntent().getStringExtra("registerinfo_person_sex");
    }

    private void setCheckListener ()
    {
        for (CheckBox checkBox:mCheckBoxList
             ) {
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged (CompoundButton compoundButton, boolean isCheck)
    {
        int checkedId = compoundButton.getId();
        // Unchecking the other boxes fires this method again for each box whose state actually
        // changes, with isCheck false. Those nested calls update the label, and this outer call
        // then recomputes it last from the final state.
        if(isCheck){//选中某一个
            resetCheckStatus(checkedId);
        }

        // Runs on uncheck as well, so clearing the only checked box returns the status to NONE and
        // the label to the skip text.
        getCheckStatus();
        changeStatusText();
    }

    private void resetCheckStatus (int checkedId)
    {
        for (CheckBox checkBox:mCheckBoxList
             ) {
            if(checkBox.getId() != checkedId)
                checkBox.setChecked(false);
        }
    }

    private void getCheckStatus()
    {
        // Reset first so that no checked box yields NONE; if several were checked, the last one in
        // mCheckBoxList order would win.
        womenstatus = WomenStatus.NONE;
        for (CheckBox checkBox:mCheckBoxList
             ) {
            if(checkBox.isChecked())
                getWonmentStatus(checkBox.getId());
        }
    }

    /**
     * Maps a box id to its status; an id outside these four leaves womenstatus as it was.
     */
    private void getWonmentStatus (int id)
    {
        switch (id)
        {
            case R.id.registerinfo_women_menses:
                womenstatus = WomenStatus.MENES;
                break;
            case R.id.registerinfo_women_mamami:
                womenstatus = WomenStatus.MAMAMI;
                break;
            case R.id.registerinfo_women_pregnanting:
                womenstatus = WomenStatus.PREING;
                break;
            case R.id.registerinfo_women_pregnantready:
                womenstatus = WomenStatus.PREREADY;
                break;
        }
    }

    private void changeStatusText()
    {
        switch (womenstatus)
        {
            case NONE:
                mRegisterWomanStatusTv.setText(mStatusSkip);
                break;
            case PREING:
                mRegisterWomanStatusTv.setText(mStatusPreing);
                break;
            case PREREADY:
                mRegisterWomanStatusTv.setText(mStatusPreready);
                break;
            case MENES:
                mRegisterWomanStatusTv.setText(mStatusMenes);
                break;
            case MAMAMI:
                mRegisterWomanStatusTv.setText(mStatusMamami);
                break;
        }
    }

    @OnClick(R.id.registerinfo_women_skipimg)
    public void onSkipClick ()
    {
        //保存所选状态后跳转：
        //没有选择，跳转RegisterFormatActivity
        //选择月经期或备孕期，跳转RegisterPerMensesActivity
        //选择怀孕期，跳转RegisterPerPreingActivity
        //选择妈咪期，跳转RegisterPerMaMaMiActivity
        Intent intent = null;
        // PREREADY and MENES both lead to RegisterPerMensesActivity, and NONE leads to
        // RegisterFormatActivity.
        switch (womenstatus){
            case NONE:
                intent = new Intent(mContext,RegisterFormatActivity.class);
                break;
            case PREING:
                intent = new Intent(mContext,RegisterPerPreingActivity.class);
                break;
            case PREREADY:
                intent = new Intent(mContext,RegisterPerMensesActivity.class);
                break;
            case MENES:
                intent = new Intent(mContext,RegisterPerMensesActivity.class);
                break;
            case MAMAMI:
                intent = new Intent(mContext,RegisterPerMaMaMiActivity.class);
                break;
        }
        // The bean is saved before the next screen starts, keyed by the account name kept in
        // preferences.
        String name = SpUtil.getString(mContext, "info_account_name", "");
        WomenBean womenBean = new WomenBean();
        womenBean.setAccount(name);
        // Stores the result of the enum's getValue rather than the enum itself.
        womenBean.setWomenstatus(womenstatus.getValue());
        womenBean.save();

        // Forwards the three values received in getIntentData, so later screens see the same skin
        // colour, sex and birth value.
        intent.putExtra("registerinfo_person_skincolor", skinValue);
        intent.putExtra("registerinfo_person_sex", sexValue);
        intent.putExtra("registerinfo_person_born", bornValue);
        startActivity(intent);
    }
}
