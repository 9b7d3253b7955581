/*
 * Forwards each newly received SMS to a connected watch. Once registerSmsObserver runs, the
 * SmsObserver calls getSmsFromPhone on every change under the SMS provider. That method reads the
 * newest unread inbox message, skips it if its date matches the last one handled, and resolves the
 * sender to a contact name or the bare number. sendListCmd then checks two SharedPreferences
 * flags, schedules a vibrate command, splits sender and body into 20-byte packets with one of two
 * builders, and sendMessage queues them on a shared Timer. Every command leaves through
 * sendContentToWatch as a local broadcast.
 */
package com.evmero.hband.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract.PhoneLookup;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.util.log.HBLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmsUtil {
	public static final String TAG = "SmsUtil";
	private Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/**
	 * Observed with notifyForDescendants true, so changes to the inbox and other SMS sub-URIs also
	 * reach the observer; the query itself uses SMS_INBOX.
	 */
	private Uri SMS_URI = Uri.parse("content://sms/");
	SmsObserver mSmsObserver;
	Context mContext;
	Handler mHandler;
	/**
	 * Each packet is 20 bytes: a 6-byte header at indexes 0–5, leaving indexes 6–19 for these 14
	 * payload bytes.
	 */
	private static final int ONE_PACKAGE_CONNECT_LENGHT = 14;//一个包最多存放多少内容

	/**
	 * Static, so it is shared by all instances; getSmsFromPhone overwrites it from the
	 * "msgPostNumber" preference, and both packet builders read it as their packet cap.
	 */
	private static int MAX_SEND_PACKAGE = 4;//每次最多能发多少包
	/**
	 * The first packet goes out 400 ms after sendMessage and each later one 120 ms after the
	 * previous: 4 packets fire at 400, 520, 640 and 760 ms.
	 */
	final int DIFF_TIME_FIRST = (int) (400 - 0);
	final int DIFF_TIME = (int) (120);

	public SmsUtil(Context context, Handler handler) {
		Logger.t(TAG).i("SmsUtil");
		this.mContext = context;
		this.mHandler = handler;
		mSmsObserver = new SmsObserver(mContext, mHandler);
    }

	public void registerSmsObserver() {
		// Unregistering first keeps repeated calls from registering the same observer twice.
		unRegisterSmsObserver();
		int checkSelfPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS);
		// -1 is PackageManager.PERMISSION_DENIED, so the observer is registered only when READ_SMS
		// is granted.
		if (checkSelfPermission != -1) {
			Logger.t(TAG).i("registerSmsObserver");
			mContext.getContentResolver().registerContentObserver(SMS_URI, true, mSmsObserver);
		} else {
			Logger.t(TAG).i("registerSmsObserver fail");
		}
	}

	public void unRegisterSmsObserver() {
		Logger.t(TAG).i("unRegisterSmsObserver");
		if (mSmsObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mSmsObserver);
		}
	}

	@SuppressLint("Recycle")
	public void getSmsFromPhone() {
		int everyTime = 4;
		// This refreshes the static cap before any packets are built for this message.
		MAX_SEND_PACKAGE = SpUtil.getInt(mContext, "msgPostNumber", everyTime);
		ContentResolver contentResolver = mContext.getContentResolver();
		String[] projection = new String[]{"body", "address", "person", "read", "date", "_id"};
		Logger.t(TAG).i("getSmsFromPhone");
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// read=0 and type=1 select unread received messages; the "limit 1" appended to the sort
		// order returns only the newest one.
		Cursor cursor = contentResolver.query(SMS_INBOX, projection, "read=? and type=?",
				new String[]{"0", "1"}, "date desc limit 1");
		if (cursor != null) {
			String phoneNumber = "";
			String contact = "";
			String time = "";
			int _id = 0;
			int read = 0;
			long date = 0;
			boolean hasNewMessage = false;
			// At most one row comes back, so after the loop the locals hold that row's values, and
			// hasNewMessage records whether there was one.
			while (cursor.moveToNext()) {
				phoneNumber = cursor.getString(cursor.getColumnIndex("address"));
				// The message body is kept in this variable and passed on to sendListCmd as the
				// body.
				time = cursor.getString(cursor.getColumnIndex("body"));
				date = cursor.getLong(cursor.getColumnIndex("date"));
				contact = cursor.getString(cursor.getColumnIndex("person"));
				_id = cursor.getInt(cursor.getColumnIndex("_id"));// 临时id
				read = cursor.getInt(cursor.getColumnIndex("read"));
				Logger.t(TAG).i("moveToNext date:" + date + ",lastDate:" + lastDate + ",tempId:" + _id + ",read:" + read);
				hasNewMessage = true;
			}
			cursor.close();
			if (!hasNewMessage) {
				Logger.t(TAG).i("没有未读短信.....");
			} else {
				// The observer can fire several times for one message, for example on further
				// changes under the SMS URI, so an unchanged date means it was already forwarded.
				if (lastDate == date) {
					return;
				}
				lastDate = date;
				//该条短信和当前时间差距
				long currDate = System.currentTimeMillis();
				long diffence = (currDate - date) / 1000;
				Logger.t(TAG).i("diffence time:" + diffence + ",currDate=" + currDate + ",date=" + date);

                // A null or empty name falls back to the phone number with all whitespace removed,
                // and the packet header then marks the title as a number rather than a contact
                // name.
                String name = getContactName(mContext, phoneNumber);
                boolean isHaveContactName = true;
                if (name == null || name.equals("")) {
                    isHaveContactName = false;
                    name = phoneNumber;
                    //过滤空格
                    name = name.trim().replaceAll("\\s*", "");
                }
				Logger.t(TAG).i("send isHaveContactName:" + isHaveContactName);
				sendListCmd(isHaveContactName, name, time);
			}
		} else {
			Logger.t(TAG).i("cursor null");
		}
	}


	/**
	 * -1 means no message has been handled yet; otherwise it holds the provider's date in
	 * milliseconds of the last forwarded message.
	 */
	long lastDate = -1;

	@SuppressLint("NewApi")
	private void sendListCmd(boolean isHaveContactName, String title, String body) {
		HBLogger.bleWriteLog("接收到短信监听[收到短信]");
		// Nothing is sent unless the watch is marked connected and message notification is
		// switched on; both flags default to false.
		boolean isConn = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
		boolean isOptionOpen = SpUtil.getBoolean(mContext, "msg_is_open_phonenote", false);

		HBLogger.bleWriteLog("收到短信");

		if (!isConn) {
			return;
		}
		if (!isOptionOpen) {
			return;
		}
		//1、震动指令
		final Timer vibrateTimer = new Timer();
		vibrateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				HBLogger.bleWriteLog("来电/信息振动命令");
				sendContentToWatch(BleProfile.MSG_CMD);
				vibrateTimer.cancel();
			}
		}, 10);
		//2、记录C1
		final Timer recordTimer = new Timer();
		recordTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				HBLogger.bleWriteLog("发送C1");
				SpUtil.getInt(mContext, "msgPostNumber", 4);
				recordTimer.cancel();
			}
		}, 200);
		//3、发送短信内容
		HBLogger.bleWriteLog("短信内容长度："+(body == null ? 0 : body.length()));
		// This value caps how many built packets sendMessage actually schedules.
		int msgPostNumber = SpUtil.getInt(mContext, "msgPostNumber", 4);
        try {
            int NICKNAME_POST_NUMBER = SpUtil.getInt(mContext, "nickname_post_number", 0);
            Logger.t(TAG).e("NICKNAME_POST_NUMBER=" + NICKNAME_POST_NUMBER);
            // A "nickname_post_number" of 0 selects the single-title-packet layout; any other
            // value lets the title span that many packets.
            if (NICKNAME_POST_NUMBER == 0) {
                List<byte[]> list = getMsgByteList0(isHaveContactName, title, body);
                sendMessage(mContext, list, msgPostNumber);
            } else {
                List<byte[]> list = getMsgByteListn(isHaveContactName, title, body, NICKNAME_POST_NUMBER);
                sendMessage(mContext, list, msgPostNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 获取联系人名称
	 */
	public String getContactName(Context mContext, String phoneNum) {
		// Without READ_CONTACTS on API 23 and above, the number itself is returned. A null cursor,
		// no matching row or any exception yields null.
		boolean isHaveContactName = true;
		if (Build.VERSION.SDK_INT > 22) {
			int permission = ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_CONTACTS);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				isHaveContactName = false;
			}
		}
		if (!isHaveContactName) {
			return phoneNum;
		}
		String contactName = null;
		try {
			Cursor cursor = mContext.getContentResolver().query(
					Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum)),
					new String[]{PhoneLookup.DISPLAY_NAME},
					null, null, null);
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
				contactName = cursor.getString(index);
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {

		}
		return contactName;
	}

	/**
	 * Only the handler reaches ContentObserver, so onChange runs on that handler's thread; the
	 * context argument is not kept.
	 */
	class SmsObserver extends ContentObserver {
		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Logger.t(TAG).i("onChange");
			getSmsFromPhone();
		}


		@Override
		public boolean deliverSelfNotifications() {
			Logger.t(TAG).i("deliverSelfNotifications");
			// ContentObserver's default is false, so changes the app makes itself are not
			// delivered.
			return super.deliverSelfNotifications();
		}

	}


	/**
	 * Builds one title packet followed by the body split into 14-byte chunks. Every packet is
	 * built, but byte 3 announces the count capped at MAX_SEND_PACKAGE, matching what sendMessage
	 * sends.
	 */
	private List<byte[]> getMsgByteList0(boolean isHaveContactName, String title, String content) throws Exception {
		byte[] byteTitle = ConvertHelper.getNickByte(title, 12);
		int byteTitleLenght = byteTitle.length;
		byte[] byteContent = content.getBytes("UTF-8");
		int byteContentLenght = byteContent.length;
		// One title packet plus the rounded-up number of content chunks. For a 30-byte body: 30/14
		// = 2, plus 1, plus 1 for the remainder of 2 gives 4 packets (title, 14, 14, 2). An empty
		// body gives the title packet alone.
		int allPackage = (byteContentLenght / ONE_PACKAGE_CONNECT_LENGHT + 1);
		if (byteContentLenght % ONE_PACKAGE_CONNECT_LENGHT != 0) {
			allPackage++;
		}
		int sendpackCount = allPackage;
		if (sendpackCount > MAX_SEND_PACKAGE) {
			sendpackCount = MAX_SEND_PACKAGE;
		}
		Logger.t(TAG).e("cmdlist->byteTitleLenght=" + byteTitleLenght + ",byteContentLenght=" + byteContentLenght + ",allPackage=" + allPackage);

		List<byte[]> datas = new ArrayList<>(allPackage);
		for (int currentPackage = 1; currentPackage <= allPackage; currentPackage++) {
			// Header: 0 = command 0xC2, 1 = type, 2 = payload length, 3 = total packets announced,
			// 4 = 1-based packet index, 5 = flag (1 contact name, 0 phone number, 2 body).
			byte[] data = new byte[20];
			data[0] = (byte) 0xC2;//Cmd
			data[1] = 0x01;//Type
			data[3] = ConvertHelper.loUint16((short) sendpackCount);
			data[4] = ConvertHelper.loUint16((short) currentPackage);
			data[5] = 0x02;//IsPhoneNumber

			if (currentPackage == 1) {//第一包：
				if (isHaveContactName) {
					data[5] = 0x01;//IsPhoneNumber
				} else {
					data[5] = 0x00;//IsPhoneNumber
				}
				data[2] = ConvertHelper.loUint16((short) byteTitleLenght);
				// The title bytes must fit in the 14 bytes after the header, or the copy overruns
				// the 20-byte packet.
				System.arraycopy(byteTitle, 0, data, 6, byteTitleLenght);
			} else if (currentPackage == allPackage) {//最后一包
				// The content offset is (index − 2) × 14 because packet 1 holds the title. For 30
				// bytes, packet 4 copies 30 − 2 × 14 = 2 bytes from offset 28.
				int lenght = currentPackage - 2;
				short lastPackageLenght = (short) (byteContentLenght - lenght * ONE_PACKAGE_CONNECT_LENGHT);

				data[2] = ConvertHelper.loUint16(lastPackageLenght);
				System.arraycopy(byteContent, lenght * ONE_PACKAGE_CONNECT_LENGHT, data, 6, ConvertHelper.loUint16(lastPackageLenght));
			} else {
				System.arraycopy(byteContent, (currentPackage - 2) * ONE_PACKAGE_CONNECT_LENGHT, data, 6, ONE_PACKAGE_CONNECT_LENGHT);
				data[2] = ConvertHelper.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
			}
			datas.add(data);
		}

		for (int i = 0; i < datas.size(); i++) {
			Logger.t(TAG).e("cmdlist->" + i + "," + headerHex(datas.get(i)));
		}
		return datas;
	}


	/**
	 * @param nickNameTitleNumber 标题最多占用的包数
	 */
	public List<byte[]> getMsgByteListn(boolean isHaveContactName, String title, String content, int nickNameTitleNumber) throws Exception {
		Logger.t(TAG).i("***************************************");
		Logger.t(TAG).i("nickNameTitleNumber=" + nickNameTitleNumber);
		Logger.t(TAG).i("MAX_SEND_PACKAGE=" + MAX_SEND_PACKAGE);
		Logger.t(TAG).i("isHaveContactName=" + isHaveContactName);
		Logger.t(TAG).i("***************************************");
		// Here the title may span up to nickNameTitleNumber packets. It is limited to 14 bytes per
		// allowed packet and split like the body, with a rounded-up count capped at that number.
		byte[] titleByte = ConvertHelper.getNickByte(title, ONE_PACKAGE_CONNECT_LENGHT * nickNameTitleNumber);
		int titleLenghtChongchong = titleByte.length;
		int titlePackage = 0;
		titlePackage = titleLenghtChongchong / ONE_PACKAGE_CONNECT_LENGHT;
		if (titleLenghtChongchong % ONE_PACKAGE_CONNECT_LENGHT != 0) {
			titlePackage++;
		}
		if (titlePackage > nickNameTitleNumber) {//超过做大包
			titlePackage = nickNameTitleNumber;
		}
		Logger.t(TAG).i("titlePackage=" + titlePackage);

		Logger.t(TAG).i("titleLength=" + titleLenghtChongchong);

		byte[] contentByte = content.getBytes("UTF-8");
		int contentByteLength = contentByte.length;
		int contentPackage = 0;
		contentPackage = contentByteLength / ONE_PACKAGE_CONNECT_LENGHT;
		if ((contentByteLength % ONE_PACKAGE_CONNECT_LENGHT) != 0) {//有长度多一个包
			contentPackage++;
		}
		Logger.t(TAG).i("contentPackage=" + contentPackage);

		//总包
		int allPackage = contentPackage + titlePackage;

		//每次可以发送的包
		int readsendAllPackage = MAX_SEND_PACKAGE;
		// The announced total is the full count capped at MAX_SEND_PACKAGE, but never below the
		// title packet count. Example: 2 title packets + 4 content packets = 6, cap 4, gives 4.
		if (allPackage <= MAX_SEND_PACKAGE) {
			readsendAllPackage = allPackage;
		}
		if (titlePackage > readsendAllPackage) {
			readsendAllPackage = titlePackage;
		}
		Logger.t(TAG).i("readsendAllPackage=" + readsendAllPackage);
		List<byte[]> datas = new ArrayList<>(allPackage);
		// Every title packet carries the contact/number flag. The last one holds the remainder: a
		// 20-byte title splits 14 + 6.
		for (int currentPackage = 1; currentPackage <= titlePackage; currentPackage++) {
			byte[] data = new byte[20];
			data[0] = (byte) 0xC2;//Cmd
			data[1] = 0x01;//Type
			data[3] = ConvertHelper.loUint16((short) readsendAllPackage);
			data[4] = ConvertHelper.loUint16((short) currentPackage);
			if (isHaveContactName) {
				data[5] = 0x01;//IsPhoneNumber
			} else {
				data[5] = 0x00;//IsPhoneNumber
			}
			if (currentPackage == titlePackage) {//最后一个大包
				int lastPackageLenght = titleLenghtChongchong - (currentPackage - 1) * ONE_PACKAGE_CONNECT_LENGHT;
				if (lastPackageLenght <= ONE_PACKAGE_CONNECT_LENGHT) {

				} else {
					lastPackageLenght = ONE_PACKAGE_CONNECT_LENGHT;
				}
				short short_lastPackageLenght = (short) lastPackageLenght;
				data[2] = ConvertHelper.loUint16(short_lastPackageLenght);
				System.arraycopy(titleByte,  (currentPackage - 1) * ONE_PACKAGE_CONNECT_LENGHT, data, 6, ConvertHelper.loUint16(short_lastPackageLenght));
			} else {
				data[2] = ConvertHelper.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
				System.arraycopy(titleByte,  (currentPackage - 1) * ONE_PACKAGE_CONNECT_LENGHT, data, 6,
						ONE_PACKAGE_CONNECT_LENGHT);
			}
			datas.add(data);
		}

		for (int i = 0; i < datas.size(); i++) {
			Logger.t(TAG).i("cmdlistn->" + i + "," + headerHex(datas.get(i)));
		}

		Logger.t(TAG).i("----------");
		Logger.t(TAG).i("contentByteLength->" + contentByteLength);
		// Content packets fill only the slots left after the title up to readsendAllPackage, so a
		// long body is cut short. In the 2 + 4 example, packets 3 and 4 carry body bytes 0–27.
		for (int currentPackage = titlePackage + 1; currentPackage <= readsendAllPackage; currentPackage++) {
			Logger.t(TAG).i("position->" + (currentPackage - titlePackage - 1));

			byte[] data = new byte[20];
			data[0] = (byte) 0xC2;//Cmd
			data[1] = 0x01;//Type
			data[3] = ConvertHelper.loUint16((short) readsendAllPackage);
			data[4] = ConvertHelper.loUint16((short) currentPackage);
			data[5] = 0x02;//IsPhoneNumber

			if (currentPackage == readsendAllPackage) {//最后一包
				Logger.t(TAG).i("contentByteLength->" + contentByteLength);
				Logger.t(TAG).i("titlePackage->" + titlePackage);
				// The remaining length can exceed 14 when the body was cut off, so it is clamped
				// to one full chunk. In the 2 + 4 example with a 50-byte body: 50 − 1 × 14 = 36,
				// clamped to 14.
				int lastPackageLenght = contentByteLength - (readsendAllPackage - titlePackage - 1) * ONE_PACKAGE_CONNECT_LENGHT;
				if (lastPackageLenght <= ONE_PACKAGE_CONNECT_LENGHT) {
				} else {
					lastPackageLenght = ONE_PACKAGE_CONNECT_LENGHT;
				}
				short short_lastPackageLenght = (short) lastPackageLenght;
				data[2] = ConvertHelper.loUint16(short_lastPackageLenght);
				Logger.t(TAG).i("lastPackageLenght->" + lastPackageLenght);
				int position = ((currentPackage - titlePackage - 1));
				System.arraycopy(contentByte, position * ONE_PACKAGE_CONNECT_LENGHT, data, 6, ConvertHelper.loUint16(short_lastPackageLenght));
			} else {
				data[2] = ConvertHelper.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
				int position = ((currentPackage - titlePackage - 1));
				System.arraycopy(contentByte, position * ONE_PACKAGE_CONNECT_LENGHT, data, 6, ONE_PACKAGE_CONNECT_LENGHT);
			}
			datas.add(data);
		}
		for (int i = 0; i < datas.size(); i++) {
			Logger.t(TAG).i("cmdlistn->" + i + "," + headerHex(datas.get(i)));
		}
		return datas;
	}

	/**
	 * Only the 6-byte header is rendered, for logging.
	 */
	private static String headerHex(byte[] data) {
		return ConvertHelper.byte2HexForShow(Arrays.copyOf(data, Math.min(data.length, 6)));
	}


	/**
	 * Schedules up to MAX_SEND_PACKAGE packets of the list in order. An empty or null list sends
	 * nothing.
	 */
	private void sendMessage(Context mContext, List<byte[]> list, int MAX_SEND_PACKAGE) throws InterruptedException {
		if (list == null || list.isEmpty()) {
			return;
		}
		int listSize = list.size();
		if (listSize > MAX_SEND_PACKAGE) {
			listSize = MAX_SEND_PACKAGE;
		}
		Logger.t(TAG).e("MAX_SEND_PACKAGE=" + MAX_SEND_PACKAGE + ",sendpackCount：" + listSize);
		// Cancelling the previous Timer drops any packets of an earlier message that are still
		// pending, so two messages never interleave on the watch.
		if (mTimer == null) {
			mTimer = new Timer();
		} else {
			try {
				mTimer.cancel();
				mTimer = null;
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				mTimer = new Timer();
			}
		}
		// Packet i fires at DIFF_TIME_FIRST + DIFF_TIME × i ms; the i == 0 branch gives the same
		// 400 ms as that formula.
		for (int i = 0; i < listSize; i++) {
			byte[] content = list.get(i);
			if (i == 0) {
				mTimer.schedule(new SendContent0(content), DIFF_TIME_FIRST);
			} else {
				mTimer.schedule(new SendContent0(content), DIFF_TIME * i + DIFF_TIME_FIRST);
			}
			Logger.t(TAG).e("cmdlist->currentPackage=" + i + ",content=" + headerHex(content));
		}
    }

	Timer mTimer;

	/**
	 * Timer task that hands one prebuilt packet to sendContentToWatch when its delay expires.
	 */
	class SendContent0 extends TimerTask {
		private byte[] smgCmd = null;

		public SendContent0(byte[] content) {
			this.smgCmd = content;
		}

		@Override
		public void run() {
			sendContentToWatch(smgCmd);
		}
	}

	/**
	 * Wraps the bytes in a local broadcast with action "bbc_batter_server" under the "ble_cmd"
	 * extra, so only receivers in this app's process get it; both the vibrate command and content
	 * packets go this way.
	 */
	public void sendContentToWatch(byte[] smgCmd) {
		Intent intent = new Intent("bbc_batter_server");
		intent.putExtra("ble_cmd", smgCmd);
		intent.putExtra("ble_optinon", "发内容给手表");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
