/*
 * Decodes sleep records that arrive as a binary buffer of 0xA1 packets and stores each one as a
 * SleepInfoBean. handler splits the buffer into packet bodies on a pool thread.
 * parseItemSleepV1Data cuts each body into tagged blocks: A2 checksums, A3 base data, A4 or A7
 * insomnia, A5 curve and A6 link flags. pasrseSleepInfoBlock then fills one bean from those
 * blocks. saveSleep checks stored records for overlap, deletes or skips as needed, and updates the
 * per-date version rows. setContext and setBindDataBean must be called before handler;
 * isZKSleepTag carries state from the A3 block to the reading of the A5 block, so A3 must precede
 * A5 in a packet.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionReadAgain;
import com.evmero.hband.modle.InsomniaTimeBean;
import com.evmero.hband.modle.SleepCrcBean;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:  A1 v2管理 处理睡眠v1的bin数据
 * 兼容中科睡眠曲线
 */
public class SleepV1Handler {

    private static final String TAG = SleepV1Handler.class.getSimpleName();
    /**
     * Read through SpUtil in haveSameSleep for the update flag, the account name and the bound
     * state; set by setContext.
     */
    Context mContext;
    /**
     * Attached to every parsed bean in pasrseBaseSleepBlock and copied into each new
     * DateVersionReadAgain row, so it must be set before any packet is saved.
     */
    BindDataBean bindDataBean;

    public void setBindDataBean(BindDataBean bindDataBean) {
        this.bindDataBean = bindDataBean;
    }


    // 示例 A1 睡眠数据包（包含 A2~A7 块）
    final byte[] sleep = new byte[]{(byte) 0xA1, 0x18, 0x00, (byte) 0xA2, 0x08, 0x01, 0x02, 0x03, 0x04,
            0x05, 0x06, 0x07, 0x08, (byte) 0xA3, 0x01, 0x0B, (byte) 0xA4, 0x02, 0x0C, (byte) 0xCC,
            (byte) 0xA5, 0x03, 0x0D, (byte) 0xDD, (byte) 0xDD, (byte) 0xA6, 0x02, 0x01, (byte) 0xFF,
            (byte) 0xA7, 0x02, 0x01, (byte) 0xFF
    };

    /**
     * 中科睡眠标记，A3 块最后一个字节为 2 时为 true
     */
    private boolean isZKSleepTag = false;

    /**
     * Returns at once, and the work runs on the HBThreadPools pool, so parse or save errors never
     * reach the caller. Packets are handled in buffer order, and each one is saved before the next
     * is parsed.
     */
    public void handler(final byte[] sleep) throws Exception {
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<byte[]> a1List = paseA1SleepV1Data(sleep);
                for (int i = 0; i < a1List.size(); i++) {
                    //提取A1包
                    byte[] itemSleepBytes = a1List.get(i);
                    //解析1包A1
                    SleepItemContent sleepItemContent = parseItemSleepV1Data(itemSleepBytes);
                    //拿到A3A4A7A5的数据
                    byte[] baseSleepBlockBytes = sleepItemContent.getBaseSleepBlockBytes();
                    // At most one of the A4 and A7 arrays is used later; A4 wins when both are
                    // present.
                    byte[] insominaBlockBytes = sleepItemContent.getInsominaBlockBytes();
                    byte[] insominaBlockBytesV2 = sleepItemContent.getInsominaBlockBytesV2();
                    byte[] sleepCurveBlockBytes = sleepItemContent.getSleepCurveBlockBytes();
                    //拿到校验睡眠数据
                    SleepCrcBean sleepCrcBean = pasrseCrcBlock(sleepItemContent.getCrcBlockBytes());
                    Logger.t(TAG).i("sleepv1->:sleepCrcBean: " + sleepCrcBean);
                    //拿到数据结构
                    SleepInfoBean sleepInfoBean = pasrseSleepInfoBlock(
                            baseSleepBlockBytes,
                            insominaBlockBytes,
                            insominaBlockBytesV2,
                            sleepCurveBlockBytes);

                    //拿到连包标识
                    int last = sleepItemContent.getLastLength();
                    int next = sleepItemContent.getNextLength();
                    // last and next come from the A6 block and stay 0 and 1 when the packet has
                    // none.
                    sleepInfoBean.setLaster(last);
                    sleepInfoBean.setNext(next);

                    //防止错误-将错误数据过滤
                    TimeBean sleepTime = sleepInfoBean.getSleepTime();
                    TimeBean wakeTime = sleepInfoBean.getWakeTime();
                    // The times stay null when the A3 block is missing or shorter than 36 bytes.
                    // break then drops this packet and every later packet in the buffer.
                    if (sleepTime == null || wakeTime == null) {
                        break;
                    }
                    String sleepTime0 = sleepTime.getDateAndClockForDb();
                    String wakeTime0 = wakeTime.getDateAndClockForDb();

                    // An invalid date returns from run, so, like the break above, it also abandons
                    // all remaining packets.
                    if (!DateUtil.isDateVailt(sleepTime0)) {
                        String tipString = "睡眠日期不合法，睡下：" + sleepTime0;
                        Logger.t(TAG).e(tipString);
                        return;
                    }
                    if (!DateUtil.isDateVailt(wakeTime0)) {
                        String tipString = "睡眠日期不合法，起床：" + wakeTime0;
                        Logger.t(TAG).e(tipString);
                        return;
                    }
                    //保存
                    saveSleep(sleepInfoBean);
                    Logger.t(TAG).i("handelr: sleepInfoBean=" + sleepInfoBean.toString());
                }


            }
        });
    }

    /**
     * Scans byte by byte for the 0xA1 tag and skips any other byte. The next two bytes give a
     * little-endian total length that includes the tag and both length bytes, so the body is
     * length - 3 bytes. For example, A1 1B 00 gives 27, a 24-byte body starts right after the
     * length, and the scan resumes after that body. A length that runs past the buffer throws
     * inside the try, so the packet is dropped and scanning resumes just after its length bytes.
     */
    public List<byte[]> paseA1SleepV1Data(byte[] sleep) {
        List<byte[]> a1List = new ArrayList<>();
        int totalLength = sleep.length;
        ByteBuffer wrap = ByteBuffer.wrap(sleep).order(ByteOrder.LITTLE_ENDIAN);
        while (wrap.position() < totalLength) {
            byte tag = wrap.get();
            if (tag == (byte) 0xA1) {
                try {
                    // The value is read as a signed byte but cast back to byte for the conversion,
                    // so the low byte keeps all eight bits.
                    int length0 = wrap.get();
                    byte length1b = wrap.get();
                    int length1 = ConvertHelper.twoByteToUnsignedInt(length1b, (byte) length0);
                    int laster = length1 - 3;//当前标签占3字节，所以内容长度需要减去3字节
                    Logger.t(TAG).i("lenght_A1:" + length1);
                    int position1 = wrap.position();
                    wrap.position(position1 + laster);
                    byte[] baseSleepBlockBytes = copyBlockContent(sleep, laster, position1);
                    a1List.add(baseSleepBlockBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return a1List;
    }

    /**
     * Returns a bean with default values when the A2 block is null or shorter than 8 bytes.
     * Otherwise it reads four 16-bit values from bytes 0-7 little-endian: the hex of the second
     * byte goes in front of the first, so bytes 34 12 give 0x1234.
     */
    public SleepCrcBean pasrseCrcBlock(byte[] crcBlockBytes) {
        SleepCrcBean bean = new SleepCrcBean();
        if (crcBlockBytes == null || crcBlockBytes.length < 8) {
            return bean;
        }
        String[] splits = ConvertHelper.byte2HexToStrArr(crcBlockBytes);
        bean.setBaseSleepCrc(ConvertHelper.hexStrToInt(splits[1] + splits[0]));
        bean.setInsomniaCrc(ConvertHelper.hexStrToInt(splits[3] + splits[2]));
        bean.setSleepCurveCrc(ConvertHelper.hexStrToInt(splits[5] + splits[4]));
        bean.setAllSleepCrc(ConvertHelper.hexStrToInt(splits[7] + splits[6]));
        return bean;
    }

    /**
     * 解析A1整合后的数据
     *
     * @param baseSleepBlockBytes   基础数据 A3
     * @param insominaBlockBytes    失眠数据 A4
     * @param insominaBlockBytesV2  失眠数据 A7
     * @param sleepCurveBlockBytes  睡眠曲线 A5
     * @return
     */
    public SleepInfoBean pasrseSleepInfoBlock(byte[] baseSleepBlockBytes,
                                              byte[] insominaBlockBytes,
                                              byte[] insominaBlockBytesV2,
                                              byte[] sleepCurveBlockBytes) {
        // The steps run in a fixed order. The base block sets accurateType, which decides whether
        // the curve is converted, and it sets sleepDuration and onePointDuration, which
        // pasrseSleepCurveBlock needs to cut the line and compute the insomnia duration.
        SleepInfoBean sleepInfoBean = new SleepInfoBean();
        //基础睡眠数据
        pasrseBaseSleepBlock(sleepInfoBean, baseSleepBlockBytes);
        //睡眠详情
        if (null != insominaBlockBytes) {
            // An A4 array that came back empty still takes this branch, which leaves the insomnia
            // fields unset instead of falling back to A7.
            pasrseInsomniaBlock(sleepInfoBean, insominaBlockBytes);
        } else if (null != insominaBlockBytesV2) {
            pasrseInsomniaBlockV2(sleepInfoBean, insominaBlockBytesV2);
        }

        /**
         * 中科睡眠-原始睡眠曲线每字节整合了4个点
         * 做兼容代码处理-将其全部转换为每点2字节的睡眠曲线
         */
        int accurateType = sleepInfoBean.getAccurateType();
        // accurateType is byte 35 of the A3 block. When A3 is exactly 36 bytes, that same byte
        // also set isZKSleepTag, which made getBlockContent read A5 as packed 2-bit points.
        if (accurateType == 2) {
            Logger.t(TAG).e("中科原始睡眠曲线------>>转换前 " + ConvertHelper.byte2HexForShow(sleepCurveBlockBytes));
            // The converted curve holds 8 bytes per packed byte, one 16-bit value for each of the
            // four points.
            sleepCurveBlockBytes = zkSleepCurve2NormalSleepCurve(sleepCurveBlockBytes);
            Logger.t(TAG).e("中科原始睡眠曲线------>>转换后 " + ConvertHelper.byte2HexForShow(sleepCurveBlockBytes));
        }

        //睡眠曲线
        pasrseSleepCurveBlock(sleepInfoBean, sleepCurveBlockBytes);
        // Runs last so that it sees the line set by pasrseSleepCurveBlock.
        mixInsomniaAndSleepLine(sleepInfoBean);
        return sleepInfoBean;
    }


    /**
     * 如果没有，就保存sleep到表中
     *
     * @param sleepInfoBean
     */
    private void saveSleep(SleepInfoBean sleepInfoBean) {
        // haveSameSleep may already have deleted an overlapping record and bumped the version rows
        // before this decision.
        boolean haveSameSleep = haveSameSleep(sleepInfoBean);
        if (!haveSameSleep) {
            //存储
            Logger.t(TAG).i("数据库中，不存在的睡眠【sql】: " + sleepInfoBean.toLogString());
            // The two TimeBean rows are saved ahead of the sleep row, and the completion message
            // is sent only when a new record was written.
            sleepInfoBean.getWakeTime().save();
            sleepInfoBean.getSleepTime().save();
            sleepInfoBean.save();
            //保存睡眠成功
            SynDataCompleteManager.getInstance().sendSaveSleepDataCompleteMsg(sleepInfoBean);
        }
    }

    /**
     * 判断是否和sql中已有的睡眠冲突（交叉部分），或相同
     *
     * @param sleepInfoBean
     * @return true，相同的睡眠
     */
    private boolean haveSameSleep(SleepInfoBean sleepInfoBean) {
        // Only records filed under the same sleep date, as derived from the two times, are
        // checked; an overlapping record stored under another date is not seen.
        String sleepDate = SleepInfoBean.getSleepDate(sleepInfoBean.getSleepTime(), sleepInfoBean.getWakeTime());
        List<SleepInfoBean> sleepV1List = SqlHelperUtil.getInstance().getSleepV1List(sleepDate);

        boolean have = false;
        String sleepTime = sleepInfoBean.getSleepTime().getDateAndClockForDb();
        String wakeTime = sleepInfoBean.getWakeTime().getDateAndClockForDb();
        for (SleepInfoBean infoBean : sleepV1List) {
            String sleepTime0 = infoBean.getSleepTime().getDateAndClockForDb();
            String wakeTime0 = infoBean.getWakeTime().getDateAndClockForDb();

            // Times are compared as strings, so the order follows the text from
            // getDateAndClockForDb. New start must be before old end and new end after old start.
            // For example, new 23:00-07:00 against old 22:00-06:00 overlaps, while ranges that
            // only touch at one endpoint do not.
            if (sleepTime.compareTo(wakeTime0) < 0 && wakeTime.compareTo(sleepTime0) > 0) {
                //和任何一条睡眠数据有交集
                if (sleepTime.equals(sleepTime0) && wakeTime.equals(wakeTime0)) {
                    //相同的睡眠
                    if (sleepInfoBean.getSleepLine() != null) {
                        // With identical times and an identical line, the record counts as present
                        // and nothing is saved. With a different line, the old record is deleted.
                        // If the new line is null, neither happens and the new record is saved
                        // beside the old one.
                        if (sleepInfoBean.getSleepLine().equals(infoBean.getSleepLine())) {
                            have = true;
                            break;
                        } else {
                            // Rows are removed by their SIBFlags column, so every row sharing that
                            // flag goes.
                            new Delete().from(SleepInfoBean.class).where("SIBFlags=?", infoBean.getSIBFlag()).execute();
                            Logger.t(TAG).i("保存睡眠 saveSleep: 睡眠存在冲突,删除之前的睡眠，请保存现在的睡眠!");
                        }
                    }
                } else {
                    /**
                     * 存在冲突的睡眠，删除之前的睡眠，保存现在的睡眠
                     */
                    Logger.t(TAG).i("保存睡眠 saveSleep: 睡眠存在冲突,删除之前的睡眠，请保存现在的睡眠!");
                    // Any partial overlap removes the stored record whatever its content, and the
                    // new one replaces it.
                    new Delete().from(SleepInfoBean.class).where("SIBFlags=?", infoBean.getSIBFlag()).execute();
                }
                //只处理第一条有交集的睡眠
                break;
            }
        }

        /**
         * 处理睡眠，更新版本
         */
        if (!have) {  //只有在没有，也就是将要拿去保存睡眠的时候，会更新版本，非常重要
            // Version bookkeeping runs whenever the record is about to be saved, whether or not
            // anything was deleted.
            SpUtil.saveBoolean(mContext, "is_sleep_update", true);//有新的睡眠
            String accounts = SpUtil.getString(mContext, "info_account_name", "");
            // The version rows are touched only while the preferences say a device is bound.
            if (SpUtil.getBoolean(mContext, "ble_is_binder", false)) {
                // The lookup uses the account name from preferences, while new rows below take the
                // account from bindDataBean.
                DateVersionReadAgain temp = new Select().from(DateVersionReadAgain.class)
                        .where("Accounts=?", accounts)
                        .where("isBinds=?", true)
                        .where("Dates=?", sleepDate)
                        .executeSingle();
                if (temp == null) {
                    //读取上传插入睡眠
                    //检查下载表中是否有此项数据，日期，账号，版本
                    DateVersionDown downTemp = new Select().from(DateVersionDown.class).where("Accounts=?", accounts).where("Dates=?", sleepDate).executeSingle();
                    if (downTemp != null) {//此表中存在
                        Logger.t(TAG).i("读取上传插入睡眠,即不存在读取表，但存在下载表");
                        // The version continues from the downloaded one: downloaded version 3
                        // gives 4. A downloaded version of 0 gives 1 and marks the originals as
                        // unfinished.
                        int maxVer = downTemp.getVersionInt();
                        DateVersionReadAgain DVO = new DateVersionReadAgain(bindDataBean.getAccount(), bindDataBean.getBluetoothAddress(), bindDataBean.isBind(), sleepDate);
                        DVO.setDateVersion(maxVer + 1);
                        if (maxVer == 0) {
                            DVO.setFinishOriginal(false);
                            DVO.setFinishspo2hOriginal(0);
                        } else {
                            DVO.setFinishOriginal(true);
                            DVO.setFinishspo2hOriginal(1);
                        }
                        DVO.save();
                    } else {//下载表中就没有此项数据
                        Logger.t(TAG).i("读取上传插入睡眠,即不存在读取表，也不存在下载表");
                        DateVersionReadAgain DVO = new DateVersionReadAgain(bindDataBean.getAccount(), bindDataBean.getBluetoothAddress(), bindDataBean.isBind(), sleepDate);
                        // With no record of either kind, the date starts at version 1 with the
                        // originals marked unfinished.
                        DVO.setDateVersion(1);
                        DVO.setFinishOriginal(false);
                        DVO.setFinishspo2hOriginal(0);
                        DVO.save();
                    }
                } else {//此表中存在
                    Logger.t(TAG).i("读取上传插入睡眠,存在读取表,版本号自动加1");
                    // Each newly saved sleep for the date raises the existing version by one, for
                    // example from 2 to 3.
                    int nowver = temp.getDateVersion();
                    temp.setDateVersion(nowver + 1);
                    temp.save();
                }
            }
        }

        // true only for an exact match of times and line; every other outcome lets saveSleep write
        // the record.
        return have;
    }


    /**
     * 解析基本睡眠数据
     *
     * @param sleepInfoBean
     * @param baseSleepBlockBytes A3
     */
    public void pasrseBaseSleepBlock(SleepInfoBean sleepInfoBean, byte[] baseSleepBlockBytes) {
        // Fewer than 36 bytes leaves the bean untouched, so its times stay null and handler stops
        // there. Bytes after index 35 are ignored.
        if (baseSleepBlockBytes == null || baseSleepBlockBytes.length < 36) {
            return;
        }
        // There are two views of the same bytes: ints for the single-byte fields and hex strings
        // for joining byte pairs.
        int[] splits = ConvertHelper.byte2HexToIntArr(baseSleepBlockBytes);
        String[] splithex = ConvertHelper.byte2HexToStrArr(baseSleepBlockBytes);
        //服务统一用的int类型 注意转换
        TimeBean sleepTime = new TimeBean(splits[0], splits[1], splits[2], splits[3]);
        TimeBean wakeTime = new TimeBean(splits[4], splits[5], splits[6], splits[7]);
        int sleepTag = splits[8];
        int getUpScore = splits[9];
        int deepScore = splits[10];
        int sleepEfficiencyScore = splits[11];
        int fallAsleepScore = splits[12];
        int sleepTimeScore = splits[13];
        int exitSleepMode = splits[14];
        int sleepQuality = splits[15];
        int getUpTimes = splits[16];
        // Bytes 17-34 hold nine 16-bit little-endian values, with the second byte's hex put first.
        // For example, bytes 1E 00 at 25-26 give a sleepDuration of 30.
        int deepAndLightMode = ConvertHelper.hexStrToInt(splithex[18] + splithex[17]);
        int deepDuration = ConvertHelper.hexStrToInt(splithex[20] + splithex[19]);
        int lightDuration = ConvertHelper.hexStrToInt(splithex[22] + splithex[21]);
        int otherDuration = ConvertHelper.hexStrToInt(splithex[24] + splithex[23]);
        int sleepDuration = ConvertHelper.hexStrToInt(splithex[26] + splithex[25]);
        int firstDeepDuration = ConvertHelper.hexStrToInt(splithex[28] + splithex[27]);
        int getUpDuration = ConvertHelper.hexStrToInt(splithex[30] + splithex[29]);
        int getUpToDeepAve = ConvertHelper.hexStrToInt(splithex[32] + splithex[31]);
        int onePointDuration = ConvertHelper.hexStrToInt(splithex[34] + splithex[33]);
        int accurateType = splits[35];

        // Links the bound device data and both times to the bean before the individual fields are
        // set.
        sleepInfoBean.setBindDataBean(bindDataBean,sleepTime, wakeTime);
        sleepInfoBean.setSleepTime(sleepTime);
        sleepInfoBean.setWakeTime(wakeTime);
        sleepInfoBean.setSleepTag(sleepTag);
        sleepInfoBean.setGetUpScore(getUpScore);
        sleepInfoBean.setDeepScore(deepScore);
        sleepInfoBean.setSleepEfficiencyScore(sleepEfficiencyScore);
        sleepInfoBean.setFallAsleepScore(fallAsleepScore);
        sleepInfoBean.setSleepTimeScore(sleepTimeScore);
        sleepInfoBean.setExitSleepMode(exitSleepMode);
        sleepInfoBean.setSleepQuality(sleepQuality);
        sleepInfoBean.setGetUpTimes(getUpTimes);
        sleepInfoBean.setDeepAndLightMode(deepAndLightMode);
        sleepInfoBean.setDeepDuration(deepDuration);
        sleepInfoBean.setLightDuration(lightDuration);
        sleepInfoBean.setOtherDuration(otherDuration);
        sleepInfoBean.setSleepDuration(sleepDuration);
        sleepInfoBean.setFirstDeepDuration(firstDeepDuration);
        sleepInfoBean.setGetUpDuration(getUpDuration);
        sleepInfoBean.setGetUpToDeepAve(getUpToDeepAve);
        sleepInfoBean.setOnePointDuration(onePointDuration);
        sleepInfoBean.setAccurateType(accurateType);
    }

    /**
     * 兼容老的睡眠存储
     *
     * @param sleepInfoBean
     * @param insominaBlockBytes A4
     */
    public void pasrseInsomniaBlock(SleepInfoBean sleepInfoBean, byte[] insominaBlockBytes) {
        // An A4 block needs at least 44 bytes. Null is not checked here because the caller only
        // passes non-null arrays. Bytes 0-3 are single-byte fields.
        if (insominaBlockBytes.length < 44) {
            return;
        }
        int[] splits = ConvertHelper.byte2HexToIntArr(insominaBlockBytes);
        String[] splithex = ConvertHelper.byte2HexToStrArr(insominaBlockBytes);
        int insomniaTag = splits[0];
        int insomniaScore = splits[1];
        int insomniaTimes = splits[2];
        int insomniaLength = splits[3];
        List<InsomniaTimeBean> insomniaBeanList = new ArrayList<>();
        // There are always ten slots, even when insomniaTimes is lower. Slot i starts at bytes
        // 4+2i..5+2i and ends at 24+2i..25+2i, so slot 9 ends at bytes 42-43.
        for (int i = 0; i < 10; i++) {
            int insomniaStart = ConvertHelper.hexStrToInt(splithex[5 + i * 2] + splithex[4 + i * 2]);
            int insomniaEnd = ConvertHelper.hexStrToInt(splithex[25 + i * 2] + splithex[24 + i * 2]);
            InsomniaTimeBean insomniaTimeBean = new InsomniaTimeBean(insomniaStart, insomniaEnd);
            insomniaBeanList.add(insomniaTimeBean);
        }
        sleepInfoBean.setInsomniaTag(insomniaTag);
        sleepInfoBean.setInsomniaScore(insomniaScore);
        sleepInfoBean.setInsomniaTimes(insomniaTimes);
        sleepInfoBean.setInsomniaLength(insomniaLength);
        sleepInfoBean.setInsomniaBeanList(insomniaBeanList);

    }


    /**
     * 解析睡眠-V2版本(type 0xA7)
     *
     * @param sleepInfoBean
     * @param insominaBlockBytesV2  A7
     */
    public void pasrseInsomniaBlockV2(SleepInfoBean sleepInfoBean, byte[] insominaBlockBytesV2) {
        // A7 stores insomniaLength as a 16-bit value at bytes 3-4, which shifts every later field
        // one byte on and makes the minimum 45 bytes.
        if (insominaBlockBytesV2.length < 45) {
            return;
        }
        int[] splits = ConvertHelper.byte2HexToIntArr(insominaBlockBytesV2);
        String[] splithex = ConvertHelper.byte2HexToStrArr(insominaBlockBytesV2);
        int insomniaTag = splits[0];
        int insomniaScore = splits[1];
        int insomniaTimes = splits[2];
        int insomniaLength = ConvertHelper.hexStrToInt(splithex[4] + splithex[3]);
        List<InsomniaTimeBean> insomniaBeanList = new ArrayList<>();
        // Slot i starts at bytes 5+2i..6+2i and ends at 25+2i..26+2i, so slot 9 ends at bytes
        // 43-44.
        for (int i = 0; i < 10; i++) {
            int insomniaStart = ConvertHelper.hexStrToInt(splithex[6 + i * 2] + splithex[5 + i * 2]);
            int insomniaEnd = ConvertHelper.hexStrToInt(splithex[26 + i * 2] + splithex[25 + i * 2]);
            InsomniaTimeBean insomniaTimeBean = new InsomniaTimeBean(insomniaStart, insomniaEnd);
            insomniaBeanList.add(insomniaTimeBean);
        }
        sleepInfoBean.setInsomniaTag(insomniaTag);
        sleepInfoBean.setInsomniaScore(insomniaScore);
        sleepInfoBean.setInsomniaTimes(insomniaTimes);
        sleepInfoBean.setInsomniaLength(insomniaLength);
        sleepInfoBean.setInsomniaBeanList(insomniaBeanList);
    }

    /*====================================中科测试睡眠曲线start========================================*/

    public static void testZKSleepCurveLine() {
        // Static routine that feeds a fixed packed sample through the converter and the decoder
        // and logs whether the decoded states match a fixed expected string. It touches no
        // instance state or database.
        String zkCurse = "55,55,55,55,55,00,15,50,01,55,00,00,05,55,55,55,55,55,54,00,55,55,50,00,00,55,55,50,00,00,00,00,05,54,00,00,00,00,01,55,00,15,55,55,55,55,40,00,00,00,00,00,00,01,55,00,00,05,54,00,00,00,00,00,00,00,00,00,01,55,55,40,05,55";

        // The commas are removed so that string2ByteArray gets one continuous hex string.
        String testCurse = zkCurse.replace(",", "").trim();
        byte[] bytes = ConvertHelper.string2ByteArray(testCurse);
        Logger.t(TAG).e("测试睡眠数据------>> " + ConvertHelper.byte2HexForShow(bytes));
        byte[] curve = zkSleepCurve2NormalSleepCurve(bytes);
        parseNormalSleepCurveLine(curve);
    }


    /**
     * 中科原始睡眠数据
     * 每个字节包含4个2位的数据点，转换为每点2字节（状态位于高3位）的普通睡眠曲线
     *
     * @param sleepCurveBlockBytes 原始数据A5
     */
    public static byte[] zkSleepCurve2NormalSleepCurve(byte[] sleepCurveBlockBytes) {
        //1.打印
        Logger.t(TAG).e("中科原始睡眠曲线------>> " + ConvertHelper.byte2HexForShow(sleepCurveBlockBytes));

        // Null or empty input is returned as is, and pasrseSleepCurveBlock handles that case.
        if (sleepCurveBlockBytes == null || sleepCurveBlockBytes.length==0) {
            return sleepCurveBlockBytes;
        }

        //2.转换
        int length = sleepCurveBlockBytes.length;
        // Each packed byte holds four points, and each point becomes two bytes, hence eight output
        // bytes per input byte.
        byte[] normalSleepCurveBytes = new byte[length*8];

        int[] byte2HexToIntArr = new int[length];
        // The hex round trip turns each signed byte into an unsigned value from 0 to 255.
        String[] byte2HexToStrArr = ConvertHelper.byte2HexToStrArr(sleepCurveBlockBytes);
        for (int i = 0; i < length; i++) {
            byte2HexToIntArr[i] = ConvertHelper.hexStrToInt(byte2HexToStrArr[i]);
        }

        // Points are taken from the most significant pair down. For example, 0x1B (00 01 10 11)
        // yields 0, 1, 2 and 3, shifted to 0x0000, 0x2000, 0x4000 and 0x6000. Shifting by 13
        // places each value in the 3-bit state field that pasrseSleepCurveBlock masks with 0xE000,
        // so converted states are 0-3 and never reach the clamp at 4.
        for (int i = 0; i < length; i++) {
            int data = (byte2HexToIntArr[i]);

            // 1
            int data1 = (data & 0b11000000);
            data1 = (data1>>6)<<13;
            byte[] bytes = ConvertHelper.intToTwoByte(data1);

            // 2
            int data2 = (data & 0b00110000);
            data2 = (data2>>4)<<13;
            byte[] bytes2 = ConvertHelper.intToTwoByte(data2);

            // 3
            int data3 = (data & 0b00001100);
            data3 = (data3>>2)<<13;
            byte[] bytes3 = ConvertHelper.intToTwoByte(data3);

            // 4
            int data4 = (data & 0b00000011);
            data4 = (data4>>0)<<13;
            byte[] bytes4 = ConvertHelper.intToTwoByte(data4);

            //赋值
            normalSleepCurveBytes[i*8] = bytes[0];
            normalSleepCurveBytes[i*8+1] = bytes[1];

            normalSleepCurveBytes[i*8+2] = bytes2[0];
            normalSleepCurveBytes[i*8+3] = bytes2[1];

            normalSleepCurveBytes[i*8+4] = bytes3[0];
            normalSleepCurveBytes[i*8+5] = bytes3[1];

            normalSleepCurveBytes[i*8+6] = bytes4[0];
            normalSleepCurveBytes[i*8+7] = bytes4[1];
        }

        Logger.t(TAG).e("转换原始睡眠曲线------>> " + ConvertHelper.byte2HexForShow(normalSleepCurveBytes));
        return normalSleepCurveBytes;
    }


    // 测试-转换兼容的睡眠
    private static void parseNormalSleepCurveLine(byte[] sleepCurveBlockBytes) {
        // Decodes the states the same way as pasrseSleepCurveBlock but only logs the results,
        // without touching any bean.
        int sleepCurveLenght = sleepCurveBlockBytes.length;
        String[] byte2HexToStrArr = ConvertHelper.byte2HexToStrArr(sleepCurveBlockBytes);
        StringBuilder sCurse = new StringBuilder();
        StringBuilder ss = new StringBuilder();
        // A trailing odd byte is not decoded because the loop runs over whole pairs.
        for (int i = 0; i < sleepCurveLenght / 2; i++) {
            int fu = ConvertHelper.hexStrToInt(byte2HexToStrArr[2 * i] + byte2HexToStrArr[2 * i + 1]);
            int sign = (fu & 0b1110000000000000) >> 13;
            //最大只支持白天清醒4
            if (sign > 4) {
                sign = 4;
            }
            sCurse.append(sign);
        }


        //增加总睡眠曲线
        for (String str : byte2HexToStrArr) {
            ss.append(str);
        }
        Logger.t(TAG).v("转换后睡眠曲线 原始曲线：" + ss.toString());
        Logger.t(TAG).v("转换后睡眠曲线 总曲线：" + sCurse.toString());

        //做代码测试
        String nn = "11111111111111111111000001111100000111110000000000111111111111111111111111100000111111111100000000001111111111000000000000000000001111100000000000000000000111110000011111111111111111111000000000000000000000000000000111110000000000111110000000000000000000000000000000000000000111111111100000111111";
        // The match result is only logged.
        if (sCurse.toString().equals(nn)) {
            Logger.t(TAG).v("转换后睡眠曲线 相同");
        } else {
            Logger.t(TAG).v("转换后睡眠曲线 不相同");
        }

    }

    /*====================================中科测试睡眠曲线stop========================================*/


    /**
     * 解析睡眠曲线 0-4
     *
     * @param sleepInfoBean
     * @param sleepCurveBlockBytes A5
     */
    public void pasrseSleepCurveBlock(SleepInfoBean sleepInfoBean, byte[] sleepCurveBlockBytes) {
        // Each pair of bytes is one point. Bits 13-15 of the point give a state from 0 to 4, which
        // is appended as one digit to the sleep line.
        int accurateType = sleepInfoBean.getAccurateType();
        Logger.t(TAG).i("pasrseSleepCurveBlock: sleepCurveBlockBytes=" + (sleepCurveBlockBytes == null ? 0 : sleepCurveBlockBytes.length) + " accurateType = " + accurateType);
        Logger.t(TAG).i("pasrseSleepCurveBlock: 睡眠曲线=" + ConvertHelper.byte2HexForShow(sleepCurveBlockBytes));
        // Null leaves the line, the source line and the insomnia duration unset.
        if (sleepCurveBlockBytes == null) {
            return;
        }
        int sleepCurveLenght = sleepCurveBlockBytes.length;
        // For accurateType 1, an odd byte count is rejected outright. Other types just ignore the
        // trailing byte in the loop below, although it still appears in the source line.
        if (accurateType == 1 && (sleepCurveLenght % 2) != 0) {
            return;
        }
        String[] byte2HexToStrArr = ConvertHelper.byte2HexToStrArr(sleepCurveBlockBytes);
        StringBuilder sCurse = new StringBuilder();
        StringBuilder ss = new StringBuilder();
        int deepCount = 0;
        for (int i = 0; i < sleepCurveLenght / 2; i++) {
            // Byte 2i is the high byte of the point and byte 2i+1 the low byte.
            int fu = ConvertHelper.hexStrToInt(byte2HexToStrArr[2 * i] + byte2HexToStrArr[2 * i + 1]);
            // Examples: bytes 60 00 give state 3; A0 00 gives 5, which is clamped to 4; E0 00
            // gives 7, also clamped to 4.
            int sign = (fu & 0b1110000000000000) >> 13;
            //最大只支持白天清醒4
            if (sign > 4) {
                sign = 4;
            }
            //统计状态为3的点数
            if (sign == 3) {
                deepCount = deepCount + 1;
            }
            sCurse.append(sign);
        }
        //增加总睡眠曲线
        for (String str : byte2HexToStrArr) {
            ss.append(str);
        }
        //设置原始数据
        sleepInfoBean.setSleepSourceLine(ss.toString());
        String data = null;
        try {
            // The line is cut to sleepDuration points: a 300-point curve with a sleepDuration of
            // 280 keeps the first 280. A sleepDuration larger than the point count, or a negative
            // one, makes substring throw, and the full line is kept.
            data = sCurse.toString().substring(0, sleepInfoBean.getSleepDuration());
        } catch (Exception e) {
            e.printStackTrace();
            //睡眠时长超出曲线长度时使用完整曲线
            data = sCurse.toString();
        }
        sleepInfoBean.setSleepLine(data);
        Logger.t(TAG).v("解析中科睡眠 原始曲线：" + ss.toString());
        Logger.t(TAG).v("解析中科睡眠 总曲线：" + sCurse.toString());
        Logger.t(TAG).v("解析中科睡眠 总曲线长度：" + data.length());
        Logger.t(TAG).v("解析中科睡眠 睡眠总长：" + sleepInfoBean.getSleepDuration());
        //按状态3的点数计算失眠时长
        int deepDuration = deepCount * sleepInfoBean.getOnePointDuration() / 60;
        sleepInfoBean.setInsomniaDuration(deepDuration);
    }

    /**
     * 合并失眠数据与睡眠曲线，目前睡眠曲线保持不变
     *
     * @param sleepInfoBean
     */
    public void mixInsomniaAndSleepLine(SleepInfoBean sleepInfoBean) {
        //失眠时间段
        List<InsomniaTimeBean> insomniaBeanList = sleepInfoBean.getInsomniaBeanList();
        //原始的睡眠曲线
        String sleepLineOrigin = sleepInfoBean.getSleepLine();
        // The line is written back exactly as read, so the insomnia list fetched above does not
        // change it.
        String sleepline = sleepLineOrigin;
        sleepInfoBean.setSleepLine(sleepline);
    }

    /**
     * Reads tag, length and content blocks until the body ends. A repeated tag replaces the
     * earlier block. An unknown tag consumes only its own byte, and scanning continues with the
     * next byte as a tag.
     */
    private SleepItemContent parseItemSleepV1Data(byte[] itemSleepBytes) {
        SleepItemContent sleepItemContent = new SleepItemContent();
        int totalLength = itemSleepBytes.length;
        ByteBuffer wrap = ByteBuffer.wrap(itemSleepBytes).order(ByteOrder.LITTLE_ENDIAN);
        while (wrap.position() < totalLength) {
            byte tag = wrap.get();
            byte[] baseSleepBlockBytes;
            switch (tag) {
                case (byte) 0xA2:
                    baseSleepBlockBytes = getBlockContent(wrap, "0xA2", itemSleepBytes);
                    sleepItemContent.setCrcBlockBytes(baseSleepBlockBytes);
                    break;
                case (byte) 0xA3:
                    // The flag is reset at each A3 so a value from an earlier packet does not
                    // apply. A packet with no A3 block keeps whatever the previous packet left,
                    // and separate handler calls on this instance share the same field.
                    isZKSleepTag = false;
                    baseSleepBlockBytes = getBlockContent(wrap, "0xA3", itemSleepBytes);
                    sleepItemContent.setBaseSleepBlockBytes(baseSleepBlockBytes);

                    //判断是否中科睡眠
                    if (baseSleepBlockBytes.length > 0) {
                        // Only a last A3 byte equal to exactly 2 marks the packed curve format.
                        isZKSleepTag = (baseSleepBlockBytes[baseSleepBlockBytes.length - 1] == 2 ? true : false);
                    }
                    break;
                case (byte) 0xA4:
                    baseSleepBlockBytes = getBlockContent(wrap, "0xA4", itemSleepBytes);
                    sleepItemContent.setInsominaBlockBytes(baseSleepBlockBytes);
                    break;
                case (byte) 0xA5:
                    baseSleepBlockBytes = getBlockContent(wrap, "0xA5", itemSleepBytes);
                    sleepItemContent.setSleepCurveBlockBytes(baseSleepBlockBytes);
                    break;
                case (byte) 0xA6:
                    byte[] blockContent = getBlockContent(wrap, "0xA6", itemSleepBytes);
                    Logger.t(TAG).i("parseItemSleepV1Data: " + ConvertHelper.byte2HexForShow(blockContent));
                    // Byte 0 is the previous-link value and byte 1 the next-link value. A missing
                    // byte keeps the defaults of 0 and 1.
                    int[] a6Datas = ConvertHelper.byte2HexToIntArr(blockContent);
                    if (a6Datas != null && a6Datas.length >= 1) {
                        int last = a6Datas[0];
                        sleepItemContent.setLastLength(last);
                    }
                    if (a6Datas != null && a6Datas.length >= 2) {
                        int next = a6Datas[1];
                        sleepItemContent.setNextLength(next);
                    }
                    break;
                case (byte) 0xA7:
                    baseSleepBlockBytes = getBlockContent(wrap, "0xA7", itemSleepBytes);
                    sleepItemContent.setInsominaBlockBytesV2(baseSleepBlockBytes);
                    break;
                default:
                    break;
            }
        }
        return sleepItemContent;
    }

    /**
     * 获取 块数据
     *
     * @param wrap
     * @param type
     * @param itemSleepBytes
     * @return
     */
    private byte[] getBlockContent(ByteBuffer wrap, String type, byte[] itemSleepBytes) {
        // Reads the length, moves the buffer past the content, then copies the content. A5 is the
        // only block with a two-byte length.
        try {
            // The single-byte length is read signed, so values 0x80 and above become negative. The
            // position call then throws, and the method returns an empty array.
            int length0 = wrap.get();
            int laster = 0;
            if (type.equals("0xA5")) {
                byte length1b = wrap.get();
                //此处因为睡眠曲线使用2 个字节表示
                int length1 = ConvertHelper.twoByteToUnsignedInt(length1b, (byte) length0);
                laster = length1;
            } else {
                laster = length0;
            }
            int position1 = wrap.position();//开始
            // In the packed format, the declared A5 length counts 2-bit points at four per byte,
            // rounded up. For example, 10 points occupy 3 bytes, and conversion later yields 12
            // points; the extra 2 may be dropped by the sleepDuration cut.
            if (type.equals("0xA5") && isZKSleepTag) {//中科的睡眠
                //中科的睡眠，原始数据每4个点整合为1个字节，所以长度要/4并向上取整
                if (laster % 4 == 0) {//可以整除
                    int baseSleepBytesLenghtBefor = laster / 4;
                    wrap.position(position1 + baseSleepBytesLenghtBefor);
                    laster = baseSleepBytesLenghtBefor;
                } else {
                    int baseSleepBytesLenghtAfter = laster / 4 + 1;
                    wrap.position(position1 + baseSleepBytesLenghtAfter);
                    laster = baseSleepBytesLenghtAfter;
                }
            } else {
                wrap.position(position1 + laster);
            }
            // The copy starts right after the length bytes, and the buffer has already moved past
            // the content.
            byte[] baseSleepBlockBytes = copyBlockContent(itemSleepBytes, laster, position1);
            return baseSleepBlockBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the buffer position stays just after the length bytes, so the caller's scan
        // continues into the content bytes as if they were tags.
        return new byte[0];
    }


    /**
     * Throws ArrayIndexOutOfBoundsException when position plus length passes the end, or
     * NegativeArraySizeException for a negative length. Both callers catch these as Exception.
     */
    private byte[] copyBlockContent(byte[] content, int length, int position) throws ArrayIndexOutOfBoundsException {
        byte[] baseSleepBytes = new byte[length];
        System.arraycopy(content,
                position,
                baseSleepBytes,
                0,
                length);
        return baseSleepBytes;
    }


    /**
     * Holds the raw blocks of one packet. An array stays null when its tag did not appear, which
     * is how pasrseSleepInfoBlock chooses between A4 and A7.
     */
    class SleepItemContent {
        private byte[] crcBlockBytes = null;
        private byte[] baseSleepBlockBytes = null;
        private byte[] insominaBlockBytes = null;
        private byte[] insominaBlockBytesV2 = null;//新的失眠数组
        //连包标识
        private int lastLength = 0;//前连包
        /**
         * These defaults are what handler stores when the packet has no A6 block.
         */
        private int nextLength = 1;//后连包
        private byte[] sleepCurveBlockBytes = null;

        public byte[] getCrcBlockBytes() {
            return crcBlockBytes;
        }

        public void setCrcBlockBytes(byte[] crcBlockBytes) {
            this.crcBlockBytes = crcBlockBytes;
        }

        public byte[] getBaseSleepBlockBytes() {
            return baseSleepBlockBytes;
        }

        public void setBaseSleepBlockBytes(byte[] baseSleepBlockBytes) {
            this.baseSleepBlockBytes = baseSleepBlockBytes;
        }

        public byte[] getInsominaBlockBytes() {
            return insominaBlockBytes;
        }

        public void setInsominaBlockBytes(byte[] insominaBlockBytes) {
            this.insominaBlockBytes = insominaBlockBytes;
        }

        public byte[] getInsominaBlockBytesV2() {
            return insominaBlockBytesV2;
        }

        public void setInsominaBlockBytesV2(byte[] insominaBlockBytesV2) {
            this.insominaBlockBytesV2 = insominaBlockBytesV2;
        }

        public byte[] getSleepCurveBlockBytes() {
            return sleepCurveBlockBytes;
        }

        public void setSleepCurveBlockBytes(byte[] sleepCurveBlockBytes) {
            this.sleepCurveBlockBytes = sleepCurveBlockBytes;
        }

        public int getLastLength() {
            return lastLength;
        }

        public void setLastLength(int lastLength) {
            this.lastLength = lastLength;
        }

        public int getNextLength() {
            return nextLength;
        }

        public void setNextLength(int nextLength) {
            this.nextLength = nextLength;
        }
    }


    /**
     * Must be called before handler, because haveSameSleep reads and writes preferences through
     * this context.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }
}
