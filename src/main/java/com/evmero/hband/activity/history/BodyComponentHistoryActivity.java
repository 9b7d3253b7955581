/*
 * Shows one day's body composition records in two lists, device-measured and app-measured, and
 * lets the user change the day, open a record's detail, start a new measurement or share a picture
 * of the page. initData reads the starting date from the launching intent, builds both lists and
 * their adapters, wires the click listeners and the calendar popup, then registers a local
 * broadcast receiver. The state they share is mDate. The arrows, the calendar callback and the
 * receiver all update it or compare against it, then call initBodyComponentData, which refills the
 * two backing lists in place and notifies both adapters.
 */
package com.evmero.hband.activity.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.connected.detect.BodyComponentDetailActivity;
import com.evmero.hband.activity.connected.detect.BodyComponentDetectActivity;
import com.evmero.hband.adapter.BodyComponentAdapter;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.modle.BodyComponentBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CalendarPopView;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class BodyComponentHistoryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = BodyComponentHistoryActivity.class.getSimpleName();
    /**
     * Activity reference taken at construction, used as the Context for inflation and for the
     * calendar popup.
     */
    private final Context mContext = BodyComponentHistoryActivity.this;

    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvTotalCount)
    TextView tvTotalCount;
    @BindView(R.id.tvAppTestCount)
    TextView tvAppTestCount;
    @BindView(R.id.tvDeviceTestCount)
    TextView tvDeviceTestCount;
    @BindView(R.id.tvDetect)
    TextView tvDetect;
    @BindView(R.id.ivCalendar)
    ImageView ivCalendar;
    @BindView(R.id.ivDayRight)
    ImageView ivDayRight;
    @BindView(R.id.ivDayLeft)
    ImageView ivDayLeft;
    @BindView(R.id.rvDeviceTest)
    RecyclerView rvDeviceTest;
    @BindView(R.id.rvAppTest)
    RecyclerView rvAppTest;
    @BindView(R.id.ivAppArrow)
    ImageView ivAppArrow;
    @BindView(R.id.ivDeviceArrow)
    ImageView ivDeviceArrow;
    @BindView(R.id.llBodyComponentHead)
    LinearLayout headLayout;
    @BindView(R.id.nslBodyComponent)
    NestedScrollView nslBodyComponent;
    @BindView(R.id.vDateLayout)
    View vDateLayout;

    CalendarPopView calendarPopView;
    LinearLayoutManager layoutManagerApp;
    LinearLayoutManager layoutManagerDevice;
    BodyComponentAdapter appAdapter;
    BodyComponentAdapter deviceAdapter;
    /**
     * Backing lists handed to the adapters in initRecyclerView; they are cleared and refilled,
     * never replaced, so the adapters keep holding the same list objects.
     */
    List<BodyComponentBean> appTestData = new ArrayList<>();
    List<BodyComponentBean> deviceTestData = new ArrayList<>();
    View view;
    /**
     * Day currently on screen, in the string format DateUtil uses; it is compared by string
     * equality with today, yesterday and broadcast dates.
     */
    String mDate;
    /**
     * Type codes passed to getBodyComponentListByDateWithType to select app-measured or
     * device-measured records.
     */
    public static final String TYPE_APP_TEST = "2";
    public static final String TYPE_DEVICE_TEST = "1";
    /**
     * Time of the last accepted share click in epoch milliseconds; starting at 0 lets the first
     * click pass the 2000 ms check.
     */
    private long mPressedTime = 0;

    @Override
    public View initVew() {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_history_body_component, null);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this, SkinResourcesUtils.getColor(R.color.app_color_helper_body_component));
        if (!TextUtils.isEmpty(mDate)) {
            initBodyComponentData(mDate);
        }
    }

    @Override
    public void initData() {
        initHeadView(getString(R.string.ai_body_composition));
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        mHeadLayout.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_body_component));

        // The launching intent is expected to carry a "day" extra, which becomes the initial
        // mDate.
        mDate = getIntent().getStringExtra("day");
        tvDate.setText(mDate);

        // There is no later day to view after today, so the right arrow starts greyed out and
        // disabled.
        if (mDate.equals(DateUtil.getToday())) {
            ivDayRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
            ivDayRight.setEnabled(false);
        }

        // initRecyclerView must run before initListener, because initListener assigns listeners on
        // appAdapter and deviceAdapter, which are created here.
        initRecyclerView();
        initListener();
        initCalendar();
        // Unregistered in onDestroy. The receiver reloads only for broadcasts about the date on
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(uiBroadcast,
                new IntentFilter("_SaveDataCompleteAction.BODY_COMPONENT"));
    }

    /**
     * Throttles sharing: a click is accepted only if more than 2000 ms have passed since the last
     * accepted one. Example: accepted at t=10000, a click at t=11500 is ignored (1500 is not >
     * 2000), one at t=12001 is accepted and resets mPressedTime.
     */
    @OnClick(R.id.head_img_right)
    public void onClickShare(){
        Logger.t(TAG).e("Click Share");
        long currentTimeMillis = System.currentTimeMillis();
        long queryTime = 2000;
        if (currentTimeMillis - mPressedTime > queryTime) {
            showShareView();
            mPressedTime = currentTimeMillis;
        }
    }

    /**
     * Stacks the header view, the date bar and the full scroll content, in that order, through
     * combineBitmap, then hands the result to ShareUtil; this runs on an HBThreadPools task and
     * any exception is caught and printed.
     */
    private void showShareView() {
        HBThreadPools.getInstance().execute(() -> {
            try {
                Bitmap head = BaseUtil.getViewBitmap(headLayout);
                Bitmap date = BaseUtil.getViewBitmap(vDateLayout);
                Bitmap headAndDate = BaseUtil.combineBitmap(head, date);
                Bitmap sporSleepBitMap = BaseUtil.getNetScrollViewBitMap(nslBodyComponent);
                Bitmap result = BaseUtil.combineBitmap(headAndDate, sporSleepBitMap);
                ShareUtil shareUtil = new ShareUtil(BodyComponentHistoryActivity.this);
                shareUtil.shareAction(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Ignores intents without an action, and reloads only if the "_KEY_DATE" extra equals mDate
     * and the action is the body component one, so saves for other days leave the page unchanged.
     */
    private final class UpdateUIBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            String keyDate = intent.getStringExtra("_KEY_DATE");
            if (keyDate.equals(mDate)) {
                if (action.equals("_SaveDataCompleteAction.BODY_COMPONENT")) {
                    initBodyComponentData(mDate);
                }
            }
        }
    }

    /**
     * One instance, so the same object is passed to both registerReceiver and unregisterReceiver.
     */
    private final UpdateUIBroadcast uiBroadcast = new UpdateUIBroadcast();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uiBroadcast);
    }

    private void initListener() {
        tvDate.setOnClickListener(this);
        tvDetect.setOnClickListener(this);
        ivDayRight.setOnClickListener(this);
        ivDayLeft.setOnClickListener(this);
        ivCalendar.setOnClickListener(this);
        ivAppArrow.setOnClickListener(this);
        ivDeviceArrow.setOnClickListener(this);
        findViewById(R.id.tvAppTestRecord).setOnClickListener(this);
        findViewById(R.id.tvDeviceTestRecord).setOnClickListener(this);

        // Both adapters open the detail screen the same way: view mode (IS_FROM_DETECT false), the
        // record's BCFlag, and its idType converted to a String.
        appAdapter.listener = (position, bean) -> {
            Logger.t(TAG).e("==> " + bean.toString());
            Intent intent = new Intent(BodyComponentHistoryActivity.this, BodyComponentDetailActivity.class);
            intent.putExtra("IS_FROM_DETECT", false);
            intent.putExtra("FLAG", bean.BCFlag);
            intent.putExtra("DB_ID_TYPE", bean.idType + "");
            startActivity(intent);
        };

        deviceAdapter.listener = (position, bean) -> {
            Logger.t(TAG).e("==> " + bean.toString());
            Intent intent = new Intent(BodyComponentHistoryActivity.this, BodyComponentDetailActivity.class);
            intent.putExtra("IS_FROM_DETECT", false);
            intent.putExtra("FLAG", bean.BCFlag);
            intent.putExtra("DB_ID_TYPE", bean.idType + "");
            startActivity(intent);
        };
    }

    private void initCalendar() {
        // Popup starts on mDate. Its callback ignores an empty selection; otherwise it enables the
        // right arrow unless the chosen day is today, then makes that day current and reloads.
        calendarPopView = new CalendarPopView(this, mContext, mDate, 0, date -> {
            if (!TextUtils.isEmpty(date)) {
                if (!date.equals(DateUtil.getToday())) {
                    ivDayRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
                    ivDayRight.setEnabled(true);
                } else {
                    ivDayRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
                    ivDayRight.setEnabled(false);
                }
                mDate = date;
                tvDate.setText(mDate);
                initBodyComponentData(mDate);
            }
        }, CalendarPopView.DataType.BODY_COMPONENT);
    }

    /**
     * Queries device and app records for the date separately; the total is their sum, e.g. 3
     * device and 2 app records show total 5, app 2, device 3. Results are copied into the
     * adapter-backed lists rather than swapped in, then both adapters redraw.
     */
    private void initBodyComponentData(String date) {
        List<BodyComponentBean> deviceList = SqlHelperUtil.getInstance().getBodyComponentListByDateWithType(date, TYPE_DEVICE_TEST);
        List<BodyComponentBean> appList = SqlHelperUtil.getInstance().getBodyComponentListByDateWithType(date, TYPE_APP_TEST);

        tvTotalCount.setText((deviceList.size() + appList.size()) + "");
        tvAppTestCount.setText(appList.size()+"");
        tvDeviceTestCount.setText(deviceList.size()+"");
        Logger.t(TAG).e("获取身体成分 设备测量：" + deviceList.size() + " date = " + date);
        Logger.t(TAG).e("获取身体成分 App测量：" + appList.size() + " date = " + date);

        deviceTestData.clear();
        deviceTestData.addAll(deviceList);
        appTestData.clear();
        appTestData.addAll(appList);
        appAdapter.notifyDataSetChanged();
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Both lists are vertical with fixed size; each adapter wraps its backing list, which stays
     * empty until initBodyComponentData fills it.
     */
    private void initRecyclerView() {
        layoutManagerApp = new LinearLayoutManager(this);
        layoutManagerApp.setOrientation(RecyclerView.VERTICAL);
        rvAppTest.setLayoutManager(layoutManagerApp);
        rvAppTest.setHasFixedSize(true);
        appAdapter = new BodyComponentAdapter(this, appTestData);
        rvAppTest.setAdapter(appAdapter);

        layoutManagerDevice = new LinearLayoutManager(this);
        layoutManagerDevice.setOrientation(RecyclerView.VERTICAL);
        rvDeviceTest.setLayoutManager(layoutManagerDevice);
        rvDeviceTest.setHasFixedSize(true);
        deviceAdapter = new BodyComponentAdapter(this, deviceTestData);
        rvDeviceTest.setAdapter(deviceAdapter);

        appAdapter.notifyDataSetChanged();
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivCalendar:
                // Takes the date from the label before opening so the calendar highlights the day
                // on screen; the popup is shown at the bottom only if not already open.
                mDate = tvDate.getText().toString();
                calendarPopView.setSelectDate(mDate);
                if (!calendarPopView.isShowing()) {
                    calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.ivDayRight:
                // The check uses the date before stepping: moving forward from yesterday lands on
                // today, so the arrow is disabled now, ahead of the offset.
                if (mDate.equals(DateUtil.getYesterday())) {
                    ivDayRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
                    ivDayRight.setEnabled(false);
                }
                mDate = DateUtil.getOffsetDate(mDate, 1);
                tvDate.setText(mDate);
                initBodyComponentData(mDate);
                break;
            case R.id.ivDayLeft:
                // After stepping back there is always a later day to return to, so the right arrow
                // is re-enabled if it was disabled.
                mDate = DateUtil.getOffsetDate(mDate, -1);
                if (!ivDayRight.isEnabled()) {
                    ivDayRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
                    ivDayRight.setEnabled(true);
                }
                tvDate.setText(mDate);
                initBodyComponentData(mDate);
                break;
            case R.id.tvDetect:
            // A measurement needs a connected band; without one only a disconnect toast is shown.
            if (HBandApplication.isConnected()) {
                startActivity(new Intent(BodyComponentHistoryActivity.this, BodyComponentDetectActivity.class));
            } else {
                ToastUtils.show(R.string.command_ble_disconnect_toast);
            }
                break;
            case R.id.tvAppTestRecord:
            case R.id.ivAppArrow:
                // Label and arrow both toggle the list: it opens when not currently VISIBLE (GONE
                // or INVISIBLE) and closes otherwise.
                setAppTestListState(rvAppTest.getVisibility()!=View.VISIBLE);
                break;
            case R.id.tvDeviceTestRecord:
            case R.id.ivDeviceArrow:
                setDeviceTestListState(rvDeviceTest.getVisibility()!=View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the app list and swaps the arrow icon to match; setDeviceTestListState does
     * the same for the device list.
     */
    private void setAppTestListState(boolean isOpen){
        if(isOpen){
            ivAppArrow.setImageResource(R.drawable.ecg_history_list_collapse);
            rvAppTest.setVisibility(View.VISIBLE);
        }else{
            rvAppTest.setVisibility(View.GONE);
            ivAppArrow.setImageResource(R.drawable.ecg_history_list_expand);
        }
    }
    private void setDeviceTestListState(boolean isOpen){
        if(isOpen){
            ivDeviceArrow.setImageResource(R.drawable.ecg_history_list_collapse);
            rvDeviceTest.setVisibility(View.VISIBLE);
        }else{
            rvDeviceTest.setVisibility(View.GONE);
            ivDeviceArrow.setImageResource(R.drawable.ecg_history_list_expand);
        }
    }
}
