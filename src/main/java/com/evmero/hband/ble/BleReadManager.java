/*
 * Runs a sync with the band as a chain of readers, one per record kind, which startRead lists from
 * the protocol type and the function flags saved in preferences. Each reader gets the shared
 * writer, this object as its finish callback, and a BindDataBean holding the account and band.
 * When a reader reports the matching Oprate through readFinish, next starts the following reader
 * and sends the progress. Notifications arrive in handle, which routes each action to its reader's
 * parser. mSteps, mIndex and isReading are the shared state; startRead, stop and next change them
 * under the object's lock.
 */
package com.evmero.hband.ble;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.callback.OnBleWriteCallback;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.ble.readmanager.BodyComponentReadManager;
import com.evmero.hband.ble.readmanager.DrinkHandler;
import com.evmero.hband.ble.readmanager.EcgDeviceManager;
import com.evmero.hband.ble.readmanager.HRVHandler;
import com.evmero.hband.ble.readmanager.OriginalDFHander;
import com.evmero.hband.ble.readmanager.OriginalHander;
import com.evmero.hband.ble.readmanager.SleepHandler;
import com.evmero.hband.ble.readmanager.Spo2hOriginalHander;
import com.evmero.hband.ble.readmanager.SportModelHander;
import com.evmero.hband.ble.readmanager.TemptureOriginalHander;
import com.evmero.hband.handler.GpsDataOprate;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the band's stored records one kind after the other (the sync): sleep, daily data (D1, or
 * DF for protocol types 3 and 5), SpO2, HRV, temperature, sport model, drink, ECG, body
 * composition and GPS, each only when the band's functions name it. Each reader is started through
 * its handler and reports back through readFinish; then the next one starts. The sync opens with
 * "read_device_data_start" and ends with "read_device_data_finish", and sends the progress as
 * "_ACTION_READ_PROGRESS" between the readers. BluetoothService feeds the notifications in.
 */
public class BleReadManager implements OnReadFinishCallBack {
    private static final String TAG = "BleReadManager";

    /** True once the band accepted the password on this link. */
    private static volatile boolean checkPwdPassFlag = false;

    public static boolean getCheckPwdPassFlag() {
        return checkPwdPassFlag;
    }

    public static void setCheckPwdPassFlag(boolean flag) {
        checkPwdPassFlag = flag;
    }

    /**
     * Record kinds in the order startRead adds them; ORIGINAL and ORIGINAL_DF are alternatives,
     * and only one of them appears in a sync.
     */
    private enum Step {
        SLEEP, ORIGINAL, ORIGINAL_DF, SPO2H, HRV, TEMPTURE, SPORT_MODEL, DRINK, ECG, BODY_COMPONENT, GPS
    }

    private final Context mContext;
    private final OnBleWriteCallback mWriter;
    private final List<Step> mSteps = new ArrayList<>();
    /**
     * Index in mSteps of the reader now running; it is -1 before the first next(), so the first
     * call lands on 0.
     */
    private int mIndex = -1;
    /**
     * Volatile so that isReading() reports the latest value to callers outside the lock.
     */
    private volatile boolean isReading = false;
    private BindDataBean mBindDataBean;

    private final SleepHandler mSleepHandler;
    private final OriginalHander mOriginalHander;
    private final OriginalDFHander mOriginalDFHander;
    private final Spo2hOriginalHander mSpo2hHandler;
    private final HRVHandler mHrvHandler;
    private final TemptureOriginalHander mTemptureHandler;
    /**
     * Not final: next() replaces it at each sport-model step, and handle() routes to whichever
     * instance is current.
     */
    private SportModelHander mSportModelHander;
    private final DrinkHandler mDrinkHandler;
    private final GpsDataOprate mGpsDataOprate;

    public BleReadManager(Context context, OnBleWriteCallback writer) {
        mContext = context.getApplicationContext();
        mWriter = writer;
        mSleepHandler = new SleepHandler(mContext);
        mOriginalHander = new OriginalHander(mContext);
        mOriginalDFHander = new OriginalDFHander(mContext);
        mSpo2hHandler = new Spo2hOriginalHander(mContext);
        mHrvHandler = new HRVHandler(mContext);
        mTemptureHandler = new TemptureOriginalHander(mContext);
        mSportModelHander = new SportModelHander(mContext);
        mDrinkHandler = new DrinkHandler();
        mGpsDataOprate = new GpsDataOprate(mContext);
    }

    public boolean isReading() {
        return isReading;
    }

    public synchronized void startRead() {
        // A second start during a sync is ignored, so the readers never run twice at once.
        if (isReading) {
            Logger.t(TAG).i("正在读取数据，忽略");
            return;
        }
        // The bind data is rebuilt from preferences at every start and passed to each reader of
        // this sync.
        mBindDataBean = getBindDataBean();
        mSteps.clear();
        mSteps.add(Step.SLEEP);
        // Protocol types 3 and 5 read the DF records instead of D1; for example, type 5 with SpO2
        // and HRV both on gives SLEEP, ORIGINAL_DF, SPO2H.
        int protocolType = SpUtil.getInt(mContext, "int_proticl_type", 0);
        mSteps.add(protocolType == 3 || protocolType == 5 ? Step.ORIGINAL_DF : Step.ORIGINAL);
        if (SpUtil.getBoolean(mContext, "fuction_spo2h", false)) mSteps.add(Step.SPO2H);
        // a band of five-minute records (DF) keeps its HRV in them
        if (SpUtil.getBoolean(mContext, "fuction_hrv", false) && protocolType != 3 && protocolType != 5) mSteps.add(Step.HRV);
        // Temperature gets its own reader only when the band has it and does not carry it in the
        // DF records.
        if (SpUtil.getBoolean(mContext, "fuction_tempture", false)
                && !SpUtil.getBoolean(mContext, "fuction_tempture_in_df", false)) mSteps.add(Step.TEMPTURE);
        if (SpUtil.getBoolean(mContext, "fuction_sport_model", false)) mSteps.add(Step.SPORT_MODEL);
        if (SpUtil.getBoolean(mContext, "fuction_drink", false)) mSteps.add(Step.DRINK);
        if (SpUtil.getBoolean(mContext, "ecg_function", false)) mSteps.add(Step.ECG);
        if (AppSPUtil.isHaveBodyComponentFunction()) mSteps.add(Step.BODY_COMPONENT);
        if (SpUtil.getBoolean(mContext, "multsportmode_function", false)) mSteps.add(Step.GPS);
        // The flag is set before next(), which returns at once while it is false.
        isReading = true;
        mIndex = -1;
        Logger.t(TAG).i("开始读取数据:" + mSteps);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BleBroadCast.READ_DEVICE_DATA_START));
        next();
    }

    public synchronized void stop() {
        // After stop, next() returns at once and readFinish drops any report, so a reader that
        // finishes afterwards starts nothing.
        isReading = false;
        mIndex = -1;
        mSteps.clear();
    }

    private synchronized void next() {
        if (!isReading) return;
        mIndex++;
        // Progress counts the readers already done: with 4 steps it sends 0, 25, 50 and 75 as each
        // one starts, then 100 at the end. Math.max keeps an empty list from dividing by zero.
        sendProgress(mIndex * 100 / Math.max(1, mSteps.size()));
        // Moving past the last step ends the sync: the flag clears, the application's counter goes
        // up by one and the finish broadcast goes out.
        if (mIndex >= mSteps.size()) {
            isReading = false;
            Logger.t(TAG).i("读取数据结束");
            HBandApplication.TEN_MINUTE_READ_COUNT++;
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BleBroadCast.READ_DEVICE_DATA_FINISH));
            return;
        }
        Step step = mSteps.get(mIndex);
        Logger.t(TAG).i("读取:" + step);
        switch (step) {
            case SLEEP:
                mSleepHandler.setContent(mWriter, this, mBindDataBean);
                mSleepHandler.readSleepFirst();
                break;
            case ORIGINAL:
                mOriginalHander.setContent(mWriter, this, mBindDataBean);
                mOriginalHander.readOriginalFirst();
                break;
            case ORIGINAL_DF:
                mOriginalDFHander.setContent(mWriter, this, mBindDataBean);
                mOriginalDFHander.readOriginalDfFirst();
                break;
            case SPO2H:
                mSpo2hHandler.setContent(mWriter, this, mBindDataBean);
                mSpo2hHandler.readSpo2hOriginalFirst();
                break;
            case HRV:
                mHrvHandler.setContent(mWriter, this, mBindDataBean);
                mHrvHandler.readOriginalFirst();
                break;
            case TEMPTURE:
                mTemptureHandler.setContent(mWriter, this, mBindDataBean);
                mTemptureHandler.readTemptureFirst();
                break;
            case SPORT_MODEL:
                // a new handler reads the sport-mode day count the band has reported by now
                mSportModelHander = new SportModelHander(mContext);
                mSportModelHander.setContent(mWriter, this, mBindDataBean);
                mSportModelHander.readSportModelCrc();
                break;
            case DRINK:
                mDrinkHandler.setContent(mWriter, this, mBindDataBean);
                mDrinkHandler.readDrink();
                break;
            case ECG: {
                // The ECG reader is a shared instance, so its bind data, finish callback and
                // after-ten flag are set again at each sync before it reads the record ids.
                EcgDeviceManager manager = EcgDeviceManager.getInstance(mContext);
                manager.setBindDataBean(mBindDataBean);
                manager.setFinishCallBack(this);
                manager.setAfterTen(true);
                manager.readAllECGId(new TimeBean(0, 0, 0, 0, 0, 0));
                break;
            }
            case BODY_COMPONENT: {
                // Also a shared instance; it gets the callback, the bind data and the stored user
                // before its ids are read.
                BodyComponentReadManager manager = BodyComponentReadManager.Companion.getInstance();
                manager.setReadFinishCallBack(this);
                manager.bindDataBean = mBindDataBean;
                manager.setUser(SqlHelperUtil.getUserbean(mContext));
                manager.readBodyComponentIds(false);
                break;
            }
            case GPS:
                mGpsDataOprate.setContent(mWriter, this, mBindDataBean);
                mGpsDataOprate.readCrc();
                break;
            default:
                next();
                break;
        }
    }

    @Override
    public void readFinish(Oprate oprate) {
        Step step;
        synchronized (this) {
            // A report that arrives when no sync is running, or while the index is outside the
            // step list, is dropped.
            if (!isReading || mIndex < 0 || mIndex >= mSteps.size()) return;
            step = mSteps.get(mIndex);
        }
        // A report whose Oprate does not match the running step is logged and does not move the
        // chain on.
        if (!matches(step, oprate)) {
            Logger.t(TAG).e("读取结束回调与当前步骤不符:" + oprate + "," + step);
            return;
        }
        Logger.t(TAG).i("读取结束:" + oprate);
        next();
    }

    /**
     * Maps each step to the Oprate its reader reports; both daily-data readers report ORIGINAL,
     * and the ECG reader may report either ECG_AUTO or ECG_HANDLE.
     */
    private static boolean matches(Step step, Oprate oprate) {
        switch (step) {
            case SLEEP:
                return oprate == Oprate.SLEEP;
            case ORIGINAL:
            case ORIGINAL_DF:
                return oprate == Oprate.ORIGINAL;
            case SPO2H:
                return oprate == Oprate.SPO2H_ORIGINAL;
            case HRV:
                return oprate == Oprate.HRV;
            case TEMPTURE:
                return oprate == Oprate.TEMPTURE_ORIGINAL;
            case SPORT_MODEL:
                return oprate == Oprate.SPORT_MODEL;
            case DRINK:
                return oprate == Oprate.DRINK;
            case ECG:
                return oprate == Oprate.ECG_AUTO || oprate == Oprate.ECG_HANDLE;
            case BODY_COMPONENT:
                return oprate == Oprate.BODY_COMPONENT;
            case GPS:
                return oprate == Oprate.GPS_DATA;
            default:
                return false;
        }
    }

    /**
     * Hands a notification of the sync to its reader.
     *
     * @return true when the frame belonged to the sync
     */
    public boolean handle(String action, byte[] data) {
        // Frames are routed by action, not by the running step, so a frame reaches its parser
        // whatever step is current; the two sport-model actions share one parser.
        switch (action) {
            case BleProfile.READ_BATTERY_SLEEP:
                mSleepHandler.handlerCmd(data);
                return true;
            case BleProfile.READ_BATTERY_ORIGINAL:
                mOriginalHander.handlerCmd(data);
                return true;
            case BleProfile.HEAD_ORIGAL_DF_OPRATE:
                mOriginalDFHander.handlerCmd(data);
                return true;
            case BleProfile.READ_BATTERY_SPO2H_ORIGINAL:
                mSpo2hHandler.handlerCmd(data);
                return true;
            case BleProfile.HRV_OPRATE:
                mHrvHandler.handlerCmd(data);
                return true;
            case BleProfile.TEMPTURE_ORIGAL_OPRATE:
                mTemptureHandler.handlerCmd(data);
                return true;
            case BleProfile.SPORT_MODEL_CRC_OPRATE:
            case BleProfile.SPORT_MODEL_OPRATE_ORIGIN:
                mSportModelHander.handlerCmd(data);
                return true;
            case BleProfile.DRINK_OPRATE:
                mDrinkHandler.handlerCmd(data);
                return true;
            case BleProfile.ECG_DATA_GET_ID_OPRATE:
                EcgDeviceManager.getInstance(mContext).handlerGetId(data);
                return true;
            case BleProfile.ECG_DATA_USE_ID_OPRATE:
                EcgDeviceManager.getInstance(mContext).handlerUseId(data);
                return true;
            case BleProfile.GPS_DATA_OPRATE:
                mGpsDataOprate.handleByte(data);
                return true;
            // Any other action is left to the caller by returning false.
            default:
                return false;
        }
    }

    private void sendProgress(int progress) {
        Intent intent = new Intent(OriginalDFHander.ACTION_READ_PROGRESS);
        // Clamped so that the broadcast value never goes above 100.
        intent.putExtra(OriginalDFHander.KEY_READ_PROGRESS, Math.min(progress, 100));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private BindDataBean getBindDataBean() {
        // Built from saved preferences, with empty strings and false as the defaults when nothing
        // is stored.
        BindDataBean bean = new BindDataBean();
        bean.setAccount(SpUtil.getString(mContext, "info_account_name", ""));
        bean.setBluetoothAddress(SpUtil.getString(mContext, "ble_last_connect_address", ""));
        bean.setBind(SpUtil.getBoolean(mContext, "ble_is_binder", false));
        return bean;
    }
}
