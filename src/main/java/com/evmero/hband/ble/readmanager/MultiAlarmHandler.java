/*
 * Builds the 20-byte alarm commands for the band, sends them as a local broadcast with action
 * "bbc_batter_server", and reads the band's 20-byte replies to keep the stored alarm table in
 * step. Every outgoing command starts with 0xB9. A read command carries, in bytes 18 and 19, a CRC
 * over all stored alarms, each packed into 10 bytes in the same order as bytes 2 to 11 of a
 * setting command. Replies are dispatched on byte 4 (operation) and byte 1 (status). Read replies
 * can span several packets; these build up in readAlarmList until byte 2 equals byte 3, and are
 * then written to the database in one transaction on a pool thread. readingAlarm empties that
 * list, so it belongs before each new read.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.MultiAlarmBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiAlarmHandler {

    /**
     * Operation codes written to byte 1 of a command; the reply handler expects the same values
     * back in byte 4 of the response.
     */
    public static final byte operate_clear = 0;//清除闹钟
    public static final byte operate_setting = 1;//设置单个闹钟
    public static final byte operate_read = 2;//读取闹钟

    private Context mContext;
    private static final String TAG = "MultiAlarmHandler";

    public MultiAlarmHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Raw read-reply packets gathered across one multi-packet read; filled only by
     * handlerMultiAlarm and emptied only by readingAlarm.
     */
    private List<byte[]> readAlarmList = new ArrayList<>();

    public void readingAlarm() {
        // Packets from the previous read stay in the list even after that read completed, so they
        // are dropped here before the new read starts; otherwise they would be saved again with
        // the new read's packets.
        if(!readAlarmList.isEmpty()){//摆脱连续读闹钟的情况
            readAlarmList.clear();
        }
        Logger.t(TAG).i("writeCharacteristic alarm_operate=读取闹钟");
        byte[] cmd = getAlarmCmd(null, operate_read);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "读取闹钟");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void settingAlarm(MultiAlarmBean bean) {
        // The bean is encoded as is; a null bean yields a command holding only the header and 0xff
        // in byte 1.
        byte[] cmd = getAlarmCmd(bean, operate_setting);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "设置闹钟");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void clearAlarm(MultiAlarmBean bean) {
        byte[] cmd = getAlarmCmd(bean, operate_clear);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "清除闹钟");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /***
     * 闹钟操作指令拼装
     * @param alarmBean 操作的单个闹钟对象
     * @param operate   操作类型：0为清除，1为设置，2为读取
     * @return cmd
     */
    public byte[] getAlarmCmd(MultiAlarmBean alarmBean, byte operate) {
        // Unset bytes stay zero, so a repeating alarm, or one dated "0000-00-00", sends zeros in
        // bytes 8 to 11, and every command except read leaves bytes 12 to 19 zero.
        byte[] cmd = new byte[20];
        //0->byte[0]
        cmd[0] = (byte) 0xB9;//16进制185
        //具体操作(0是清除，1是设置，2是读取)
        if(operate == operate_read){
            //1->byte[1]
            cmd[1] = operate_read;
            //byte[18],byte[19]
            byte[] crcByte = getCrcByte();
            // The CRC lets the band compare its alarm set with the app's; computing it may also
            // switch off and save expired one-time alarms, see getCrcByte.
            System.arraycopy(crcByte,0,cmd,18,2);
            return cmd;
        }

        // Setting or clearing needs an alarm; without one, the command carries 0xff as the
        // operation and no alarm fields, and is returned unlogged.
        if(alarmBean==null){
            cmd[1] = (byte)0xff;
            return cmd;
        }

        int alarmID = alarmBean.getAlarmId();
        int isOpen = alarmBean.isOpen() ? 1 : 0;
        int hour = alarmBean.getAlarmHour();
        int minute = alarmBean.getAlarmMinute();
        int repeatIn = alarmBean.getRepeatIntStatus();
        int scene = alarmBean.getScene();
        String date = alarmBean.getUnRepeatDate();

        //1->byte[1]
        cmd[1] = operate;
        //闹钟编号
        //2->byte[2]
        cmd[2] = ConvertHelper.loUint16((short) alarmID);
        //时
        //3->byte[3]
        cmd[3] = ConvertHelper.loUint16((short) hour);
        //分
        //4->byte[4]
        cmd[4] = ConvertHelper.loUint16((short) minute);
        //是否开启
        //5->byte[5]
        cmd[5] = (byte) isOpen;
        //重复标志
        //6->byte[6]
        cmd[6] = ConvertHelper.loUint16((short) repeatIn);
        //场景
        //7->byte[7]
        cmd[7] = ConvertHelper.loUint16((short) scene);
        //非重复字节
        //8->byte[8:11]
        if (alarmBean.getRepeatIntStatus() == 0) {//不重复
            // Example: "2024-05-09" becomes bytes 8 to 11 = E8, 07, 05, 09, year low byte first,
            // as getDateByte builds it.
            if (!TextUtils.equals("0000-00-00", date)) {//不重复并且有日期才设置
                byte[] dateByte = getDateByte(date);
                System.arraycopy(dateByte, 0, cmd, 8, 4);
            }
        }

        Logger.t(TAG).i("getAlarmCmd=" + Arrays.toString(ConvertHelper.byte2HexToStrArr(cmd)));
        return cmd;
    }

    /**
     * Returns two zero bytes when no alarms are stored; otherwise packs each stored alarm into 10
     * bytes in list order and runs AlarmCrcUtil.getAlarmCrc16 over the joined bytes, so three
     * alarms give a 30-byte input.
     */
    private byte[] getCrcByte() {
        byte[] crcByte = new byte[2];
        //重复/不重复的闹钟都算上
        List<MultiAlarmBean> alarmMultiBeanList = SqlHelperUtil.getInstance().getMultiAlarmListbyMac();
        if(alarmMultiBeanList==null||alarmMultiBeanList.isEmpty()){
            return crcByte;
        }

        byte[] alarmMultiDataBytes = new byte[alarmMultiBeanList.size()*10];//每个闹钟10字节
        for (int i = 0; i < alarmMultiBeanList.size(); i++) {
            MultiAlarmBean alarmBean = alarmMultiBeanList.get(i);
            // A one-time alarm whose date and minute have passed is closed and saved before it is
            // packed, so both the CRC and the database show it as off; requesting a read therefore
            // writes to the database.
            if((alarmBean.getRepeatIntStatus()==0)&&(isOverToday(alarmBean))){
                Logger.t(TAG).i("getCrcByte="+alarmBean.toString()+", 这天的闹钟已经过期，更换标志位");
                alarmBean.setOpen(false);
                alarmBean.save();
            }

            byte[] timeBytes = getAlarmBytesByBean(alarmBean);
            System.arraycopy(timeBytes, 0, alarmMultiDataBytes, i * 10, 10);
            Logger.t(TAG).i("alarmMultiDataBytes-->"+ Arrays.toString(ConvertHelper.byte2HexToStrArr(alarmMultiDataBytes)));
        }
        int crcValue = AlarmCrcUtil.getAlarmCrc16(alarmMultiDataBytes);
        // Only the low 16 bits of the CRC are kept, and they are sent low byte first, so a value
        // of 0x1A2B yields bytes 2B, 1A.
        short crcShort = (short) crcValue;
        Logger.t(TAG).i("alarmMultiDataBytes crcValue-->"+crcValue+",16进制："
                +Arrays.toString(ConvertHelper.byte2HexToStrArr(ConvertHelper.intToBytes(crcValue))));

        //低位在前
        crcByte[0] = ConvertHelper.loUint16(crcShort);
        crcByte[1] = ConvertHelper.hiUint16(crcShort);
        return crcByte;
    }

    /**
     * Produces the 10-byte per-alarm record used for the CRC: id, hour, minute, open flag (1 or
     * 0), repeat flags, scene, then year low byte, year high byte, month and day.
     */
    private byte[] getAlarmBytesByBean(MultiAlarmBean alarmBean){
        byte[] timeBytes = new byte[10];

        int alarmID = alarmBean.getAlarmId();
        int hour = alarmBean.getAlarmHour();
        int minute = alarmBean.getAlarmMinute();
        boolean isOpen = alarmBean.isOpen();
        byte openByte = 0;
        if (isOpen) {
            openByte = 1;
        } else {
            openByte = 0;
        }
        //重复的标志
        int repeatStatusInt = alarmBean.getRepeatIntStatus();
        //场景
        int scene = alarmBean.getScene();
        //指定的日期
        String dateStr = alarmBean.getUnRepeatDate();
        TimeBean dateBean = null;
        int year = 0;
        int month = 0;
        int day = 0;
        // The date is parsed only for a one-time alarm with a real date; otherwise bytes 6 to 9
        // stay zero, matching what getAlarmCmd leaves in bytes 8 to 11.
        if (alarmBean.getRepeatIntStatus() == 0 && !dateStr.equals("0000-00-00")) {//若是不重复并且有日期才获取
            dateBean = DateUtil.getDateBean(dateStr);
            year = dateBean.getYear();
            month = dateBean.getMonth();
            day = dateBean.getDay();
        }

        //闹钟编号
        //0->byte[0]
        timeBytes[0] = ConvertHelper.loUint16((short) alarmID);
        //时
        //1->byte[1]
        timeBytes[1] = ConvertHelper.loUint16((short) hour);
        //分
        //2->byte[2]
        timeBytes[2] = ConvertHelper.loUint16((short) minute);
        //是否开启
        //3->byte[3]
        timeBytes[3] = openByte;
        //重复标志
        //4->byte[4]
        timeBytes[4] = ConvertHelper.loUint16((short) repeatStatusInt);
        //场景
        //5->byte[5]
        timeBytes[5] = ConvertHelper.loUint16((short) scene);
        //非重复字节
        //6->byte[6:9]
        if (alarmBean.getRepeatIntStatus() == 0 && !dateStr.equals("0000-00-00")) {//若是不重复并且有日期才设置
            // Unlike getDateByte, this splits the year with the low and high byte helpers, as the
            // line comments note, so 2024 gives E8 then 07.
            short yearShort = (short) year;
            timeBytes[6] = ConvertHelper.loUint16(yearShort);// 低8位
            timeBytes[7] = ConvertHelper.hiUint16(yearShort);// 高8位
            timeBytes[8] = ConvertHelper.loUint16((short) month);
            timeBytes[9] = ConvertHelper.loUint16((short) day);
        }
        Logger.t(TAG).i("getAlarmBytesByBean="+alarmBean.toString()+",byte->"+Arrays.toString(ConvertHelper.byte2HexToStrArr(timeBytes)));
        return timeBytes;
    }

    /***
     *
     * @return true已过期， false未过期
     */
    public static boolean isOverToday(MultiAlarmBean alarmBean){
        // Decides whether a one-time alarm has already fired. A later date is not expired and an
        // earlier date is; on today's date, the alarm's minute of day is compared with the system
        // clock, and an equal minute counts as expired.
        String dateStr = alarmBean.getUnRepeatDate();
        int hour = alarmBean.getAlarmHour();
        int minute = alarmBean.getAlarmMinute();
        // "0000-00-00" marks an alarm with no date, which is never treated as expired.
        if(dateStr.equals("0000-00-00")){
            Logger.t(TAG).i("getCrcByte="+alarmBean.toString()+", 这天的日期有误，repeart=0,date=0000-00-00");
            return false;
        }

        // The log texts pair a negative difference with an alarm date after today, and a positive
        // one with a date before today.
        int diffDays = DateUtil.getDiffDaybetweenDate(dateStr,DateUtil.getToday());
        if(diffDays<0){
            Logger.t(TAG).i("getCrcByte="+alarmBean.toString()+"闹钟日期>当前日期");
            return false;
        }else if(diffDays==0){
            Logger.t(TAG).i("getCrcByte="+alarmBean.toString()+"闹钟日期=当前日期");
            // Example: an alarm at 07:30 is 450 minutes and a system time of 08:00 is 480, so 450
            // < 480 returns true; at 07:30 both are 450 and the result is also true.
            int alarmMinutes = hour*60+minute;
            int sysHour = TimeBean.getSysHour();
            int sysMiute = TimeBean.getSysMiute();
            int sysMinutes = sysHour*60+sysMiute;
            if(alarmMinutes>sysMinutes){
                Logger.t(TAG).i("闹钟时间>当前时间");
                return false;
            }else if(alarmMinutes==sysMinutes){
                Logger.t(TAG).i("闹钟时间=当前时间");
                return true;
            }else{
                Logger.t(TAG).i("闹钟时间<当前时间");
                return true;
            }

        }else{
            Logger.t(TAG).i("getCrcByte="+alarmBean.toString()+"闹钟日期<当前日期");
            return true;
        }
    }

    /**
     * Returns the year low byte, the year high byte, the month and the day, in that order.
     */
    private byte[] getDateByte(String dateStr) {
        byte[] dateByte = new byte[4];
        TimeBean dateBean = DateUtil.getDateBean(dateStr);
        int year = dateBean.getYear();
        int month = dateBean.getMonth();
        int day = dateBean.getDay();

        // Splits the year through its hex text: 2024 is "7e8", prefixed to "07e8", giving high
        // "07" and low "e8". The two fixed substrings assume a three-digit hex year, that is,
        // years 256 to 4095.
        String yearHeX = "0"+Integer.toHexString(year);
        String highByte = yearHeX.substring(0,2);
        String loByte = yearHeX.substring(2,4);
        dateByte[1] = ConvertHelper.HexStringToBinary(highByte)[0];//年的高8位
        dateByte[0] = ConvertHelper.HexStringToBinary(loByte)[0];//年的低8位

        dateByte[2] = ConvertHelper.loUint16((short) month);//低8位即低byte
        dateByte[3] = ConvertHelper.loUint16((short) day);//低8位即低byte
        Logger.t(TAG).i("getDateByte="+dateStr+",byte-->"+Arrays.toString(ConvertHelper.byte2HexToStrArr(dateByte)));
        return dateByte;
    }

    /**
     * Results of handlerMultiAlarm; READ_AGAIN reports status 3 in a reply, and UNKONW reports a
     * short reply or an unrecognised operation.
     */
    public enum MultiAlarmOperate {
        SETTING_SUCCESS, SETTING_FAIL,
        CLEAR_SUCCESS, CLEAR_FAIL,
        READ_SUCCESS, READ_AGAIN, READ_FAIL,
        UNKONW
    }

    /**
     * 闹钟回显
     */
    public MultiAlarmOperate handlerMultiAlarm(byte[] data) {
        // Reply layout as read here: byte 1 is the status (1 success, 3 read again); bytes 2 and 3
        // are the packet counts compared to detect the last packet; byte 4 is the operation code;
        // from byte 5 on come id, hour, minute, open, repeat flags, scene, year low, year high,
        // month and day.
        Logger.t(TAG).i("handle operate handler->"+Arrays.toString(ConvertHelper.byte2HexToStrArr(data)));
        if (data.length < 20) {
            return MultiAlarmOperate.UNKONW;
        }
        //第1位，为读取状态
        int readStatus = data[1];
        // Status 3 is checked before the operation byte, so it yields READ_AGAIN for any
        // operation.
        if (readStatus == 3) {
            return MultiAlarmOperate.READ_AGAIN;
        }
        //byte[2]总包
        //第4位，为闹钟操作
        int operate = data[4];
        if (operate == 2) {//读取
            if (readStatus == 1) {//读取成功
                // A read reply returns READ_SUCCESS even when isAlarmValit rejects it; the packet
                // is then simply not collected.
                if (isAlarmValit(data)) {
                    readAlarmList.add(data);
                    // Equal counts mark the last packet of a read, so single-packet reads finish
                    // here at once.
                    if (data[2] == data[3]) {
                        // The copy lets the pool thread save this read's packets even if
                        // readingAlarm clears readAlarmList for a new read in the meantime.
                        final List<byte[]> collectedAlarms = new ArrayList<>(readAlarmList);
                        HBThreadPools.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger.t(TAG).e("清除闹钟，目的是为了保存闹钟");
                                // The table is emptied before the collected packets are saved, so
                                // afterwards it holds only the alarms from this read; the
                                // transaction groups the saves and ends in finally even if one
                                // throws.
                                SqlHelperUtil.getInstance().clearAllMultiAlarm();
                                ActiveAndroid.beginTransaction();
                                try {
                                    for (byte[] item : collectedAlarms) {
                                        saveMultiAlarm(item);
                                    }
                                    ActiveAndroid.setTransactionSuccessful();
                                } finally {
                                    ActiveAndroid.endTransaction();
                                }
                            }
                        });
                    }
                }

                return MultiAlarmOperate.READ_SUCCESS;
            } else {//读取失败
                // Any read status other than 1 or 3 clears all stored alarms.
                Logger.t(TAG).e("清除闹钟，因为读取失败");
                SqlHelperUtil.getInstance().clearAllMultiAlarm();
                return MultiAlarmOperate.READ_FAIL;
            }
        } else if (operate == 1) {//设置
            if (readStatus == 1) {//设置成功
                // kept on the calling thread, as a clear is: the caller reloads its list on SETTING_SUCCESS
                saveMultiAlarm(data);
                return MultiAlarmOperate.SETTING_SUCCESS;
            } else {//设置失败
                return MultiAlarmOperate.SETTING_FAIL;
            }
        } else if (operate == 0) {//清除
            if (readStatus == 1) {
                // The id of the cleared alarm is taken from byte 5 of the reply, and only that row
                // is deleted.
                int[] dataInt = ConvertHelper.byte2HexToIntArr(data);
                int alarmID = dataInt[5];
                SqlHelperUtil.getInstance().clearMultiAlarmById(alarmID);
                return MultiAlarmOperate.CLEAR_SUCCESS;
            } else {
                return MultiAlarmOperate.CLEAR_FAIL;
            }
        } else {
            return MultiAlarmOperate.UNKONW;
        }
    }

    /**
     * Accepts a read packet only when both count bytes and the alarm id in byte 5 are non-zero;
     * counts of 0 and 0 mean the band holds no alarms, so the stored table is emptied as well.
     */
    private boolean isAlarmValit(byte[] data) {
        if(data[2]!=0&&data[3]!=0){
            return data[5]!=0;
        }else{
            // With one count zero and the other not, the packet is rejected without touching the
            // database.
            if(data[2]==data[3]){
                Logger.t(TAG).e("清除闹钟，因为读取到总包为0");
                SqlHelperUtil.getInstance().clearAllMultiAlarm();
            }
            return false;
        }
    }

    /**
     * Turns one reply packet into a MultiAlarmBean for the last connected device address (an empty
     * string if none is stored), then updates the row with the same id or saves a new one.
     */
    private void saveMultiAlarm(byte[] data) {
        Logger.t(TAG).e("保存闹钟");
        String mac = SpUtil.getString(mContext,"ble_last_connect_address","");

        int[] dataInt = ConvertHelper.byte2HexToIntArr(data);
        int alarmIds = dataInt[5];
        int hour = dataInt[6];
        int min = dataInt[7];
        //0关闭，1开启
        boolean isOpenAlarm = dataInt[8] == 1 ? true : false;
        //重复标志
        int repeatStatusInt = dataInt[9];
        String repeatStatusStr = getRepeartStatusStr(repeatStatusInt);
        int scene = dataInt[10];
        String[] hex2Str = ConvertHelper.byte2HexToStrArr(data);
        // Byte 12 is the year's high byte and byte 11 its low byte; hex "07" and "E8" give "07E8",
        // which is 2024.
        String hexYearStr = hex2Str[12] + hex2Str[11];
        int year = Integer.valueOf(hexYearStr, 16);
        String yearStr = year + "";
        int month = dataInt[13];
        String monthStr = month + "";
        int day = dataInt[14];
        String dayStr = day + "";
        // The year is clamped and padded so the date always has four year digits; all-zero date
        // bytes give "0000-00-00", the same no-date value the encoders test for.
        if (year > 9999) {
            yearStr = "9999";
        }
        // Example: year 5 becomes "0000" + "5" = "00005", then cut to "0005".
        if (year < 1000) {//不足4位前面补0
            yearStr = ("0000" + yearStr).substring(yearStr.length());
        }
        if (month < 10) {
            monthStr = "0" + month;
        }
        if (day < 10) {
            dayStr = "0" + day;
        }
        String unRepeatDate = yearStr + "-" + monthStr + "-" + dayStr;
        MultiAlarmBean alarmBean = new MultiAlarmBean(mac, alarmIds, hour, min, repeatStatusStr, scene, unRepeatDate, isOpenAlarm);
        Logger.t(TAG).i("saveMultiAlarm save alarm=" + alarmBean.toString());
        // isContainIds saves any match itself, so this save only adds alarms whose id is not yet
        // stored.
        if (!isContainIds(alarmIds, alarmBean)) {
            alarmBean.save();
        }
    }

    /**
     * Updates the first stored alarm with the given id to the new bean's values (MAFlag, time,
     * repeat flags, scene, date and open flag) and reports whether one was found; the stored
     * address and id stay as they were.
     */
    private boolean isContainIds(int ids, MultiAlarmBean alarmBean) {
        List<MultiAlarmBean> alarmMultiDBList = SqlHelperUtil.getInstance().getMultiAlarmListbyMac();
        MultiAlarmBean tempBean = null;
        boolean isContainIds = false;
        for (int i = 0; i < alarmMultiDBList.size(); i++) {
            tempBean = alarmMultiDBList.get(i);
            int indexAlarIds = tempBean.getAlarmId();
            if (indexAlarIds == ids) {
                isContainIds = true;
                tempBean.setMAFlag(alarmBean.getMAFlag());
                tempBean.setAlarmHour(alarmBean.getAlarmHour());
                tempBean.setAlarmMinute(alarmBean.getAlarmMinute());
                tempBean.setRepeatStatus(alarmBean.getRepeatStatus());
                tempBean.setScene(alarmBean.getScene());
                tempBean.setUnRepeatDate(alarmBean.getUnRepeatDate());
                tempBean.setOpen(alarmBean.isOpen());
                tempBean.save();
                break;
            }
        }
        return isContainIds;
    }

    /**
     * Converts the repeat byte into a seven-character binary string, left-padded with zeros: 5
     * gives "101" and then "0000101", and any value above 127 becomes all zeros.
     */
    private String getRepeartStatusStr(int repeartStatusInt) {
        String repeartStatusStr = "";
        if (repeartStatusInt > 127) {
            repeartStatusStr = "0000000";
        } else {
            repeartStatusStr = Integer.toBinaryString(repeartStatusInt);
            repeartStatusStr = ("0000000" + repeartStatusStr).substring(repeartStatusStr.length());
        }
        return repeartStatusStr;
    }

}
