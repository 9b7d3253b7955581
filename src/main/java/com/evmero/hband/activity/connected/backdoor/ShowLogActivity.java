/*
 * Debug screen that shows log lines live while it is open. initData sets the static
 * HBandApplication.isShowRealTimeLog flag and registers mLogReceiver for HBLogger.ACTION_WRITE_LOG
 * local broadcasts. Each broadcast adds one ShowLog to mLogs, dropping the oldest past
 * MAX_LOG_COUNT, and LogAdapter draws the list with error lines in red. onDestroy clears the flag
 * and unregisters the receiver, undoing both steps of initData.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.log.HBLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 后门：实时显示日志。打开期间 HBandApplication.isShowRealTimeLog 为 true，LoggerWriteThread 写入的每一行
 * 都以本地广播送来并追加到列表，错误级别的行显示为红色。
 */
public class ShowLogActivity extends BaseActivity {

    /**
     * One line of the real-time log and its level.
     */
    public static class ShowLog {
        public enum Level {
            NORMAL, ERROR
        }

        private final String log;
        /**
         * Never null when built by mLogReceiver, which turns a missing level into NORMAL.
         */
        private final Level level;

        public ShowLog(String log, Level level) {
            this.log = log;
            this.level = level;
        }

        public String getLog() {
            return log;
        }

        public Level getLevel() {
            return level;
        }
    }

    /**
     * 最多保留的日志行数
     */
    private static final int MAX_LOG_COUNT = 500;

    private final Context mContext = ShowLogActivity.this;
    private final List<ShowLog> mLogs = new ArrayList<>();
    private ListView mLogListView;
    private LogAdapter mAdapter;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_show_log, null);
    }

    @Override
    public void initData() {
        initHeadView("real time log");
        mLogListView = findViewById(R.id.show_log_list);
        mAdapter = new LogAdapter();
        mLogListView.setAdapter(mAdapter);
        HBandApplication.isShowRealTimeLog = true;
        // LocalBroadcastManager runs onReceive on the main thread, which lets the receiver change
        // mLogs and the ListView directly without locking.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLogReceiver, new IntentFilter(HBLogger.ACTION_WRITE_LOG));
    }

    private final BroadcastReceiver mLogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String log = intent.getStringExtra(HBLogger.KEY_LOG);
            // The level extra is cast straight to ShowLog.Level, so senders must put this enum as
            // the serializable value. A missing one becomes NORMAL below.
            ShowLog.Level level = (ShowLog.Level) intent.getSerializableExtra(HBLogger.KEY_LEVEL);
            if (log == null) {
                return;
            }
            mLogs.add(new ShowLog(log, level == null ? ShowLog.Level.NORMAL : level));
            // One line is dropped per broadcast, which is enough because the list grows by one at
            // a time; e.g. the 501st line removes the first.
            if (mLogs.size() > MAX_LOG_COUNT) {
                mLogs.remove(0);
            }
            mAdapter.notifyDataSetChanged();
            // Scrolls to the last row so the newest line stays in view.
            mLogListView.setSelection(mLogs.size() - 1);
        }
    };

    private class LogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLogs.size();
        }

        @Override
        public Object getItem(int position) {
            return mLogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews created below, so a recycled convertView can be cast back.
            // Text and color are set on every call because a recycled view still holds its
            // previous line.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                tv.setTextSize(12);
            }
            ShowLog showLog = mLogs.get(position);
            tv.setText(showLog.getLog());
            tv.setTextColor(showLog.getLevel() == ShowLog.Level.ERROR ? Color.RED : Color.BLACK);
            return tv;
        }
    }

    @Override
    protected void onDestroy() {
        HBandApplication.isShowRealTimeLog = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogReceiver);
        super.onDestroy();
    }
}
