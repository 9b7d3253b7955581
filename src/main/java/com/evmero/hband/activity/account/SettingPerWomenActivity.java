/*
 * Shows a settings list of four female physiological states, marks the one stored in the database
 * as selected, and sends a tap to the matching detail screen. On each resume a background read
 * turns the saved WomenBean's numeric value into a WomenStatus. The callback then rebuilds the row
 * list it shares with the adapter and switches each row's icon between selected and unselected
 * drawables. Tapping the current state opens its screen at once, while tapping another asks for
 * confirmation first. Either way, this activity finishes after starting the next one.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.adapter.ListItemType;
import com.evmero.hband.adapter.WomanSettingAdapter;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.util.thread.ThreadPoolsUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingPerWomenActivity extends BaseActivity implements OnRecycleViewClickCallback {

    private static final String TAG_UMENT = "生理状态界面-女性设置";
    private static final String TAG = SettingPerWomenActivity.class.getSimpleName();

    /**
     * Bound by SettingPerWomenActivity_ViewBinding from the layout inflated in initVew, and
     * binding fails if the layout lacks this id.
     */
    @BindView(R.id.settinginfo_women)
    RecyclerView mSettingRecycleView;


    /**
     * All these strings are filled from resources by the binding class. The four status labels
     * also act as keys, because rows are matched to states by comparing their text.
     */
    @BindString(R.string.head_title_women)
    String mStrHeadTitle;
    @BindString(R.string.settingper_women_title)
    String mStrWomenTitle;
    @BindString(R.string.women_status_menes)
    String mStrWomenMenes;
    @BindString(R.string.women_status_preready)
    String mStrWomenPreready;
    @BindString(R.string.women_status_preing)
    String mStrWomenPreing;
    @BindString(R.string.women_status_mamami)
    String mStrWomenMamami;

    /**
     * Title, message prefix and button labels for the confirmation dialog built in
     * isChangeWomenStatus.
     */
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.setting_women_ischangestatus)
    String mChangeContent;
    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;
    @BindString(R.string.fgm_home_binder_dialog_no)
    String mStringNo;

    private  Context mContext=this;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced, and notifyDataSetChanged must run afterwards for the view to update.
     */
    private List<SettingItemContent> mSettingDataList = new ArrayList<>(4);
    WomanSettingAdapter settingAdateter;
    /**
     * Starts as NONE, so no row counts as selected until the database read completes. It is
     * updated by the load in onResume and by confirming the dialog.
     */
    WomenStatus mWomenStatus = WomenStatus.NONE;
    /**
     * Kept in a field so the negative button's listener can dismiss this dialog.
     */
    AlertDialog mWomenDialog;

    @Override
    public View initVew() {
        return LayoutInflater.from(SettingPerWomenActivity.this).inflate(R.layout.activity_setting_perinfo_women, null);
    }


    @Override
    public void initData() {
        initHeadView();
        initRecyleView();
    }

    private void initHeadView() {
        // Header views come from BaseActivity. The right image uses INVISIBLE rather than GONE, so
        // it is hidden but still takes its space.
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
        mHeadLayout.setBackgroundColor(getResources()
                .getColor(R.color.app_color_helper_women));
    }


    private void initRecyleView() {
        // This is the project's own LinearLayoutManager from its adapter package, not the androidx
        // class.
        mSettingRecycleView.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter reports row clicks back to OnRecycleViewClick with the row's position in
        // mSettingDataList.
        settingAdateter = new WomanSettingAdapter(mContext, mSettingDataList);
        settingAdateter.setBleItemOnclick(this);
        // Declares that adapter changes do not alter the RecyclerView's own size, so RecyclerView
        // can skip a full relayout when rows change.
        mSettingRecycleView.setHasFixedSize(true);
        mSettingRecycleView.setAdapter(settingAdateter);
        mSettingRecycleView.setItemAnimator(new DefaultItemAnimator());

        //添加分隔线
        DividerItemDecoration decoration = new DividerItemDecoration(
                mContext, 1, true);
        mSettingRecycleView.addItemDecoration(decoration);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar is tinted to the same colour as the header each time the screen returns
        // to the foreground.
        BaseUtil.setWindowStatusColor(this, getResources()
                .getColor(R.color.app_color_helper_women));
        // Reloaded on every resume, so coming back from another screen shows the saved status.
        initWomanStatus();
    }

    private void initWomanStatus() {
        HBThreadPools.getInstance().execute(() -> {
            WomenBean womenStatus = SqlHelperUtil.getInstance().getWomen();
            int womenStatusValue = 0;
            if (null != womenStatus) {
                womenStatusValue = womenStatus.getWomenstatus();
            }
            mWomenStatus = WomenStatus.getStatusByValue(womenStatusValue);
        });

        // doBackground does the database read. If no WomenBean is stored, value 0 is used before
        // mapping through getStatusByValue.
        HBThreadPools.getInstance().executeWitSmartCall(new ThreadPoolsUtil.SmartCall<WomenStatus>() {
            @Override
            public WomenStatus doBackground() {
                WomenBean womenStatus = SqlHelperUtil.getInstance().getWomen();
                int womenStatusValue = 0;
                if (null != womenStatus) {
                    womenStatusValue = womenStatus.getWomenstatus();
                }
                WomenStatus status = WomenStatus.getStatusByValue(womenStatusValue);
                return status;
            }

            @Override
            public void onDo(WomenStatus originalT) {
                mWomenStatus = originalT;
                // Clearing first keeps repeated resumes from appending a second set of rows.
                if (!mSettingDataList.isEmpty()){
                    mSettingDataList.clear();
                }
                // Rows go in a fixed order: the title, then the MENES, PREREADY, PREING and MAMAMI
                // rows, so positions 1 to 4 match those states.
                mSettingDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TITLE)
                        .setTitle(mStrWomenTitle)
                        .build());
                mSettingDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT)
                        .setImg(R.drawable.register_menes)
                        .setContent0(mStrWomenMenes)
                        .build());
                mSettingDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT)
                        .setImg(R.drawable.register_menes_preready)
                        .setContent0(mStrWomenPreready)
                        .build());
                mSettingDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT)
                        .setImg(R.drawable.register_preing)
                        .setContent0(mStrWomenPreing)
                        .build());
                mSettingDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT)
                        .setImg(R.drawable.register_mamami)
                        .setContent0(mStrWomenMamami)
                        .build());

                // Applies the selected or unselected icons for the freshly loaded status and
                // refreshes the adapter.
                changeWomanStatus();


            }
        });
    }

    private void initDataList() {
        if (!mSettingDataList.isEmpty()){
            mSettingDataList.clear();
        }
        mSettingDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TITLE)
                .setTitle(mStrWomenTitle)
                .build());
        mSettingDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT)
                .setImg(R.drawable.register_menes)
                .setContent0(mStrWomenMenes)
                .build());
        mSettingDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT)
                .setImg(R.drawable.register_menes_preready)
                .setContent0(mStrWomenPreready)
                .build());
        mSettingDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT)
                .setImg(R.drawable.register_preing)
                .setContent0(mStrWomenPreing)
                .build());
        mSettingDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT)
                .setImg(R.drawable.register_mamami)
                .setContent0(mStrWomenMamami)
                .build());
        changeWomanStatus();
    }


    /**
     * For each row whose label equals a status string, picks the full-colour drawable if that is
     * the current status and the _unselect variant if not. For example, with mWomenStatus PREING
     * the PREING row gets register_preing and the other three get their _unselect images. A row
     * matching none of the four labels keeps its icon.
     */
    private void changeWomanStatus() {
        for (SettingItemContent settingItemContent : mSettingDataList) {
            if (settingItemContent.getContent0().equals(mStrWomenMenes)) {
                if (mWomenStatus == WomenStatus.MENES){
                    settingItemContent.setImgId(R.drawable.register_menes);
                }else {
                    settingItemContent.setImgId(R.drawable.register_menes_unselect);
                }
            } else if (settingItemContent.getContent0().equals(mStrWomenPreready)) {
                if (mWomenStatus == WomenStatus.PREREADY){
                    settingItemContent.setImgId(R.drawable.register_menes_preready);
                }else {
                    settingItemContent.setImgId(R.drawable.register_menes_preready_unselect);
                }
            } else if (settingItemContent.getContent0().equals(mStrWomenPreing)) {
                if (mWomenStatus == WomenStatus.PREING){
                    settingItemContent.setImgId(R.drawable.register_preing);
                }else {
                    settingItemContent.setImgId(R.drawable.register_preing_unselect);
                }
            } else if (settingItemContent.getContent0().equals(mStrWomenMamami)) {
                if (mWomenStatus == WomenStatus.MAMAMI){
                    settingItemContent.setImgId(R.drawable.register_mamami);
                }else {
                    settingItemContent.setImgId(R.drawable.register_mamami_unselect);
                }
            }
        }

        // Called once after the loop, so a single refresh covers all four icon changes.
        settingAdateter.notifyDataSetChanged();
    }

    @Override
    public void OnRecycleViewClick(int position) {
        // The position indexes mSettingDataList directly, so it depends on the adapter showing
        // rows in list order. The label decides the target screen.
        String content = mSettingDataList.get(position).getContent0();
        if (TextUtils.equals(content, mStrWomenMenes)) {
            Intent intent = new Intent(this, SettingPerMensesActivity.class);
            // MENES and PREREADY both open SettingPerMensesActivity, and the womenstatusvalue
            // extra tells it which one was picked.
            intent.putExtra("womenstatusvalue",WomenStatus.MENES.getValue());
            // For example, tapping this row while the status is already MENES opens the screen
            // straight away. Tapping it while the status is PREING shows the confirmation dialog
            // instead.
            if (mWomenStatus==WomenStatus.MENES){
                startActivity(intent);
                finish();
            }else {
                isChangeWomenStatus(content,intent,WomenStatus.MENES);
            }
        } else if (TextUtils.equals(content, mStrWomenPreready)) {
            Intent intent = new Intent(this, SettingPerMensesActivity.class);
            intent.putExtra("womenstatusvalue",WomenStatus.PREREADY.getValue());
            if (mWomenStatus==WomenStatus.PREREADY){
                startActivity(intent);
                finish();
            }else {
                isChangeWomenStatus(content,intent,WomenStatus.PREREADY);
            }
        } else if (TextUtils.equals(content, mStrWomenPreing)) {
            // The PREING and MAMAMI screens get no extra, since each target handles only one
            // state.
            Intent intent = new Intent(this, SettingPerPreingActivity.class);
            if (mWomenStatus==WomenStatus.PREING){
                startActivity(intent);
                finish();
            }else {
                isChangeWomenStatus(content,intent,WomenStatus.PREING);
            }
        } else if (TextUtils.equals(content, mStrWomenMamami)) {
            Intent intent = new Intent(this, SettingMaMaMiActivity.class);
            if (mWomenStatus==WomenStatus.MAMAMI){
                startActivity(intent);
                finish();
            }else {
                isChangeWomenStatus(content,intent,WomenStatus.MAMAMI);
            }
        }
    }

    /**
     * Asks the user to confirm switching to womenstatus. The message is mChangeContent followed by
     * the tapped row's label.
     */
    private void isChangeWomenStatus(String content, Intent intent,WomenStatus womenstatus) {
        if (mWomenDialog!=null) mWomenDialog=null;
        mWomenDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mChangeContent+content)
                .setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets the field and redraws the icons, then starts the screen prepared by
                        // OnRecycleViewClick and closes this one.
                        mWomenStatus = womenstatus;
                        //初始界面
                        changeWomanStatus();
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(mStringNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消 初始界面
                        mWomenDialog.dismiss();
                    }
                }).create();
        // setCancelable(false) already blocks the back key, and this also ignores taps outside the
        // dialog, so only the two buttons close it.
        mWomenDialog.setCanceledOnTouchOutside(false);
        mWomenDialog.show();
    }
}
