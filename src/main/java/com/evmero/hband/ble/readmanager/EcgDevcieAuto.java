/*
 * Pulls automatically recorded ECG entries off the device one ID at a time, decodes each one,
 * filters its signal and stores it in the database. readData keeps the ID list and requests only
 * the first ID. After that, getAutoData must be fed every incoming packet: it collects packets
 * until the end marker, strips their headers, parses the tag-length-value payload, saves the
 * record and asks for the next ID through readNext. The callback fires once the list is used up,
 * or at once if it was empty. The current index, the collected packets and the power value last
 * read all live in fields shared across records.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.ble.BleChipPlatform;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.EcgResult;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.EcgUtils;
import com.evmero.hband.util.SpUtil;
import com.vp.cso.hrvreport.JNIChange;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EcgDevcieAuto {
    private static final String TAG = "EcgDevcieAuto";
    Context mContext;
    OnReadFinishCallBack onReadFinishCallBack;
    JNIChange mJniChange;
    BindDataBean bindDataBean;
    /**
     * Holds the packets of the record being received. A start packet clears it, and start and
     * continuation packets are appended.
     */
    List<byte[]> arrayByte = new ArrayList<byte[]>();
    int id_length = 0;
    int[] autoIds;
    /**
     * An index into autoIds, not an ID itself. readNext advances it, and saveECGAutoData uses it
     * to tag the stored record.
     */
    int current_id = 0;
    int type = 0;//0:不滤波；1：滤波
    /**
     * Scale value stored beside each sample. It defaults to 8, is replaced by byte 4 of an 0xA4
     * block when one is present, and otherwise carries over from the previous record.
     */
    int power = 8;

    public EcgDevcieAuto(final Context context,
                         final OnReadFinishCallBack onReadFinishCallBack, BindDataBean bindDataBean) {
        mContext = context;
        this.onReadFinishCallBack = onReadFinishCallBack;
        this.bindDataBean = bindDataBean;
        mJniChange = new JNIChange();
        // Read once here and passed as the last argument of every saved record, so a later change
        // to the preference only affects handlers created afterwards.
        type = SpUtil.getInt(context, "ecg_function_int", 0);
    }

    /**
     * 读取之前，需要先去获取那些id有效，之后再来读取
     *
     * @param ids
     */
    public void readData(int[] ids) {
        // A null or empty list finishes at once. Otherwise the list and counters are reset and
        // only the first request is sent, and later requests are chained from getAutoData.
        Logger.t(TAG).i("自动:ID列表->" + Arrays.toString(ids));
        //读取完一条，读下一条，直到结束，最后向外部发起全部读取完成
        if (ids == null || ids.length == 0) {
            onReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.ECG_AUTO);
        } else {
            id_length = ids.length;
            autoIds = ids;
            current_id = 0;
            readEcgDataById(ids[0]);
        }
    }

    private void readEcgDataById(int index) {
        // Command 3 of the 0x97 frame asks the device for the record with this ID.
        sendCmd(getCmdECGData((byte) 3, index), "自动:数据->id=" + index);
    }

    /**
     * 数据返回
     *
     * @param value
     */
    public void getAutoData(byte[] value) {
        // Byte 2 of each packet is a flag: 0 starts a record, 1 continues it, 2 ends it and 3
        // means the ID has no data. Any other value, or a packet shorter than 3 bytes, is ignored
        // and no next request is sent.
        Logger.t(TAG).i("自动:单条->value=" + ConvertHelper.byte2HexForShow(value));
        if (value == null || value.length < 3) {
            return;
        }
        if (value[2] == 0x00) {
            //开始接收
            arrayByte.clear();
            arrayByte.add(value);
        } else if (value[2] == 0x03) {
            //没有该条数据，需要直接读取下一条
            readNext();
        } else if (value[2] == 0x01) {
            //接着接收
            arrayByte.add(value);
        } else if (value[2] == 0x02) {
            //结束接收
            byte[] byteData = getByteData(arrayByte);
            Logger.t(TAG).i("自动:内容-> byteData=" + ConvertHelper.byte2HexForShow(byteData));
            EcgResult ecgResult = null;
            // Any failure while parsing or saving is only printed, and readNext still runs, so one
            // bad record does not stop the remaining IDs.
            try {
                ecgResult = parseEcgData(byteData);
                //保存自动的ECG数据到数据库
                saveECGAutoData(ecgResult);
                Logger.t(TAG).i("自动:ecg结果->" + "current_id=" + current_id + ",ecgResult=" + ecgResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            readNext();
        }
    }

    //读取下一条数据
    private void readNext() {
        // For example, with three IDs the third completion raises current_id to 3, which equals
        // id_length and triggers the finish callback.
        current_id++;
        if (current_id < id_length) {
            readEcgDataById(autoIds[current_id]);
        } else {
            Logger.t(TAG).i("自动:读取->结束");
            //读取结束
            onReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.ECG_AUTO);
        }
    }

    /**
     * Strips the same 5-byte header as getByteData, but sizes one array up front instead of going
     * through a boxed list.
     */
    private byte[] getByteData_(List<byte[]> listData) {
        if (listData.isEmpty()) {
            return new byte[0];
        }
        int totlePackageLength = 0;
        List<byte[]> listDataByte = new ArrayList<byte[]>();
        for (int i = 0; i < listData.size(); i++) {
            final byte[] b = listData.get(i);
            final int startIndex = 5;
            final int endIndex = b.length;
            totlePackageLength += (endIndex - startIndex);

            byte[] b1 = new byte[endIndex - startIndex];
            System.arraycopy(b, startIndex, b1, 0, endIndex - startIndex);
            listDataByte.add(b1);
        }

        byte[] totleData = new byte[totlePackageLength];
        int lastIndex = 0;
        for (int i = 0; i < listDataByte.size(); i++) {
            byte[] element = listDataByte.get(i);
            System.arraycopy(element, 0, totleData, lastIndex, element.length);
            lastIndex = lastIndex + element.length;
        }
        return totleData;
    }

    /**
     * Drops the first 5 header bytes of each packet and joins the rest in order, and packets of 5
     * bytes or fewer add nothing. A 20-byte packet contributes 15 bytes, so 400 full packets yield
     * 6000 bytes.
     */
    private byte[] getByteData(List<byte[]> listData) {
        Logger.t(TAG).i("自动:内容-> getByteData=???????????????");
        if (listData.isEmpty()) {
            return new byte[0];
        }
        List<Byte> listByte = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            final byte[] b = listData.get(i);
            final int startIndex = 5;
            final int endIndex = b.length;
            if (b.length > 5) {
                for (int j = startIndex; j < endIndex; j++) {
                    listByte.add(b[j]);
                }
            }
        }
        byte[] result = new byte[listByte.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = listByte.get(i);
        }
        return result;
    }

    //得到字节数据
    @Deprecated
    private byte[] getByteData_backup(List<byte[]> listData) {
        // Places the payload of packet j at offset 15 * j in an array sized at 15 bytes per
        // packet, a layout that fits 20-byte packets.
        if (listData.isEmpty()) {
            return new byte[0];
        }
        int maxSize = listData.size() * 15;
        byte[] result = new byte[maxSize];
        for (int j = 0; j < listData.size(); j++) {
            final byte[] b = listData.get(j);
            final int startIndex = 5;
            final int endIndex = b.length;
            for (int i = startIndex; i < endIndex; i++) {
                result[(15 * j) + i - startIndex] = b[i];
            }
        }
        return result;
    }

    /**
     * Walks the payload as blocks, each a one-byte tag, a length and the content: 0xA1 holds time
     * and duration, 0xA2 raw samples, 0xA3 summary results and 0xA4 frequencies and power. An
     * unlisted tag consumes only its own byte, so the byte after it is read as the next tag.
     */
    public EcgResult parseEcgData(byte[] b) throws Exception {
        EcgResult ecgResult = new EcgResult();

        //state
        int state = 1;//正常
        ecgResult.setState(state);
        //type
        int type = 3;//自动
        // The local type above hides the field, so the result is typed 3, while the saved record
        // still receives the field's preference value.
        ecgResult.setType(type);

        int maxDataLength = b.length;
        ByteBuffer byteBuffer = ByteBuffer.wrap(b).order(
                ByteOrder.LITTLE_ENDIAN);
        while (byteBuffer.position() < maxDataLength) {
            final byte typeCmd = byteBuffer.get();
            switch (typeCmd) {
                case (byte) 0xA1:
                    byte[] timeByte = getBlockContent(byteBuffer, "0xA1", b);
                    TimeBean timebean = getTimeBean(timeByte);
                    ecgResult.setTimeBean(timebean);
                    // Byte 7 of the time block is the duration, read as a signed byte.
                    int duration = timeByte[7];
                    ecgResult.setDuration(duration);
                    Logger.t(TAG).i("自动:0xA1->" + ConvertHelper.byte2HexForShow(timeByte));
                    break;
                case (byte) 0xA2:
                    byte[] ecgbyteArr = getBlockContent(byteBuffer, "0xA2", b);
                    try {
                        if (ecgbyteArr != null) {
                            // 6000 bytes hold 1500 little-endian int samples
                            if (ecgbyteArr.length == 100 * 60) {
                                Logger.t(TAG).i("time=" + ecgResult.getTimeBean() + ",ecgbyteArr=" + ConvertHelper.byte2HexForShow(ecgbyteArr));
                                // The samples go through ecgDetectEntry into a 1500-slot output,
                                // which becomes the origin signal. A block of any other length
                                // leaves the origin signal unset.
                                int[] ecgIntArr = getIntArr(ecgbyteArr);
                                int[] ecgOutArr = new int[1500];

                                Logger.t(TAG).i("time=" + ecgResult.getTimeBean() + ",ecgIntArr=" + Arrays.toString(ecgIntArr));

                                mJniChange.ecgDetectEntry(ecgIntArr, ecgOutArr);

                                Logger.t(TAG).i("time=" + ecgResult.getTimeBean() + ",ecgOutArr=" + Arrays.toString(ecgOutArr));

                                if (BleChipPlatform.isBluetrum()) {
                                    ecgResult.setOriginSign(ecgOutArr);

                                } else {
                                    ecgResult.setOriginSign(ecgOutArr);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case (byte) 0xA3:
                    byte[] resultByte = getBlockContent(byteBuffer, "0xA3", b);
                    Logger.t(TAG).i("自动:0xA3->" + ConvertHelper.byte2HexForShow(resultByte));
                    handlerEcgResult(resultByte, ecgResult);
                    break;
                case (byte) 0xA4:
                    byte[] frequencyByte = getBlockContent(byteBuffer, "0xA4", b);
                    Logger.t(TAG).i("自动:0xA4->" + ConvertHelper.byte2HexForShow(frequencyByte));
                    final int[] byte2HexToIntArr = ConvertHelper.byte2HexToIntArr(frequencyByte);
                    // A provisional value from byte 0 only, which handlerFrequency then overwrites
                    // with the full 16-bit word.
                    ecgResult.setFrequency(byte2HexToIntArr[0]);

                    handlerFrequency(frequencyByte, ecgResult);
                    break;
            }
        }
        return ecgResult;
    }

    /**
     * Rebuilds little-endian 32-bit ints four bytes at a time, masking each shifted byte so that
     * sign extension cannot leak into higher bits. Bytes 0x10 0x27 0x00 0x00 give 0x2710 = 10000,
     * and bytes beyond a multiple of four are dropped.
     */
    private int[] getIntArr(byte[] b) {
        int length = b.length / 4;
        int[] intdata = new int[length];
        for (int j = 0; j < length; j++) {
            intdata[j] = (b[j * 4] & 0xff) | ((b[1 + j * 4] << 8) & 0xff00)
                    | ((b[2 + j * 4] << 16) & 0xff0000)
                    | ((b[3 + j * 4] << 24) & 0xff000000);
        }
        return intdata;
    }

    /**
     * Bytes 0–1 give the sampling frequency and bytes 2–3 the draw frequency, both little-endian.
     * A fifth byte, when present, sets power, with 0 mapped to 8.
     */
    private void handlerFrequency(byte[] value, EcgResult ecgResult) {
        String[] strArr = ConvertHelper.byte2HexToStrArr(value);
        int frequency1 = Integer.valueOf(strArr[1] + strArr[0], 16);
        int frequency2 = Integer.valueOf(strArr[3] + strArr[2], 16);
        if (strArr.length > 4) {
            power = Integer.valueOf(strArr[4], 16);
            //如果ecg存的值是0，就取8
            if (power == 0) {
                power = 8;
            }
        }

        ecgResult.setFrequency(frequency1);
        ecgResult.setDrawfrequency(frequency2);
    }


    /**
     * Bytes 0–7 are eight result codes, bytes 8–10 are average heart rate, respiration and HRV,
     * and bytes 11–12 hold the average QT as a little-endian word.
     */
    private void handlerEcgResult(byte[] b, EcgResult ecgResult) {
        int[] intarr = ConvertHelper.byte2HexToIntArr(b);
        ecgResult.setResult8(new int[]{intarr[0], intarr[1], intarr[2], intarr[3], intarr[4], intarr[5], intarr[6], intarr[7]});
        ecgResult.setAveHeart(intarr[8]);
        ecgResult.setAveResRate(intarr[9]);
        ecgResult.setAveHrv(intarr[10]);
        String[] strArr = ConvertHelper.byte2HexToStrArr(b);
        int aveQT = Integer.valueOf(strArr[12] + strArr[11], 16);
        ecgResult.setAveQT(aveQT);
    }

    /**
     * The year comes from bytes 0–1, with byte 1 passed first to twoByteToUnsignedInt just as for
     * the 0xA2 length. Month through second are bytes 2–6, taken as signed bytes.
     */
    private TimeBean getTimeBean(byte[] resultTime) {
        int[] intArr = ConvertHelper.byte2HexToIntArr(resultTime);
        TimeBean timebean = new TimeBean();
        int year = ConvertHelper.twoByteToUnsignedInt(resultTime[1], resultTime[0]);
        timebean.setYear(year);
        timebean.setMonth(resultTime[2]);
        timebean.setDay(resultTime[3]);
        timebean.setHour(resultTime[4]);
        timebean.setMinute(resultTime[5]);
        timebean.setSecond(resultTime[6]);
        return timebean;
    }

    public void sendCmd(byte[] value, String str) {
        Intent cmdintent = new Intent("bbc_batter_server");
        cmdintent.putExtra("ble_cmd", value);
        cmdintent.putExtra("ble_optinon", str);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(cmdintent);
    }

    //获取ECG_DATA
    private byte[] getCmdECGData(byte cmd, int index) {
        // The frame is 0x97, then the command byte, then the ID as a 16-bit little-endian value,
        // so ID 300 (0x012C) becomes 0x2C 0x01. IDs wider than 16 bits lose their upper bits in
        // the short cast.
        byte[] date_ = new byte[20];
        date_[0] = (byte) 0x97;
        date_[1] = cmd;
        short shortIndex = (short) index;
        date_[2] = ConvertHelper.loUint16(shortIndex);
        date_[3] = ConvertHelper.hiUint16(shortIndex);
        return date_;
    }

    /**
     * Reads a one-byte length, or for 0xA2 a two-byte little-endian length where the byte read
     * first is the low half; for example, 0x70 0x17 gives 6000. It then moves the buffer past the
     * content and copies that content from b, whose indices match the buffer positions because the
     * buffer wraps b from index 0. A length that runs past the data throws, and getAutoData
     * catches it.
     */
    private byte[] getBlockContent(ByteBuffer byteBuffer, String str, byte[] b) throws ArrayIndexOutOfBoundsException {
        Logger.t(TAG).i("--------" + str + "----------");
        int length = byteBuffer.get();
        if (str.equals("0xA2")) {
            length = ConvertHelper.twoByteToUnsignedInt(byteBuffer.get(), (byte) length);
        }
        int position = byteBuffer.position();
        //往后移动length个长度的数据
        byteBuffer.position(position + length);
        //返回具体内容
        return copyBlockContent(b, length, position);
    }


    private byte[] copyBlockContent(byte[] b, int length, int fromIndex) throws ArrayIndexOutOfBoundsException {
        byte[] contenByte = new byte[length];
        System.arraycopy(b, fromIndex, contenByte, 0, length);
        return contenByte;
    }

    /**
     * 将ecg的数据保存到数据库
     *
     * @param ecgResult
     */
    private void saveECGAutoData(EcgResult ecgResult) {
        Logger.t(TAG).i("saveECGAutoData");
        // Without binding data nothing is filtered or stored.
        if (bindDataBean == null) {
            Logger.t(TAG).e("saveECGAutoData: " + "binddataebean is null");
            return;
        }
        Logger.t(TAG).i("saveECGAutoData: " + "bindDataBean=" + bindDataBean);
        Logger.t(TAG).i("saveECGAutoData: " + "ecgResult=" + ecgResult);

        String versionNumber = bindDataBean.getBluetoothAddress();
        boolean isBind = bindDataBean.isBind();
        String userName = bindDataBean.getAccount();
        int[] signals = ecgResult.getOriginSign();
        // Each sample is paired with the current power: b feeds the filter, and b_str stores
        // "sample$power" strings such as 512$8.
        int[] b = new int[signals.length];
        String[] b_str = new String[signals.length];
        for (int i = 0; i < signals.length; i++) {
            b[i] = power;
            b_str[i] = signals[i] + "$" + power;
        }
        //得到后次浮点滤波后的数据
        int frequencyHere = ecgResult.getFrequency();
        // Filtering uses the sampling frequency taken from the 0xA4 block.
        int[] filterArr = EcgUtils.filterOrigin(signals, b, frequencyHere);
        Logger.t(TAG).i("time=" + ecgResult.getTimeBean() + ",filterSignals=" + Arrays.toString(filterArr));
        //保存到对象中
        ecgResult.setFilterSignals(filterArr);

        EcgResultSql ecgResultSql = new EcgResultSql(
                versionNumber,
                isBind,
                userName,
                ecgResult.getType(),
                ecgResult.getState(),
                ecgResult.getTimeBean(),
                ecgResult.getFrequency(),
                ecgResult.getDrawfrequency(),
                ecgResult.getDuration(),
                ecgResult.getResult8(),
                ecgResult.getAveHeart(),
                ecgResult.getAveResRate(),
                ecgResult.getAveHrv(),
                ecgResult.getAveQT(),
                0,
                signals,
                filterArr,
                null,
                null,
                null,
                null,
                null,
                0, type);
        ecgResultSql.setMaxpower(b_str);
        // The stored ID is the one currently requested, looked up through current_id before
        // readNext advances it.
        ecgResultSql.setEcgId(autoIds[current_id]);
        //保存
        ecgResultSql.getTimeBean().save();
        ecgResultSql.save();
    }
}
