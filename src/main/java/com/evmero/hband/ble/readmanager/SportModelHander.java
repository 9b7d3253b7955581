/*
 * Reads workout ("sport model") records from a band over BLE and stores them. readSportModelCrc
 * sends a 0xD3 request, and handlerCmd passes the 0xD3 reply to handlerSportModelCrc, which stores
 * up to three checksums tagged with their day slot. readSportModelDataNextDay then walks the slots
 * in order. It skips slots whose checksum is zero or already has a stored header, and otherwise
 * sends a 0xD4 request for that day. The 0xD4 packets collect in sportModelDataList until a
 * closing packet arrives. They are then parsed either as an A1/A2 GPS layout or as a fixed 14-byte
 * header layout, saved, and the walk moves to the next slot until completeRead fires the finish
 * callback.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.callback.OnBleWriteCallback;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.SportModeGpsBean;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.SportModelOriginBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SportModelHander implements BaseHandler{
    private static final String TAG = "SportModelHander";
    BindDataBean mBindDataBean;
    OnBleWriteCallback mBleWriterCall;
    OnReadFinishCallBack mReadFinishCallBack;
    /**
     * Multiplier that packs a day slot and a 16-bit checksum into one int; a checksum is at most
     * 0xFFFF = 65535, below BASE, so division and remainder recover both parts.
     */
    final int BASE =1000000;
    /**
     * Number of day slots to walk, read once in the constructor; a later change to the stored
     * preference is not seen by this instance.
     */
    int SPORTMODEL_DATA_DAY;
    /**
     * Entries are slot * BASE + checksum, added in slot order 0, 1, 2, so the list index equals
     * the slot number.
     */
    List<Integer> crcList = new ArrayList<>();
    /**
     * Starts at -1 so that the first increment in readSportModelDataNextDay selects slot 0.
     */
    int readDay = -1;

    /**
     * Raw 0xD4 packets of the day currently being read; cleared before each day request and after
     * completion.
     */
    List<byte[]> sportModelDataList = new ArrayList<>();
    private Context mContext;
    /**
     * Workout type read from preferences when a day's last packet arrives; 4 selects the GPS
     * parsing path and is also stored with each GPS record.
     */
    private int mode = 0;//种类
    /**
     * Filled by paresA2Content2BlockList with the payload of each A2 block, and then read in order
     * by paresContent.
     */
    List<byte[]> a2ContentList = new ArrayList<>(); //对a2的数据进行拼接

    public SportModelHander(Context context) {
        mContext = context;
        SPORTMODEL_DATA_DAY = SpUtil.getInt(mContext, "sport_model_day", 0);
    }

    @Override
    public void setContent(OnBleWriteCallback writeCallback, OnReadFinishCallBack readFinishCallBack, BindDataBean bindDataBean) {
        mBindDataBean = bindDataBean;
        mBleWriterCall = writeCallback;
        mReadFinishCallBack = readFinishCallBack;
    }

    public void setBindDataBean(BindDataBean bindDataBean) {
        mBindDataBean = bindDataBean;
    }


    @Override
    public void handlerCmd(byte[] value) {
        //读取
        if (value.length < 20) {
            Logger.t(TAG).e("运动模式数据长度有误");
            return;
        }
        if (value[0] == (byte) 0xD3) {
            handlerSportModelCrc(value);
        } else if (value[0] == (byte) 0xD4) {
            handlerSportModelData(value);
        }
    }

    /**
     * Starts a full read; clearing crcList and resetting readDay keeps slot indexes aligned with
     * the new checksum reply.
     */
    public void readSportModelCrc() {
        if (!crcList.isEmpty()) {
            crcList.clear();
        }
        readDay = -1;
        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, getCrcReadCmd());
    }

    /**
     * Only a reply with byte 1 and byte 2 both equal to 1 continues the read; any other reply
     * sends nothing further and does not call completeRead.
     */
    public void handlerSportModelCrc(byte[] valueBytes) {
        readDay = -1;
        byte sportModelResult = valueBytes[1];
        byte modelCountValue = valueBytes[2];
        if (sportModelResult == 1 && modelCountValue == 1) {
            String[] valueStr = ConvertHelper.byte2HexToStrArr(valueBytes);
            // Each checksum is two bytes with the low byte first. For example, bytes 3 and 4 of
            // 0x34 0x12 give "12" + "34" = 0x1234 = 4660, stored as 4660 for slot 0; the same
            // bytes in positions 5 and 6 would be stored as 1004660 for slot 1.
            int crc1 = 0 + (Integer.valueOf(valueStr[4] + valueStr[3], 16));
            crcList.add(crc1);
            int crc2 = BASE + (Integer.valueOf(valueStr[6] + valueStr[5], 16));
            crcList.add(crc2);
            int crc3 = BASE * 2 + (Integer.valueOf(valueStr[8] + valueStr[7], 16));
            crcList.add(crc3);
            Logger.t(TAG).i("value=" + ConvertHelper.byte2HexToIntForShow(valueBytes));
            for (Integer i : crcList) {
                Logger.t(TAG).i("integer=" + i);
            }

            readSportModelDataNextDay();
        }

    }

    /**
     * Called after each day is handled, skipped or rejected, so every path through the parsers
     * ends by advancing here; skipped slots recurse straight into the next slot.
     */
    private void readSportModelDataNextDay() {
        Logger.t(TAG).i("readSportModelDataNextDay=" + readDay + ",model day=" + SPORTMODEL_DATA_DAY);
        readDay += 1;
        if (readDay < SPORTMODEL_DATA_DAY) {
            int crcValue = crcList.get(readDay);
            // Unpacks an entry: 1004660 gives dayCount 1 and dayCRC 4660.
            int dayCount = crcValue / BASE;
            int dayCRC = crcValue % BASE;
            Logger.t(TAG).i("dayBlock=" + dayCount + ",dayCRC=" + dayCRC);

            // A zero checksum is treated as an empty slot and is not requested.
            if (dayCRC == 0) {
                readSportModelDataNextDay();
            } else if (isContain(dayCRC)) {
                readSportModelDataNextDay();
            } else {
                readSportModelDataByDay(dayCount);
            }

        } else {
            //读取所有完毕
            completeRead();
        }
    }

    /**
     * Clears packets left from the previous day so that the next closing packet parses only this
     * day's data.
     */
    public void readSportModelDataByDay(int dayCount) {
        Logger.t(TAG).i("readSportModelDataByDay=" + dayCount);
        if ((!sportModelDataList.isEmpty())) {
            sportModelDataList.clear();
        }
        // Only the low byte of the day number goes into the request, after the 0xD4 command byte;
        // the remaining 18 bytes stay zero.
        byte syncDay = ConvertHelper.loUint16((short) dayCount);
        byte[] params = new byte[20];
        params[0] = (byte) 0xD4;
        params[1] = syncDay;

        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, params);
    }

    /**
     * Duplicate check: a header row with this checksum counts as already downloaded.
     */
    private boolean isContain(int dayCRC) {
        SportModelHeadBean sportModelHeadBean = SqlHelperUtil.getInstance().getSportModelHead(dayCRC);

        return sportModelHeadBean != null;
    }

    /**
     * The finish callback runs before the lists are cleared, and readDay is left at its last value
     * until the next readSportModelCrc.
     */
    private void completeRead() {
        Logger.t(TAG).e("数据读取处理，运动模式读取完成");
        if (mReadFinishCallBack != null) {
            mReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.SPORT_MODEL);
        }
        if (!sportModelDataList.isEmpty()) {
            sportModelDataList.clear();
        }
        if (!crcList.isEmpty()) {
            crcList.clear();
        }
    }


    /**
     * Every 0xD4 packet is kept; parsing starts only when bytes 1 and 2 equal bytes 3 and 4 of the
     * same packet, so earlier packets only accumulate.
     */
    public void handlerSportModelData(byte[] value) {
        sportModelDataList.add(value);//暂时记录一天的数据
        Logger.t(TAG).i("handlerSportModelData=" + ConvertHelper.byte2HexForShow(value));
        byte item = value[1];
        byte item1 = value[2];
        byte item2 = value[3];
        byte item3 = value[4];
        if (item == item2 && item1 == item3) {
            //同一块数据包内容
            mode = SpUtil.getInt(mContext, "multsportmode_function_type", 0);
            Logger.t(TAG).e("A7运动类型:" + mode);
            // The type comes from preferences, not from the packets, so the layout chosen for a
            // day depends on that stored value at the moment the closing packet arrives.
            if (mode == 4) {
                handlerSportDataForGPS();
            } else {
                handlerOneBlockModelData();
            }
        }
    }

    /**
     * Joins the day's packets into one stream after dropping the first 5 bytes of each packet.
     */
    private void handlerSportDataForGPS() {
        int length = 0;
        int size = sportModelDataList.size();
        Logger.t(TAG).i("解析运动数据======>>>>>>>>>>>开始");
        for (byte[] dt : sportModelDataList) {
            Logger.t(TAG).i("运动数据==::" + ConvertHelper.byte2HexForShow(dt));
            length += dt.length;
        }
        // Each packet gives length - 5 bytes. For example, three 20-byte packets give 60 - 15 = 45
        // bytes.
        byte[] resultbytes = new byte[length - size * 5];
        int n = 0;
        for (int i = 0; i < sportModelDataList.size(); i++) {
            byte[] dt = sportModelDataList.get(i);
            // n is the write offset for the current packet; it advances by that packet's payload
            // length so that payloads are placed back to back.
            for (int j = 5; j < dt.length; j++) {
                resultbytes[n + j - 5] = dt[j];
            }
            n += dt.length - 5;
        }

        paresContent(resultbytes);
    }


    /**
     * 解析内容
     */
    private void paresContent(byte[] content) {
        // The stream is a 52-byte A1 header followed by A2 blocks. Only a stream whose first byte
        // is 0xA1 is parsed.
        Logger.t(TAG).e("解析运动数据 data:" + ConvertHelper.byte2HexForShow(content));
        byte[] A1Content = null;
        byte[] A2Content = null;
        byte item = content[0];
        if (item == -95) {//0xA1
            A1Content = new byte[52];
            System.arraycopy(content, 0, A1Content, 0, A1Content.length);

            //解析到了A1的头
            SportModelHeadBean paresA1 = paresA1Content(A1Content);


            Logger.t(TAG).i(paresA1.toString());
            // If the start or stop time fails the date check, the whole day is skipped, nothing is
            // saved, and the read moves to the next slot.
            boolean dateVailtStart = DateUtil.isDateVailtSportModel(paresA1.getStartTime().getDateAndClockForSleepSecond());
            if (!dateVailtStart) {
                readSportModelDataNextDay();
                return;
            }

            boolean dateVailtStop = DateUtil.isDateVailtSportModel(paresA1.getStopTime().getDateAndClockForSleepSecond());
            if (!dateVailtStop) {
                readSportModelDataNextDay();
                return;
            }

            paresA1.getStartTime().save();
            paresA1.getStopTime().save();

            //拷贝出A2的数据
            A2Content = new byte[content.length - A1Content.length];
            System.arraycopy(content, A1Content.length, A2Content, 0, A2Content.length);
            paresA2Content2BlockList(A2Content);

            int rateCn = 0;
            int rateTotal = 0;
            int oxCnt = 0;
            for (int i = 0; i < a2ContentList.size(); i++) {
                byte[] blockValue = a2ContentList.get(i);
                SportModelOriginBean paresA2 = paresA2Content(paresA1, blockValue, i + 1, a2ContentList.size());
                // Only rates from 30 to 200 inclusive enter the average. For example, rates 0, 90
                // and 110 give (90 + 110) / 2 = 100 through integer division.
                if (paresA2.getRate() >= 30 && paresA2.getRate() <= 200) {
                    rateCn++;
                    rateTotal += paresA2.getRate();
                }
                // This count has no lower bound, so a rate of 0 is counted too; each counted block
                // adds 60 to the value set below.
                if (paresA2.getRate() <= 120) {
                    oxCnt++;
                }
                //解析完成后，存储
                paresA2.getStartTime().save();
                paresA2.save();
            }
            if (rateCn != 0) {
                paresA1.setAverrate(rateTotal / rateCn);
            }
            // The header is saved only after all blocks are saved, because both the average and
            // this total need every block.
            paresA1.setOxsporttimes(oxCnt * 60);

            paresA1.save();
            //读取下一天的数据是否存在
            readSportModelDataNextDay();

        } else {
            // On this branch no request follows, so the day walk stops here and completeRead is
            // not called.
            Logger.t(TAG).e("数据有误:" + ConvertHelper.byte2HexForShow(new byte[]{item}));
        }
    }


    /**
     * 解析A2数据内容为一行数据一行数据
     */
    private void paresA2Content2BlockList(byte[] content) {
        // Clearing first keeps blocks from an earlier day out of this day's list.
        a2ContentList.clear();
        ByteBuffer buffer = ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN);
        int length = content.length;

        boolean lastFlag = true;//是否跳断循环，解析到最后时
        // Each block is a 0xA2 marker, a two-byte length with the low byte first, and then that
        // many content bytes; a byte other than the marker sets lastFlag to false and the loop
        // ends.
        while (buffer.position() < length && lastFlag) {
            byte item = buffer.get();
            lastFlag = (item == -94);//(值-94 )为标记开始 0xA2
            if (!lastFlag) {
                continue;
            }
            //按照协议得到内容长度
            byte item2 = buffer.get();
            byte item3 = buffer.get();
            // mergeByte2Hex takes the high byte first, so item3 is the high byte of the length.
            int contentLength = ConvertHelper.mergeByte2Hex(item3, item2);
            //执行粘贴工作
            int position = buffer.position();
            int nextPos = position + contentLength;
            // A block whose end reaches the last byte, or the one before it, is collected and
            // ends the walk. Example: in a 30-byte area, a block at position 3 with length 26 ends
            // at 29 and is kept. A block running past the end is dropped.
            if (nextPos > content.length) {
                break;
            }
            ((Buffer) buffer).position(nextPos);
            byte[] blockValue = copyBlockContent(content, contentLength, position);
            a2ContentList.add(blockValue);
            if (nextPos >= content.length - 1) {
                //如果读取到末尾了，跳出循环
                break;
            }
        }

    }

    /**
     * 解析A2
     */
    private SportModelOriginBean paresA2Content(SportModelHeadBean mSportModelHeadBean, byte[] A2Content, int cout, int length) {
        // A block's index cout and the total block count are stored in the two time-offset slots
        // of the returned record, where handlerSportModelOriginBean stores second offsets.
        Logger.t(TAG + "-GPS-").e("===================开始解析A2数据块===================");
        Logger.t(TAG + "-GPS-").e("A2数据块:" + ConvertHelper.byte2HexForShow(A2Content));
        // The count of 11-byte GPS points in the 16 bytes that are not points. For example, a
        // 49-byte block gives (49 - 16) / 11 = 3 points at offsets 18, 29 and 40, and the last
        // point reads up to byte 48.
        int pointLength = (A2Content.length - 3 - 10 - 3) / 11;//去除头，C1，C2,C5。以及尾巴。后面的。
        String[] strings = ConvertHelper.byte2HexToStrArr(A2Content);
        int[] ints = ConvertHelper.byte2HexToIntArr(A2Content);
        Logger.t(TAG + "-GPS-").e("===================C1-心率===================");
        int rate = ints[2];
        Logger.t(TAG + "-GPS-").e("心率：" + rate);

        // Each pair is read with the low byte first: bytes 5 and 6 are steps, then distance,
        // calories and amount in the following pairs.
        int step = ConvertHelper.mergeByte2Hex(A2Content[6], A2Content[5]);
        int distance = ConvertHelper.mergeByte2Hex(A2Content[8], A2Content[7]);
        int calory = ConvertHelper.mergeByte2Hex(A2Content[10], A2Content[9]);
        int amount = ConvertHelper.mergeByte2Hex(A2Content[12], A2Content[11]);


        Logger.t(TAG + "-GPS-").e("===================C2-运动信息===================");
        Logger.t(TAG + "-GPS-").e("计步：" + step);
        Logger.t(TAG + "-GPS-").e("距离：" + distance);
        Logger.t(TAG + "-GPS-").e("卡路里：" + calory);
        Logger.t(TAG + "-GPS-").e("运动量：" + amount);
        Logger.t(TAG + "-GPS-").e("===================C3-暂停标志位===================");
        int pause = ints[15];
        Logger.t(TAG + "-GPS-").e("暂停标识：" + pause);
        Logger.t(TAG + "-GPS-").e("===================C4-暂停标志位===================");

        int[] signalIntArrayList = new int[pointLength];
        int[] stateIntArrayList = new int[pointLength];
        double[] longitiudeDoubleArrayList = new double[pointLength];//经度
        double[] lantitudeDoubleArrayList = new double[pointLength];//纬度
        List<Integer> signalListIntList = new ArrayList<Integer>();
        List<Integer> stateList = new ArrayList<Integer>();
        List<String> longList = new ArrayList<String>();
        List<String> lantitudeList = new ArrayList<String>();

        for (int i = 0; i < pointLength; i++) {
            //一个点的数据
            int firstFlagIndex = 18 + i * 11;
            byte item = A2Content[firstFlagIndex];
            // The low two bits are the signal level (0 to 2 in getSignalDes), and the remaining
            // bits shifted down are the state.
            int signalFlag = item & 3;//0000 0011
            int stateFlag = item >> 2;

            signalIntArrayList[i] = signalFlag;
            stateIntArrayList[i] = stateFlag;

            int indexLong = firstFlagIndex + 1;
            // Rebuilds a little-endian 32-bit value as a hex string, with the most significant
            // byte first.
            String longStr = strings[indexLong + 3] + strings[indexLong + 2] + strings[indexLong + 1] + strings[indexLong + 0];
            int indexLantitude = indexLong + 4;
            String lantitudeStr = strings[indexLantitude + 3] + strings[indexLantitude + 2] + strings[indexLantitude + 1] + strings[indexLantitude + 0];
            // Parsing as long and then narrowing to int lets a value with the top bit set become
            // negative, as needed for western longitudes or southern latitudes.
            int longInt = Long.valueOf(longStr, 16).intValue();
            int lantitudeInt = Long.valueOf(lantitudeStr, 16).intValue();
            // Coordinates arrive in millionths of a degree. For example, 120500000 becomes 120.5f,
            // is formatted as "120.500000", and is parsed back to 120.5.
            float longFloat = longInt / 1000000f;
            float lantitudeFloat = lantitudeInt / 1000000f;

            longitiudeDoubleArrayList[i] = Double.parseDouble(decimalFormat.format(longFloat));
            lantitudeDoubleArrayList[i] = Double.parseDouble(decimalFormat.format(lantitudeFloat));

            Logger.t(TAG + "-GPS-").e("信号强度:" + getSignalDes(signalFlag) + ",状态:" + getSportStateDes(stateFlag) + ",坐标 [" + longitiudeDoubleArrayList[i] + "," + lantitudeDoubleArrayList[i] + " ]");

        }
        // The GPS row is saved on its own; the caller saves only the returned record and its start
        // time.
        SportModeGpsBean mSportModeGpsBean = new SportModeGpsBean(
                mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(),
                mSportModelHeadBean.getStartTime(),
                mode, mSportModelHeadBean.getCrc(), cout,
                signalIntArrayList, stateIntArrayList, lantitudeDoubleArrayList, longitiudeDoubleArrayList
        );
        mSportModeGpsBean.save();


        return new SportModelOriginBean(
                //基础数据
                mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(),
                mBindDataBean.isBind(),
                //时间段数据
                mSportModelHeadBean.getStartTime()//存放得是开始时间
                , cout
                , length, rate,
                step, amount, distance, calory, pause, mSportModelHeadBean.getCrc());
    }

    /**
     * Rounds coordinates to six decimal places; a float carries only about seven significant
     * digits, so the last places can differ from the raw integer.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.000000");

    /**
     * Returns a copy of contentLen bytes starting at start; arraycopy throws if that range runs
     * past the source.
     */
    private byte[] copyBlockContent(byte[] resultbytes, int contentLen, int start) throws ArrayIndexOutOfBoundsException {
        byte[] curresultbytes = new byte[contentLen];
        System.arraycopy(resultbytes, start, curresultbytes, 0, curresultbytes.length);
        return curresultbytes;
    }

    /**
     * Fixed offsets in the 52-byte A1 header: markers at 0, 2, 18, 36, 43 and 47 are only logged,
     * and each field sits after its marker.
     */
    private SportModelHeadBean paresA1Content(byte[] content) {
        Logger.t(TAG + "-GPS-").e("===================开始解析A1数据块===================");
        printHeader(content[0]);

        String[] strings = ConvertHelper.byte2HexToStrArr(content);
        int[] ints = ConvertHelper.byte2HexToIntArr(content);

        byte[] startDatebyte = new byte[7];
        byte[] stopDatebyte = new byte[7];
        // Start time in bytes 4 to 10 and stop time in bytes 11 to 17, each in the 7-byte layout
        // that paresTime reads.
        System.arraycopy(content, 4, startDatebyte, 0, startDatebyte.length);
        System.arraycopy(content, 11, stopDatebyte, 0, stopDatebyte.length);

        TimeBean startTime = paresTime(startDatebyte);
        TimeBean stopTime = paresTime(stopDatebyte);

        //时间
        Logger.t(TAG + "-GPS-").e("===================B1-时间===================");
        printHeader(content[2]);
        Logger.t(TAG + "-GPS-").e("开始时间：" + startTime.toString());
        Logger.t(TAG + "-GPS-").e("结束时间：" + stopTime.toString());

        //字节记录
        String stepStr = strings[23] + strings[22] + strings[21] + strings[20];
        String disStr = strings[27] + strings[26] + strings[25] + strings[24];
        String calyStr = strings[31] + strings[30] + strings[29] + strings[28];
        String amountStr = strings[35] + strings[34] + strings[33] + strings[32];
        int amount = Integer.valueOf(amountStr, 16);
        int step = Integer.valueOf(stepStr, 16);
        int calory = Integer.valueOf(calyStr, 16);
        int disrange = Integer.valueOf(disStr, 16);
        Logger.t(TAG + "-GPS-").e("===================B2-运动数据===================");
        printHeader(content[18]);
        Logger.t(TAG + "-GPS-").e("总计步：" + step);
        Logger.t(TAG + "-GPS-").e("总距离：" + disrange);
        Logger.t(TAG + "-GPS-").e("总卡路里：" + calory);
        Logger.t(TAG + "-GPS-").e("总运动量：" + amount);

        //测量记录总条数，总暂停次数
        String recordStr = strings[39] + strings[38];
        String pauseCntStr = strings[42] + strings[41];
        int totalRecord = Integer.valueOf(recordStr, 16);
        int pauseCnt = Integer.valueOf(pauseCntStr, 16);
        int pauseTime = ints[40];

        Logger.t(TAG + "-GPS-").e("===================B3-其他信息===================");
        printHeader(content[36]);
        Logger.t(TAG + "-GPS-").e("总记录条数：" + totalRecord);
        Logger.t(TAG + "-GPS-").e("暂停次数：" + pauseCnt);
        Logger.t(TAG + "-GPS-").e("总暂停时间：" + pauseTime);

        //crc 45-46
        String crcStr = strings[46] + strings[45];
        int crc = Integer.valueOf(crcStr, 16);
        Logger.t(TAG + "-GPS-").e("===================B4-CRC===================");
        printHeader(content[43]);
        Logger.t(TAG + "-GPS-").e("CRC：" + crc);

        // Sport type from bytes 49 and 50; the GPS flag from byte 51 is true only when it equals
        // 1.
        String sportmodelTypeStr = strings[50] + strings[49];
        int sportModelType = Integer.valueOf(sportmodelTypeStr, 16);
        int gpsFlag = ints[51];
        Logger.t(TAG + "-GPS-").e("===================B5-运动类型===================");
        printHeader(content[47]);
        Logger.t(TAG + "-GPS-").e("运动类型：" + sportModelType);
        Logger.t(TAG + "-GPS-").e("是否带有GPS信息：" + gpsFlag);
        Logger.t(TAG + "-GPS-").e("===================结束解析A1数据块===================");

        SportModelHeadBean sportModelHeadBean = new SportModelHeadBean(
                mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(),
                startTime, stopTime,
                step, disrange, calory, amount, totalRecord, pauseTime, pauseCnt,
                crc, 0, sportModelType,
                gpsFlag == 1//是否有gps
        );
        return sportModelHeadBean;
    }

    /**
     * Logs one marker byte as hex between separators.
     */
    private void printHeader(byte headerByte) {
        Logger.t(TAG + "-GPS-").e("===================" + ConvertHelper.byte2HexForShow(new byte[]{headerByte}) + "===================");
    }

    /**
     * @param timebyte 7个byte字节
     */
    private TimeBean paresTime(byte[] timebyte) {
        // Returns null for any array that is not exactly 7 bytes long; the callers here always
        // pass 7-byte copies.
        if (timebyte != null && timebyte.length == 7) {
            String[] strings = ConvertHelper.byte2HexToStrArr(timebyte);
            int[] ints = ConvertHelper.byte2HexToIntArr(timebyte);

            // The year takes two bytes with the low byte first (for example, 0x34 0x12 gives
            // 0x1234); month, day, hour, minute and second take one byte each.
            int year = Integer.valueOf(strings[1] + strings[0], 16);
            int month = ints[2];
            int day = ints[3];
            int hour = ints[4];
            int minute = ints[5];
            int second = ints[6];
            return new TimeBean(year, month, day, hour, minute, second);

        } else {
            return null;
        }
    }

    private void handlerOneBlockModelData() {
        // The first three packets hold the header and each later packet holds one record; fewer
        // than three packets means there is no usable header, so the day is skipped.
        Logger.t(TAG).i("handlerOneBlockModelData");
        //校验长度数据是否完备
        if ((sportModelDataList.size() < 3)) {
            //不备，则读取下一天数据
            readSportModelDataNextDay();
            return;
        }


        //转运动数据头信息，以便于取导运动的crc再对A2进行存储

        byte[] bytes = new byte[42];
        // Bytes 6 to 19 of each of the first three packets make up the 42-byte header. For
        // example, header index 36 comes from packet 2, byte 6 + 36 % 14 = 14.
        for (int i = 0; i < 3; i++) {
            byte[] a1_content = sportModelDataList.get(i);
            System.arraycopy(a1_content, 6, bytes, i * 14, 14);
        }
        //1.解析运动头信息
        SportModelHeadBean mSportModelHeadBean = handlerSportHeader(bytes);
        Logger.t(TAG).i(mSportModelHeadBean.toString());

        boolean dateVailtStart = DateUtil.isDateVailtSportModel(mSportModelHeadBean.getStartTime().getDateAndClockForSleepSecond());
        if (!dateVailtStart) {
            readSportModelDataNextDay();
            return;
        }

        boolean dateVailtStop = DateUtil.isDateVailtSportModel(mSportModelHeadBean.getStopTime().getDateAndClockForSleepSecond());
        if (!dateVailtStop) {
            readSportModelDataNextDay();
            return;
        }

        mSportModelHeadBean.getStartTime().save();
        mSportModelHeadBean.getStopTime().save();
        //2.解析运动心率等信息
        int validCnt = 0;
        int validHeartTotal = 0;
        int oxyCnt = 0;
        // Records start at packet 3. The constant 3 passed below is subtracted from each record's
        // two 16-bit values.
        for (int i = 3; i < sportModelDataList.size(); i++) {
            byte[] item = sportModelDataList.get(i);
            SportModelOriginBean mSportModelOriginBean = handlerSportModelOriginBean(item, mSportModelHeadBean.getStartTime(), mSportModelHeadBean.getCrc(), 3);
            if (mSportModelOriginBean.getRate() >= 30 && mSportModelOriginBean.getRate() <= 200) {
                validCnt++;
                validHeartTotal += mSportModelOriginBean.getRate();
            }

            if (mSportModelOriginBean.getRate() <= 120) {
                oxyCnt++;
            }

            mSportModelOriginBean.getStartTime().save();
            mSportModelOriginBean.save();
            Logger.t(TAG).i(mSportModelOriginBean.toString());
        }

        if (validCnt != 0) {
            mSportModelHeadBean.setAverrate(validHeartTotal / validCnt);
        }
        mSportModelHeadBean.setOxsporttimes(oxyCnt * 60);

        mSportModelHeadBean.save();

        readSportModelDataNextDay();
    }

    /**
     * 处理具体的一天的运动数据
     */

    private SportModelOriginBean handlerSportModelOriginBean(byte[] value, TimeBean startTime, int crc, int totalTime) {

        String[] valueStr = ConvertHelper.byte2HexToStrArr(value);
        int[] valueInt = ConvertHelper.byte2HexToIntArr(value);
        //心率
        int rate = valueInt[6];
        //暂停执行否
        int pause = valueInt[15];

        //7-8  step
        String stepStr = valueStr[2] + valueStr[1];
        //distance  10 9
        String distanceStr = valueStr[4] + valueStr[3];
        //12 11 calory
        String caloryStr = valueStr[8] + valueStr[7];
        //13 12
        String amountStr = valueStr[10] + valueStr[9];
        String energyStr = valueStr[12] + valueStr[11];
        String perAmountStr = valueStr[14] + valueStr[13];

        // Bytes 1 and 2 and then bytes 3 and 4, each with the low byte first, minus totalTime. For
        // example, 0x05 0x00 with totalTime 3 gives 2.
        int second = Integer.valueOf(stepStr, 16) - totalTime;
        int second_end = Integer.valueOf(distanceStr, 16) - totalTime;
        // Constructor arguments by byte pairs: amount from bytes 7 and 8, calory from 9 and 10,
        // distance from 11 and 12, and step from 13 and 14; byte 6 is the rate and byte 15 is the
        // pause flag.
        int amount = Integer.valueOf(caloryStr, 16);
        int calory = Integer.valueOf(amountStr, 16);
        int distance = Integer.valueOf(energyStr, 16);
        int step = Integer.valueOf(perAmountStr, 16);

        SportModelOriginBean mSportModelOriginBean = new SportModelOriginBean(
                //基础数据
                mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(),
                //时间段数据
                startTime
                , second
                , second_end, rate,
                step, amount, distance, calory, pause, crc);
        return mSportModelOriginBean;
    }

    /**
     * 解析头部
     */
    private SportModelHeadBean handlerSportHeader(byte[] value) {
        // Parses the 42-byte header made by handlerOneBlockModelData; byte 0 is read but not used.
        Logger.t(TAG).i("SportModelHead Bytes:" + ConvertHelper.byte2HexForShow(value));
        String[] valueStr = ConvertHelper.byte2HexToStrArr(value);
        int[] valueInt = ConvertHelper.byte2HexToIntArr(value);

        //字节码
        String startyearStr = valueStr[2] + valueStr[1];
        // Start time in bytes 1 to 7 and end time in bytes 8 to 14: a two-byte year with the low
        // byte first, then one byte for each later field.
        String endyearStr = valueStr[9] + valueStr[8];
        String stepStr = valueStr[18] + valueStr[17] + valueStr[16] + valueStr[15];
        String distanceStr = valueStr[22] + valueStr[21] + valueStr[20] + valueStr[19];
        String caloryStr = valueStr[26] + valueStr[25] + valueStr[24] + valueStr[23];
        String amountStr = valueStr[30] + valueStr[29] + valueStr[28] + valueStr[27];
        String reCordStr = valueStr[32] + valueStr[31];
        String pausecountStr = valueStr[35] + valueStr[34];
        String crcStr = valueStr[37] + valueStr[36];

        //原始码
        int item = valueInt[0];
        // Totals take four bytes each, with the low byte first, from 15 to 30; the record count is
        // at 31 and 32, the pause time at 33, the pause count at 34 and 35, and the checksum at 36
        // and 37.
        int startyear = Integer.valueOf(startyearStr, 16);
        int startmonth = valueInt[3];
        int startday = valueInt[4];
        int starthour = valueInt[5];
        int startminute = valueInt[6];
        int startsecond = valueInt[7];
        int endyear = Integer.valueOf(endyearStr, 16);
        int endmonth = valueInt[10];
        int endday = valueInt[11];
        int endhour = valueInt[12];
        int endminute = valueInt[13];
        int endsecond = valueInt[14];

        // This local takes the sport type from byte 38 and hides the field of the same name; the
        // field is not changed.
        int mode = valueInt[38];

        int step = Integer.valueOf(stepStr, 16);
        int distance = Integer.valueOf(distanceStr, 16);
        int calory = Integer.valueOf(caloryStr, 16);
        int amount = Integer.valueOf(amountStr, 16);
        int record = Integer.valueOf(reCordStr, 16);
        int pausecount = Integer.valueOf(pausecountStr, 16);
        int crc = Integer.valueOf(crcStr, 16);

        TimeBean startTime = new TimeBean(startyear, startmonth, startday, starthour, startminute, startsecond);
        TimeBean endTime = new TimeBean(endyear, endmonth, endday, endhour, endminute, endsecond);
        // The header is built with the GPS flag set to false, because this layout carries no GPS
        // points.
        int pauseTime = valueInt[33];
        SportModelHeadBean mSportModelHeadBean = new SportModelHeadBean(
                mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(),
                startTime, endTime,
                step, distance, calory, amount, record, pauseTime, pausecount, crc, 0, mode, false);
        return mSportModelHeadBean;
    }

    /**
     * 命令
     */
    private byte[] getCrcReadCmd() {
        // Request for the checksum list: 0xD3 0x01 followed by 18 zero bytes, matching the 20-byte
        // frame size.
        byte[] data = new byte[20];
        data[0] = (byte) 0xD3;
        data[1] = 0x01;

        return data;
    }

    /**
     * Label for the two signal bits, used only in log output.
     */
    private String getSignalDes(int type) {
        switch (type) {
            case 0:
                return "无";
            case 1:
                return "弱";
            case 2:
                return "强";
            default:
                return "unknown";
        }
    }

    /**
     * Label for the state bits, used only in log output.
     */
    private String getSportStateDes(int type) {
        switch (type) {
            case 0:
                return "结束";
            case 1:
                return "起始";
            case 2:
                return "过程中";
            case 3:
                return "暂停";
            default:
                return "unknown";
        }
    }
}
