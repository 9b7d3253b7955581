/*
 * Shows the glossary for one analysis topic. The integer "type" extra picks a glossary object
 * through EnumGloossary. That object supplies the header text and the content of the expandable
 * list. Every group is expanded and group clicks are consumed, so the list stays fully open. The
 * header background and the status bar both use the skin's spo2h color, read once in initHeadView.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.glossary.AGlossary;
import com.evmero.hband.activity.glossary.BeathBreathGlossary;
import com.evmero.hband.activity.glossary.BreathGlossary;
import com.evmero.hband.activity.glossary.HeartGlossary;
import com.evmero.hband.activity.glossary.LowOxgenGlossary;
import com.evmero.hband.activity.glossary.LowRemainGlossary;
import com.evmero.hband.activity.glossary.OsahsGlossary;
import com.evmero.hband.activity.glossary.OxgenGlossary;
import com.evmero.hband.activity.glossary.RateVariGlossary;
import com.evmero.hband.activity.glossary.SleepBreathBreakGlossary;
import com.evmero.hband.activity.glossary.SleepGlossary;
import com.evmero.hband.adapter.GlossaryExpandableListAdapter;
import com.evmero.hband.modle.EnumGloossary;
import com.evmero.hband.util.BaseUtil;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class AnalysisGlossaryActivity extends BaseActivity {

    private static final String TAG = "AnalysisGlossaryActivity";
    private static  final String TAG_UMENT="分析报告页面";
    private Context mContext = this;
    /**
     * Set in initHeadView and passed to the glossary and the adapter, so initHeadView must run
     * before initAdapter.
     */
    private Context mAppContext = null;

    @BindString(R.string.analysis_repo_title)
    String mStrHeadTitle;


    //expandlistview
    @BindView(R.id.glossary_list)
    ExpandableListView mExpandList;

    //背景是spo2h的颜色
    int headbackcolor;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_glossary, null);
    }

    @Override
    public void initData() {
        BaseUtil.anchorPoint(TAG + ",initData");
        // The order matters: initAdapter uses mAppContext, which is null until initHeadView has
        // run.
        initHeadView();
        initAdapter();
        Logger.t(TAG).d("======INIT");
    }

    private void initHeadView() {
        mAppContext = mContext.getApplicationContext();
        headbackcolor = SkinResourcesUtils.getColor(R.color.ananly_backgroud_spo2h);
        mHeadLayout.setBackgroundColor(headbackcolor);
        baseImgRight.setVisibility(View.INVISIBLE);
    }

    private void initAdapter() {
        Intent intent = getIntent();
        // With no "type" extra the code is 0, which is then resolved by EnumGloossary.getEnum.
        int type = intent.getIntExtra("type", 0);
        AGlossary glossary = getGlossaryOsahs(mAppContext, type);
        // The glossary object supplies the page title, so the title follows the topic that was
        // chosen.
        baseHeadTv.setText(glossary.getHead());
        GlossaryExpandableListAdapter adapter = new GlossaryExpandableListAdapter(mAppContext, glossary);
        // Removing the group indicator hides the expand arrow, since groups can never collapse
        // here.
        mExpandList.setGroupIndicator(null);
        mExpandList.setAdapter(adapter);
        expandList();
    }


    /**
     * 强制打开listview
     */
    private void expandList() {
        // The count is read once, right after the adapter is set, while every group is still
        // collapsed, so it equals the number of groups the loop expands.
        int size = mExpandList.getCount();
        for (int i = 0; i < size; i++) {
            mExpandList.expandGroup(i);
        }
        //强制打开，点击事件没有作用
        mExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true consumes the click, so the default expand or collapse toggle
                // never runs and the groups stay open.
                return true;
            }
        });
    }

    private AGlossary getGlossaryOsahs(Context context, int type) {
        EnumGloossary enumType = EnumGloossary.getEnum(type);
        switch (enumType) {
            case OSHAHS:
                return new OsahsGlossary(context);
            case BREATHBREAK:
                return new BeathBreathGlossary(context);
            case LOWOXGEN:
                return new LowOxgenGlossary(context);
            case HEART:
                return new HeartGlossary(context);
            case RATEVARABLE:
                return new RateVariGlossary(context);
            case SLEEP:
                return new SleepGlossary(context);
            case LOWREAMIN:
                return new LowRemainGlossary(context);
            case SLEEPBREATHBREAKTIP:
                return new SleepBreathBreakGlossary(context);
            case BREATH:
                return new BreathGlossary(context);
            case OXGEN:
                return new OxgenGlossary(context);
            // Any enum value not listed above falls back to the OSAHS glossary, as does OSHAHS
            // itself.
            default:
                return new OsahsGlossary(context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the status bar matches the header color from initHeadView.
        BaseUtil.setWindowStatusColor(this,headbackcolor);
    }
}
