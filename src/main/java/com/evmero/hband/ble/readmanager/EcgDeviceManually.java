/*
 * Fetches stored ECG records from a band one at a time, parses them and saves each one as a
 * database row. readData takes a list of record ids and requests the first one through a local
 * broadcast. Each packet that comes back is passed to getHandlerData, which gathers the packets
 * for the current record until an end packet arrives. On the end packet it merges their payloads,
 * parses the tag-length blocks and saves the result, then requests the next id. The shared cursor
 * (ids, current_id, id_length) ties request, parse and save to the same record. Once every id has
 * been handled, OnReadFinishCallBack.readFinish is called once.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.EcgDiagnosis;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.EcgResult;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.EcgSingle;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EcgDeviceManually {

    private static final String TAG = "EcgDeviceManually";


    public static final int FILTER_BEFORE_SECONDS = 0;
    /**
     * Packets received so far for the record being read. A start packet clears it, continuation
     * packets are appended, and the end packet turns it into one payload.
     */
    List<byte[]> arrayByte = new ArrayList<>();
    Context mContext;
    /**
     * Record ids from the last readData call, read by index through current_id. When a record is
     * saved, ids[current_id] becomes its ecgId, so current_id must not move until that record has
     * been parsed.
     */
    int[] ids;
    int id_length = 0;
    int current_id = 0;
    OnReadFinishCallBack onReadFinishCallBack;
    BindDataBean bindDataBean;
    /**
     * Device function type, read once at construction. Values 6 and 9 send a record to the
     * multi-diagnosis parser and the EcgDiagnosisSql table. Values 5, 6 and 9 choose 2-byte
     * waveform samples. The value is also stored on each saved row and passed to BaseUtil for
     * signal conversion.
     */
    int type = 0;

    public EcgDeviceManually(Context context, OnReadFinishCallBack onReadFinishCallBack, BindDataBean bindDataBean) {
        mContext = context;
        this.onReadFinishCallBack = onReadFinishCallBack;
        this.bindDataBean = bindDataBean;
        // Read only in the constructor, so a later change to the "ecg_function_int" preference has
        // no effect on an existing instance.
        type = SpUtil.getInt(context, "ecg_function_int", 0);
    }

    /**
     * Starts a new read session. An empty or null list finishes at once without sending anything.
     * Otherwise only the first request is sent here, and each later request is sent from readNext
     * as the previous record completes or is skipped.
     */
    public void readData(int[] mEcgTypes) {
        Logger.t(TAG).i("手动:ID列表->" + Arrays.toString(mEcgTypes));
        if (mEcgTypes == null || mEcgTypes.length == 0) {
            onReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.ECG_HANDLE);
        } else {
            id_length = mEcgTypes.length;
            ids = mEcgTypes;
            current_id = 0;
            // arrayByte is not cleared here. The first start packet (type byte 0) clears it.
            readEcgDataById(mEcgTypes[0]);
        }
    }

    /**
     * Builds the 20-byte fetch request (command byte 2) for one id and broadcasts it. The reply
     * arrives later through getHandlerData.
     */
    private void readEcgDataById(int id) {
        byte[] cmdECGData = getCmdECGData((byte) 2, id);
        Logger.t(TAG).i("readEcgDataById: cmdECGData：" + ConvertHelper.byte2HexForShow(cmdECGData));
        sendCmd(cmdECGData, "手动:数据->id=" + id);
    }

    /**
     * Handles one incoming packet for the current record. Byte 2 is the packet type: 0 starts a
     * record, 1 continues it, 2 ends it, and 3 means skip this id. Any other value is ignored.
     * data must hold at least three bytes, and data[2] is read outside the try block.
     */
    public void getHandlerData(byte[] data) {
        //解析返回的数据:data
        Logger.t(TAG).i("手动:单条->value=" + ConvertHelper.byte2HexForShow(data));
        byte curType = data[2];
        if (curType == 0) {
            // A new start discards any leftovers from an earlier record that never reached its end
            // packet.
            arrayByte.clear();
            arrayByte.add(data);
        } else if (curType == 3) {
            //跳过这条，继续读取下一条
            readNext();
        } else if (curType == 1) {
            // A continuation is appended even when no start packet came first.
            arrayByte.add(data);
        } else if (curType == 2) {
            //传递结束以后再解析和存储
            byte[] bt = getByteData(arrayByte);
            Logger.t(TAG).i("手动:内容-> byteData=" + ConvertHelper.byte2HexForShow(bt));

            // The end packet itself is not added to arrayByte, so only the start and continuation
            // packets make up the payload.
            try {
                // For types 6 and 9 the B8 multi-diagnosis block is understood and the record goes
                // to EcgDiagnosisSql. For all other types the record goes to EcgResultSql.
                if (type == 6 || type == 9) {
                    parseEcgDataAndSave2Type6(bt);
                } else {
                    parseEcgDataAndSave(bt);
                }
            } catch (Exception e) {
                // A malformed block throws from getBlockContent or an index read. The exception is
                // only printed, so that record goes unsaved and reading moves on.
                e.printStackTrace();
            }
            // Runs whether parsing succeeded, threw, or skipped saving, so one bad record never
            // stalls the rest of the ids.
            readNext();
        }
    }

    //继续传递下一条ECG
    private void readNext() {
        // Advances the shared cursor. When it passes the last id, the finish callback fires
        // instead of another request.
        current_id++;
        if (current_id < id_length) {
            readEcgDataById(ids[current_id]);
        } else {
            Logger.t(TAG).i("手动:读取->结束");
            onReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.ECG_HANDLE);
        }
    }


    /**
     * 一次传递的byte[]数据是一个list集合,每一条去掉前5个字节,把content合并成一个byte[]数据
     */
    private byte[] getByteData(List<byte[]> arrayByte) {
        // Joins the packets in arrival order, skipping each packet's first 5 header bytes. Two
        // 20-byte packets yield 30 bytes. A packet of 5 bytes or fewer adds nothing.
        if (arrayByte.isEmpty()) return new byte[0];
        List<Byte> list = new ArrayList<>();
        for (int j = 0; j < arrayByte.size(); j++) {
            byte[] items = arrayByte.get(j);
            if (items.length > 5) {
                for (int i = 5; i < items.length; i++) {
                    list.add(items[i]);
                }
            }
        }
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }


    /**
     * 适应多诊断
     */
    public void parseEcgDataAndSave2Type6(byte[] mactiveData) throws Exception {
        //从传递过来的多诊断字段中得到相关数据
        EcgDiagnosis ecgDiagnosis = new EcgDiagnosis();
        // Parses the merged payload as a flat series of blocks, each a tag byte, a length and then
        // content. Tag B2 uses a 2-byte length and the other tags use 1 byte. B1 sets time and
        // duration, B2 adds one per-second EcgSingle, B3 sets the main diagnosis, B4 the
        // frequencies, B7 the lead sign and B8 the extended scores. The record is then checked for
        // length, flattened and saved.
        ecgDiagnosis.setState(1);
        ecgDiagnosis.setType(2);
        int duration = 0;
        int leadSign = 1;
        int drawFrequency = 20;
        byte blockIndex;
        byte blockLength;
        int length = mactiveData.length;
        // Little-endian order is set on the buffer, but every read here is a single byte, so
        // multi-byte values are put together by hand.
        ByteBuffer buffer = ByteBuffer.wrap(mactiveData).order(ByteOrder.LITTLE_ENDIAN);
        List<EcgSingle> ecgSingleList = new ArrayList<>();
        EcgSingle ecgSingle;
        Logger.t("ECG多诊断解析").e("解析ecg设备端测量保存数据：：：：" + ConvertHelper.byte2HexForShow(mactiveData));
        // The loop ends only when the position reaches the end of the data. A block length that
        // runs past the end makes getBlockContent throw rather than stop the loop.
        while (true) {
            if (buffer.position() >= length) {
                break;
            }
            blockIndex = buffer.get();
            switch (blockIndex) {
                case (byte) 0xB1:
                    //测量时间和时长
                    blockLength = buffer.get();
                    // Bytes 0 to 6 hold the start time, decoded by getTimeBean. Byte 7 is the
                    // duration as an unsigned byte, so 0xFF gives 255, not -1.
                    byte[] blockContentB1 = getBlockContent(buffer, "0xB1", mactiveData, blockLength);
                    Logger.t(TAG).i("parseEcgData: 0xB1=" + ConvertHelper.byte2HexForShow(blockContentB1));
                    if (blockContentB1 != null) {
                        if (blockContentB1.length >= 7) {
                            ecgDiagnosis.setTimeBean(getTimeBean(blockContentB1));
                        }
                        if (blockContentB1.length >= 8) {
                            duration = blockContentB1[7] & 0xff;
                            ecgDiagnosis.setDuration(duration);
                        }
                    }
                    break;
                case (byte) 0xB2:
                    //单条ECGSingle，长度两字节，低位在前
                    byte offset = buffer.get();
                    // The byte read first is the low byte, and it goes second to
                    // twoByteToUnsignedInt. A low byte 0x10 followed by 0x02 gives a length of
                    // 0x0210, which is 528.
                    int itsTake = ConvertHelper.twoByteToUnsignedInt(buffer.get(), offset);
                    byte[] blockContentB2 = getBlockContent(buffer, "0xB2", mactiveData, itsTake);

                    // leadSign only holds a B7 value that came earlier in the payload.
                    // parseItemData uses it only for logging.
                    ecgSingle = parseItemData(type, blockContentB2, leadSign);
                    ecgSingleList.add(ecgSingle);
                    break;
                case (byte) 0xB3:
                    //诊断结果
                    blockLength = buffer.get();
                    byte[] blockContentB3 = getBlockContent(buffer, "0xB3", mactiveData, blockLength);
                    // The B3 layout needs 14 bytes. A shorter block is skipped and the diagnosis
                    // keeps its defaults.
                    if (blockContentB3.length >= 14) {
                        handlerTypeManually(blockContentB3, ecgDiagnosis);
                    }
                    Logger.t(TAG).i("parseEcgData: 0xB3=" + ConvertHelper.byte2HexForShow(blockContentB3));
                    break;
                case (byte) 0xB4:
                    //频率
                    blockLength = buffer.get();
                    byte[] blockContentB4 = getBlockContent(buffer, "0xB4", mactiveData, blockLength);
                    // Bytes 0 to 3 give the sample and draw frequencies stored on the record. A
                    // separate byte 4, when present, overrides the local drawFrequency used only
                    // in the maxpower strings.
                    if (blockContentB4.length >= 4) {
                        handlerFrequency(blockContentB4, ecgDiagnosis);
                        Logger.t(TAG).i("parseEcgData: 0xB4=" + ConvertHelper.byte2HexForShow(blockContentB4));
                    }
                    if (blockContentB4.length >= 5) {
                        //绘制频率
                        drawFrequency = blockContentB4[4] & 0xff;
                    }
                    break;
                case (byte) 0xB7:
                    //解析类型
                    blockLength = buffer.get();
                    byte[] blockContentB7 = getBlockContent(buffer, "0xB7", mactiveData, blockLength);
                    // An empty B7 block leaves leadSign at its default of 1.
                    if (blockContentB7.length >= 1) {
                        leadSign = blockContentB7[0] & 0xff;
                    }
                    Logger.t(TAG).i("parseEcgData: 0xB7=" + ConvertHelper.byte2HexForShow(blockContentB7));
                    break;
                case (byte) 0xB8:
                    //多诊断数据
                    blockLength = buffer.get();
                    byte[] blockContentB8 = getBlockContent(buffer, "0xB8", mactiveData, blockLength);
                    // The B8 block is parsed with no length check. parseEcgB8AndSetData reads up
                    // to index 53, so a shorter block throws and the whole record is dropped.
                    parseEcgB8AndSetData(blockContentB8, ecgDiagnosis);
                    break;
                // An unknown tag consumes only its tag byte, so the next byte is read as the
                // following tag.
                default:
                    break;
            }
        }

        Logger.t(TAG).i("手动:ecg结果->current_id=" + current_id + ",ecgDiagnosis=" + ecgDiagnosis);

        // Each EcgSingle stands for one second. With a duration of 30, 24 singles gives 29 < 30
        // and the record is not saved, while 25 singles gives 30 and the record is saved. A
        // missing B1 block leaves duration at the record's default.
        int lengthArr = ecgSingleList.size();
        Logger.t(TAG).i("手动:ecg结果->" + "current_id=" + current_id + ",波形数据点数=" + lengthArr + ", duration = " + ecgDiagnosis.getDuration() + " 采样评率 = " + "【" + ecgDiagnosis.getDrawFrequency() + "," + ecgDiagnosis.getFrequency() + "]");

        //波形条数（每条代表一秒）比时长少5条以上则不保存
        if (lengthArr + 5 < ecgDiagnosis.getDuration()) {
            Logger.t(TAG).i("波形时常过短不保存" + current_id + ",波形数据点数（代表秒数）=" + lengthArr + ",duration = " + ecgDiagnosis.getDuration());
            return;
        }

        // Per-second metrics go into parallel arrays indexed by second. The waveform samples of
        // all seconds are joined into one continuous origin array. A single with no B5 block adds
        // no samples.
        List<Integer> originList = new ArrayList<>();
        int[] ave_heart = new int[lengthArr];
        int[] ave_resprate = new int[lengthArr];
        int[] ave_hrv = new int[lengthArr];
        int[] ave_qt = new int[lengthArr];

        for (int index = 0; index < lengthArr; index++) {
            EcgSingle ecgSingle1 = ecgSingleList.get(index);
            ave_heart[index] = ecgSingle1.getHeart();
            ave_resprate[index] = ecgSingle1.getBreath();
            ave_hrv[index] = ecgSingle1.getHrv();
            ave_qt[index] = ecgSingle1.getQt();
            int[] itsOriginData = ecgSingle1.getOrigin();
            if (itsOriginData != null) {
                for (int i : itsOriginData) {
                    originList.add(i);
                }
            }
        }
        int length1 = originList.size();
        int[] origin = new int[length1];
        for (int i = 0; i < length1; i++) {
            origin[i] = originList.get(i);
        }

        // Each sample is stored again as "value$drawFrequency". With sample 812 and the default
        // draw frequency of 20, the entry is "812$20".
        String[] strs = new String[length1];
        for (int i = 0; i < length1; i++) {
            strs[i] = origin[i] + "$" + drawFrequency;
        }

        // This check comes after all parsing, so a null binding still costs the full parse but
        // writes nothing.
        if (bindDataBean == null) {
            Logger.t(TAG).e("saveECGData: binddataebean is null");
            return;
        }
        EcgDiagnosisSql ecgDiagnosisSql = new EcgDiagnosisSql(
                //ble address
                bindDataBean.getBluetoothAddress(),
                //bind
                bindDataBean.isBind(),
                //account
                bindDataBean.getAccount(),

                ecgDiagnosis.getType(),
                ecgDiagnosis.getState(),
                ecgDiagnosis.getTimeBean(),

                ecgDiagnosis.getFrequency(),
                ecgDiagnosis.getDrawFrequency(),
                ecgDiagnosis.getDuration(),

                ecgDiagnosis.getDiagnosis8(),
                ecgDiagnosis.getRisk32(),

                ecgDiagnosis.getHeartRate(),
                ecgDiagnosis.getRespRate(),
                ecgDiagnosis.getHrv(),
                ecgDiagnosis.getQtTime(),
                ecgDiagnosis.getLeadOffType(),

                origin, origin,
                ave_heart,
                ave_hrv, new int[0], ave_resprate, ave_qt,

                0,
                type
        );
        ecgDiagnosisSql.setMaxpower(strs);
        // current_id still points at the record being parsed, because readNext runs only after
        // this method returns.
        ecgDiagnosisSql.setEcgId(ids[current_id]);
        // The time row is saved before the ECG row that refers to it.
        ecgDiagnosisSql.getTimeBean().save();

        // The B8 scores are not constructor arguments, so they are set here before save and would
        // be lost if set afterward.
        ecgDiagnosisSql.setDiseaseRisk(ecgDiagnosis.getDiseaseRisk());
        ecgDiagnosisSql.setPressureIndex(ecgDiagnosis.getPressureIndex());
        ecgDiagnosisSql.setFatigueIndex(ecgDiagnosis.getFatigueIndex());
        ecgDiagnosisSql.setMyocarditisRisk(ecgDiagnosis.getMyocarditisRisk());
        ecgDiagnosisSql.setChdRisk(ecgDiagnosis.getChdRisk());
        ecgDiagnosisSql.setAngioscleroticRisk(ecgDiagnosis.getAngioscleroticRisk());
        ecgDiagnosisSql.setQrsTime(ecgDiagnosis.getQrsTime());
        ecgDiagnosisSql.setQrsAmp(ecgDiagnosis.getQrsAmp());
        ecgDiagnosisSql.setPwvMeanVal(ecgDiagnosis.getPwvMeanVal());
        ecgDiagnosisSql.setStMeanAmp(ecgDiagnosis.getStMeanAmp());
        ecgDiagnosisSql.setDiseaseSdnn(ecgDiagnosis.getDiseaseSdnn());
        ecgDiagnosisSql.setDiseaseRmssd(ecgDiagnosis.getDiseaseRmssd());
        ecgDiagnosisSql.save();
        Logger.t(TAG).e("<ECG-ID> 保存ECG数据到数据库 ecgId = " + ids[current_id]
                + ",address=" + bindDataBean.getBluetoothAddress()
                + ",isBind = " + bindDataBean.isBind()
                + ",Account = " + bindDataBean.getAccount()
                + ",type = " + ecgDiagnosis.getType());
        Logger.t(TAG).i("手动:ecg结果->current_id=" + current_id + ",ecgDiagnosisSql=" + ecgDiagnosisSql);
    }

    /**
     * Needs at least 54 bytes. Multi-byte fields are low byte first and are rebuilt by putting the
     * hex strings in reverse order and parsing them as base 16.
     */
    private void parseEcgB8AndSetData(byte[] b8Arr, EcgDiagnosis ecgDiagnosis) {
        //[0..5]: 疾病风险、压力指数、疲劳指数、心肌缺血风险、冠心病风险、心血管疾病风险，各1字节
        //[6..37]: 32个字节的评分
        //[38..39] QRS_TIME, [40..41] QRS_AMP, [42..43] PWV_MEAN_VAL, [44..45] ST_MEAN_AMP，低位在前
        //[46..49] SDNN, [50..53] RMSSD，低位在前

        Logger.t("ECG多诊断解析").e("b8的数据：：：：" + ConvertHelper.byte2HexForShow(b8Arr));
        // Byte-wise views of the block: values gives one int per byte, and hexs gives each byte as
        // a hex string for building multi-byte fields.
        int[] values = ConvertHelper.byte2HexToIntArr(b8Arr);
        String[] hexs = ConvertHelper.byte2HexToStrArr(b8Arr);

        int diseaseRisk = values[0];
        int pressureIndex = values[1];
        int fatigueIndex = values[2];
        int myocarditisRisk = values[3];
        int chdRisk = values[4];
        int angioscleroticRisk = values[5];
        int[] risk32 = new int[32];
        System.arraycopy(values, 6, risk32, 0, risk32.length);

        // The high byte's hex comes first. Bytes "2C" at 38 and "01" at 39 give "012C", so qrsTime
        // is 300.
        String sQrsTime = hexs[39] + hexs[38];
        int qrsTime = Integer.valueOf(sQrsTime, 16);
        String sQrsAmp = hexs[41] + hexs[40];
        int qrsAmp = Integer.valueOf(sQrsAmp, 16);
        String sPwvMeanVal = hexs[43] + hexs[42];
        int pwvMeanVal = Integer.valueOf(sPwvMeanVal, 16);
        String sStMeanAmp = hexs[45] + hexs[44];
        int stMeanAmp = Integer.valueOf(sStMeanAmp, 16);
        String sDiseaseSdnn = hexs[49] + hexs[48] + hexs[47] + hexs[46];
        int diseaseSdnn = Integer.valueOf(sDiseaseSdnn, 16);
        String sDiseaseRmssd = hexs[53] + hexs[52] + hexs[51] + hexs[50];
        int diseaseRmssd = Integer.valueOf(sDiseaseRmssd, 16);

        ecgDiagnosis.setQrsTime(qrsTime);
        ecgDiagnosis.setQrsAmp(qrsAmp);
        ecgDiagnosis.setPwvMeanVal(pwvMeanVal);
        ecgDiagnosis.setStMeanAmp(stMeanAmp);
        ecgDiagnosis.setDiseaseSdnn(diseaseSdnn);
        ecgDiagnosis.setDiseaseRmssd(diseaseRmssd);
        ecgDiagnosis.setDiseaseRisk(diseaseRisk);
        ecgDiagnosis.setPressureIndex(pressureIndex);
        ecgDiagnosis.setFatigueIndex(fatigueIndex);
        ecgDiagnosis.setMyocarditisRisk(myocarditisRisk);
        ecgDiagnosis.setChdRisk(chdRisk);
        ecgDiagnosis.setAngioscleroticRisk(angioscleroticRisk);
        ecgDiagnosis.setRisk32(risk32);
    }

    /**
     * 返回多诊断解析结果
     */
    public EcgDiagnosis handlerEcgDiagnosis(byte[] bs) {
        // Decodes a 68-byte combined block: the 14-byte B3 layout followed by the 54-byte B8
        // layout, shifted by 14. For example, QRS time moves from B8 offsets 38 and 39 to 52 and
        // 53. Input that is null or shorter than 68 bytes gets an empty EcgDiagnosis instead of an
        // exception.
        if (bs != null && bs.length >= 68) {
            int[] values = ConvertHelper.byte2HexToIntArr(bs);
            String[] hexs = ConvertHelper.byte2HexToStrArr(bs);

            EcgDiagnosis ecgDiagnosis = new EcgDiagnosis();
            /**
             * 0x12) Leadsign: 导联标志 0x13) Type: 诊断结果 8个字节的
             */
            int leadOffType = values[0];
            int[] diagnosis8 = new int[8];
            diagnosis8[0] = values[1]; // 正常
            diagnosis8[1] = values[2]; // 房性心律失常
            diagnosis8[2] = values[3]; // 室性心律失常
            diagnosis8[3] = values[4]; // 窦性心率失常&心动过缓
            diagnosis8[4] = values[5]; // 莫返方式传导阻塞
            diagnosis8[5] = values[6]; // 心肌梗死
            diagnosis8[6] = values[7]; // 心肌缺血
            diagnosis8[7] = values[8]; // 电轴偏移
            /**
             *  0x1B) AverageHeart: 心率 0x1B) AverageRespRate: 呼吸率 0x1C) AverageHrv:
             * HR变异 0x1D) Ecg_Qt：QT时间
             */
            int heartRate = values[9];
            int respRate = values[10];
            int hrv = values[11];
            // QT time is bytes 12 and 13, low byte first, the same as in handlerTypeManually.
            String s3 = hexs[13] + hexs[12];
            int qtTime = Integer.valueOf(s3, 16);
            int diseaseRisk = values[14];
            int pressureIndex = values[15];
            int fatigueIndex = values[16];
            int myocarditisRisk = values[17];
            int chdRisk = values[18];
            int angioscleroticRisk = values[19];
            int[] risk32 = new int[32];
            System.arraycopy(values, 20, risk32, 0, risk32.length);

            // Four-byte SDNN and RMSSD are joined from four hex strings, most significant byte
            // first, then parsed in base 16.
            String sQrsTime = hexs[53] + hexs[52];
            int qrsTime = Integer.valueOf(sQrsTime, 16);
            String sQrsAmp = hexs[55] + hexs[54];
            int qrsAmp = Integer.valueOf(sQrsAmp, 16);
            String sPwvMeanVal = hexs[57] + hexs[56];
            int pwvMeanVal = Integer.valueOf(sPwvMeanVal, 16);
            String sStMeanAmp = hexs[59] + hexs[58];
            int stMeanAmp = Integer.valueOf(sStMeanAmp, 16);
            String sDiseaseSdnn = hexs[63] + hexs[62] + hexs[61] + hexs[60];
            int diseaseSdnn = Integer.valueOf(sDiseaseSdnn, 16);
            String sDiseaseRmssd = hexs[67] + hexs[66] + hexs[65] + hexs[64];
            int diseaseRmssd = Integer.valueOf(sDiseaseRmssd, 16);

            ecgDiagnosis.setLeadOffType(leadOffType);
            ecgDiagnosis.setHeartRate(heartRate);
            ecgDiagnosis.setRespRate(respRate);
            ecgDiagnosis.setHrv(hrv);
            ecgDiagnosis.setQtTime(qtTime);
            ecgDiagnosis.setPwvMeanVal(pwvMeanVal);
            ecgDiagnosis.setDiagnosis8(diagnosis8);

            ecgDiagnosis.setDiseaseRisk(diseaseRisk);
            ecgDiagnosis.setPressureIndex(pressureIndex);
            ecgDiagnosis.setFatigueIndex(fatigueIndex);
            ecgDiagnosis.setMyocarditisRisk(myocarditisRisk);
            ecgDiagnosis.setChdRisk(chdRisk);
            ecgDiagnosis.setAngioscleroticRisk(angioscleroticRisk);
            ecgDiagnosis.setRisk32(risk32);

            ecgDiagnosis.setQrsTime(qrsTime);
            ecgDiagnosis.setQrsAmp(qrsAmp);
            ecgDiagnosis.setStMeanAmp(stMeanAmp);
            ecgDiagnosis.setDiseaseSdnn(diseaseSdnn);
            ecgDiagnosis.setDiseaseRmssd(diseaseRmssd);
            return ecgDiagnosis;
        }
        return new EcgDiagnosis();
    }


    //ECG手动的方式，解析并且存储数据库
    public void parseEcgDataAndSave(byte[] mactiveData) throws Exception {
        // Same block walk and save path as parseEcgDataAndSave2Type6, except that B8 is ignored
        // here. The results go into an EcgResult and are saved as EcgResultSql, which has no
        // extended risk fields.
        EcgResult ecgResult = new EcgResult();
        ecgResult.setState(1);
        ecgResult.setType(2);
        int duration = 0;
        int leadSign = 1;
        int drawFrequency = 20;
        byte blockIndex;
        byte blockLength;
        int length = mactiveData.length;
        ByteBuffer buffer = ByteBuffer.wrap(mactiveData).order(ByteOrder.LITTLE_ENDIAN);
        List<EcgSingle> ecgSingleList = new ArrayList<>();
        EcgSingle ecgSingle;
        // As in the multi-diagnosis parser, an unknown tag skips only one byte and an overlong
        // length throws out of the method.
        while (true) {
            if (buffer.position() >= length) {
                break;
            }
            blockIndex = buffer.get();
            switch (blockIndex) {
                case (byte) 0xB1:
                    //测量时间和时长
                    blockLength = buffer.get();
                    byte[] blockContentB1 = getBlockContent(buffer, "0xB1", mactiveData, blockLength);
                    Logger.t(TAG).i("parseEcgData: 0xB1=" + ConvertHelper.byte2HexForShow(blockContentB1));
                    if (blockContentB1 != null) {
                        if (blockContentB1.length >= 7) {
                            ecgResult.setTimeBean(getTimeBean(blockContentB1));
                        }
                        if (blockContentB1.length >= 8) {
                            duration = blockContentB1[7] & 0xff;
                            ecgResult.setDuration(duration);
                        }
                    }
                    break;
                case (byte) 0xB2:
                    //单条ECGSingle，长度两字节，低位在前
                    byte offset = buffer.get();
                    // Two-byte length, low byte first. 0x40 followed by 0x01 gives 0x0140, which
                    // is 320 bytes of per-second content.
                    int itsTake = ConvertHelper.twoByteToUnsignedInt(buffer.get(), offset);
                    byte[] blockContentB2 = getBlockContent(buffer, "0xB2", mactiveData, itsTake);
                    if (blockContentB2 != null) {
                        ecgSingle = parseItemData(type, blockContentB2, leadSign);
                        ecgSingleList.add(ecgSingle);
                    }
                    break;
                case (byte) 0xB3:
                    //诊断结果
                    blockLength = buffer.get();
                    byte[] blockContentB3 = getBlockContent(buffer, "0xB3", mactiveData, blockLength);
                    if (blockContentB3 != null) {
                        if (blockContentB3.length >= 14) {
                            handlerTypeManually(blockContentB3, ecgResult);
                        }
                    }
                    Logger.t(TAG).i("parseEcgData: 0xB3=" + ConvertHelper.byte2HexForShow(blockContentB3));
                    break;
                case (byte) 0xB4:
                    //频率
                    blockLength = buffer.get();
                    byte[] blockContentB4 = getBlockContent(buffer, "0xB4", mactiveData, blockLength);
                    if (blockContentB4 != null) {
                        if (blockContentB4.length >= 4) {
                            handlerFrequency(blockContentB4, ecgResult);
                            Logger.t(TAG).i("parseEcgData: 0xB4=" + ConvertHelper.byte2HexForShow(blockContentB4));
                        }
                        if (blockContentB4.length >= 5) {
                            //绘制频率
                            drawFrequency = blockContentB4[4] & 0xff;
                        }
                    }
                    break;
                case (byte) 0xB7:
                    //解析类型
                    blockLength = buffer.get();
                    byte[] blockContentB7 = getBlockContent(buffer, "0xB7", mactiveData, blockLength);
                    if (blockContentB7 != null) {
                        if (blockContentB7.length >= 1) {
                            leadSign = blockContentB7[0] & 0xff;
                        }
                    }
                    Logger.t(TAG).i("parseEcgData: 0xB7=" + ConvertHelper.byte2HexForShow(blockContentB7));
                    break;
                default:
                    break;
            }
        }

        Logger.t(TAG).i("手动:ecg结果->current_id=" + current_id + ",ecgResult=" + ecgResult);

        // The same short-waveform rule applies: nothing is saved when the number of singles plus 5
        // is still below the duration.
        int lengthArr = ecgSingleList.size();
        Logger.t(TAG).i("手动:ecg结果->" + "current_id=" + current_id + ",波形数据点数=" + lengthArr + ", duration = " + ecgResult.getDuration() + " 采样评率 = " + "【" + ecgResult.getDrawfrequency() + "," + ecgResult.getFrequency() + "]");

        //波形条数（每条代表一秒）比时长少5条以上则不保存
        if (lengthArr + 5 < ecgResult.getDuration()) {
            Logger.t(TAG).i("波形时常过短不保存" + current_id + ",波形数据点数（代表秒数）=" + lengthArr + ",duration = " + ecgResult.getDuration());
            return;
        }

        List<Integer> originList = new ArrayList<>();
        int[] ave_heart = new int[lengthArr];
        int[] ave_resprate = new int[lengthArr];
        int[] ave_hrv = new int[lengthArr];
        int[] ave_qt = new int[lengthArr];

        for (int index = 0; index < lengthArr; index++) {
            EcgSingle ecgSingle1 = ecgSingleList.get(index);
            ave_heart[index] = ecgSingle1.getHeart();
            ave_resprate[index] = ecgSingle1.getBreath();
            ave_hrv[index] = ecgSingle1.getHrv();
            ave_qt[index] = ecgSingle1.getQt();
            int[] itsOriginData = ecgSingle1.getOrigin();
            if (itsOriginData != null) {
                for (int i : itsOriginData) {
                    originList.add(i);
                }
            }
        }
        int length1 = originList.size();
        int[] origin = new int[length1];
        for (int i = 0; i < length1; i++) {
            origin[i] = originList.get(i);
        }

        String[] strs = new String[length1];
        for (int i = 0; i < length1; i++) {
            strs[i] = origin[i] + "$" + drawFrequency;
        }

        // A null binding returns after the whole parse, so nothing reaches the database for this
        // record.
        if (bindDataBean == null) {
            Logger.t(TAG).e("saveECGData: binddataebean is null");
            return;
        }
        EcgResultSql ecgResultSql = new EcgResultSql(
                //ble address
                bindDataBean.getBluetoothAddress(),
                //bind
                bindDataBean.isBind(),
                //account
                bindDataBean.getAccount(),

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
                ecgResult.getLeadSign(),


                origin, origin,
                ave_heart,
                ave_hrv, new int[0], ave_resprate, ave_qt,

                0,
                type
        );

        // The same three steps as in the diagnosis path: maxpower strings, the id from the current
        // cursor, then the time row before the ECG row.
        ecgResultSql.setMaxpower(strs);
        ecgResultSql.setEcgId(ids[current_id]);
        ecgResultSql.getTimeBean().save();
        ecgResultSql.save();
        Logger.t(TAG).e("<ECG-ID> 保存ECG数据到数据库 ecgId = " + ids[current_id]
                + ",address=" + bindDataBean.getBluetoothAddress()
                + ",isBind = " + bindDataBean.isBind()
                + ",Account = " + bindDataBean.getAccount()
                + ",type = " + ecgResult.getType());
        Logger.t(TAG).i("手动:ecg结果->current_id=" + current_id + ",ecgResultSql=" + ecgResultSql);
    }

    /**
     * Walks a B2 block's content as nested blocks. B5 has a 2-byte length and carries waveform
     * samples. B6 has a 1-byte length and carries heart rate, breathing rate, HRV and QT. Unknown
     * tags skip one byte, and a later B5 replaces an earlier one's samples.
     */
    private EcgSingle parseItemData(int type, byte[] blockContentB2, int leadSign) {

        Logger.t(TAG).i("parseItemData 解析ECG信号 ecgType:" + type + " parseType = " + leadSign);
        Logger.t(TAG).i("parseItemData blockContentB2:" + ConvertHelper.byte2HexForShow(blockContentB2));

        //解析block内容items
        byte blockIndex;
        byte blockLength;
        EcgSingle ecgSingle = new EcgSingle();
        int length = blockContentB2.length;
        ByteBuffer buffer = ByteBuffer.wrap(blockContentB2).order(ByteOrder.LITTLE_ENDIAN);
        // The bound is this block's own content, so nested parsing cannot read into the next B2
        // block.
        while (buffer.position() < length) {
            blockIndex = buffer.get();
            int heart;
            int itsTake;
            int[] origin;
            switch (blockIndex) {
                case (byte) 0xB5:
                    //波形数据，长度两字节，低位在前
                    byte offset = buffer.get();
                    // The byte read first is the low byte, just as in the outer B2 length.
                    itsTake = ConvertHelper.twoByteToUnsignedInt(buffer.get(), offset);
                    byte[] blockContentB5 = getBlockContent(buffer, "0xB5", blockContentB2, itsTake);
                    // Types 5, 6 and 9 send 2-byte signed samples. Every other type sends 4-byte
                    // slots of which 3 bytes are used.
                    switch (type) {
                        case 5:
                        case 6:
                        case 9:
                            origin = parseBlockContentB5_TYPE5_TYPE6_TYPE9(blockContentB5);
                            break;
                        default:
                            origin = parseBlockContentB5(blockContentB5);
                            break;
                    }
                    ecgSingle.setOrigin(origin);

                    break;
                case (byte) 0xB6:
                    blockLength = buffer.get();
                    //5个字节：心率，呼吸率，hrv变异指数，qt
                    byte[] blockContentB6 = getBlockContent(buffer, "0xB6", blockContentB2, blockLength);
                    // Each field is set only if its byte is present. A 3-byte B6 sets heart rate,
                    // breathing rate and HRV but leaves QT at its default.
                    if (blockContentB6 != null) {
                        if (blockContentB6.length >= 1) {
                            //心率
                            heart = blockContentB6[0] & 0xff;
                            ecgSingle.setHeart(heart);
                        }
                        if (blockContentB6.length >= 2) {
                            //呼吸率
                            int breath = blockContentB6[1] & 0xff;
                            ecgSingle.setBreath(breath);
                        }
                        if (blockContentB6.length >= 3) {
                            //HRV
                            int hrv = blockContentB6[2] & 0xff;
                            ecgSingle.setHrv(hrv);
                        }
                        // QT needs bytes 3 and 4, low byte first. 0x90 then 0x01 gives 0x0190,
                        // which is 400.
                        if (blockContentB6.length >= 5) {
                            //2byte，qt
                            int qt = ConvertHelper.twoByteToUnsignedInt(blockContentB6[4], blockContentB6[3]);
                            ecgSingle.setQt(qt);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
        Logger.t(TAG).i("ecg single:" + ecgSingle.toString());
        return ecgSingle;
    }

    //ECG手动的方式，解析B5数据: return int[]
    private int[] parseBlockContentB5(byte[] blockContent) {
        // Decodes 4-byte samples. Empty or null content gives an empty array, not null, so callers
        // can append without a check.
        if (blockContent == null || blockContent.length == 0) {
            return new int[0];
        }
        Logger.t(TAG).i("parseBlockContentB5:" + blockContent.length);
        Logger.t(TAG).i("parseBlockContentB5:" + ConvertHelper.byte2HexForShow(blockContent));
        // Integer division drops a trailing partial sample. For example, 10 bytes give 2 samples.
        int length = blockContent.length / 4;
        int[] data = new int[length];
        for (int i = 0; i < length; i++) {
            //每4个字节一个点，取前3个字节，低位在前
            int value = blockContent[4 * i + 2] << 16 & 0xff0000
                    | blockContent[4 * i + 1] << 8 & 0xff00
                    | blockContent[4 * i] & 0xff;
            // Bytes 0 to 2 form an unsigned 24-bit value, low byte first, and byte 3 is ignored.
            // 0x10 0x27 0x00 gives 0x002710, which is 10000, before the type-specific conversion.
            data[i] = BaseUtil.getEcgSignalWithType(value, type);
        }
        Logger.t(TAG).i("parseBlockContentB5 data:" + Arrays.toString(data));
        return data;
    }

    //ECG手动的方式，解析B5数据: return int[]
    private int[] parseBlockContentB5_TYPE5_TYPE6_TYPE9(byte[] blockContent) {
        // Decodes 2-byte samples. An odd trailing byte is dropped, and empty or null input gives
        // an empty array.
        if (blockContent == null || blockContent.length == 0) {
            return new int[0];
        }
        Logger.t(TAG).i("parseBlockContentB5:" + blockContent.length);
        Logger.t(TAG).i("parseBlockContentB5:" + ConvertHelper.byte2HexForShow(blockContent));
        int length = blockContent.length / 2;
        int[] data = new int[length];
        for (int i = 0; i < length; i++) {
            //每2个字节一个点，低位在前
            short value = (short) (blockContent[2 * i + 1] << 8 | blockContent[2 * i] & 0xff);
            // The pair is read as a signed short, low byte first. 0x18 0xFC gives 0xFC18, which is
            // -1000, and it stays negative when widened to int.
            int sign = BaseUtil.getEcgSignalWithType(value, type);
            //此类型只需要转换就好
            data[i] = sign;
        }
        Logger.t(TAG).i("parseBlockContentB5 data:" + Arrays.toString(data));
        return data;
    }

    /**
     * Needs at least 4 bytes, which callers check. Sample frequency is bytes 0 and 1 and draw
     * frequency is bytes 2 and 3, each low byte first. 0xF4 0x01 gives 0x01F4, which is 500.
     */
    private void handlerFrequency(byte[] bytes, EcgResult ecgResult) {
        String[] hexs = ConvertHelper.byte2HexToStrArr(bytes);
        String s1 = hexs[1] + hexs[0];
        int frequency = Integer.valueOf(s1, 16);
        String s2 = hexs[3] + hexs[2];
        int drawFrequency = Integer.valueOf(s2, 16);
        ecgResult.setFrequency(frequency);
        ecgResult.setDrawfrequency(drawFrequency);
    }

    /**
     * Same decoding as the EcgResult overload, written into the multi-diagnosis object.
     */
    private void handlerFrequency(byte[] bytes, EcgDiagnosis ecgDiagnosis) {
        String[] hexs = ConvertHelper.byte2HexToStrArr(bytes);
        String s1 = hexs[1] + hexs[0];
        int frequency = Integer.valueOf(s1, 16);
        String s2 = hexs[3] + hexs[2];
        int drawFrequency = Integer.valueOf(s2, 16);
        ecgDiagnosis.setFrequency(frequency);
        ecgDiagnosis.setDrawFrequency(drawFrequency);
    }

    //诊断结果
    private void handlerTypeManually(byte[] bytes, EcgResult ecgResult) {
        // Needs 14 bytes, which callers check. Byte 0 is the lead sign, bytes 1 to 8 the eight
        // diagnosis flags, bytes 9 to 11 the averages, and bytes 12 and 13 the QT time.
        int[] values = ConvertHelper.byte2HexToIntArr(bytes);
        //0x12) Leadsign: 导联标志
        ecgResult.setLeadSign(values[0]);

        // 0x13) Type: 诊断结果8个字节的
        int[] result8 = new int[8];
        result8[0] = values[1];// 正常
        result8[1] = values[2];// 房性心律失常
        result8[2] = values[3];// 室性心律失常
        result8[3] = values[4];// 窦性心率失常&心动过缓
        result8[4] = values[5];// 莫返方式传导阻塞
        result8[5] = values[6];// 心肌梗死
        result8[6] = values[7];// 心肌缺血
        result8[7] = values[8];// 电轴偏移

        ecgResult.setResult8(result8);
        // 0x1B) AverageHeart: 心率
        ecgResult.setAveHeart(values[9]);

        // 0x1B) AverageRespRate: 呼吸率
        ecgResult.setAveResRate(values[10]);

        // 0x1C) AverageHrv: HR变异
        ecgResult.setAveHrv(values[11]);

        // 0x1D) Ecg_Qt：QT时间"
        String[] hexArr = ConvertHelper.byte2HexToStrArr(bytes);
        // The high byte's hex comes first, so 0x90 at 12 and 0x01 at 13 give "0190", which is 400.
        String hexOfQt = hexArr[13] + hexArr[12];
        int qt = Integer.valueOf(hexOfQt, 16);

        ecgResult.setAveQT(qt);
    }

    //诊断结果
    private void handlerTypeManually(byte[] bytes, EcgDiagnosis ecgDiagnosis) {
        // Same 14-byte layout as the EcgResult overload. Byte 0 is stored as the lead-off type.
        int[] values = ConvertHelper.byte2HexToIntArr(bytes);
        //0x12) Leadsign: 导联标志
        ecgDiagnosis.setLeadOffType(values[0]);

        // 0x13) Type: 诊断结果8个字节的
        int[] result8 = new int[8];
        result8[0] = values[1];// 正常
        result8[1] = values[2];// 房性心律失常
        result8[2] = values[3];// 室性心律失常
        result8[3] = values[4];// 窦性心率失常&心动过缓
        result8[4] = values[5];// 莫返方式传导阻塞
        result8[5] = values[6];// 心肌梗死
        result8[6] = values[7];// 心肌缺血
        result8[7] = values[8];// 电轴偏移

        ecgDiagnosis.setDiagnosis8(result8);
        // 0x1B) AverageHeart: 心率
        ecgDiagnosis.setHeartRate(values[9]);

        // 0x1B) AverageRespRate: 呼吸率
        ecgDiagnosis.setRespRate(values[10]);

        // 0x1C) AverageHrv: HR变异
        ecgDiagnosis.setHrv(values[11]);

        // 0x1D) Ecg_Qt：QT时间"
        String[] hexArr = ConvertHelper.byte2HexToStrArr(bytes);
        String hexOfQt = hexArr[13] + hexArr[12];
        int qt = Integer.valueOf(hexOfQt, 16);

        ecgDiagnosis.setQtTime(qt);
    }

    /**
     * Needs at least 7 bytes, which callers check. The year is bytes 0 and 1, low byte first.
     * Month, day, hour, minute and second are single bytes 2 to 6, taken as they are with no range
     * check.
     */
    private TimeBean getTimeBean(byte[] blockContentB1) {
        TimeBean timeBean1 = new TimeBean();
        int[] timeArr = ConvertHelper.byte2HexToIntArr(blockContentB1);
        //年份两个字节，低位在前
        int year = ConvertHelper.twoByteToUnsignedInt(blockContentB1[1], blockContentB1[0]);
        int month = timeArr[2];
        int day = timeArr[3];
        int hour = timeArr[4];
        int min = timeArr[5];
        int sec = timeArr[6];
        timeBean1.setYear(year);
        timeBean1.setMonth(month);
        timeBean1.setDay(day);
        timeBean1.setHour(hour);
        timeBean1.setMinute(min);
        timeBean1.setSecond(sec);
        return timeBean1;
    }


    /**
     * Hands the command to a LocalBroadcastManager broadcast, so only receivers in this app
     * process get it. Nothing here waits for the command to be sent or answered, and replies come
     * back only through getHandlerData.
     */
    public void sendCmd(byte[] cmd, String oprate) {
        Logger.t(TAG).i("手动: oprate=" + oprate);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", oprate);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Returns a fixed 20-byte frame. Byte 0 is 0x97 and byte 1 is the command. The id goes in
     * bytes 2 and 3, and the remaining bytes stay zero.
     */
    private byte[] getCmdECGData(byte cmd, int ecgId) {
        byte[] bs = new byte[20];
        bs[0] = (byte) 0x97;
        bs[1] = cmd;//0x02
        // The id is narrowed to a short first, so only its lower 16 bits reach the frame.
        bs[2] = ConvertHelper.loUint16((short) ecgId);
        bs[3] = ConvertHelper.hiUint16((short) ecgId);
        return bs;
    }

    /**
     * Copies the next blockLength bytes, starting at the buffer's position, and moves the buffer
     * past them. mactiveData must be the array that backs the buffer, so that positions in the two
     * match.
     */
    private byte[] getBlockContent(ByteBuffer buffer, String tag, byte[] mactiveData, int blockLength) throws ArrayIndexOutOfBoundsException {
        Logger.t(TAG).i("--------" + tag + "----------");
        int startPosition = buffer.position();
        int endPosition = startPosition + blockLength;
        Logger.t(TAG).i("length:" + blockLength +
                ",startPosition=" + startPosition +
                ",endPosition=" + endPosition);
        // The buffer moves before the copy. A length past the end throws IllegalArgumentException
        // here, and a copy that runs past the array throws ArrayIndexOutOfBoundsException. Either
        // way the record is abandoned in getHandlerData.
        buffer.position(endPosition);
        byte[] blockContent = copyBlockContent(mactiveData, blockLength, startPosition);
        Logger.t(TAG).i(blockContent.length + ":" + ConvertHelper.byte2HexForShow(blockContent));
        return blockContent;
    }

    /**
     * Always returns a new array of exactly blockLength bytes, never null. A length of zero gives
     * an empty array.
     */
    private byte[] copyBlockContent(byte[] mactiveData, int blockLength, int startIndex) throws ArrayIndexOutOfBoundsException {
        byte[] blockContent = new byte[blockLength];
        System.arraycopy(mactiveData, startIndex, blockContent, 0, blockLength);
        return blockContent;
    }
}
