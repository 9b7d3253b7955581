/*
 * Lets the user switch the band's screen brightness between automatic and a fixed level, and sends
 * each choice to the band through ScreenLightHanlder. initData registers a local receiver for the
 * band's replies and wires the toggle and the seek bar. onResume then restores the toggle, the
 * seek-bar range and its position from SpUtil. The flag isSettingByAutoScreen records whether the
 * last command came from the toggle or the seek bar, and the reply handler uses it to decide
 * whether a failed command should flip the toggle back. The receiver stays registered until
 * onDestroy.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.ble.readmanager.ScreenLightHanlder;
import com.evmero.hband.modle.ScreenData;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.SpUtil;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ScreenLightActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = ScreenLightActivity.class.getSimpleName();
    private final static String TAG_UMENT = "亮度调节界面";
    @BindView(R.id.screenlight_toggle)
    ToggleButton mToggleScreenLight;
    @BindView(R.id.screenlight_layout)
    LinearLayout mSettingLayout;
    @BindView(R.id.screenlight_seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.screenlight_img_right)
    ImageView mImgRight;
    @BindView(R.id.screenlight_img_left)
    ImageView mImgLeft;

    private Context mContext = null;
    /**
     * Brightness level, 1-based. The seek bar shows it as progress = level * 10 - 10, so level 4
     * sits at 30.
     */
    int mScreenLevel = 4;
    boolean isAutoScreen = true;
    /**
     * True when the last command came from the toggle and false after a seek-bar drag; only a
     * toggle-driven failure reverts the toggle.
     */
    boolean isSettingByAutoScreen = true;

    @BindString(R.string.bleconnect_screenlight)
    String mStrHeadTitle;

    @Override
    public View initVew() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_screenlight, null);
        return view;
    }


    @Override
    public void initData() {
        mContext = this.getApplicationContext();
        initHeadView(mStrHeadTitle);
        registerBroadcaseter();

        setOnClickListener();
        changeAppStyle();
    }

    /**
     * Runs on every onResume, so UI state that was never stored is replaced by the stored
     * preferences. With the defaults, max level 8 gives a seek-bar max of 70 and level 4 gives
     * progress 30. A stored max of 0 is treated as 8, so the bar never gets a max of -10.
     */
    private void setDefaultView() {
        isAutoScreen = SpUtil.getBoolean(mContext, "screenlight_autosetting", true);
        mToggleScreenLight.setChecked(isAutoScreen);

        mScreenLevel = SpUtil.getInt(mContext, "screenlight_level", 4);
        int maxscreenLevel = SpUtil.getInt(mContext, "screenlight_level_max", 8);
        Logger.t(TAG).i("mScreenLevel:" + mScreenLevel + ",maxScreenLevel=" + maxscreenLevel);
        maxscreenLevel = maxscreenLevel == 0 ? 8 : maxscreenLevel;
        mSeekBar.setMax(maxscreenLevel * 10 - 10);
        mSeekBar.setProgress(mScreenLevel * 10 - 10);

        if (isAutoScreen) {
            mSettingLayout.setVisibility(View.GONE);
        } else {
            mSettingLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Recolors the seek bar and both brightness icons with the skin's app_background color, but
     * only when BaseUtil reports a changed background; otherwise the layout's own drawables stay.
     */
    private void changeAppStyle() {
        boolean isChangeBg = BaseUtil.isChangeBg(mContext);
        int colorValue = SkinResourcesUtils.getColor(R.color.app_background);
        if (isChangeBg) {
            ImageUtils.setSeekBarColor(mContext, mSeekBar, R.drawable.seekbar_thum, colorValue);
            ImageUtils.setSeekBarProgressColor(mSeekBar, colorValue);
            ImageUtils.setTintAppThemeColor(mImgRight, R.drawable.connect_success_screenlight);
            ImageUtils.setTintAppThemeColor(mImgLeft, R.drawable.connect_success_screenlight);

        }
    }

    private void setOnClickListener() {
        mToggleScreenLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否是自动调节
                isSettingByAutoScreen = true;//这里为标记，用于处理到底是不是用户手动设置的

                // The toggle has already flipped by the time onClick runs, so isChecked is the new
                // state the user asked for.
                if (mToggleScreenLight.isChecked()) {
                    //选中设置为自动调节
                    mSettingLayout.setVisibility(View.GONE);
                    //发送自动调节的亮度命令
                    autoSettingScreenLight();
                } else {
                    //选中的是自定义亮度
                    Logger.t(TAG).e("上次的默认值:" + mScreenLevel);
                    // Reloads the stored level instead of trusting the field, so switching to
                    // custom sends the last saved level and the bar shows that level.
                    mScreenLevel = SpUtil.getInt(mContext, "screenlight_level", 4);
                    mSettingLayout.setVisibility(View.VISIBLE);
                    mSeekBar.setProgress(mScreenLevel * 10 - 10);

                    customSettingScreenLight(mScreenLevel);

                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setDefaultView();
    }

    /**
     * Left empty so that dragging sends nothing; the band gets one command when the finger lifts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //自定义调节
        isSettingByAutoScreen = false;//这里为标记，用于处理到底是不是用户手动设置的
        Logger.t(TAG).i("seekBar progress=" + seekBar.getProgress());
        // Maps progress back to a level by integer division: progress 37 gives 37 / 10 + 1 = 4,
        // and progress 0 gives level 1.
        int leve = (seekBar.getProgress() / 10) + 1;
        customSettingScreenLight(leve);

    }

    private void autoSettingScreenLight() {
        Logger.t(TAG).e("isSettingByAutoScreen=" + isSettingByAutoScreen);
        // Sends a fixed automatic profile; none of these values come from the stored level.
        ScreenData data = new ScreenData(22, 0, 8, 0, 2, 4, 1);
        new ScreenLightHanlder(mContext).settingScreenLight(data);
    }

    private void customSettingScreenLight(int level) {
        Logger.t(TAG).e("isSettingByAutoScreen=" + isSettingByAutoScreen + "," + level);
        // Custom mode passes the chosen level in both level positions of ScreenData.
        ScreenData data = new ScreenData(0, 0, 23, 59, level, level, 2);
        new ScreenLightHanlder(mContext).settingScreenLight(data);
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mScreenBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("screen_ligth_oprate");
        return intentFilter;
    }

    /**
     * Receives the band's replies to brightness commands as raw bytes under the ble_cmd extra.
     */
    private final BroadcastReceiver mScreenBroadcaster = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("screen_ligth_oprate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                handlerScreenLight(data);
            }
        }
    };

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScreenBroadcaster);
    }

    private void handlerScreenLight(byte[] data) {
        String failStr = mContext.getString(R.string.setting_nightturn_open_fail);
        String successStr = mContext.getString(R.string.setting_nightturn_open_success);
        ScreenLightHanlder screenumHanlder = new ScreenLightHanlder(mContext);
        // The handler processes each reply before the status is checked, whatever that status
        // turns out to be.
        screenumHanlder.handler(data);
        ScreenLightHanlder.ScreenLight status = ScreenLightHanlder.getScreenLightStatus(data);
        switch (status) {
            case SETTING_FAIL:
                Logger.t(TAG).e("上次的默认值，isSettingByAutoScreen:" + isSettingByAutoScreen);
                // After a toggle press the switch is flipped back, because the band refused the
                // new mode. A failed seek-bar command leaves the toggle as it is.
                if (isSettingByAutoScreen) {
                    mToggleScreenLight.setChecked(!mToggleScreenLight.isChecked());//用户手动操作点击后才需要
                }
                // Brings the panel visibility and the seek-bar position in line with the toggle's
                // state after any revert, using the stored level.
                if (mToggleScreenLight.isChecked()) {
                    //选中设置为自动调节
                    mSettingLayout.setVisibility(View.GONE);
                } else {
                    //选中的是自定义亮度
                    Logger.t(TAG).e("上次的默认值:" + mScreenLevel);
                    mScreenLevel = SpUtil.getInt(mContext, "screenlight_level", 4);
                    mSettingLayout.setVisibility(View.VISIBLE);
                    mSeekBar.setProgress(mScreenLevel * 10 - 10);
                }
                Toast.makeText(mContext, failStr, Toast.LENGTH_SHORT).show();

                break;
            case SETTING_SUCCESS:
                Toast.makeText(mContext, successStr, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, so no reply reaches the activity after it is
        // destroyed.
        unregisterBroadcaseter();
        super.onDestroy();
    }
}
