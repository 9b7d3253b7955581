/*
 * A test screen for sending text to a connected watch. The user types a title and a body, picks a
 * message type from a spinner, and the text goes out as 20-byte packets. sendSocail routes the
 * spinner position to one of three paths: sendPhone, sendMsg, or sendSocialMessage for every other
 * type. Each path cuts the encoded text into 14-byte slices behind a six-byte header, and Timer
 * tasks send the packets DIFF_TIME ms apart, each as one local broadcast. The shared-preference
 * keys "msgPostNumber" and "nickname_post_number" set the packet cap and how the name is packed.
 * sendSocailMult repeats a send on a one-thread scheduled executor until stopPool or onDestroy
 * shuts it down.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description 具备社交发送功能<br/>
 */
public class SendMessageActivity extends Activity {

    private static final String TAG = SendMessageActivity.class.getSimpleName();
    /**
     * Points at this activity; used for every preference read and to get the LocalBroadcastManager
     * instance.
     */
    Context mContext = this;
    @BindView(R.id.spinner1)
    Spinner spinner;
    @BindView(R.id.title_socail)
    EditText editText;
    @BindView(R.id.content_socail)
    EditText contentEdit;
    /**
     * Shared by send() and sendMessage(). send() swaps in a fresh Timer before scheduling, while
     * sendMessage() adds to whatever Timer is already here. onDestroy cancels it.
     */
    Timer timer;
    @BindView(R.id.ed_loop_count)
    EditText mEdLoopCount;
    @BindView(R.id.ed_loop_diff)
    EditText mEdLoopDiff;
    /**
     * Most packets one send may emit. It is reloaded from "msgPostNumber" (default 4) in onCreate
     * and again in sendSocialMessage(). Because it is static, every instance shares it.
     */
    private static int MAX_SEND_PACKAGE = 4;
    /**
     * Payload bytes per packet: bytes 0 to 5 of each 20-byte packet hold the header, and bytes 6
     * to 19 hold up to 14 bytes of text.
     */
    private final int ONE_PACKAGE_CONNECT_LENGHT = 14;
    /**
     * Delay step in milliseconds: packet z of one send is scheduled at z * 120 ms, so four packets
     * go out at 0, 120, 240 and 360 ms.
     */
    final int DIFF_TIME = 120;
    /**
     * Appended when text is cut to fit the packet budget; the cut reserves room for its bytes.
     */
    private static final String MSG_SUFFIX = "...";

    /**
     * Executor behind the repeat send; sendSocailMult replaces it on each call and stopPool shuts
     * it down.
     */
    ScheduledExecutorService scheduledThreadPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendmessage);
        ButterKnife.bind(this);

        // With the key missing the cap stays 4, which allows at most 4 * 14 = 56 payload bytes per
        // send.
        MAX_SEND_PACKAGE = SpUtil.getInt(mContext, "msgPostNumber", 4);
        initSpinner();
    }


    private void initSpinner() {
        // The order of this array fixes the routing in sendSocail. Position 0 is the phone path, 1
        // is the text-message path, 15 sends type byte 0x11, and every other position sends its
        // own index as the type byte.
        String[] data = new String[]{"phone", "msg", "Wechat", "QQ", "Sina", "Facebook",
                "Twiiter", "Flickr", "Linkin", "Whatsapp", "Line", "Instagram",
                "Snapchat", "Skype", "Gmail", "钉钉", "企业微信", "其他", "tiktok", "telegram", "connected2", "KakaoTalk", "警右", "messager"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
        spinner.setAdapter(adapter);
    }

    @OnClick(R.id.layout_menu_back)
    public void onBack() {
        finish();
    }

    /**
     * Index of the last spinner row chosen. It is 0 until the user picks another row, so the phone
     * path is the default.
     */
    int selectPosition = 0;

    @OnItemSelected(R.id.spinner1)
    public void onItem(AdapterView<?> arg0, View arg1, int position, long arg3) {
        selectPosition = position;

    }

    @OnClick(R.id.btn_close)
    public void onClose() {
        // Sends one fixed BleProfile command at once, with no splitting and no delay.
        sendContentToWatch(BleProfile.MSG_PHONE_CLOSE_CMD);
    }

    @OnClick(R.id.btn_stop)
    public void stop() {
        stopPool();
    }

    /**
     * Number of sends made by the current repeat run; sendSocailMult and stopPool reset it to 0.
     */
    int count = 0;

    @OnClick(R.id.btn_send_mult)
    public void sendSocailMult() {
        // These defaults hold when a field is empty or not a number. The count stays 0, so the
        // task shuts itself down on its first tick. If the count parses but the interval does not,
        // the interval stays 1000 ms.
        int max = 0;
        int duration = 1000;
        try {
            max = Integer.valueOf(mEdLoopCount.getText().toString());
            duration = Integer.valueOf(mEdLoopDiff.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // scheduleAtFixedRate throws on a period of zero or less, so such an interval returns here
        // with nothing sent.
        if (duration <= 0) {
            return;
        }
        // Copied to a final local so the anonymous Runnable can read it.
        final int finalMaxCount = max;
        // Only one repeat run lives at a time. Shutting the earlier executor down stops its later
        // ticks before the new one starts.
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdown();
        }
        count = 0;
        // Kept in a local so each task shuts down the executor it runs on, even after
        // scheduledThreadPool points at a newer one.
        final ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
        scheduledThreadPool = pool;
        pool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Each tick sends once while the stored connection flag is true and fewer than the
                // requested sends are done. For example, a count of 3 at 1000 ms sends at 0, 1 and
                // 2 s, and the executor shuts down on the tick at 3 s. sendSocail then runs on the
                // executor thread, not the UI thread.
                if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false) && count < finalMaxCount) {
                    sendSocail();
                    count++;
                } else {
                    pool.shutdown();
                }
            }
        }, 0, duration, TimeUnit.MILLISECONDS);

    }

    /**
     * Stops further ticks only; packets already queued on the Timer still go out.
     */
    private void stopPool() {
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdown();
        }
        count = 0;
    }

    /**
     * 根据不同的 分发不同的
     */
    @OnClick(R.id.btn_send)
    public void sendSocail() {
        // Field text is read afresh on each call, so a repeat run picks up edits made while it
        // runs.
        String title = editText.getText().toString();
        String content = contentEdit.getText().toString();
        if (selectPosition == 0) {//电话
            sendPhone(title, content);
        } else if (selectPosition == 1) {
            sendMsg(title, content);
        } else if (selectPosition == 15) {
            // Position 15 does not use its index; it sends 0x11, the same byte position 17 gets
            // from its index.
            sendSocialMessage(title, content, (byte) 0x11);
        } else {
            // The low byte of the row index becomes the type byte; for example row 2 sends 0x02
            // and row 23 sends 0x17.
            sendSocialMessage(title, content, ConvertHelper.loUint16((short) selectPosition));
        }
    }

    private void sendSocialMessage(String title, String content, byte b) {
        // With a stored value of 0 the name is limited by passing 12 to getNickString; any other
        // value N passes N * 14, so 2 gives 28.
        int MAX = SpUtil.getInt(mContext, "nickname_post_number", 0);
        Logger.t(TAG).e("NICKNAME_POST_NUMBER=" + MAX);
        String realTitle = MAX == 0 ? ConvertHelper.getNickString(title, 12) : ConvertHelper.getNickString(title, MAX * ONE_PACKAGE_CONNECT_LENGHT);

        // Name and body are joined with a colon and sent as one stream, with no separate name
        // packet as in the text-message path.
        String contentMsg = realTitle + ":" + content.toString();

        Logger.t(TAG).i("contentMsg->" + contentMsg);

        // Re-read here, before the cut and the count, so a changed "msgPostNumber" takes effect
        // without reopening the screen.
        MAX_SEND_PACKAGE = SpUtil.getInt(mContext, "msgPostNumber", 4);
        // Cuts the joined text to MAX_SEND_PACKAGE * 14 bytes, suffix included, before it is
        // split, so the packets built fit the cap.
        String messageContent = getRealMessageContent(contentMsg);

        if (TextUtils.isEmpty(messageContent))
            return;
        List<byte[]> cmdlist = null;
        // Any failure while building or scheduling is printed and swallowed; the screen shows
        // nothing.
        try {
            cmdlist = getMessageByteList(b, messageContent);
            send(cmdlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPhone(String title, String content) {
        int MAX = SpUtil.getInt(mContext, "nickname_post_number", 0);
        // This command is broadcast synchronously before any name packet is scheduled, so it
        // always goes out first.
        sendContentToWatch(BleProfile.PHONE_CMD);
        boolean isHaveContactName = !TextUtils.isEmpty(title);
        // With no contact name the body text is sent in its place, and byte 5 of each packet
        // becomes 0x00 instead of 0x01.
        if (!isHaveContactName) {
            title = content;
        }
        try {
            Logger.t(TAG).e("取发送内容：" + title);
            Logger.t(TAG).e("NICKNAME_POST_NUMBER=" + MAX);
            // A stored 0 builds one packet whose name is limited by passing 12 to getNickByte. Any
            // value N splits the full UTF-8 name into 14-byte packets and sends at most N of them.
            if (MAX == 0) {
                byte[] cmdlist0 = getPhoneByte(isHaveContactName, title);
                sendPhoneOne(cmdlist0);
                Logger.t(TAG).e("最终发送byte:" + ConvertHelper.byte2HexForShow(cmdlist0));
            } else {
                final List<byte[]> cmdlist = getPhoneListByte(isHaveContactName, title, MAX);
                sendMessage(cmdlist, MAX);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短信消息
     */
    private void sendMsg(String title, String content) {
        boolean isHaveContactName = !TextUtils.isEmpty(title);
        try {
            int MAX = SpUtil.getInt(mContext, "nickname_post_number", 0);
            Logger.t(TAG).e("NICKNAME_POST_NUMBER=" + MAX);
            // Both branches cap the send at MAX_SEND_PACKAGE. The stored value only changes how
            // the name is packed: one packet limited by 12, or up to N packets of 14 bytes.
            if (MAX == 0) {
                final List<byte[]> cmdlist = getMsgByteList0(isHaveContactName, title, content);
                sendMessage(cmdlist, MAX_SEND_PACKAGE);
            } else {
                final List<byte[]> cmdlist = getMsgByteListn(isHaveContactName, title, content, MAX);
                sendMessage(cmdlist, MAX_SEND_PACKAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packet 1 carries the name; packets 2 onward carry the body in 14-byte slices.
     */
    private List<byte[]> getMsgByteList0(boolean isHaveContactName, String title, String content) throws Exception {
        byte[] byteContentArray = content.getBytes("UTF-8");
        byte[] byteTitleArray = ConvertHelper.getNickByte(title, 12);
        int byteTitleLenght = byteTitleArray.length;
        int byteLength = byteContentArray.length;

        // 首包为联系人，其后为内容
        int allPackage = byteLength / ONE_PACKAGE_CONNECT_LENGHT + 1;
        // Total is one name packet plus the body slices, rounded up. A 30-byte body gives 30 / 14
        // + 1 = 3, then +1 for the 2-byte remainder, making 4. An empty body gives 1, so only the
        // name packet is built.
        if (byteLength % ONE_PACKAGE_CONNECT_LENGHT != 0) {
            allPackage++;
        }
        int readsendAllPackage = allPackage;
        // Only the announced total in byte 3 is capped. The list still holds every packet, and
        // sendMessage sends only the first MAX_SEND_PACKAGE of them.
        if (allPackage > MAX_SEND_PACKAGE) {
            readsendAllPackage = MAX_SEND_PACKAGE;
        }
        Logger.t(TAG).e("cmdlist->byteTitleLenght=" + byteTitleLenght + ",byteContentLenght=" + byteLength
                + ",allPackage=" + allPackage);
        Logger.t(TAG).e("cmdlist->byteTitle=" + title + ",byteTitleArray=" + ConvertHelper.byte2HexForShow(byteTitleArray));
        Logger.t(TAG).e("cmdlist->byteContent=" + content + ",byteContentArray=" + ConvertHelper.byte2HexForShow(byteContentArray));
        final List<byte[]> cmdlist = new ArrayList<>(allPackage);
        for (int i = 1; i <= allPackage; i++) {
            // Packet layout: byte 0 is 0xC2, byte 1 is the type (0x01 here), byte 2 the payload
            // length, byte 3 the announced total, byte 4 the 1-based index, byte 5 a flag, and
            // bytes 6 to 19 the payload.
            byte[] smgCmd = new byte[20];
            smgCmd[0] = (byte) 0xC2;
            smgCmd[1] = 0x01;

            smgCmd[3] = ConvertHelper.loUint16((short) readsendAllPackage);
            smgCmd[4] = ConvertHelper.loUint16((short) i);
            smgCmd[5] = 0x02;//发送内容
            if (i == 1) {//第一包，联系人(有联系人时)
                //type, 0x01,有联系人名字
                if (isHaveContactName) {
                    smgCmd[5] = 0x01;
                } else {
                    smgCmd[5] = 0x00;
                }
                // The name bytes come from getNickByte with a limit of 12 and must fit the 14
                // payload bytes from offset 6.
                smgCmd[2] = ConvertHelper.loUint16((short) byteTitleLenght); //联系人长度
                System.arraycopy(byteTitleArray, 0, smgCmd, 6, byteTitleLenght);
            } else if (i == allPackage) {//最后一包
                // Body slices start at packet 2, so packet i reads from (i - 2) * 14. With a
                // 30-byte body the last packet (i = 4) starts at 28 and carries 2 bytes; a 28-byte
                // body makes packet 3 last and full.
                int offset = (i - 2) * ONE_PACKAGE_CONNECT_LENGHT;
                int lastContentLenght = byteLength - offset;
                smgCmd[2] = ConvertHelper.loUint16((short) lastContentLenght);
                System.arraycopy(byteContentArray, (i - 2) * ONE_PACKAGE_CONNECT_LENGHT, smgCmd, 6, ConvertHelper.loUint16((short) lastContentLenght));
            } else {
                // Middle packets always carry a full 14-byte slice.
                System.arraycopy(byteContentArray, (i - 2) * ONE_PACKAGE_CONNECT_LENGHT, smgCmd, 6, ONE_PACKAGE_CONNECT_LENGHT);
                smgCmd[2] = ConvertHelper.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmdlist.add(smgCmd);
        }

        for (int i = 0; i < cmdlist.size(); i++) {
            Logger.t(TAG).e("cmdlist->" + i + "," + ConvertHelper.byte2HexForShow(cmdlist.get(i)));
        }
        return cmdlist;
    }


    /**
     * Builds up to nickNameTitleNumber name packets first, then body packets in whatever room the
     * MAX_SEND_PACKAGE budget has left.
     */
    public List<byte[]> getMsgByteListn(boolean isHaveContactName, String title, String content, int nickNameTitleNumber) throws Exception {

        Logger.t(TAG).i("***************************************");
        Logger.t(TAG).i("nickNameTitleNumber=" + nickNameTitleNumber);
        Logger.t(TAG).i("MAX_SEND_PACKAGE=" + MAX_SEND_PACKAGE);
        Logger.t(TAG).i("isHaveContactName=" + isHaveContactName);
        Logger.t(TAG).i("title=" + title);
        Logger.t(TAG).i("content=" + content);
        Logger.t(TAG).i("***************************************");


        // The name byte limit is N * 14, so the name fills at most N packets; N = 2 allows 28
        // bytes.
        byte[] byteTitleArray = ConvertHelper.getNickByte(title, ONE_PACKAGE_CONNECT_LENGHT * nickNameTitleNumber);
        int byteTitleLenght = byteTitleArray.length;

        // Ceiling division: a 20-byte name gives 1, then +1 for the remainder, making 2 packets.
        // The cap at N keeps the count within the limit.
        int titlePackage = byteTitleLenght / ONE_PACKAGE_CONNECT_LENGHT;
        if (byteTitleLenght % ONE_PACKAGE_CONNECT_LENGHT != 0)
            titlePackage++;
        if (titlePackage > nickNameTitleNumber)
            titlePackage = nickNameTitleNumber;
        // The body is cut to (MAX_SEND_PACKAGE - titlePackage) * 14 bytes so that name and body
        // fit the cap together; a cap of 4 with 2 name packets leaves 28 body bytes.
        String realSMSMessageContent = getRealSMSMessageContent(titlePackage, content);

        Logger.t(TAG).i("titlePackage=" + titlePackage);
        Logger.t(TAG).i("ti=" + new String(byteTitleArray, "UTF-8"));
        //获取content内容
        byte[] byteContentArray = realSMSMessageContent.getBytes("UTF-8");
        int byteContentLength = byteContentArray.length;

        int contentPackage = byteContentLength / ONE_PACKAGE_CONNECT_LENGHT;
        if (byteContentLength % ONE_PACKAGE_CONNECT_LENGHT != 0)
            contentPackage++;

        Logger.t(TAG).i("contentPackage=" + contentPackage);

        int allPackage = contentPackage + titlePackage;
        int sendAllPackage = allPackage;
        // sendAllPackage is both the announced total and the last index built. It is capped at
        // MAX_SEND_PACKAGE but never falls below titlePackage, so every name packet is still
        // built.
        if (sendAllPackage > MAX_SEND_PACKAGE)
            sendAllPackage = MAX_SEND_PACKAGE;
        if (titlePackage > sendAllPackage)
            sendAllPackage = titlePackage;

        Logger.t(TAG).i("readsendAllPackage=" + sendAllPackage);
        Logger.t(TAG).i("titleByte->" + ConvertHelper.byte2HexForShow(byteTitleArray));


        List<byte[]> cmdlist = new ArrayList<>(allPackage);
        // Name packets take indices 1 to titlePackage, with type 0x01 in byte 1 and the name flag
        // in byte 5.
        for (int i = 1; i <= titlePackage; i++) {
            byte[] smsCmd = new byte[20];
            smsCmd[0] = (byte) 0xC2;
            smsCmd[1] = 0x01;

            smsCmd[3] = ConvertHelper.loUint16((short) sendAllPackage);
            smsCmd[4] = ConvertHelper.loUint16((short) i);

            if (isHaveContactName) {
                smsCmd[5] = 0x01;
            } else {
                smsCmd[5] = 0x00;
            }
            // The last name packet carries only the leftover: a 20-byte name puts 14 bytes in
            // packet 1 and 20 - 14 = 6 in packet 2.
            if (i == titlePackage) {
                int lastNameLength = ONE_PACKAGE_CONNECT_LENGHT;
                int omittedNameLength = (i - 1) * ONE_PACKAGE_CONNECT_LENGHT;
                int surplusNameLength = byteTitleLenght - omittedNameLength;
                if (surplusNameLength <= lastNameLength)
                    lastNameLength = surplusNameLength;
                smsCmd[2] = ConvertHelper.loUint16((short) lastNameLength);
                System.arraycopy(byteTitleArray, omittedNameLength, smsCmd, 6, ConvertHelper.loUint16((short) lastNameLength));
            } else {
                smsCmd[2] = ConvertHelper.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
                System.arraycopy(byteTitleArray, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, smsCmd, 6, ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmdlist.add(smsCmd);
        }

        for (int i = 0; i < cmdlist.size(); i++) {
            Logger.t(TAG).i("cmdlistn->" + i + "," + ConvertHelper.byte2HexForShow(cmdlist.get(i)));
        }
        Logger.t(TAG).i("----------");
        //获取content内容
        Logger.t(TAG).i("contentByte->" + ConvertHelper.byte2HexForShow(byteContentArray));
        // Body packets take indices titlePackage + 1 to sendAllPackage, and slice k = i -
        // titlePackage - 1 starts at k * 14. With an empty body sendAllPackage equals
        // titlePackage, so this loop adds nothing.
        for (int i = titlePackage + 1; i <= sendAllPackage; i++) {
            Logger.t(TAG).i("position->" + (i - titlePackage - 1));
            byte[] smsContentCmd = new byte[20];
            smsContentCmd[0] = (byte) 0xC2;
            smsContentCmd[1] = 0x01;
            smsContentCmd[3] = ConvertHelper.loUint16((short) sendAllPackage);
            smsContentCmd[4] = ConvertHelper.loUint16((short) i);
            smsContentCmd[5] = 0x02;
            if (i == sendAllPackage) {
                Logger.t(TAG).i("contentByteLength->" + byteContentLength);
                Logger.t(TAG).i("titlePackage->" + titlePackage);
                // Bytes left for the final body packet after the full slices before it. For
                // example, a 30-byte body with 1 name packet and a total of 4 gives 30 - 2 * 14 =
                // 2. It is capped at 14 when more body bytes remain than the packets hold.
                int omittedContentLength = byteContentLength - (sendAllPackage - titlePackage - 1) * ONE_PACKAGE_CONNECT_LENGHT;
                if (omittedContentLength > ONE_PACKAGE_CONNECT_LENGHT)
                    omittedContentLength = ONE_PACKAGE_CONNECT_LENGHT;
                Logger.t(TAG).i("lastPackageLenght->" + omittedContentLength);
                smsContentCmd[2] = ConvertHelper.loUint16((short) omittedContentLength);
                System.arraycopy(byteContentArray, (i - titlePackage - 1) * ONE_PACKAGE_CONNECT_LENGHT, smsContentCmd, 6, ConvertHelper.loUint16((short) omittedContentLength));
            } else {
                smsContentCmd[2] = ConvertHelper.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
                System.arraycopy(byteContentArray, (i - titlePackage - 1) * ONE_PACKAGE_CONNECT_LENGHT, smsContentCmd, 6, ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmdlist.add(smsContentCmd);
        }

        for (int i = 0; i < cmdlist.size(); i++) {
            Logger.t(TAG).i("cmdlistn->" + i + "," + ConvertHelper.byte2HexForShow(cmdlist.get(i)));
        }
        return cmdlist;
    }

    /**
     * 获取真实发送的string
     */
    private String getRealMessageContent(String contentMsg) {
        int byteLength = contentMsg.getBytes().length;
        int maxContentBytes = MAX_SEND_PACKAGE * ONE_PACKAGE_CONNECT_LENGHT;
        int suffixBytes = MSG_SUFFIX.getBytes().length;
        if (byteLength <= maxContentBytes) {
            return contentMsg;
        } else {
            // The loop stops at i = 1. If even one character plus the suffix is too long, the last
            // line returns the uncut text.
            for (int i = contentMsg.length() - 1; i > 0; i--) {
                String realContent = contentMsg.substring(0, i);

                if ((realContent.getBytes().length + suffixBytes) <= maxContentBytes) {
                    return realContent + MSG_SUFFIX;
                }
            }
        }
        return contentMsg;
    }

    private String getRealSMSMessageContent(int titlePackage, String content) {
        int byteLength = content.getBytes().length;
        // The budget leaves out the name packets. When the name takes the whole cap the budget is
        // 0 or less, no prefix fits, and the full body comes back uncut.
        int maxContentBytes = (MAX_SEND_PACKAGE - titlePackage) * ONE_PACKAGE_CONNECT_LENGHT;
        int suffixBytes = MSG_SUFFIX.getBytes().length;
        if (byteLength <= maxContentBytes) {
            return content;
        } else {
            for (int i = content.length() - 1; i > 0; i--) {
                String realContent = content.substring(0, i);
                if ((realContent.getBytes().length + suffixBytes) <= maxContentBytes) {
                    return realContent + MSG_SUFFIX;
                }
            }
        }
        return content;
    }

    /**
     * Splits the whole text into 14-byte slices with no separate name packet; packet i reads from
     * (i - 1) * 14.
     */
    private List<byte[]> getMessageByteList(byte b, String content) throws Exception {
        byte[] byteArray = content.getBytes("UTF-8");
        int byteLength = byteArray.length;

        // Ceiling division: 45 bytes give 3 full slices plus a 3-byte remainder, making 4 packets.
        int allPackage = byteLength / ONE_PACKAGE_CONNECT_LENGHT;
        if (byteLength % ONE_PACKAGE_CONNECT_LENGHT != 0)
            allPackage++;

        int readsendAllPackage = allPackage;
        if (allPackage > MAX_SEND_PACKAGE)
            readsendAllPackage = MAX_SEND_PACKAGE;


        Logger.t(TAG).i("cmdlist->content = " + content);
        Logger.t(TAG).i("cmdlist->data = " + ConvertHelper.byte2HexForShow(byteArray));
        Logger.t(TAG).i("cmdlist->byteLength=" + byteLength + ",allPackage=" + allPackage + ",readsendAllPackage=" + readsendAllPackage);

        final List<byte[]> cmdlist = new ArrayList<byte[]>(allPackage);
        for (int i = 1; i <= allPackage; i++) {
            byte[] smgCmd = new byte[20];
            smgCmd[0] = (byte) 0xC2;
            smgCmd[1] = b;  //消息类型
            smgCmd[3] = ConvertHelper.loUint16((short) readsendAllPackage);
            smgCmd[4] = ConvertHelper.loUint16((short) i);
            smgCmd[5] = 0x02;//发送内容
            // The last packet carries byteLength - (i - 1) * 14 bytes; when the length is a
            // multiple of 14 it is a full slice.
            if (i == allPackage) {
                int offset = (i - 1) * ONE_PACKAGE_CONNECT_LENGHT;
                int lastLenght = byteLength - offset;
                smgCmd[2] = ConvertHelper.loUint16((short) lastLenght);
                System.arraycopy(byteArray, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, smgCmd, 6, ConvertHelper.loUint16((short) lastLenght));
            } else {
                smgCmd[2] = ConvertHelper.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
                System.arraycopy(byteArray, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, smgCmd, 6, ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmdlist.add(smgCmd);
        }
        return cmdlist;
    }

    /**
     * Builds one packet with type byte 0x00, total 1 and index 1; the payload is what getNickByte
     * returns for a limit of 12.
     */
    private byte[] getPhoneByte(boolean isHaveContactName, String content) throws Exception {
        byte[] byteArray = ConvertHelper.getNickByte(content, 12);
        int byteLength = byteArray.length;
        byte[] smsPhoneCmd = new byte[20];
        smsPhoneCmd[0] = (byte) 0xC2;
        smsPhoneCmd[1] = 0x00;
        smsPhoneCmd[2] = ConvertHelper.loUint16((short) byteLength);
        smsPhoneCmd[3] = 0x01;
        smsPhoneCmd[4] = 0x01;
        if (isHaveContactName) {
            smsPhoneCmd[5] = 0x01;
        } else {
            smsPhoneCmd[5] = 0x00;
        }
        Logger.t(TAG).e("最终发送内容[byte]：" + ConvertHelper.byte2HexForShow(byteArray));
        Logger.t(TAG).e("最终发送内容[byte], byteLength：" + byteLength);
        System.arraycopy(byteArray, 0, smsPhoneCmd, 6, byteLength);
        return smsPhoneCmd;
    }

    /**
     * 分包发送
     */
    private void send(List<byte[]> cmdlist) throws InterruptedException {
        if (cmdlist == null || cmdlist.isEmpty()) {
            return;
        }
        int sendpackCount = cmdlist.size();
        if (sendpackCount > MAX_SEND_PACKAGE)
            sendpackCount = MAX_SEND_PACKAGE;
        Logger.t(TAG).e("MAX_SEND_PACKAGE=" + MAX_SEND_PACKAGE + ",sendpackCount：" + sendpackCount);
        // The finally block makes sure a fresh Timer is in place even if cancel throws.
        if (timer == null)
            timer = new Timer();
        else {
            try {
                timer.cancel();
                timer = null;
            } catch (final RuntimeException e) {
                e.printStackTrace();
            } finally {
                timer = new Timer();
            }
        }
        for (int z = 0; z < sendpackCount; z++) {
            byte[] smgCmd = cmdlist.get(z);
            timer.schedule(new sendContent(smgCmd), z * DIFF_TIME);
            Logger.t(TAG).i("cmdlist->currentPackage=" + z + ",content=" + ConvertHelper.byte2HexForShow(smgCmd));
        }
    }

    /**
     * Uses its own one-shot Timer, so neither send() nor onDestroy cancels it. The task cancels
     * that Timer after sending so its thread ends.
     */
    private void sendPhoneOne(final byte[] smgPhoneCmd) {
        final Timer timerOne = new Timer();
        timerOne.schedule(new TimerTask() {

            @Override
            public void run() {
                sendContentToWatch(smgPhoneCmd);
                timerOne.cancel();
            }
        }, 500);
    }

    /**
     * Unlike send(), this keeps the shared Timer and whatever is pending on it. This call's
     * packets are added at 0, 120, 240 ms and so on, up to MAX of them.
     */
    private void sendMessage(List<byte[]> cmdlist, int MAX) throws InterruptedException {
        if (cmdlist == null || cmdlist.isEmpty())
            return;
        int sendpackCount = cmdlist.size();
        if (sendpackCount > MAX)
            sendpackCount = MAX;
        Logger.t(TAG).e("MAX_SEND_PACKAGE=" + MAX + ",sendpackCount：" + sendpackCount);
        if (timer == null)
            timer = new Timer();
        for (int i = 0; i < sendpackCount; i++) {
            byte[] CmdLit = cmdlist.get(i);
            timer.schedule(new sendContent(CmdLit), i * DIFF_TIME);
        }
    }

    /**
     * 获取有联系人的 拆分
     */
    private List<byte[]> getPhoneListByte(boolean isHaveContactName, String title, int MAX) throws UnsupportedEncodingException {
        // Splits the full UTF-8 name with no length limit. Only the announced total is capped at
        // MAX; every slice is built. For example, a 30-byte name gives 3 packets of 14, 14 and 2
        // bytes.
        byte[] byteArray = title.getBytes("UTF-8");
        int byteLength = byteArray.length;

        int allPackage = byteLength / ONE_PACKAGE_CONNECT_LENGHT;
        if (byteLength % ONE_PACKAGE_CONNECT_LENGHT != 0)
            allPackage++;
        int readsendAllPackage = allPackage;
        if (allPackage > MAX)
            readsendAllPackage = MAX;
        Logger.t(TAG).i("cmdlist->" + title + ", byteLength=" + byteLength + ",allPackage=" + allPackage + ",content=" + ConvertHelper.byte2HexForShow(byteArray));
        final List<byte[]> smsPacketList = new ArrayList<>(allPackage);
        for (int i = 1; i <= allPackage; i++) {
            byte[] smsPhoneList = new byte[20];
            smsPhoneList[0] = (byte) 0xC2;
            smsPhoneList[1] = 0x00;
            smsPhoneList[3] = ConvertHelper.loUint16((short) readsendAllPackage);
            smsPhoneList[4] = ConvertHelper.loUint16((short) i);

            //有联系人名字
            if (isHaveContactName) {
                smsPhoneList[5] = 0x01;
            } else {
                smsPhoneList[5] = 0x00;
            }

            if (i == allPackage) {
                int offset = (i - 1) * ONE_PACKAGE_CONNECT_LENGHT;
                int lastLenght = byteLength - offset;
                smsPhoneList[2] = ConvertHelper.loUint16((short) lastLenght);
                System.arraycopy(byteArray, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, smsPhoneList, 6, ConvertHelper.loUint16((short) lastLenght));
            } else {
                smsPhoneList[2] = ConvertHelper.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
                System.arraycopy(byteArray, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, smsPhoneList, 6, ONE_PACKAGE_CONNECT_LENGHT);
            }

            smsPacketList.add(smsPhoneList);
        }
        return smsPacketList;
    }

    /**
     * Timer task holding one packet; when it runs on the Timer thread it passes the packet to
     * sendContentToWatch.
     */
    class sendContent extends TimerTask {

        private byte[] smgCmd;

        public sendContent(byte[] msgCmd) {
            this.smgCmd = msgCmd;

        }

        @Override
        public void run() {
            sendContentToWatch(smgCmd);
        }
    }

    /**
     * When MainActivity.isReadTenMinuteData or HBandApplication.isDetectDisEnable() is true, the
     * packet is dropped, not queued, and a toast is shown. Otherwise it goes out as a local
     * broadcast with action "bbc_batter_server", the packet under "ble_cmd" and a label under
     * "ble_optinon".
     */
    public void sendContentToWatch(byte[] smgCmd) {
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            // runOnUiThread is needed because Timer and executor threads call this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SendMessageActivity.this, "正在读取数据，一会发", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        Logger.t(TAG).e("发内容给手表");
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", smgCmd);
        intent.putExtra("ble_optinon", "发内容给手表");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Same as sendContent, but keeps a Context that is passed on for the broadcast.
     */
    class sendContent0 extends TimerTask {

        private byte[] smgCmd;
        Context contexts;

        public sendContent0(Context contexts, byte[] msgCmd) {
            this.contexts = contexts;
            this.smgCmd = msgCmd;

        }

        @Override
        public void run() {
            sendContentToWatch(contexts, smgCmd);
        }
    }

    /**
     * Same check and broadcast as the one-argument form; only the LocalBroadcastManager instance
     * comes from the given context.
     */
    public void sendContentToWatch(Context context, byte[] smgCmd) {

        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SendMessageActivity.this, "正在读取数据，一会发", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        Logger.t(TAG).e("发内容给手表");
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", smgCmd);
        intent.putExtra("ble_optinon", "发内容给手表");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Stops the repeat run and cancels the shared Timer so no queued packet is broadcast after
        // the screen closes. The one-shot Timer in sendPhoneOne is not touched.
        stopPool();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
