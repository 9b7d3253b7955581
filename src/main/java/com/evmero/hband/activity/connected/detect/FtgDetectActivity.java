/*
 * Runs a fatigue measurement on the band and keeps its history on screen. The detect button
 * toggles a run by sending 20-byte frames as local broadcasts; replies come back through
 * mFtgReceiver into handlerFtg, which drives the ring, the percentage and the GIF animation. A
 * finished run with a valid level shows the level text, tip and image, and saves a record on a
 * pool thread. refreshList rebuilds groupData and childData from the database and notifies the
 * expandable list adapter; it runs at startup, after each save and after each long-press delete.
 * The header share button draws the root layout into a bitmap and shares it.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.adapter.FtgExpandListAdapter;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.FtgBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.HomeCircleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 疲劳度检测。按钮发 0x81 开始/停止，手表以 ftg_read_oprate 回报进度和疲劳等级，检测结束后保存 FtgBean，
 * 下面的列表按日期分组显示历史记录，长按一条可删除。
 * <p>
 * 0x81 reply: [0]=0x81, [1]=watch state (0 free, 1 detecting, 2 finished, 3 busy), [2]=progress
 * 0..100, [3]=fatigue level 1..4 (0 while no level yet; above 4 is invalid).
 */
public class FtgDetectActivity extends BaseActivity {
    private static final String TAG = FtgDetectActivity.class.getSimpleName();

    private static final int STATE_DETECTING = 1;
    private static final int STATE_FINISH = 2;
    /**
     * Byte 1 of a reply; busy ends the run at once, finished ends it and reads the level.
     */
    private static final int STATE_BUSY = 3;

    @BindView(R.id.ftg_middle_progress_tv)
    TextView mMiddleProgressTv;
    @BindView(R.id.ftgdetect_states)
    TextView mFtgState;
    @BindView(R.id.ftgdetect_states_tip)
    TextView mFtgStateTip;
    @BindView(R.id.ftgdetect_circleview)
    HomeCircleView mFtgCircleView;
    @BindView(R.id.ftg_detect_but)
    ImageView mSpDectectBut;
    @BindView(R.id.ftg_detect_expandlist)
    ExpandableListView mSPExpandlist;
    @BindView(R.id.ftgdetect_gifview)
    GifImageView mGifImageView;
    @BindView(R.id.ftgdetect_img_state)
    ImageView mImgState;
    @BindView(R.id.detect_ftg_layout)
    LinearLayout rootview;

    @BindString(R.string.head_title_ftg_detect)
    String mStrHeadTitle;
    @BindString(R.string.dpdetect_clicktostart)
    String mStrClickToStart;
    @BindString(R.string.dpdetect_test_invalit)
    String mStrTestInvalit;
    @BindString(R.string.ftg_state_init)
    String mStrInit;
    @BindString(R.string.command_ble_disconnect_toast)
    String mNeedConnectBLE;
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.dpdetect_dialog_save_title)
    String mStrSaveTitle;
    @BindString(R.string.ftg_state_showdialog)
    String mStrSaveContent;
    @BindString(R.string.dpdetect_dialog_save_ok)
    String mStrSaveOk;
    @BindString(R.string.dpdetect_dialog_save_no)
    String mStrSaveNo;
    @BindString(R.string.watch_is_busy)
    String mDeviceBusy;
    @BindString(R.string.ftg_level_1)
    String mStrFtg1;
    @BindString(R.string.ftg_level_2)
    String mStrFtg2;
    @BindString(R.string.ftg_level_3)
    String mStrFtg3;
    @BindString(R.string.ftg_level_4)
    String mStrFtg4;
    @BindString(R.string.dpdetect_bpinvalit)
    String mStrinvalit;
    @BindString(R.string.ftg_level_tip_1)
    String mStrTipFtg1;
    @BindString(R.string.ftg_level_tip_2)
    String mStrTipFtg2;
    @BindString(R.string.ftg_level_tip_3)
    String mStrTipFtg3;
    @BindString(R.string.ftg_level_tip_4)
    String mStrTipFtg4;
    @BindString(R.string.sp_longclick_delete)
    String mLongClickDelete;

    private final Context mContext = this;
    private GifDrawable mGifDrawable;
    private FtgExpandListAdapter mFtgAdapter;
    /**
     * groupData holds one date per group and childData holds that date's records at the same
     * index; refreshList clears and refills these same list objects and then notifies the adapter
     * built on them.
     */
    private final List<String> groupData = new ArrayList<>();
    private final List<List<FtgBean>> childData = new ArrayList<>();
    private boolean isDetecting = false;
    /**
     * Time of the last accepted share press, used by onClick for its two-second debounce; it
     * starts at 0, so the first press always passes.
     */
    private long mPressedTime = 0;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_ftgdetect, null);
    }

    @Override
    public void initData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        // The right header image becomes the share button handled by onClick.
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        // Only local broadcasts reach this receiver; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mFtgReceiver, getFilter());
        initCircle();
        initListView();
    }

    private void initCircle() {
        mFtgCircleView.setCircleProgress(1.0f);
        mFtgCircleView.setDrawOutCircle(false);
        mFtgCircleView.setInnerProgress(0);
        mGifImageView.setImageResource(R.drawable.spgif);
        mGifDrawable = (GifDrawable) mGifImageView.getDrawable();
        // The GIF is loaded and stopped at once, so it animates only between startDetect and
        // stopDetect.
        mGifDrawable.stop();
        mMiddleProgressTv.setText("--");
        mFtgState.setText(mStrClickToStart);
        mFtgStateTip.setText(mStrInit);
    }

    private void initListView() {
        mFtgAdapter = new FtgExpandListAdapter(mContext, groupData, childData, DateFormat.is24HourFormat(mContext));
        mSPExpandlist.setAdapter(mFtgAdapter);
        // Long presses arrive as flat list positions; converting to a packed position separates
        // group headers from records.
        mSPExpandlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                long packed = mSPExpandlist.getExpandableListPosition(position);
                // A long press on a date header returns false, so it is not consumed and opens no
                // dialog.
                if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    return false;
                }
                int group = ExpandableListView.getPackedPositionGroup(packed);
                int child = ExpandableListView.getPackedPositionChild(packed);
                // The record is looked up by the same group and child indexes the adapter shows,
                // from the lists refreshList filled.
                showDeleteDialog(childData.get(group).get(child));
                return true;
            }
        });
        refreshList();
    }

    /**
     * 从数据库读历史，按日期分组（新的在前）
     */
    private void refreshList() {
        // Records are sorted by FtgBean's own ordering before grouping, and groups are created in
        // the order their dates first appear; for example sorted records dated d1, d1, d2 give
        // groups [d1, d2] with children [[r1, r2], [r3]].
        List<FtgBean> list = SqlHelperUtil.getInstance().getFtgDate();
        groupData.clear();
        childData.clear();
        // A null result from the database leaves both lists empty, so the list shows nothing.
        if (list != null) {
            Collections.sort(list);
            for (FtgBean bean : list) {
                String date = bean.getDate();
                // Dates are matched by string equality, so records with the same date string share
                // one group.
                int index = groupData.indexOf(date);
                if (index < 0) {
                    groupData.add(date);
                    childData.add(new ArrayList<FtgBean>());
                    index = groupData.size() - 1;
                }
                childData.get(index).add(bean);
            }
        }
        mFtgAdapter.notifyDataSetChanged();
        // Only the first group in sort order is expanded here; with no records nothing is
        // expanded.
        if (!groupData.isEmpty()) {
            mSPExpandlist.expandGroup(0);
        }
    }

    private void showDeleteDialog(final FtgBean bean) {
        new AlertDialog.Builder(mContext)
                .setTitle(mStrSaveTitle)
                .setMessage(mLongClickDelete)
                .setPositiveButton(mStrSaveOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete and the list rebuild both run on the main thread inside the
                        // dialog callback.
                        bean.delete();
                        refreshList();
                    }
                })
                .setNegativeButton(mStrSaveNo, null)
                .create()
                .show();
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("ftg_read_oprate");
        filter.addAction("_ACTION_STOP_DETECT");
        return filter;
    }

    @OnClick(R.id.ftg_detect_but)
    public void onClickDetect() {
        // The connection state comes from shared preferences; when it is false nothing is sent.
        boolean isConnecting = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (!isConnecting) {
            Toast.makeText(mContext, mNeedConnectBLE, Toast.LENGTH_SHORT).show();
            mFtgState.setText(mNeedConnectBLE);
            return;
        }
        // While the ten-minute data read runs or detection is disabled app-wide, the button
        // neither starts nor stops a run.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isDetecting) {
            stopDetect();
            mFtgState.setText(mStrClickToStart);
        } else {
            startDetect();
        }
    }

    private void startDetect() {
        Logger.t(TAG).i("start Detect");
        // The local flag lets replies through the receiver; the app-wide flag is cleared again in
        // stopDetect.
        isDetecting = true;
        HBandApplication.isDetecting = true;
        sendCmd(BleProfile.FTG_READ_START, "开始疲劳度检测");
        mMiddleProgressTv.setText("0%");
        mFtgCircleView.setInnerProgress(0);
        mFtgState.setText(mStrInit);
        // Clears the level image from the previous result so a new run starts without one.
        mImgState.setImageDrawable(null);
        mSpDectectBut.setImageResource(R.drawable.detect_bo_stop);
        mGifDrawable.start();
    }

    private void stopDetect() {
        Logger.t(TAG).i("stop Detect");
        // Sends the stop frame only while a run is active; the busy and disconnect paths clear
        // isDetecting first, so they skip it, and the call in onDestroy after a finished run sends
        // nothing.
        if (isDetecting) {
            sendCmd(BleProfile.FTG_READ_STOP, "停止疲劳度检测");
        }
        isDetecting = false;
        HBandApplication.isDetecting = false;
        mGifDrawable.stop();
        // Rewinding to the first frame makes the idle view show frame 0 and the next run start the
        // animation from the beginning.
        mGifDrawable.seekTo(0);
        mSpDectectBut.setImageResource(R.drawable.detect_sp_start);
    }

    private void sendCmd(byte[] head, String option) {
        // Commands are fixed 20-byte frames: the head goes at the front and the rest stays zero; a
        // head longer than 20 bytes makes arraycopy throw.
        byte[] cmd = new byte[20];
        System.arraycopy(head, 0, cmd, 0, head.length);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", option);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private final BroadcastReceiver mFtgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("bbc_disconnected_device_success".equals(action)) {
                // Clearing the flag first makes stopDetect skip the stop frame, since the link is
                // already down, while it still resets the GIF, button and app-wide flag.
                isDetecting = false;
                stopDetect();
                mFtgState.setText(mNeedConnectBLE);
            } else if ("_ACTION_STOP_DETECT".equals(action)) {
                stopDetect();
                mFtgState.setText(mStrClickToStart);
            } else if ("ftg_read_oprate".equals(action) && isDetecting) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("ftg=" + ConvertHelper.byte2HexForShow(data));
                handlerFtg(data);
            }
        }
    };

    private void handlerFtg(byte[] data) {
        // A frame shorter than four bytes has no level byte and is ignored.
        if (data == null || data.length < 4) {
            return;
        }
        int state = data[1] & 0xff;
        // Masking with 0xff reads each byte as 0..255; progress is capped, so 150 shows 100%.
        int progress = Math.min(data[2] & 0xff, 100);
        int level = data[3] & 0xff;
        // A busy band ends the run without a stop frame, because isDetecting is cleared before
        // stopDetect runs.
        if (state == STATE_BUSY) {
            isDetecting = false;
            stopDetect();
            mFtgState.setText(mDeviceBusy);
            return;
        }
        mFtgCircleView.setInnerProgress((float) progress / 100);
        mMiddleProgressTv.setText(progress + "%");
        // On finish stopDetect still sees isDetecting true and sends the stop frame; level 3, for
        // example, shows the third level text, tip and image and is saved, while 0 or 5 shows "--"
        // with the invalid messages and saves nothing.
        if (state == STATE_FINISH) {
            stopDetect();
            if (level >= 1 && level <= 4) {
                showLevel(level);
                saveFtg(level);
            } else {
                mMiddleProgressTv.setText("--");
                mFtgState.setText(mStrTestInvalit);
                mFtgStateTip.setText(mStrinvalit);
            }
        }
    }

    private void showLevel(int level) {
        // All three arrays are indexed by level - 1, so the caller must pass 1..4; any other value
        // throws ArrayIndexOutOfBoundsException.
        String[] levels = {mStrFtg1, mStrFtg2, mStrFtg3, mStrFtg4};
        String[] tips = {mStrTipFtg1, mStrTipFtg2, mStrTipFtg3, mStrTipFtg4};
        int[] images = {R.drawable.ftg_level_tea_1, R.drawable.ftg_level_tea_2, R.drawable.ftg_level_tea_3, R.drawable.ftg_level_tea_4};
        mFtgState.setText(levels[level - 1]);
        mFtgStateTip.setText(tips[level - 1]);
        mImgState.setImageResource(images[level - 1]);
    }

    private void saveFtg(final int level) {
        // The database writes run on a pool thread; refreshList is posted back with runOnUiThread
        // because it touches the views and the adapter's lists.
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The record carries the stored user's account and the last connected address and
                // bind flag from preferences; the address falls back to "" when none is stored.
                String account = SqlHelperUtil.getUserbean(mContext).getAccount();
                String address = SpUtil.getString(mContext, "ble_last_connect_address", "");
                boolean isBind = SpUtil.getBoolean(mContext, "ble_is_binder", false);
                // The time stamp is built from the current system year, month, day, hour, minute
                // and second, and is saved before the FtgBean that is constructed with it.
                TimeBean time = new TimeBean();
                time.setYear(TimeBean.getSysYear());
                time.setMonth(TimeBean.getSysMonth());
                time.setDay(TimeBean.getSysDay());
                time.setHour(TimeBean.getSysHour());
                time.setMinute(TimeBean.getSysMiute());
                time.setSecond(TimeBean.getSysSecond());
                time.save();
                new FtgBean(account, time, level, address, isBind).save();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                });
            }
        });
    }

    @OnClick(R.id.head_img_right)
    public void onClick() {
        // Presses closer than two seconds are ignored: after an accepted press at 1000 ms, a press
        // at 2500 ms (gap 1500) does nothing and one at 3100 ms (gap 2100) shares again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mPressedTime > 2 * 1000) {
            mPressedTime = currentTime;
            final Bitmap bitmap;
            try {
                // The snapshot is drawn on the main thread; createBitmap throws when the layout
                // has zero width or height, and that case returns without sharing.
                bitmap = Bitmap.createBitmap(rootview.getWidth(), rootview.getHeight(), Bitmap.Config.ARGB_8888);
                rootview.draw(new Canvas(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Sharing runs on a new plain thread with the finished bitmap; any exception there is
            // printed and swallowed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new ShareUtil(FtgDetectActivity.this).shareAction(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        stopDetect();
        // The recycle check keeps the GIF from being recycled twice; stopDetect runs first so a
        // live run is stopped before the animation is released.
        if (!mGifDrawable.isRecycled()) {
            mGifDrawable.recycle();
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mFtgReceiver);
        super.onDestroy();
    }
}
