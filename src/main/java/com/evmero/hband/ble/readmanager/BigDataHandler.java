/*
 * Builds the watch-face transfer commands and parses the band's replies about its transfer slots.
 * There are three kinds of command. Plain commands (base-info read/write, UI layout, time) go out
 * on "bbc_batter_server" in frames starting with 0x50 or 0xa5. Transfer-phase commands go out on
 * "huitop_ui_server": erase, end, and checksum. They share a four-byte header with an opcode in
 * byte 4. A transfer is begun on "huitop_ui_server_start" with either a file URI or raw bytes.
 * handleBigTranBaseInfo decodes 20-byte replies into UIDataServer or UIDataCustom objects stored
 * as JSON in preferences. The read methods blank those preferences first, so stored values only
 * reflect replies received since the last read.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.UIDataCustom;
import com.evmero.hband.modle.UIDataServer;
import com.evmero.hband.modle.UIGravity;
import com.evmero.hband.modle.UIType;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 大数据相关
 */
public class BigDataHandler {

    String TAG = "BigDataHandler";
    /**
     * Byte 1 of a 0x50 frame is 0x02 for a read request and 0x01 for a write.
     */
    byte read = 0x02;
    byte setting = 0x01;
    /**
     * Byte 2 of a 0x50 frame names the slot: 0x01 for the watch-face market, 0x02 for custom.
     */
    byte useTypeUI = 0x01;
    byte useTypeCustom = 0x02;
    byte useTypeAll = 0x03;

    /**
     * Set only by a reply whose byte 1 is 1; it stays false until such a reply arrives.
     */
    boolean isEnterUiModle = false;

    private Context mContext;
    public BigDataHandler(Context context) {
        mContext=context;
    }
    
    /**
     * 读取大数据传输信息-表盘市场
     */
    public void readBigTranBaseInfoServer() {
        // The stored list is cleared before asking, because handleReadUIdataServer appends each
        // reply to whatever list is saved.
        SpUtil.saveString(mContext,"ui_server_baseinfo","");
        sendCmd("获取设备大数据的传输信息-表盘市场",readBigTranBaseInfoCmd(useTypeUI));
    }
    
    /**
     * 读取大数据传输信息-自定义
     */
    public void readBigTranBaseInfoCustom() {
        // Cleared so callers can tell that no custom reply has arrived yet; the next reply
        // overwrites the key.
        SpUtil.saveString(mContext,"ui_coustom_baseinfo","");
        sendCmd("获取设备大数据的传输信息-自定义",readBigTranBaseInfoCmd(useTypeCustom));
    }
    
    /**
     * 设置基本信息
     */
    public void settingBigTranBaseInfoCustom(UIDataCustom uidata) {
        sendCmd("设置基本信息-自定义",getCustomInfoCmd(uidata));
    }
    
    /**
     * 设置基本信息
     */
    public void settingBigTranBaseInfoServer(UIDataServer uidata) {
        sendCmd("设置基本信息-服务器",getUiDataBaseInfoCmd(uidata));
    }
    
     /**发送UI配置
     */
    public void setConfig(boolean topShow,UIGravity gravity,UIType aboveType,UIType belowType,int aboveColor) {
        sendCmd("完成UI-发送配置",getConfig(topShow,gravity,aboveType,belowType,aboveColor));
    }
    
    /**同步时间
     */
    public void setCurrentTime(TimeBean timeBean,boolean hasUi) {
        sendCmd("同步时间",getTimeCmd(timeBean,hasUi));
    }
    
     /**擦除数据
     */
    public void huiTopSettingClearData(int address,long lenth) {
        sendHuiTopCmd("擦除清除数据",getClearData(address,lenth));
    }

    /**
     * 表盘烧录
     *
     */
    public void startUI(Uri binPath,boolean isBinFile,EWatchUIType type,boolean isNeedFilp) {
        Logger.t(TAG).i("startUI-汇顶");
        // Both startUI overloads send the same start frame on the same action; this one passes a
        // file URI plus the bin and flip flags.
        startHuiTopCmd("开始升级",getstartUICmd(),binPath,isBinFile,type,isNeedFilp);
    }

    /**
     * 开始中科表盘传输
     */
    public void startUI(byte[] crcFileData, EWatchUIType type) {
        Logger.t(TAG).i("startUI-中科");
        // This overload carries the file content itself as "watch_face_data" and has no URI or
        // flags.
        startBluetrumWatchFaceTransfer("中科表盘传输",getstartUICmd(),crcFileData,type);
    }
    
    /**数据发送结束
     */
    public void huiTopSettingEndData() {
        sendHuiTopCmd("发送完数据了",getEndData());
    }
    
    /**验证CheckSum
     */
    public void huiTopSettingCheckSum(int checkSum) {
        sendHuiTopCmd("验证CheckSum",getCheckSumData(checkSum));
    }


    /**
     * Example: a market-slot read is 50 02 01 followed by 17 zero bytes.
     */
    private byte[] readBigTranBaseInfoCmd(byte type){
        byte[] data = new byte[20];
        data[0]=(byte)0x50;
        data[1]=read;
        data[2]=type;
        return data;
    }

    /**
     * The start frame is only 6 bytes, unlike the 20-byte plain commands. Byte 4 holds opcode 5,
     * where erase uses 1, end 2 and checksum 3.
     */
    private byte[] getstartUICmd() {
        byte[] data = new byte[6];
        data[0]=(byte)0x44;
        data[1]=(byte)0x4f;
        data[2]=(byte)0x4f;
        data[3]=(byte)0x47;
        data[4]=0x05;
        data[5]=(byte)0x00;
        return data;
    }

    private byte[] getCustomInfoCmd(UIDataCustom uidata) {
        byte[] data = new byte[20];
        data[0]=(byte)0x50;
        data[1]=setting;
        data[2]=useTypeCustom;

        int adress = uidata.getDataReceiveAddress();
        int lenth = uidata.getFileLength();
        // Address and length are written least significant byte first. For example, address
        // 0x00123456 becomes 56 34 12 00 in bytes 3 to 6.
        data[3] = (byte) (0xff & adress);
        data[4] = (byte) (0xff & (adress >> 8));
        data[5] = (byte) (0xff & (adress >> 16));
        data[6] = (byte) (0xff & (adress >> 24));

        data[7] = (byte) (0xff & lenth);
        data[8] = (byte) (0xff & (lenth >> 8));
        data[9] = (byte) (0xff & (lenth >> 16));
        data[10] = (byte) (0xff & (lenth >> 24));

        return data;
    }

    private byte[] getUiDataBaseInfoCmd(UIDataServer uidata){
        int adress = uidata.getDataReceiveAddress();
        // Only the low 32 bits of the length are sent; higher bits are dropped by the shifts.
        long lenth = uidata.getDataFileLength();
        int datatype = uidata.getBinDataType();
        // The dial shape is read, but its value is not placed in the frame.
        uidata.getDeviceDialShape();
        int imgcrcId = uidata.getImgCrcId();

        byte[] data = new byte[20];
        data[0]=(byte)0x50;
        data[1]=setting;
        data[2]=useTypeUI;

        data[3] = (byte) (0xff & adress);
        data[4] = (byte) (0xff & (adress >> 8));
        data[5] = (byte) (0xff & (adress >> 16));
        data[6] = (byte) (0xff & (adress >> 24));

        data[7] = (byte) (0xffL & (lenth));
        data[8] = (byte) (0xffL & (lenth >> 8));
        data[9] = (byte) (0xffL & (lenth >> 16));
        data[10] = (byte) (0xffL & (lenth >> 24));

        // The data type and image CRC id each take two little-endian bytes. Byte 15 is then fixed
        // at 1.
        data[11] = (byte) (0xff & (datatype));
        data[12] = (byte) (0xff & (datatype >> 8));

        data[13] = (byte) (0xff & (imgcrcId));
        data[14] = (byte) (0xff & (imgcrcId >> 8));

        data[15] = 0x01;



        return data;
    }


    private byte[] getConfig(boolean topshow,UIGravity gravity,UIType topType,UIType bottomType,int aboveColor) {
        byte[] data = new byte[20];
        data[0]=(byte)0x50;
        data[1]=0x03;
        data[2]=0x02;
        // Byte 3 holds the top-show bit plus the position code, and byte 4 holds the two item
        // types as nibbles.
        data[3]=getcmd(topshow,gravity);
        data[4]=getcmd(topType,bottomType);

        // The colour goes out blue, green, red in bytes 5 to 7, and alpha is dropped. For example,
        // 0xFF112233 sends 33 22 11.
        data[5]=getColorCmd(aboveColor)[3];
        data[6]=getColorCmd(aboveColor)[2];
        data[7]=getColorCmd(aboveColor)[1];

        return data;
    }


    private byte[] getTimeCmd(TimeBean timeBean,boolean hasUi) {
        byte[] data = new byte[20];

        data[0]=(byte)0xa5;
        // The year is written as big-endian hex. For example, 2024 is hex 7e8, padded to "07e8",
        // giving bytes 0x07 and 0xe8. The padding yields exactly four digits only for years with
        // three hex digits (256 to 4095).
        String sYear="0"+Integer.toHexString(timeBean.getYear());
        data[1]=ConvertHelper.HexStringToBinary(sYear.substring(0,2))[0];
        data[2]=ConvertHelper.HexStringToBinary(sYear.substring(2,4))[0];
        
        data[3]= ConvertHelper.loUint16((short) timeBean.getMonth());
        data[4]= ConvertHelper.loUint16((short) timeBean.getDay());
        data[5]= ConvertHelper.loUint16((short) timeBean.getHour());
        data[6]= ConvertHelper.loUint16((short) timeBean.getMinute());
        data[7]= ConvertHelper.loUint16((short) timeBean.getSecond());
        // Byte 8 is 1 for a plain time sync and 2 when hasUi is set.
        data[8]=(byte)0x01;
        if(hasUi){
            data[8]=(byte)0x02;
        }
        return data;
    }

    private byte[] getCheckSumData(int sum) {
        byte[] data = new byte[20];
        data[0] = (byte) 0x44;
        data[1] = (byte) 0x4f;
        data[2] = (byte) 0x4f;
        data[3] = (byte) 0x47;
        data[4] = (byte) 3;

        // The checksum is sent least significant byte first in bytes 5 to 8.
        byte addByte1 = (byte) (sum & 0xff);
        byte addByte2 = (byte) ((sum >> 8) & 0xff);
        byte addByte3 = (byte) ((sum >> 16) & 0xff);
        byte addByte4 = (byte) ((sum >> 24) & 0xff);

        data[5] = addByte1;
        data[6] = addByte2;
        data[7] = addByte3;
        data[8] = addByte4;

        return data;
    }

    private byte[] getClearData(int address, long lenth) {
        // The erase frame is exactly 13 bytes: header, opcode 1, a four-byte address, and the low
        // 32 bits of the length.
        byte[] data = new byte[13];
        data[0] = (byte) 0x44;
        data[1] = (byte) 0x4f;
        data[2] = (byte) 0x4f;
        data[3] = (byte) 0x47;
        data[4] = (byte) 1;

        data[5] = (byte) (0xff & address);
        data[6] = (byte) (0xff & (address >> 8));
        data[7] = (byte) (0xff & (address >> 16));
        data[8] = (byte) (0xff & (address >> 24));

        data[9] = (byte) (0xffL & (lenth));
        data[10] = (byte) (0xffL & (lenth >> 8));
        data[11] = (byte) (0xffL & (lenth >> 16));
        data[12] = (byte) (0xffL & (lenth >> 24));

        return data;
    }

    private byte getcmd(UIType topType, UIType bottomType) {
        byte top = getByteByType(topType);
        byte bottom = getByteByType(bottomType);
        // The top type takes the high nibble and the bottom type the low nibble. For example, STEP
        // above HEART gives 0x35. Codes stay at most 8, so the OR never sign-extends into the top
        // bits.
        byte data = (byte)(top<<4 | bottom);
        return data;
    }

    private byte getByteByType(UIType uiType) {
        // Any UIType not listed maps to 0. A null argument throws NullPointerException from the
        // switch.
        byte byteType=0x00;
        switch (uiType){
            case DATE_STYLE_1:
                byteType=0x01;
                break;
            case DATE_STYLE_2:
                byteType=0x02;
                break;
            case STEP:
                byteType=0x03;
                break;
            case SLEEP:
                byteType=0x04;
                break;
            case HEART:
                byteType=0x05;
                break;
            case KCAL:
                byteType=0x06;
                break;
            case DISTANCE:
                byteType=0x07;
                break;
            case BLUETOOTH_BATTERY:
                byteType=0x08;
                break;
        }
        return byteType;
    }

    private byte getcmd(boolean topshow,UIGravity gravity) {
        byte gravityByte = getByteFromGravity(gravity);
        // Bit 5 carries the show flag, leaving bits 0 to 2 for the position. For example, true
        // with LEFT_TOP gives 0x20 | 0x04 = 0x24.
        byte showBy=(byte)((topshow?1:0)<<5); // 前面占据 3位
        byte data = (byte)(showBy | gravityByte);
        return data;
    }

    private byte getByteFromGravity(UIGravity gravity) {
        // 0x02 is the result for any gravity not named in the switch.
        byte byteType=0x02;
        switch (gravity){
            case CENTER_TOP:
                byteType=0x01;
                break;
            case CENTER_BOTTOM:
                byteType=0x03;
                break;

            case LEFT_TOP:
                byteType=0x04;
                break;
            case RIGHT_TOP:
                byteType=0x05;
                break;

            case LEFT_BOTTOM:
                byteType=0x06;
                break;
            case RIGHT_BOTTOM:
                byteType=0x07;
                break;
        }
        return byteType;
    }




    /**
     * Returns the colour as alpha, red, green, blue; getConfig picks indices 3, 2 and 1 from it.
     */
    private byte[] getColorCmd(int aboveColor) {
        byte[] data = new byte[4];

        byte a = (byte) (0xff & (aboveColor >> 24));
        byte r = (byte) (0xff & (aboveColor >> 16));
        byte g = (byte) (0xff & (aboveColor >> 8));
        byte b = (byte) (0xff & (aboveColor >> 0));

        data[0]=a;
        data[1]=r;
        data[2]=g;
        data[3]=b;

        return data;
    }


    private byte[] getEndData() {
        // Only the header and opcode 2 are set; bytes 5 to 19 are zero padding.
        byte[] data = new byte[20];
        data[0] = (byte) 0x44;
        data[1] = (byte) 0x4f;
        data[2] = (byte) 0x4f;
        data[3] = (byte) 0x47;
        data[4] = (byte) 2;

        return data;
    }


    public boolean isEnterUiModle() {
        return isEnterUiModle;
    }
    public void setEnterUiModle(boolean enterUiModle) {
        isEnterUiModle = enterUiModle;
    }

    public void handleBigTranBaseInfo(byte[] value){
        // Anything shorter than 20 bytes is dropped, since the parsers read up to index 19.
        if (value==null||value.length<20) {
            return;
        }
        int[] intParse=ConvertHelper.byte2HexToIntArr(value);
        
        int cmd=intParse[1];
        int read=intParse[2];
        int subread=intParse[3];
        int effect=intParse[19];
        // Routing uses raw signed bytes for bytes 1 and 3 but the int array for byte 2. The values
        // compared are small, so both agree. A byte-1 value of 2 or 3 also needs byte 3 equal to
        // 1, or the reply is ignored.
        if (value[1]==2&&value[3]==1) {
            if(read==1){
                handleReadUIdataServer(intParse);
            }else if(read==2){
                handleUiDataCustom(intParse);
            }
        }else if(value[1]==3&&value[3]==1){
            if(read==2){
                handleUiDataCustom(intParse);
            }
        }else if(value[1]==1){
            if (value[3]==1) {
                 isEnterUiModle=true;
            }else{
                 isEnterUiModle=false;
            }
        }

    }

    public void handleUiDataCustom(int[] intParse) {
        
        int cmd=intParse[1];
        int read=intParse[2];
        int subread=intParse[3];
        int effect=intParse[19];
        
        // Java precedence makes each term shift first, then mask, then OR. For example, bytes 78
        // 56 34 12 in positions 4 to 7 give 0x12345678.
        int adress = intParse[4]&0xff|(intParse[5]<<8)&0xff00|(intParse[6]<<16)&0xff0000|(intParse[7]<<24)&0xff000000;
        
        // The custom file length uses only three bytes, 8 to 10, so it is at most 0xFFFFFF.
        int filelen = intParse[8]&0xff|intParse[9]<<8&0xff00|intParse[10]<<16&0xff0000;
        
        int interval = intParse[11];
        
        int typedata2 = intParse[12];
        // Byte 12 packs two types: the high 3 bits and the low 5 bits. For example, 0x45 gives
        // type2 = 2 and type1 = 5.
        int type2 =(typedata2>>5)&0x07;
        int type1 = typedata2 & 0x1f;
        
        Logger.t(TAG).e("===> DATA = "+ Arrays.toString(intParse));
        int typedata3=intParse[13];
        // Byte 13 splits into nibbles. For example, 0x3a gives colorType 3 and colorValue 10.
        int colorType=(typedata3>>4)&0x0f;
        int colorValue=(typedata3)&0x0f;
        
        // typedata4 is three little-endian bytes, 14 to 16, and typedata5 is two, 17 and 18.
        int typedata4=intParse[14]&0xff|(intParse[15]<<8)&0xff00|(intParse[16]<<16)&0xff0000;
        int typedata5=intParse[17]&0xff|(intParse[18]<<8)&0xff00;
        
        UIDataCustom uiDataCustom = new UIDataCustom(adress,filelen,interval,type2,type1,colorType,colorValue,typedata4,typedata5,0,effect);
        Gson gson = new Gson();
        String uiinfo = gson.toJson(uiDataCustom);
        // Each custom reply replaces the stored one; only the latest is kept.
        SpUtil.saveString(mContext,"ui_coustom_baseinfo",uiinfo);
        Logger.t(TAG).i("uiDataCustom:"+uiDataCustom);

    }

    public void handleReadUIdataServer(int[] intParse) {
        List<UIDataServer> serverUIList = getServerUIList();
        Logger.t(TAG).i("serverUIList size:"+serverUIList.size());

        int cmd=intParse[1];
        int read=intParse[2];
        int subread=intParse[3];
        int effect=intParse[19];
        
        
        int adress = intParse[4]&0xff|(intParse[5]<<8)&0xff00|(intParse[6]<<16)&0xff0000|(intParse[7]<<24)&0xff000000;
        // Unlike the custom layout, the server file length uses four bytes, 8 to 11.
        int filelen = intParse[8]&0xff|intParse[9]<<8&0xff00|0xff0000&intParse[10]<<16|intParse[11]<<24&0xff000000;
        int datatype = intParse[12]&0xff|intParse[13]<<8&0xff00;
        int frameid = intParse[14]&0xff|intParse[15]<<8&0xff00;
        int imgcrcid = intParse[16]&0xff|intParse[17]<<8&0xff00;
        
        UIDataServer uiDataServer = new UIDataServer(read,cmd,subread,adress,filelen,datatype,frameid,imgcrcid,effect);
        Logger.t(TAG).i("uiDataServer:"+uiDataServer);

        // Each market reply adds one entry, so several slots build up in order until
        // readBigTranBaseInfoServer clears the key.
        serverUIList.add(uiDataServer);

        Gson gson = new Gson();
        String serveruiList = gson.toJson(serverUIList);
        SpUtil.saveString(mContext,"ui_server_baseinfo",serveruiList);

    }

    List<UIDataServer> getServerUIList() {
        String listinfo = SpUtil.getString(mContext,"ui_server_baseinfo","");
        List<UIDataServer> uIDataServers;
        // An empty or missing preference yields a new empty list rather than calling Gson.
        if(TextUtils.isEmpty(listinfo)){
            uIDataServers= new ArrayList<>();
        }else{
            Gson gson = new Gson();
            // The TypeToken subclass keeps the generic element type, so Gson builds UIDataServer
            // objects rather than untyped maps.
            uIDataServers = gson.fromJson(listinfo, new TypeToken<List<UIDataServer>>() {
            }.getType());
        }
        return uIDataServers;
    }

    private void sendCmd(String msg, byte[] cmd) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", msg);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void startHuiTopCmd(String msg, byte[] cmd,Uri Uri,boolean isBinFile,EWatchUIType type,boolean isNeedFilp) {
        Logger.t(TAG).i("startHuiTopCmd");
        Intent intent = new Intent("huitop_ui_server_start");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", msg);
        intent.putExtra("isbinfile",isBinFile);
        // The URI travels as a string, and a null URI throws here before anything is broadcast.
        intent.putExtra("fileuri",Uri.toString());
        intent.putExtra("isneedflip",isNeedFilp);
        intent.putExtra("watchui_type",type.getValue());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void startBluetrumWatchFaceTransfer(String msg, byte[] cmd, byte[] crcFileData, EWatchUIType type) {
        Logger.t(TAG).i("startHuiTopCmd");
        Intent intent = new Intent("huitop_ui_server_start");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", msg);
        intent.putExtra("watchui_type",type.getValue());
        intent.putExtra("watch_face_data",crcFileData);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Transfer-phase commands use their own action, separate from the plain "bbc_batter_server"
     * commands.
     */
    private void sendHuiTopCmd(String msg, byte[] cmd){
        Intent intent = new Intent("huitop_ui_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", msg);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


}
