/*
 * Sends the band its display language and a battery read request, and turns the battery reply into
 * stored values. Every outgoing command is wrapped in a local broadcast by sendCmd, with the
 * command bytes and a text label as extras. settingLanguage chooses between the system locale and
 * a language saved in preferences. It passes the result through getLanguageByte and getCountryCmd
 * to build a 20-byte frame. getReturnData decodes a reply into three SpUtil keys: the low-battery
 * flag, a 0–4 level and a capacity. It then broadcasts "battery_update_level" so listeners re-read
 * those keys.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

import java.util.Locale;

public class BatteryHandler {
    private static final String TAG = "BatteryHandler";
    /**
     * Used for both SpUtil preference access and LocalBroadcastManager, so it must stay valid for
     * as long as the handler sends or parses.
     */
    Context mContext;
    public BatteryHandler(Context context) {
        mContext=context;
    }

    /**
     * 读取电量
     */
    public void readBattery(){
        // The reply does not come back through this call; it later reaches getReturnData.
        sendCmd(BleProfile.READ_BATTERY, "读取电量");
    }
    /**
     * 设置语言
     */
    public void settingLanguage(){

        // The flag defaults to true, so with nothing saved the phone's own locale decides the
        // language.
        boolean sysLanguage=SpUtil.getBoolean(mContext,"language_is_sys",true);

        boolean btraditionalChinese=false;
        boolean bchina=true;

        String countryName="";

        // The system branch decides "Chinese" only from the language code. Traditional script is
        // detected separately from the country, the script or the display name.
        if(sysLanguage){
            countryName=Locale.getDefault().getLanguage();
            btraditionalChinese=isTraditionalChinese();
            bchina=isChina(countryName);

        }else{
            // The manual branch trusts the saved string as a language code. For example, "fr" goes
            // straight to getCountryCmd and gives 0x09.
            countryName=SpUtil.getString(mContext,"language_str","en");//默认为英文

            // "zh-hant" is cut down to "zh" so getCountryCmd still matches Chinese, while the
            // traditional flag carries the script.
            if(countryName.equals("zh-hant")){
                countryName="zh";
                btraditionalChinese=true;
                bchina=true;
            }else if(countryName.contains("zh")){
                bchina=true;
            }else{
                bchina=false;
            }
        }
        Logger.t(TAG).i("language="+countryName);
        // The label is always the same Chinese-language text whatever language is chosen; it only
        // names the operation.
        sendCmd(getLanguageByte(countryName,btraditionalChinese,bchina), "设置语言-中文");
    }

    /**
     * The frame is 20 bytes; bytes 3 and 5 to 19 stay zero. Example: system French gives f4 09 09
     * 00 01. Traditional Chinese gives f4 01 0c 00 00.
     */
    private byte[] getLanguageByte(String countryName,boolean btraditionalChinese,boolean bchina) {
        byte[] data=new byte[20];
        data[0]=(byte)0xf4;
        byte countryBy = getCountryCmd(countryName);
        data[1]=countryBy;
        // Byte 2 repeats the language code unless traditional Chinese is wanted, in which case
        // 0x0c replaces it.
        data[2]=data[1];
        if(btraditionalChinese){
            data[2]=(byte)0x0c;
        }
        data[3]=0x00;
        // Byte 4 is 0x00 for Chinese and 0x01 for any other language, as getChinaByte inverts the
        // flag.
        data[4]=getChinaByte(bchina);

        return data;
    }


    private boolean isTraditionalChinese() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        // Only a "zh" language can be traditional; every other language returns false at once.
        if (!language.equalsIgnoreCase("zh")) {
            return false;
        }
        // Taiwan and Hong Kong count as traditional without looking at the script.
        if (country.equalsIgnoreCase("tw") || country.equalsIgnoreCase("hk")) {
            return true;
        }

        // zh-Hant
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Locale.getScript exists only from API 21, hence the version guard. An empty script
            // falls through to the display-name test.
            String script = Locale.getDefault().getScript();
            if (script.equals("Hant")) {
                return true;
            } else if (script.equals("Hans")) {
                return false;
            }
        }
        // Last resort on older systems or with no script: the localized language name is searched
        // for the traditional-Chinese term.
        return displayLanguage.contains("繁體");
    }

    //获取语言对应的指令值
    private byte getCountryCmd(String countryName) {
        // Each branch compares against new Locale(code).getLanguage() rather than a literal, so
        // Java's own normalization of the code applies to both sides.
        if (countryName.equals(new Locale("zh").getLanguage())) {
            return (byte)0x01;
        }else if (countryName.equals(new Locale("en").getLanguage())) {
            return (byte)0x02;
        }else if (countryName.equals(new Locale("ja").getLanguage())) {
            return (byte)0x03;
        } else if (countryName.equals(new Locale("ko").getLanguage())) {
            return (byte)0x04;
        } else if (countryName.equals(new Locale("de").getLanguage())) {
            return (byte)0x05;
        } else if (countryName.equals(new Locale("ru").getLanguage())) {
            return (byte)0x06;
        } else if (countryName.equals(new Locale("es").getLanguage())) {
            return (byte)0x07;
        } else if (countryName.equals(new Locale("it").getLanguage())) {
            return (byte)0x08;
        } else if (countryName.equals(new Locale("fr").getLanguage())) {
            return (byte)0x09;
        } else if (countryName.equals(new Locale("vi").getLanguage())) {
            return (byte)0x0a;
        } else if (countryName.equals(new Locale("pt").getLanguage())) {

            // Portuguese is split by the system country even when the language came from
            // preferences. BR gives 0x19; PT or any other country gives 0x0b.
            String count=Locale.getDefault().getCountry();
            Logger.t(TAG).i("language="+countryName);
            Logger.t(TAG).i("country="+count);
            if(count.equalsIgnoreCase("pt")){
                return (byte)0x0b;
            }
            if(count.equalsIgnoreCase("br")){
                return (byte)0x19;
            }
            return (byte)0x0b;
        } else if(countryName.equals(new Locale("th").getLanguage())){
            return (byte)0x0d;
        } else if(countryName.equals(new Locale("pl").getLanguage())){
            return (byte)0x0e;
        } else if(countryName.equals(new Locale("sv").getLanguage())){
            return (byte)0x0f;
        } else if(countryName.equals(new Locale("tr").getLanguage())){
            return (byte)0x10;
        }else if(countryName.equals(new Locale("nl").getLanguage())) {
            return (byte) 0x11;
        } else if(countryName.equals(new Locale("cs").getLanguage())){
            return (byte)0x12;
        } else if(countryName.equals(new Locale("ar").getLanguage())){
            return (byte)0x13;
        } else if(countryName.equals(new Locale("hu").getLanguage())){
            return (byte)0x14;
        } else if(countryName.equals(new Locale("el").getLanguage())){
            return (byte)0x15;
        } else if(countryName.equals(new Locale("ro").getLanguage())){
            return (byte)0x16;
        } else if(countryName.equals(new Locale("sk").getLanguage())){
            return (byte)0x17;
        } else if(countryName.equals(new Locale("in").getLanguage())){
            return (byte)0x18;
        }else if (countryName.equals(new Locale("hr").getLanguage())) {
            return (byte) 0x1a;
        }else if (countryName.equals(new Locale("lt").getLanguage())) {
            return (byte) 0x1b;
        }else if (countryName.equals(new Locale("uk").getLanguage())) {
            return (byte) 0x1c;
        }else if (countryName.equals(new Locale("hi").getLanguage())) {
            return (byte) 0x1d;
        }else if (countryName.equals(new Locale("he").getLanguage())) {
            return (byte) 0x1e;
        }else if (countryName.equals(new Locale("da").getLanguage())) {
            return (byte) 0x1f;
        }else if (countryName.equals(new Locale("fa").getLanguage())) {
            return (byte) 0x20;
        }else if (countryName.equals(new Locale("fi").getLanguage())) {
            return (byte) 0x21;
        }else if (countryName.equals(new Locale("ms").getLanguage())) {
            return (byte) 0x22;
        }else{
            // Any code not listed, including an empty string, maps to 0xe6.
            return (byte)0xe6;
        }
    }

    //判断是否中文
    private boolean isChina(String countryName){

        if (countryName.equals(new Locale("zh").getLanguage())) {
            return true;
        }else {
            return false;
        }
    }


    private byte getChinaByte(boolean china) {
        if(!china){
            return 0x01;
        }else{
            return 0x00;
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers in this process registered for
     * "bbc_batter_server". The extra key "ble_optinon" must match the receiver's spelling exactly.
     */
    public void sendCmd(byte[] cmd, String info) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     *  处理读取电量功能返回的数据
     * @param data
     */
    public void getReturnData(byte[] data) {
        // Replies shorter than 5 bytes are ignored, and no update broadcast is sent.
        if(data.length<5){
            return;
        }

        byte ModleBattery = data[1];
        byte stateBattery = data[2];
        byte levelBattery = data[3];
        byte capcityBattery = data[4];

        boolean isSupportRealBettery=false;
        // The real-percentage format needs byte 5 equal to 1 and at least 8 bytes, so that indices
        // 6 and 7 exist.
        if (data.length > 7 && data[5] == 0x01) {
            isSupportRealBettery=true;
        }

        // The int array is read instead of the raw bytes for the percentage and the low flag.
        int[] intParse=ConvertHelper.byte2HexToIntArr(data);
        if (isSupportRealBettery) {
            int realBattery = intParse[6];
            boolean isLowRealBattery = false;
            // Only the value 2 in byte 7 marks low battery in this format; any other value clears
            // the flag.
            if (intParse[7] == 0x02) {
                isLowRealBattery = true;
            }
            if (isLowRealBattery) {
              SpUtil.saveBoolean(mContext,"info_is_low_battery",true);
            } else {
               SpUtil.saveBoolean(mContext,"info_is_low_battery",false);
            }
            // The percentage is reduced to the same 0–4 scale as the other format. For example, 80
            // / 25 = 3 and 100 / 25 = 4, and the raw percentage is kept as capacity.
            SpUtil.saveInt(mContext,"info_battery_level",(realBattery/25));
            SpUtil.saveInt(mContext,"info_battery_capacity",realBattery);
        } else {
            getBatteryModle(ModleBattery);
            getBatteryState(levelBattery);
            // The level comes from byte 4. Any value outside 0–4 reads as 0 and so also sets the
            // low-battery flag.
            int battery = getBatteryLevel(capcityBattery);
            if(battery==0){
                SpUtil.saveBoolean(mContext,"info_is_low_battery",true);
            }else{
                SpUtil.saveBoolean(mContext,"info_is_low_battery",false);
            }
            SpUtil.saveInt(mContext,"info_battery_level",battery);
            // Capacity is estimated from the level, for example level 3 is saved as 75.
            SpUtil.saveInt(mContext,"info_battery_capacity",battery*25);
        }
        // Sent after all three keys are written, so a receiver reading them sees the new values.
        Intent intent=new Intent("battery_update_level");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Static so firmware-update code can send it with any Context, without holding a handler.
     */
    public static void enterOadCmd(Context context) {
        Logger.t(TAG).e(" 发命令进入固件升级模式 ");
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleProfile.OAD_CMD);
        intent.putExtra("ble_optinon", "发命令进入固件升级模式");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    private void getBatteryState(byte stateBattery) {
    }

    private void getBatteryModle(byte ModleBattery) {
    }
    /**
     * Maps byte values 0–4 to the same integers; every other value, including negative bytes,
     * returns 0.
     */
    private int getBatteryLevel(byte levelBattery) {
        int battery = 0;
        if (levelBattery == 0x00) {
            battery = 0;
        } else if (levelBattery == 0x01) {
            battery = 1;
        } else if (levelBattery == 0x02) {
            battery = 2;
        } else if (levelBattery == 0x03) {
            battery = 3;
        } else if (levelBattery == 0x04) {
            battery = 4;
        }
        return battery;
    }


}
