/*
 * Keeps one shared instance that sends text-alarm commands to the band as local broadcasts. The
 * band's answers, passed to handler, become database updates and a listener callback. Setting and
 * clearing remember the bean in pendingSetting, because the answer carries only an id and a
 * result. A read clears three buffers and collects one frame per alarm plus its text frames until
 * the 0xFF end frame; it then joins the texts, replaces the stored list and notifies the listener.
 * A band report sets isDeviceModify and starts a read, whose result is then reported as a device
 * change.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.modle.EMultiAlarmOperate;
import com.evmero.hband.modle.MultiTextAlarmBean;
import com.evmero.hband.modle.TextAlarmData;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Alarms with a text (head 0xB9, operations from 0x10 so they never mix with MultiAlarmHandler's):
 * <pre>
 * clear:   app  [0xB9,0x10,id]                                   band [0xB9,0x10,id,ok]
 * set:     app  [0xB9,0x11,id,hour,minute,open,repeat,flag,yy,mm,dd,textLen,parts]
 *               then per part [0xB9,0x13,id,index,up to 16 text bytes (UTF-8)]
 *                                                                  band [0xB9,0x11,id,result]
 *          (flag 2 add, 0xFF change; result 1 ok, 0 fail, 2 list full)
 * read:    app  [0xB9,0x12,...,crc(18-19)]
 *          band per alarm [0xB9,0x12,id,hour,minute,open,repeat,yy,mm,dd,textLen,parts,0]
 *               and its text [0xB9,0x14,id,index,text bytes], then [0xB9,0x12,0xFF,count,0,...,crc(18-19)]
 *               (count 0xFE: the band's list has the crc the app sent, nothing follows)
 * report:  band [0xB9,0x15] when an alarm was changed on the band; the app reads the list again.
 * </pre>
 * repeat is the seven week-day bits of MultiTextAlarmBean's repeat string; yy/mm/dd the one-off date.
 */
public class TextAlarmHandler {
    private static final String TAG = "TextAlarmHandler";
    public static final byte HEAD = (byte) 0xB9;
    public static final byte OP_CLEAR = 0x10;
    public static final byte OP_SETTING = 0x11;
    public static final byte OP_READ = 0x12;
    public static final byte OP_SETTING_TEXT = 0x13;
    public static final byte OP_READ_TEXT = 0x14;
    public static final byte OP_REPORT = 0x15;
    public static final int TEXT_PART = 16;

    public interface ITextAlarmDataListener {
        void onAlarmDataChangeListListener(TextAlarmData textAlarmData);
    }

    private static final class Holder {
        private static final TextAlarmHandler INSTANCE = new TextAlarmHandler();
    }

    public static TextAlarmHandler getInstance() {
        return Holder.INSTANCE;
    }

    private ITextAlarmDataListener listener;
    /**
     * Only one setting or clear can be pending. A second call before the band answers replaces the
     * bean, and the first answer is then applied to the second bean.
     */
    private MultiTextAlarmBean pendingSetting;
    /**
     * Set by a band report and cleared when the next full list is saved, so that list is reported
     * as DEVICE_ALARM_MODIFY instead of READ_SUCCESS_SAVE.
     */
    private boolean isDeviceModify;
    /**
     * readList is also the lock for readTexts and readTextLens, because readTextAlarm runs outside
     * the instance lock that handler holds.
     */
    private final List<MultiTextAlarmBean> readList = new ArrayList<>();
    private final List<byte[]> readTexts = new ArrayList<>();
    /**
     * Maps an alarm id to the text byte length the band declared in that alarm's frame; joinText
     * uses it to cut the joined text.
     */
    private final Map<Integer, Integer> readTextLens = new HashMap<>();
    /**
     * Compared by reference, so only the same array object is skipped; a new array with equal
     * bytes is handled again.
     */
    private byte[] lastHandled;

    private TextAlarmHandler() {
    }

    public String getMac() {
        return SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
    }

    public void setTextAlarmActionListener(ITextAlarmDataListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    public void readTextAlarm() {
        readTextAlarm(SqlHelperUtil.getInstance().getMultiTextAlarmListByMac());
    }

    /**
     * @param localList the alarms stored for this band; their crc lets the band skip an unchanged list
     */
    public void readTextAlarm(List<MultiTextAlarmBean> localList) {
        // The buffers are emptied before the request so that frames left from an earlier,
        // unfinished read don't join the new list.
        synchronized (readList) {
            readList.clear();
            readTexts.clear();
            readTextLens.clear();
        }
        byte[] cmd = new byte[20];
        cmd[0] = HEAD;
        cmd[1] = OP_READ;
        // The crc goes big endian into bytes 18 and 19; an empty or null list sends 0.
        int crc = getCrc(localList);
        cmd[18] = (byte) (crc >> 8);
        cmd[19] = (byte) crc;
        send(cmd, "读取文字闹钟");
    }

    public void settingTextAlarm(MultiTextAlarmBean bean, byte flag) {
        // Recorded before sending so that handleSetting can save this bean when the band accepts
        // it.
        pendingSetting = bean;
        byte[] text = bean.getContent() == null ? new byte[0] : bean.getContent().getBytes(StandardCharsets.UTF_8);
        // The text is cut into 16-byte parts, rounded up. A 17-byte UTF-8 text gives 2 parts of 16
        // and 1 bytes; empty text gives 0 parts, and only the head frame goes out.
        int parts = (text.length + TEXT_PART - 1) / TEXT_PART;
        byte[] head = new byte[20];
        head[0] = HEAD;
        head[1] = OP_SETTING;
        head[2] = (byte) bean.getAlarmId();
        head[3] = (byte) bean.getAlarmHour();
        head[4] = (byte) bean.getAlarmMinute();
        head[5] = (byte) (bean.isOpen() ? 1 : 0);
        head[6] = (byte) Math.max(0, bean.getRepeatIntStatus());
        head[7] = flag;
        int[] date = parseDate(bean.getUnRepeatDate());
        head[8] = (byte) date[0];
        head[9] = (byte) date[1];
        head[10] = (byte) date[2];
        head[11] = (byte) text.length;
        head[12] = (byte) parts;
        send(head, "设置文字闹钟");
        for (int i = 0; i < parts; i++) {
            int len = Math.min(TEXT_PART, text.length - i * TEXT_PART);
            byte[] part = new byte[4 + len];
            part[0] = HEAD;
            part[1] = OP_SETTING_TEXT;
            part[2] = (byte) bean.getAlarmId();
            part[3] = (byte) i;
            System.arraycopy(text, i * TEXT_PART, part, 4, len);
            send(part, "设置文字闹钟内容");
        }
    }

    public void clearTextAlarm(MultiTextAlarmBean bean) {
        pendingSetting = bean;
        send(new byte[]{HEAD, OP_CLEAR, (byte) bean.getAlarmId()}, "删除文字闹钟");
    }

    /**
     * Takes a band frame of this head; the same frame handed in twice is handled once.
     */
    public synchronized void handler(Context context, byte[] data) {
        if (data == null || data.length < 2 || data[0] != HEAD || data == lastHandled) {
            return;
        }
        lastHandled = data;
        // Text frames are only buffered here; they are joined to their alarms when the read's end
        // frame arrives.
        switch (data[1]) {
            case OP_CLEAR:
                handleClear(data);
                break;
            case OP_SETTING:
                handleSetting(data);
                break;
            case OP_READ:
                handleRead(data);
                break;
            case OP_READ_TEXT:
                synchronized (readList) {
                    readTexts.add(data);
                }
                break;
            case OP_REPORT:
                // The flag is set before the read starts so that the read's final list is reported
                // as a device change. Listeners first get ALARM_REPORT with an empty list.
                isDeviceModify = true;
                notifyListener(EMultiAlarmOperate.ALARM_REPORT, new ArrayList<>());
                readTextAlarm();
                break;
            default:
                break;
        }
    }

    private void handleClear(byte[] data) {
        // Success needs byte 3 to equal 1, so a three-byte answer counts as failure. The local row
        // is deleted only on success, looked up by the pending bean's id, and with no pending bean
        // the listener gets an empty list.
        boolean ok = data.length >= 4 && data[3] == 1;
        MultiTextAlarmBean bean = pendingSetting;
        if (ok && bean != null) {
            MultiTextAlarmBean stored = SqlHelperUtil.getInstance().getMultiTextAlarmById(bean.getAlarmId());
            if (stored != null) {
                stored.delete();
            }
        }
        notifyListener(ok ? EMultiAlarmOperate.CLEAR_SUCCESS : EMultiAlarmOperate.CLEAR_FAIL, listOf(bean));
    }

    private void handleSetting(byte[] data) {
        // Result 1 saves the pending bean and 2 reports the list as full. Anything else, including
        // a missing byte, is a failure.
        int result = data.length >= 4 ? data[3] : 0;
        MultiTextAlarmBean bean = pendingSetting;
        if (result == 1 && bean != null) {
            if (TextUtils.isEmpty(bean.getBluetoothAddress())) {
                bean.setBluetoothAddress(getMac());
            }
            // The key joins the address and the id, so alarm 3 gets the address followed by "-3".
            bean.setMAFlag(bean.getBluetoothAddress() + "-" + bean.getAlarmId());
            bean.save();
        }
        EMultiAlarmOperate operate = result == 1 ? EMultiAlarmOperate.SETTING_SUCCESS
                : result == 2 ? EMultiAlarmOperate.ALARM_FULL : EMultiAlarmOperate.SETTING_FAIL;
        notifyListener(operate, listOf(bean));
    }

    private void handleRead(byte[] data) {
        if (data.length < 4) {
            notifyListener(EMultiAlarmOperate.READ_FAIL, new ArrayList<>());
            return;
        }
        // Any id other than 0xFF marks one alarm frame; frames under 12 bytes are dropped without
        // notice.
        if (data[2] != (byte) 0xFF) {
            if (data.length < 12) return;
            // Keeps the low seven bits as a zero-padded week string, so 0x05 becomes "101" and
            // then "0000101".
            String repeat = Integer.toBinaryString(data[6] & 0x7F);
            while (repeat.length() < 7) repeat = "0" + repeat;
            // A year byte and month byte that are both zero mean no one-off date; otherwise the
            // year byte is an offset from 2000.
            String date = (data[7] == 0 && data[8] == 0) ? "" : String.format("%04d-%02d-%02d",
                    2000 + (data[7] & 0xFF), data[8] & 0xFF, data[9] & 0xFF);
            MultiTextAlarmBean bean = new MultiTextAlarmBean(getMac(), data[2] & 0xFF, data[3] & 0xFF,
                    data[4] & 0xFF, repeat, "", date, data[5] == 1);
            synchronized (readList) {
                readList.add(bean);
                readTextLens.put(data[2] & 0xFF, data[10] & 0xFF);
            }
            return;
        }
        int count = data[3] & 0xFF;
        // 0xFE means the band's list matches the crc that was sent, so the stored list is returned
        // as it is and nothing is rewritten.
        if (count == 0xFE) {
            notifyListener(EMultiAlarmOperate.READ_SUCCESS_SAME_CRC, SqlHelperUtil.getInstance().getMultiTextAlarmListByMac());
            return;
        }
        List<MultiTextAlarmBean> result;
        synchronized (readList) {
            for (MultiTextAlarmBean bean : readList) {
                bean.setContent(joinText(bean.getAlarmId()));
            }
            result = new ArrayList<>(readList);
            readList.clear();
            readTexts.clear();
        }
        // All stored text alarms are deleted before the new list is saved, so an empty answer
        // leaves the database empty too.
        SqlHelperUtil.getInstance().deleteAllTextAlarm();
        if (result.isEmpty()) {
            notifyListener(EMultiAlarmOperate.READ_SUCCESS_NULL, result);
            return;
        }
        SqlHelperUtil.getInstance().saveAllMutiTextAlarmBeans(result);
        if (isDeviceModify) {
            isDeviceModify = false;
            notifyListener(EMultiAlarmOperate.DEVICE_ALARM_MODIFY, result);
        } else {
            notifyListener(EMultiAlarmOperate.READ_SUCCESS_SAVE, result);
        }
    }

    /**
     * Collects this alarm's text frames that carry payload and sorts them by part index, so frames
     * that arrive out of order still join correctly. It then concatenates the payloads after byte
     * 4 and cuts the result to the declared length before UTF-8 decoding. With no declared length,
     * all bytes are kept.
     */
    private String joinText(int alarmId) {
        List<byte[]> parts = new ArrayList<>();
        for (byte[] part : readTexts) {
            if ((part[2] & 0xFF) == alarmId && part.length > 4) parts.add(part);
        }
        parts.sort((a, b) -> (a[3] & 0xFF) - (b[3] & 0xFF));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 4, part.length - 4);
        }
        byte[] bytes = out.toByteArray();
        Integer textLen = readTextLens.get(alarmId);
        int n = textLen == null ? bytes.length : Math.min(textLen, bytes.length);
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    private static List<MultiTextAlarmBean> listOf(MultiTextAlarmBean bean) {
        List<MultiTextAlarmBean> list = new ArrayList<>();
        if (bean != null) list.add(bean);
        return list;
    }

    private void notifyListener(EMultiAlarmOperate operate, List<MultiTextAlarmBean> list) {
        Logger.t(TAG).i("文字闹钟:" + operate);
        // The listener is copied to a local variable so that a removeListener between the check
        // and the call cannot leave a null to call.
        ITextAlarmDataListener l = listener;
        if (l != null) {
            l.onAlarmDataChangeListListener(new TextAlarmData(operate, list));
        }
    }

    /** CRC-16 (CCITT) over each stored alarm's id, time, switch, repeat and text. */
    public static int getCrc(List<MultiTextAlarmBean> list) {
        // Starts at 0xFFFF and runs MSB first with polynomial 0x1021 and no final xor. It
        // continues across all alarms, so the list order changes the result; a null or empty list
        // gives 0.
        if (list == null || list.isEmpty()) return 0;
        int crc = 0xFFFF;
        for (MultiTextAlarmBean bean : list) {
            byte[] text = bean.getContent() == null ? new byte[0] : bean.getContent().getBytes(StandardCharsets.UTF_8);
            byte[] head = new byte[]{(byte) bean.getAlarmId(), (byte) bean.getAlarmHour(), (byte) bean.getAlarmMinute(),
                    (byte) (bean.isOpen() ? 1 : 0), (byte) Math.max(0, bean.getRepeatIntStatus())};
            for (byte[] part : Arrays.asList(head, text)) {
                for (byte b : part) {
                    crc ^= (b & 0xFF) << 8;
                    for (int i = 0; i < 8; i++) {
                        crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
                    }
                }
            }
        }
        return crc;
    }

    /**
     * Expects year, month and day separated by dashes, and a four-digit year keeps its last two
     * digits. Empty, wrong-count or non-numeric input gives three zeros.
     */
    private static int[] parseDate(String date) {
        int[] out = new int[3];
        if (TextUtils.isEmpty(date)) return out;
        String[] parts = date.split("-");
        if (parts.length != 3) return out;
        try {
            out[0] = Integer.parseInt(parts[0]) % 100;
            out[1] = Integer.parseInt(parts[1]);
            out[2] = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return new int[3];
        }
        return out;
    }

    /**
     * Broadcasts through the application context because the shared instance holds no Context of
     * its own.
     */
    private void send(byte[] cmd, String info) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", info);
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(intent);
    }
}
