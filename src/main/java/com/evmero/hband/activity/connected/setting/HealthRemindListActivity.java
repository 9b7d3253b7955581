/*
 * Shows the watch's health reminds as toggle rows and keeps them in step with the device through
 * the HealthRemindHandler singleton. While isNeedRefresh is true, each resume clears both lists
 * and requests every remind. Each remind then comes back through onHealthRemindRead and is
 * appended if new, and resetData rebuilds the rows from healthReminds, so row i always matches
 * remind i. BLE packets arrive as a local broadcast, and the receiver passes them to the handler
 * with this activity as the IHealthRemindListener. Tapping a row opens that remind's settings and
 * suppresses rereads; flipping a toggle writes the new status to the device.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewToggleCallback;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.adapter.ListItemType;
import com.evmero.hband.adapter.RecleViewBaseAdapter;
import com.evmero.hband.ble.readmanager.HealthRemindHandler;
import com.evmero.hband.ble.readmanager.IHealthRemindListener;
import com.evmero.hband.modle.HealthRemind;
import com.evmero.hband.modle.HealthRemindType;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class HealthRemindListActivity extends BaseActivity implements IHealthRemindListener {
    private final Context mContext = this;

    RecyclerView mRecyclerView;
    RecleViewBaseAdapter mAdapter;

    /**
     * healthReminds is the model and healthRemindItemList is what the adapter shows; resetData
     * derives the second from the first in the same order, so adapter positions index
     * healthReminds directly.
     */
    List<HealthRemind> healthReminds = new ArrayList<>();
    private final List<SettingItemContent> healthRemindItemList = new ArrayList<>(16);

    CustomProgressDialog mLoadingDialog = null;


    /**
     * Static, so it is shared by every instance. A row tap sets it false, and only onDestroy sets
     * it back to true.
     */
    public static boolean isNeedRefresh = true;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_health_remind, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //进入项设置的时候只刷新一次
        if (isNeedRefresh){
            // Both lists are cleared and the adapter is notified before the read, so rows from an
            // earlier visit are not mixed with new results.
            healthReminds.clear();
            healthRemindItemList.clear();
            mAdapter.notifyDataSetChanged();
            // Results arrive one at a time through onHealthRemindRead; the dialog stays up until a
            // call marks isComplete or the read fails.
            HealthRemindHandler.Companion.getInstance().readHealthRemind(HealthRemindType.ALL);
            // mLoadingDialog and mAdapter are created in initData, so this code depends on
            // initData having run before the first onResume.
            mLoadingDialog.showNoTips();
        }
    }

    @Override
    public void initData() {
        mLoadingDialog = new CustomProgressDialog(this);

        // Registered here and unregistered in onDestroy; the action string must match the one
        // tested in onReceive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mHealthRemindReceiver,new IntentFilter("health_remind_operate"));

        initHeadView(getString(R.string.ai_health_remind));
        initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting here lets the next launch of this screen read from the device again.
        isNeedRefresh = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHealthRemindReceiver);
    }

    private void initRecyclerView() {
        healthReminds.clear();
        mRecyclerView = (RecyclerView) findViewById(R.id.rvHealthRemind);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecleViewBaseAdapter(mContext,healthRemindItemList);
        mAdapter.setBleItemOnclick(new OnRecycleViewClickCallback() {
            @Override
            public void OnRecycleViewClick(int position) {
                // Without this, returning from the settings screen would clear the list and reread
                // it; it stays false for later resumes until onDestroy.
                isNeedRefresh = false;
                // position is the adapter row, which equals the index in healthReminds because
                // resetData builds the rows in list order.
                HealthRemind healthRemind = healthReminds.get(position);
                Intent intent = new Intent(HealthRemindListActivity.this,HealthRemindSettingsActivity.class);
                intent.putExtra("_remind_",healthRemind);
                startActivity(intent);
            }
        });
        mAdapter.setToggleOnclick(new OnRecycleViewToggleCallback() {
            @Override
            public void OnRecycleViewToggleClick(int position, boolean isCheck) {
                // The model's status is changed first, so the remind sent to the device carries
                // the new value; a later setting failure only shows a toast.
                healthReminds.get(position).setStatus(isCheck);
                HealthRemindHandler.Companion.getInstance().settingHealthRemind(healthReminds.get(position));
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL,false));
    }

    @Override
    public void functionNotSupport() {
        ToastUtils.show("不支持健康提醒功能");
        dismissLoadingDialog();
    }

    @Override
    public void onHealthRemindRead(HealthRemind healthRemind, boolean isComplete) {
        // Membership uses HealthRemind.equals, so a remind delivered twice is not listed twice,
        // and no rebuild happens for it.
        if (!healthReminds.contains(healthRemind)){
            healthReminds.add(healthRemind);
            resetData();
        }
        // The dialog closes only on the item flagged complete, or through a failure callback.
        if (isComplete){
            dismissLoadingDialog();
        }
    }

    private void resetData(){
        // The rows are rebuilt fully each time; for example, when the third remind arrives, the
        // list is cleared and three rows are added again.
        healthRemindItemList.clear();
        for (HealthRemind healthRemind:healthReminds){
            healthRemindItemList.add(new SettingItemContent.Builder()
                    .setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(healthRemind.getRemindType().getImgRes())
                    .setContent0(healthRemind.getRemindType().getName())
                    .setCheck(healthRemind.getStatus())
                    .build());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHealthRemindReadFailed() {
        ToastUtils.show("Health remind read failed!");
        dismissLoadingDialog();
    }

    @Override
    public void onHealthRemindReport(HealthRemind healthRemind) {
        ToastUtils.showDebug("健康提醒读上报"+healthRemind.toString());
        // A report is matched by remind type, and only the first entry of that type is updated in
        // place. If no entry of that type exists, nothing changes, but the rows are still rebuilt.
        for (int index=0;index<healthReminds.size();index++){
            if (healthReminds.get(index).getRemindType() ==
                    healthRemind.getRemindType()){
                healthReminds.get(index).interval = healthRemind.interval;
                healthReminds.get(index).startTime = healthRemind.startTime;
                healthReminds.get(index).endTime = healthRemind.endTime;
                healthReminds.get(index).status = healthRemind.status;
                break;
            }
        }
        resetData();
    }

    @Override
    public void onHealthRemindReportFailed() {
        ToastUtils.showDebug("健康提醒上报失败");
    }

    @Override
    public void onHealthRemindSettingSuccess(HealthRemind healthRemind) {
        ToastUtils.showDebug("健康提醒设置成功："+healthRemind);
        ToastUtils.show(R.string.command_setting_success);
    }

    @Override
    public void onHealthRemindSettingFailed(HealthRemindType type) {
        ToastUtils.showDebug("健康提醒设置失败："+type);
        ToastUtils.show(R.string.command_setting_fail);
    }

    private final BroadcastReceiver mHealthRemindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action or an empty action are ignored before the comparison.
            if(TextUtils.isEmpty(action)){
                return ;
            }
            if(action.equals("health_remind_operate")) {
                byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                // The raw command bytes go to the handler along with this activity, so any parsed
                // result comes back through this class's listener methods.
                HealthRemindHandler.Companion.getInstance().handler(cmd,HealthRemindListActivity.this);
            }
        }
    };

    private void dismissLoadingDialog(){
        // The checks let several callbacks call this, for example a failure that arrives after the
        // dialog has already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }
}
