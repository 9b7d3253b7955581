/*
 * Encodes the user's women's-health state into a 20-byte band command with header 0x85. It sends
 * that command, or a read request, through a local broadcast with action bbc_batter_server.
 * getSettingWomenByte maps the WomenBean status to a type byte, then fills only the fields that
 * status needs and stops early for each case. Dates pass through getDateCmd as a two-byte
 * big-endian year, then month and day. Replies are only logged.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class WomenHandler {
    private static final String TAG = "WomenHandler";
    private Context mContext;

    public WomenHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Builds the full command with isSimple false, so the type byte comes from the bean's status.
     */
    public void settingWomenStatus(WomenBean womenBean) {
        byte[] cmdData = getSettingWomenByte(womenBean, false);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmdData);
        intent.putExtra("ble_optinon", "设置女性状态");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Logger.t(TAG).e("设置女性状态：" + ConvertHelper.byte2HexForShow(cmdData));
    }

    public void readWomenStatus() {
        byte[] cmdData = readSettingWomenByte();
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmdData);
        intent.putExtra("ble_optinon", "读取女性状态");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Logger.t(TAG).e("读取女性状态：" + ConvertHelper.byte2HexForShow(cmdData));
    }

    /**
     * 获取设置手环指令的byte[]
     */
    private byte[] getSettingWomenByte(WomenBean womenBean, boolean isSimple) {
        // Layout: byte 0 header, 1 type, 2 to 5 date, 6 cycle interval, 7 period length, 8 to 11
        // baby birthday, 12 baby gender, 13 next period length. Bytes not set stay 0.
        byte[] data = new byte[20];
        int womenType = womenBean.getWomenstatus();
        String lasterMenages = womenBean.getMeneslasterday();
        String menesInterval = womenBean.getMenesInterval();
        String menesLength = womenBean.getMenseLength();
        String babyBirhtDay = womenBean.getBabybirthday();
        String babyGender = womenBean.getBabygender();
        String predictBirth = womenBean.getExpecteday();

        data[0] = (byte) 0x85;
        //type，1-经期，2-经期前， 3-孕期，4-哺乳期，5-普通
        byte typeByte = getWomenStatus(womenType, isSimple);
        data[1] = typeByte;
        if (isSimple) {
            //设备是粗略的设置，那么只需要设置状态即可
            return data;
        }
        // A status outside the four known ones gives type 0, so only the header and type byte are
        // sent.
        if (typeByte == 0x0) {
            return data;
        }
        //最后一次经期时间
        String lastTime = lasterMenages;
        // In pregnancy the expected birth date fills the date slot instead of the last period, and
        // the command ends after it.
        if (typeByte == 0x03) {//在怀孕状态下-没有末次经期-那么这个指令发送预产期
            lastTime = predictBirth;
        }
        byte[] laseterMenses = getWomentLasterMense(lastTime);
        data[2] = laseterMenses[0];
        data[3] = laseterMenses[1];
        data[4] = laseterMenses[2];
        data[5] = laseterMenses[3];

        if (typeByte == 0x03) {//在怀孕状态下-没有周期时间和经期时间
            return data;
        }
        //周期
        data[6] = ConvertHelper.loUint16((short) getInterValueCmd(menesInterval));
        //经期时间
        short menseLong = (short)
                (menesLength == null ? 0 : getInterValueCmd(menesLength));
        // The same period length also fills byte 13.
        data[7] = ConvertHelper.loUint16(menseLong);
        //下一次的经期时间，取值为经期长度
        data[13] = ConvertHelper.loUint16(menseLong);

        // Types 1 and 2 end here; only type 4 goes on to the baby fields.
        if (typeByte == 0x01 || typeByte == 0x02) {//经期或者经期前状态下-不用设置宝宝生日
            return data;
        }
        //宝宝生日年月日
        byte[] bryDayByte = getBabyBirthday(babyBirhtDay);
        data[8] = bryDayByte[0];
        data[9] = bryDayByte[1];
        data[10] = bryDayByte[2];
        data[11] = bryDayByte[3];
        //宝宝的性别
        data[12] = getSexByte(babyGender);

        return data;
    }

    /**
     * Empty gives 0, "F" gives 2, and any other non-empty string gives 1.
     */
    private byte getSexByte(String sex) {
        if (TextUtils.isEmpty(sex)) return 0x00;
        byte babySex = 0x01;
        if (sex.equals("F")) {
            babySex = 0x02;
        }
        return babySex;
    }

    private byte getWomenStatus(int womenType, boolean isSimple) {
        WomenStatus womenStatus = WomenStatus.getStatusByValue(womenType);
        byte byteType = 0x00;

        // MENES gives 1, PREREADY 2, PREING 3 and MAMAMI 4, and any other status gives 0. isSimple
        // then forces 5 in every case.
        switch (womenStatus) {
            case MENES:
                byteType = 0x01;
                break;
            case PREREADY:
                byteType = 0x02;
                break;
            case PREING:
                byteType = 0x03;
                break;
            case MAMAMI:
                byteType = 0x04;
                break;
        }
        if (isSimple) {
            byteType = 0x05;
        }
        return byteType;
    }

    private int getInterValueCmd(String menesInterval) {
        // Empty text gives 0; otherwise BaseUtil.getInterValue converts it.
        if (TextUtils.isEmpty(menesInterval)) return 0;
        return BaseUtil.getInterValue(menesInterval);
    }

    private byte[] getWomentLasterMense(String lasterMenages) {
        byte[] cmd = new byte[4];
        // An empty date string gives four zero bytes; getBabyBirthday follows the same rule.
        if (TextUtils.isEmpty(lasterMenages)) return cmd;
        return getDateCmd(lasterMenages);
    }

    private byte[] getBabyBirthday(String babyBirthday) {
        byte[] cmd = new byte[4];
        if (TextUtils.isEmpty(babyBirthday)) return cmd;
        return getDateCmd(babyBirthday);
    }

    private byte[] getDateCmd(String dataTime) {
        byte[] cmd = new byte[4];
        Date date = DateUtil.str2Date(dataTime);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The year goes out big-endian in two bytes by padding its hex with one leading 0. For
        // example, 2023 is 7e7, which becomes 07e7 and gives 0x07 then 0xE7. This needs a
        // three-hex-digit year (256 to 4095) so the padded string has four digits. The month is
        // shifted to 1 to 12.
        String hexYear = Integer.toHexString(year);
        hexYear = "0" + hexYear;

        String yearLeft = hexYear.substring(0, 2);
        String yearRight = hexYear.substring(2, 4);

        byte[] hexYearLeft = ConvertHelper.HexStringToBinary(yearLeft);
        byte[] hexYearRight = ConvertHelper.HexStringToBinary(yearRight);

        cmd[0] = hexYearLeft[0];
        cmd[1] = hexYearRight[0];
        cmd[2] = ConvertHelper.loUint16((short) month);
        cmd[3] = ConvertHelper.loUint16((short) day);
        return cmd;
    }


    /**
     * Only logs the reply; nothing is parsed or stored.
     */
    public static void getReturnData(byte[] value) {
        Logger.t(TAG).i("处理女性返回的数据[读取状态下的]->" + ConvertHelper.byte2HexForShow(value));
    }

    private byte[] readSettingWomenByte() {
        byte[] data = new byte[20];
        data[0] = (byte) 0x85;
        // Read request: header plus type 5, with the other bytes zero.
        data[1] = 0x05;
        return data;
    }


}
