/*
 * Drives the ECG record sync with the watch through one shared instance. It asks the device for
 * the list of manual record IDs and then automatic ones, and reassembles the ID reply packets. The
 * manual reader then fetches its records before the auto reader fetches its own. Requests leave as
 * 20-byte commands over a local broadcast, and replies come back through handlerGetId and
 * handlerUseId. Two busy flags keep a manual read and an auto read from starting together.
 * isAfterTen decides whether the end of reading is reported to the callback given to
 * setFinishCallBack and to SynDataCompleteManager.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ParseEcgIdUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ECG数据读取管理类
 */

public class EcgDeviceManager {

    private static final String TAG = EcgDeviceManager.class.getSimpleName();
    /**
     * 手动
     */
    public static final byte ECG_TYPE_MANUALLY = 2;
    /**
     * Sent in byte 1 of an ID request and compared with byte 1 of replies, to tell auto records
     * apart from manual ones (2).
     */
    public static final byte ECG_TYPE_AUTO = 3;
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    static volatile EcgDeviceManager ecgDeviceManager;
    /**
     * Both readers are static and are replaced by each ID request, so handlerUseId routes data to
     * the reader of each kind that was created most recently.
     */
    static EcgDeviceManually ecgDeviceManually;
    static EcgDevcieAuto ecgDevcieAuto;
    /**
     * Kept from the first getInstance call; it is used to build the readers and to send the
     * broadcasts.
     */
    static Context mContext;

    /**
     * Set while a manual read is running; isCanReadAuto checks it so an auto read is not started
     * meanwhile. It is cleared by the manual finish callback or when the auto ID list arrives.
     */
    private boolean isReadingECGManually;
    private boolean isReadingECGAuto;

    /**
     * 是否正在读取ECG，手动
     *
     * @return 正在读取
     */
    public boolean isReadingECGManually() {
        return isReadingECGManually;
    }

    /**
     * 是否正在读取ECG，自动
     *
     * @return 正在读取
     */
    public boolean isReadingECGAuto() {
        return isReadingECGAuto;
    }

    public void setReadingECGAuto(boolean readingECGAuto) {
        isReadingECGAuto = readingECGAuto;
    }

    private BindDataBean bindDataBean;

    public void setBindDataBean(BindDataBean bindDataBean) {
        this.bindDataBean = bindDataBean;
    }

    /**
     * Once the instance exists, the context passed in later calls is ignored and the first
     * caller's context stays in use.
     */
    public static EcgDeviceManager getInstance(Context context) {
        if (ecgDeviceManager == null) {
            synchronized (EcgDeviceManager.class) {
                if (ecgDeviceManager == null) {
                    ecgDeviceManager = new EcgDeviceManager();

                    mContext = context;
                }
            }
        }
        return ecgDeviceManager;
    }


    /**
     * 读取ECGID
     */
    public void readECGAutoId() {
        // The newest qualifying saved auto record time goes into the request, and the device's
        // reply arrives as packets in handlerGetId.
        TimeBean timeBean = getLasterTimeBean("3");
        Logger.t(TAG).i("ecg->获取自动ID");
        // A new reader replaces any previous one before the request goes out, and it is tied to
        // this manager's auto finish callback.
        ecgDevcieAuto = new EcgDevcieAuto(mContext, onReadAutoFinishCallBack, bindDataBean);
        byte[] cmd = getCmdECGId(ECG_TYPE_AUTO, timeBean);
        sendCmd(cmd, "获取自动ID");
    }


    public void readECGManuallyId() {
        TimeBean timeBean = getLasterTimeBean("2");
        Logger.t(TAG).i("ecg->获取手动ID");
        ecgDeviceManually = new EcgDeviceManually(mContext, onReadManuallyFinishCallBack, bindDataBean);
        byte[] cmd = getCmdECGId(ECG_TYPE_MANUALLY, timeBean);
        sendCmd(cmd, "获取手动ID");
    }


    /**
     * 获取数据库里的时间
     *
     * @return TimeBean
     */
    private TimeBean getLasterTimeBean(String type) {
        // All-zero fallback, used when no saved row qualifies; the request then carries zeros in
        // every time byte.
        TimeBean timeBean = new TimeBean(0, 0, 0, 0, 0, 0);
        List<EcgResultSql> ecgResultSqls = SqlHelperUtil.getInstance().getEcgResultTime(type);
        if (ecgResultSqls.isEmpty()) {
            //不存在最后时间
            return timeBean;
        } else {
            //存在最后时间,判断时间最新
            TimeBean current = new TimeBean();
            current.setCurrentTime();
            // Rows are checked in the order the query returns them. The first row whose
            // comparteTime against the current time is positive is returned, and rows that give
            // zero or less are skipped.
            for (int i = 0; i < ecgResultSqls.size(); i++) {
                TimeBean timeBeanFromSql = ecgResultSqls.get(i).getTimeBean();
                int timeCount = DateUtil.comparteTime(timeBeanFromSql, current);
                if (timeCount > 0) {
                    return timeBeanFromSql;
                }
            }
        }
        return timeBean;
    }

    /**
     * 读取ECGID(手动+自动)
     */
    public void readAllECGId(TimeBean timeBean) {
        ecgDevcieAuto = new EcgDevcieAuto(mContext, onReadAutoFinishCallBack, bindDataBean);
        ecgDeviceManually = new EcgDeviceManually(mContext, onReadManuallyFinishCallBack, bindDataBean);

        Logger.t(TAG).i("ecg->获取（手动+自动）ID");

        // Type 1 asks for both kinds in one request, unlike the type 2 and type 3 requests. Both
        // readers are created first so data of either kind can be routed.
        byte[] cmd = getCmdECGId((byte) 1, timeBean);
        sendCmd(cmd, "获取（手动+自动）ID");
    }

    int[] autoIds;
    int[] manuallyIds;

    ParseEcgIdUtil parseEcgIdUtil;

    /**
     * Manual IDs take priority: if any exist, only the manual read starts here, and the auto IDs
     * are read later from onReadManuallyFinishCallBack. With no IDs of either kind, the end is
     * reported at once, whatever the value of isAfterTen. Exceptions are printed and not rethrown.
     */
    private void startReadECGData() {
        try {
            Logger.t(TAG).i("ecg->处理ID（自动+手动)," + "manuallyIds=" + Arrays.toString(manuallyIds) + ",autoIds=" + Arrays.toString(autoIds));
            if (null != manuallyIds && manuallyIds.length > 0) {
                readECGManuallyData(manuallyIds);
            } else if (null != autoIds && autoIds.length > 0) {
                readECGAutoData(autoIds);
            } else {
                onBleCallBack.readFinish(OnReadFinishCallBack.Oprate.ECG_AUTO);
                SynDataCompleteManager.getInstance().sendSaveECGDataCompleteMsg(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //接收好几包id
    List<byte[]> bytesArray = new ArrayList<>();

    /**
     * 获取ID,分包
     *
     * @param cmd 指令
     */
    public void handlerGetId(byte[] cmd) {
        // Byte 1 of a reply is the record type (2 manual, 3 auto) and byte 2 is the packet number.
        // Packet 1 starts a new list, 2 appends to it, 3 ends it, and 4 means the device has no
        // IDs of that type.
        int flag = cmd[1];
        int pack = cmd[2];
        Logger.t(TAG).i("ecg->id=" + ConvertHelper.byte2HexForShow(cmd));
        if (pack == 1) {//第一包
            Logger.t(TAG).i("ecg->start get id");
            // Clearing on packet 1 drops anything left from an earlier exchange, so packets from
            // two requests are not mixed.
            bytesArray.clear();
            bytesArray.add(cmd);
        } else if (pack == 2) {//第二包
            bytesArray.add(cmd);
        } else if (pack == 3) {//第三包,直接处理,并发送读取id
            // Usual chain: manual request, then packets 1, 2 and 3 with flag 2, which stores the
            // manual IDs and sends the auto request. Packets with flag 3 follow, which store the
            // auto IDs, clear both busy flags and start reading.
            parseEcgIdUtil = new ParseEcgIdUtil(bytesArray);
            //发送读取ID请求
            if (flag == ECG_TYPE_MANUALLY) {
                manuallyIds = parseEcgIdUtil.getManuallyId();
                readECGAutoId();
            } else if (flag == ECG_TYPE_AUTO) {
                autoIds = parseEcgIdUtil.getAutoId();
                //给标志位置反 处理读取数据
                isReadingECGAuto = false;
                isReadingECGManually = false;
                startReadECGData();
            }
        } else if (pack == 4) {//无id数据
            Logger.t(TAG).i("ecg->no id get");
            if (flag == ECG_TYPE_MANUALLY) {
                manuallyIds = null;
                readECGAutoId();
            } else if (flag == ECG_TYPE_AUTO) {
                autoIds = null;
                //给标志位置反 处理读取数据
                isReadingECGAuto = false;
                isReadingECGManually = false;
                startReadECGData();
            }
        }
    }

    /**
     * 使用id,解析数据
     *
     * @param data 数据
     */
    public void handlerUseId(byte[] data) {
        // Data packets shorter than 20 bytes are dropped. Byte 1 picks the reader, and a packet
        // whose reader was never created is ignored.
        if (data.length < 20) return;
        if (null != ecgDeviceManually && data[1] == ECG_TYPE_MANUALLY) {//处理手动
            ecgDeviceManually.getHandlerData(data);
        }
        if (null != ecgDevcieAuto && data[1] == ECG_TYPE_AUTO) {
            ecgDevcieAuto.getAutoData(data);
        }
    }

    /**
     * Builds the ID request. Byte 0 is 0x96 and byte 1 is the type. Bytes 2 and 3 hold the year
     * through loUint16 and hiUint16, bytes 4 to 8 take only the loUint16 part of month, day, hour,
     * minute and second, and bytes 9 to 19 stay zero. With the all-zero TimeBean, every byte after
     * byte 1 is zero.
     */
    private byte[] getCmdECGId(byte type, TimeBean timeBean) {
        byte[] data = new byte[20];
        data[0] = (byte) 0x96;
        data[1] = type;
        data[2] = ConvertHelper.loUint16((short) timeBean.getYear());
        data[3] = ConvertHelper.hiUint16((short) timeBean.getYear());
        data[4] = ConvertHelper.loUint16((short) timeBean.getMonth());
        data[5] = ConvertHelper.loUint16((short) timeBean.getDay());
        data[6] = ConvertHelper.loUint16((short) timeBean.getHour());
        data[7] = ConvertHelper.loUint16((short) timeBean.getMinute());
        data[8] = ConvertHelper.loUint16((short) timeBean.getSecond());
        return data;
    }


    /**
     * When true, each end of a read, including a refused start, is reported to onBleCallBack and
     * SynDataCompleteManager. When false, only the no-ID case in startReadECGData reports.
     */
    private boolean isAfterTen = false;

    public void setAfterTen(boolean afterTen) {
        isAfterTen = afterTen;
    }


    /**
     * Must be set through setFinishCallBack before any read can end, because the finish paths call
     * it without a null check.
     */
    OnReadFinishCallBack onBleCallBack = null;

    /**
     * @param ids 读取ecg手动数据
     */
    public void readECGManuallyData(int[] ids) {
        Logger.t(TAG).i("ecg->读取手动数据 ECG");
        // With no IDs, the manual ID list is requested again instead of reading data. A refused
        // start does nothing unless isAfterTen is set, in which case it reports the end with
        // ECG_AUTO as the operation.
        if (isCanReadManually()) {
            isReadingECGManually = true;
            if (null == ids || ids.length == 0) {
                Logger.t(TAG).i("readECGManuallyData(ids = null) -> 读取手动ECG ID列表");
                readECGManuallyId();
            } else {
                Logger.t(TAG).i("读取手动Data");
                ecgDeviceManually.readData(ids);
            }
        } else {
            if (isAfterTen) {
                Logger.t(TAG).i("read 自动 ecg DATA 结束");
                onBleCallBack.readFinish(OnReadFinishCallBack.Oprate.ECG_AUTO);
                SynDataCompleteManager.getInstance().sendSaveECGDataCompleteMsg(-1);
            }
        }
    }

    /**
     * @param ids 读取ecg自动数据
     */
    public void readECGAutoData(int[] ids) {
        Logger.t(TAG).i("ecg->读取自动数据,ECG");
        if (isCanReadAuto()) {
            isReadingECGAuto = true;
            Logger.t(TAG).i("正在ecg auto数据");
            if (null == ids || ids.length == 0) {
                Logger.t(TAG).i("无AUTO ID");
                readECGAutoId();
            } else {
                Logger.t(TAG).i("read 自动 ecg DATA");
                ecgDevcieAuto.readData(ids);
            }
        } else {
            Logger.t(TAG).i("无需ecg auto数据");
            if (isAfterTen) {
                Logger.t(TAG).i("read 自动 ecg DATA 结束");
                onBleCallBack.readFinish(OnReadFinishCallBack.Oprate.ECG_AUTO);
                SynDataCompleteManager.getInstance().sendSaveECGDataCompleteMsg(-1);
            }
        }
    }

    /**
     * When isAfterTen is set, only a running manual read blocks an auto read. Otherwise
     * MainActivity.isReadTenMinuteData being true also blocks it.
     */
    private boolean isCanReadAuto() {
        if (isAfterTen) {
            boolean isCanRead = !isReadingECGManually;
            Logger.t(TAG).i("ecg->isCanReadAuto 10分钟后:" + isCanRead + ",isReadingECGManually=" + isReadingECGManually);
            return isCanRead;
        } else {
            boolean isCanRead = (!MainActivity.isReadTenMinuteData && !isReadingECGManually);
            Logger.t(TAG).i("ecg->isCanReadAuto 非10分钟后:" + isCanRead);
            return isCanRead;
        }
    }

    /**
     * Same rule as isCanReadAuto with the roles swapped: a running auto read blocks, and so does
     * MainActivity.isReadTenMinuteData when isAfterTen is false.
     */
    private boolean isCanReadManually() {
        if (isAfterTen) {
            boolean isCanRead = !(isReadingECGAuto);
            Logger.t(TAG).i("ecg->isCanReadManually 10分钟后:" + isCanRead);
            return isCanRead;
        } else {
            boolean isCanRead = (!MainActivity.isReadTenMinuteData && !(isReadingECGAuto));
            Logger.t(TAG).i("ecg->isCanReadManually 非10分钟后:" + isCanRead);
            return isCanRead;
        }
    }

    /**
     * Clears the auto busy flag when the auto reader finishes, and passes the end on only when
     * isAfterTen is set.
     */
    OnReadFinishCallBack onReadAutoFinishCallBack = new OnReadFinishCallBack() {
        @Override
        public void readFinish(Oprate oprate) {
            Logger.t(TAG).i("ecg->读取自动ID的数据，结束");
            isReadingECGAuto = false;
            Logger.t(TAG).e("ecg->读取自动ECG的数据，结束 isReadingECGAuto = false");
            if (isAfterTen) {
                onBleCallBack.readFinish(OnReadFinishCallBack.Oprate.ECG_AUTO);
                SynDataCompleteManager.getInstance().sendSaveECGDataCompleteMsg(-1);
            }
        }
    };
    /**
     * After a manual read ends, the stored auto IDs are read next; this is how the auto half runs
     * when startReadECGData took the manual path first. With no auto IDs, the end is reported when
     * isAfterTen is set.
     */
    OnReadFinishCallBack onReadManuallyFinishCallBack = new OnReadFinishCallBack() {

        @Override
        public void readFinish(Oprate oprate) {
            Logger.t(TAG).i("ecg->读取手动ID的数据，结束");
            isReadingECGManually = false;
            Logger.t(TAG).e("ecg->读取手动ECG数据结束, isHaveDataECGHandler = false  isReadingECGManually = false");
            //处理自动
            if (null != autoIds && autoIds.length != 0) {
                readECGAutoData(autoIds);
            } else {
                if (isAfterTen) {
                    onBleCallBack.readFinish(OnReadFinishCallBack.Oprate.ECG_AUTO);
                    SynDataCompleteManager.getInstance().sendSaveECGDataCompleteMsg(-1);
                }
            }
        }

    };

    /**
     * Nothing is written to the device here. The command goes out as an in-process local broadcast
     * with action bbc_batter_server, carrying the bytes under ble_cmd and the label under
     * ble_optinon.
     */
    public void sendCmd(byte[] cmd, String optionTask) {
        Logger.t(TAG).i("ecg->" + optionTask + ",发送指令:" + ConvertHelper.byte2HexForShow(cmd));
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", optionTask);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void setFinishCallBack(OnReadFinishCallBack onBleCallBack) {
        this.onBleCallBack = onBleCallBack;
    }
}
