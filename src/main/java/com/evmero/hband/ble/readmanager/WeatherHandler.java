/*
 * Builds weather commands for the band, hands them to a local broadcast, and parses the band's
 * 20-byte weather replies into WeatherSettingBean. Outgoing commands start with 0xC8, and byte 1
 * holds an opcode from the byte fields below. getReturnData classifies replies by opcode and
 * status. handlerWeather then stores the open flag, weather type and CRC in SpUtil preferences,
 * depending on that class.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.WeatherSettingBean;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.log.HBLogger;

public class WeatherHandler {
    private Context mContext;
    private static final String TAG = "WeatherHandler";
    private static final int SEND_DIFF_TIME = 120;

    public WeatherHandler(Context context) {
        this.mContext = context;
    }

    /****************************************** 天气设置 ******************************************/

    public void settingWeatherStatue(WeatherSettingBean weatherBean) {
        byte[] cmdData = getWeatherStatusCmd(weatherBean);
        Logger.t(TAG).i("handlerWeather:" + weatherBean.toString());
        Logger.t(TAG).i("handlerWeather:" + ConvertHelper.byte2HexForShow(cmdData));
        sendCmd(cmdData, "设置天气开关状态");
    }

    
    public void readingWeather() {
        sendCmd(getReadCmd(), "读取天气");
    }

    /**
     * Commands go out as a LocalBroadcastManager intent with action bbc_batter_server, the bytes
     * under ble_cmd and a label under ble_optinon. Only receivers registered in this process for
     * that action get it.
     */
    private void sendCmd(byte[] cmdData, String option) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmdData);
        intent.putExtra("ble_optinon", option);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }


    /**
     * Opcode values written to byte 1 of outgoing commands; getReturnData compares byte 1 of
     * replies against them.
     */
    byte WeatherSettingContent = 1;
    byte WeahterStatusSettingRead = 2;
    byte WeahterStatusSetting = 3;
    byte WeahterStatusSettingAuto = 4;

    /**
     * 设置天气状态
     */
    public byte[] getWeatherStatusCmd(WeatherSettingBean weatherBean) {
        // A null bean gives 20 zero bytes with no header.
        byte[] data = new byte[20];
        if (weatherBean == null) {
            return data;
        }
        int weatherType = weatherBean.getWeatherType();
        boolean isOpen = weatherBean.isOpen();
        // Layout: 0xC8, opcode 3, byte 2 set to 1 when open and 0 otherwise, and byte 3 the
        // weather type through loUint16. Bytes 4 to 19 stay 0.
        data[0] = (byte) 0xC8;
        data[1] = WeahterStatusSetting;
        data[2] = (byte) (isOpen ? 0x01 : 0x00);
        data[3] = ConvertHelper.loUint16((short) weatherType);
        return data;
    }

    /**
     * 读取天气状态
     */
    public byte[] getReadCmd() {
        // Only the header and opcode 2 are set; the other 18 bytes stay 0.
        byte[] data = new byte[20];
        data[0] = (byte) 0xC8;
        data[1] = WeahterStatusSettingRead;
        return data;
    }

    /**
     * 处理手环端反馈的天气信息
     */
    public WeatherSettingBean handlerWeather(byte[] value) {
        // Replies shorter than 20 bytes are dropped before parsing, which keeps the fixed reads up
        // to byte 6 in range.
        if (value == null || value.length < 20) {
            return null;
        }

        Logger.t(TAG).i("handlerWeather:" + ConvertHelper.byte2HexForShow(value));
        WeatherSettingBean weatherSettingBean = handlerWeahterStatus(value);
        Logger.t(TAG).i("handlerWeather:" + weatherSettingBean.toString());
        WeatherOprate oprate = weatherSettingBean.getWeatherOprate();

        // Read and manual-set results, success or failure, overwrite all three saved values, and
        // auto-set success stores only the CRC. Content results, auto-set failure and UNKONW save
        // nothing, though the bean is still returned.
        switch (oprate) {
            case SETTING_STATUS_FAIL:
            case SETTING_STATUS_SUCCESS:
            case READ_FAIL:
            case READ_SUCCESS:
                HBLogger.weatherLocationLog("==================》 handlerWeather:动作类型"+oprate);
                saveWeatherSettingBean(weatherSettingBean);
                break;

            case SETTING_AUTO_SUCCESS:
                // 自动设置成功，保存手表端的天气crc
                HBLogger.weatherLocationLog("==================》 保存手表端同步过来的天气CRC:"+weatherSettingBean.getCrc());
                SpUtil.saveInt(mContext, "weather_crc", weatherSettingBean.getCrc());
                break;
        }
        return weatherSettingBean;
    }


    /**
     * 天气的状态处理
     */
    private WeatherSettingBean handlerWeahterStatus(byte[] value) {
        WeatherSettingBean weatherSetting = new WeatherSettingBean();
        WeatherHandler.WeatherOprate weatherOprate = getReturnData(value);
        String[] strArr = ConvertHelper.byte2HexToStrArr(value);
        // The CRC is byte 4 followed by byte 3 read as hex. With two-digit strings, 0x34 at byte 3
        // and 0x12 at byte 4 give "1234", which is 4660.
        String str = strArr[4] + strArr[3];
        int crc = Integer.valueOf(str, 16);
        // Byte 5 nonzero means open. Byte 6 becomes 0 when zero and 1 for any other value.
        boolean isOpen = (value[5] == (byte) 0x00) ? false : true;
        int weatherType = (value[6] == (byte) 0x00) ? 0 : 1;
        weatherSetting.setWeatherOprate(weatherOprate);
        weatherSetting.setCrc(crc);
        weatherSetting.setOpen(isOpen);
        weatherSetting.setWeatherType(weatherType);

        return weatherSetting;

    }

    /**
     * 保存手表天气设置
     */
    private void saveWeatherSettingBean(WeatherSettingBean bean) {
        SpUtil.saveBoolean(mContext, "is_open_weather", bean.isOpen());
        SpUtil.saveInt(mContext, "weather_type", bean.getWeatherType());
        SpUtil.saveInt(mContext, "weather_crc", bean.getCrc());
        HBLogger.weatherLocationLog("==================》 保存手表端天气信息：\n是否开启：" + bean.isOpen() +
                "\n天气类型：" + bean.getWeatherType() + "\n天气CRC：" + bean.getCrc());
    }

    //公用的方法用于处理设置的返回值
    public WeatherOprate getReturnData(byte[] value) {
        // Byte 1 picks the operation and byte 2 its result: 0 is failure and any other value is
        // success. For example C8 02 01 gives READ_SUCCESS. Byte 0 is not checked, and an opcode
        // outside 1 to 4 gives UNKONW.
        byte opt = value[1];
        byte status = value[2];


        if (opt == WeahterStatusSettingRead) {//天气读取
            if (status == 0x00) {//读取失败
                return WeatherOprate.READ_FAIL;
            } else {//读取成功
                return WeatherOprate.READ_SUCCESS;
            }
        } else if (opt == WeahterStatusSetting) {//手动设置
            if (status == 0x00) {//设置失败
                return WeatherOprate.SETTING_STATUS_FAIL;
            } else {//设置成功
                return WeatherOprate.SETTING_STATUS_SUCCESS;
            }
        } else if (opt == WeahterStatusSettingAuto) {//自动设置
            if (status == 0x00) {//设置失败
                return WeatherOprate.SETTING_AUTO_FAIL;
            } else {//设置成功
                return WeatherOprate.SETTING_AUTO_SUCCESS;
            }
        } else if (opt == WeatherSettingContent) {//内容设置
            if (status == 0x00) {//设置失败
                return WeatherOprate.SETTING_CONTENT_FAIL;
            } else {//设置成功
                return WeatherOprate.SETTING_CONTENT_SUCCESS;
            }
        }
        return WeatherOprate.UNKONW;
    }


    /**
     * 天气动作类型
     */
    public enum WeatherOprate {
        SETTING_STATUS_SUCCESS,
        SETTING_STATUS_FAIL,
        SETTING_AUTO_FAIL,
        SETTING_AUTO_SUCCESS,
        SETTING_CONTENT_SUCCESS,
        SETTING_CONTENT_FAIL,
        READ_SUCCESS,
        READ_FAIL,
        UNKONW,
    }


}
