/*
 * Shows a fixed weather sample in encoded form and sends it to the watch when the weather_send
 * button is clicked. initData builds two daily and two three-hour entries that share one
 * timestamp. It encodes each list and the combined WeatherBeanKt with WeatherHandlerPackage, and
 * logs the hex. It then writes the text, the full byte string and the packet list into mTextView.
 * sendWeather passes that same WeatherBeanKt to WeatherHandlerPackage.tellTheWatch.
 */
package com.evmero.hband.activity.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.handler.WeatherHandlerPackage;
import com.evmero.hband.modle.TimeBeanJson;
import com.evmero.hband.modle.WeatherBeanKt;
import com.evmero.hband.modle.WeatherEvery3Hour;
import com.evmero.hband.modle.WeatherEveryDay;
import com.evmero.hband.util.ConvertHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气推送推送Demo
 */
public class WeatherActivityDemo extends BaseActivity {

    @BindView(R.id.weather_str)
    TextView mTextView;

    Context mContext = this;
    String TAG = "WeatherActivityDemo";
    String mStrHeadTitle = "天气推送Demo";

    WeatherHandlerPackage weatherHandlerK = new WeatherHandlerPackage();
    /**
     * Stays null until initDemoData runs, and sendWeather reads it, so a click before that would
     * pass null.
     */
    WeatherBeanKt weatherBeanKt = null;

    @Override
    public View initVew() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_weather_demo, null);
        return rootView;
    }

    /**
     * The header is set up before the demo data fills the text view.
     */
    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        initDemoData();
    }

    private void initDemoData() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\n");
        TimeBeanJson timeBeanJson = new TimeBeanJson(2020, 3, 17, 12, 59, 23);

        //每天天气
        Logger.t(TAG).i("byteArrFormEveryDayList");
        WeatherEveryDay weatherEveryDay = new WeatherEveryDay(timeBeanJson, 80, -80, 60, -60, 10, 5, 5, "4", "3");
        WeatherEveryDay weatherEveryDay2 = new WeatherEveryDay(timeBeanJson, 80, -80, 60, -60, 10, 5, 5, "4", "3");
        List<WeatherEveryDay> weatherEveryDayList = new ArrayList<>();
        weatherEveryDayList.add(weatherEveryDay);
        weatherEveryDayList.add(weatherEveryDay2);
        // Each list is encoded with the byte given as the second argument: 0xa6 here and 0xa5 for
        // the three-hour list. These list results are only logged; the displayed text uses the
        // encodings below.
        List<Byte> byteArrFormEveryDayList = weatherHandlerK.getByteArrFormEveryDayList(weatherEveryDayList, (byte) 0xa6);
        showBytes(byteArrFormEveryDayList);

        //三小时天气
        Logger.t(TAG).i("weatherEvery3HourList");
        WeatherEvery3Hour weatherEvery3Hour = new WeatherEvery3Hour(timeBeanJson, 80, -80, 60, -60, "10", "5");
        WeatherEvery3Hour weatherEvery3Hour2 = new WeatherEvery3Hour(timeBeanJson, 80, -80, 60, -60, "10", "5");
        List<WeatherEvery3Hour> weatherEvery3HourList = new ArrayList<>();
        weatherEvery3HourList.add(weatherEvery3Hour);
        weatherEvery3HourList.add(weatherEvery3Hour2);
        List<Byte> byteArrFormEvery3HourList = weatherHandlerK.getByteArrFormEvery3HourList(weatherEvery3HourList, (byte) 0xa5);
        showBytes(byteArrFormEvery3HourList);

        //总天气
        Logger.t(TAG).i("WeatherBeanKt");
        // The same two lists and timestamp are reused, so the shown bytes and packets carry both
        // entries of each list.
        weatherBeanKt = new WeatherBeanKt(100, "china", 0, timeBeanJson, weatherEvery3HourList, weatherEveryDayList, "", "", "", "", "");
        stringBuffer.append("\n\n下发的文本:\n").append(weatherBeanKt.toString());
        stringBuffer.append("\n\n下发的byte:\n").append(showBytes(weatherHandlerK.getByteArrFormWeather(weatherBeanKt)));
        stringBuffer.append("\n\n下发的包:").append(showBytesArray(weatherHandlerK.getWeatherSendList(weatherBeanKt)));
        mTextView.setText(stringBuffer.toString());

    }


    /**
     * Writes one hex line per packet, each starting on a new line.
     */
    private String showBytesArray(List<byte[]> byteList) {
        StringBuffer stringBuffer = new StringBuffer();

        for (byte[] bb : byteList) {
            stringBuffer.append("\n" + ConvertHelper.byte2HexForShow(bb));
        }
        return stringBuffer.toString();
    }

    /**
     * toArray gives boxed Byte objects, and the (byte) cast unboxes each one. The hex string is
     * both logged and returned.
     */
    private String showBytes(List<Byte> list) {
        Object[] bytes = list.toArray();
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte) bytes[i];
        }
        String s = ConvertHelper.byte2HexForShow(result);
        Logger.t(TAG).i("showBytes:" + s);
        return s;
    }


    /**
     * The application context is passed, not the activity.
     */
    @OnClick(R.id.weather_send)
    public void sendWeather() {
        weatherHandlerK.tellTheWatch(weatherBeanKt, mContext.getApplicationContext());
    }


}
