/*
 * Downloads several days of raw blood-oxygen packets from a BLE band, one day at a time, from the
 * oldest configured day down to today, and stores them through ActiveAndroid.
 * readSpo2hOriginalFirst starts the chain; readNextDay skips days the date-version tables mark as
 * done, and needReadDay writes a request command and arms a timeout. handlerCmd buffers incoming
 * packets in spo2hOriginOnedayData until an end-of-day packet arrives, then saveCurrentDayInfo
 * records the read position, saves a copy of the buffer on a background thread and moves to the
 * next day. setContent must be called before any read, since the lookups and bean constructors use
 * mBindDataBean and the write and finish callbacks.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.callback.OnBleWriteCallback;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionReadAgain;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Spo2hOriginalHander implements BaseHandler {

	private static final String TAG = Spo2hOriginalHander.class.getSimpleName();
	/**
	 * Watchdog for the day being read; replaced (never rescheduled) on each day because a
	 * cancelled Timer cannot accept new tasks.
	 */
	Timer mTimer;
	//商家写字符，读字符通道
	OnBleWriteCallback mBleWriterCall;
	OnReadFinishCallBack mReadFinishCallBack;
	BindDataBean mBindDataBean;
	private Context mContext;
	/**
	 * Packets of the current day; synchronized because handlerCmd appends while clear() and the
	 * copy in saveCurrentDayInfo may run on the timer or caller threads.
	 */
	List<byte[]> spo2hOriginOnedayData = Collections.synchronizedList(new ArrayList<byte[]>());

	// 一天血剩原始数据时长
	final int MAX_ONE_DAY_READING_TIME = 70000;
	private final byte ORIGINAL_NULL = (byte) 0x00;
	/**
	 * Number of days back to read; static, so every instance shares the value last loaded in
	 * readSpo2hOriginalFirst.
	 */
	private static int ORIGIN_DATA_DAY = 3;

	/**
	 * Set by StopTask on the timer thread; stays true until clearTime or completeRead resets it,
	 * so the next end-of-day packet does not record its position.
	 */
	boolean isStopByOverTime = false;

	public Spo2hOriginalHander(Context context) {
		this.mContext = context;
	}

	@Override
	public void setContent(OnBleWriteCallback bleWriteCallback, OnReadFinishCallBack onReadFinishCallBack, BindDataBean mBindDataBean) {
		this.mBindDataBean = mBindDataBean;
		this.mBleWriterCall = bleWriteCallback;
		this.mReadFinishCallBack = onReadFinishCallBack;
	}

	/**
	 * 支持多台设备的扩展，这里进行更新绑定的设备信息
	 *
	 * @param mBindDataBean
	 */
	public void setBindDataBean(BindDataBean mBindDataBean) {
		this.mBindDataBean = mBindDataBean;
	}

	@Override
	public void handlerCmd(byte[] data) {
		// Packets under 20 bytes are dropped before buffering, because saveCurrentDayInfo and
		// handSpo2hOriginalData index up to byte 19.
		if (data.length < 20) {
			Logger.t(TAG).e("血氧原始数据长度有误");
			return;
		}
		Logger.t(TAG).i("血氧数据: => " + ConvertHelper.byte2HexForShow(data));
		// Every accepted packet is buffered; only the checks below decide whether the day is
		// finished.
		spo2hOriginOnedayData.add(data);//保持当前包数据

		byte readingDay = data[5];

		// 血氧的标志问题
		if (data[1] == data[3] && data[2] == data[4]) {
			Logger.t(TAG).i("数据读取处理，正常包数相同");

			saveCurrentDayInfo(data);
		} else if ((data[3] == data[4] && data[3] == 0) || (data[1] == data[2] && data[1] == 0)) {
			Logger.t(TAG).i("数据读取处理，不正常包数相同，都为0包");
			saveCurrentDayInfo(data);
			Logger.t(TAG).i("5分钟血氧原始[心率]数据," + readingDay + "天，为空读取结束||只有一包读取结束");
		}
	}
	//保存一天的记录
	private void saveCurrentDayInfo(byte[] data) {
		//2.解析
		String[] caseStrings = ConvertHelper.byte2HexToStrArr(data);//{05 1e 00 1e 00 00 32 00 2d ff 0b 53 42 12 00 00
		// 00 14 03 02}
		int readingDay = ConvertHelper.byte2HexToIntArr(data)[5];//读取到第几天
		String lowLowString = caseStrings[1];//位置
		String highLowString = caseStrings[2];
		// 读取结束
		int nextPosition = Integer.valueOf(highLowString + lowLowString, 16);
		// Captured before clearTime, which resets the flag; reading it afterwards would always see
		// false.
		boolean stoppedByOverTime = isStopByOverTime;
		clearTime(readingDay);
		Logger.t(TAG).i("数据读取处理，5分钟血氧原始[心率]数据," + readingDay + "天，读取结束");

		if (!stoppedByOverTime) {
			//超时后不记录读取的位置
			saveDateVersion(DateUtil.getOffsetDay(-readingDay), nextPosition);
		}
		//开启线程，保存当前包的数据
		long l = System.currentTimeMillis();
		// The buffer is copied because needReadDay clears it when the next day starts, possibly
		// while the save thread is still running.
		final List<byte[]> bytes = BaseUtil.cloneList(spo2hOriginOnedayData);
		Logger.t(TAG).i("数据读取处理，" + bytes.size() + ",拷贝时长：" + (System.currentTimeMillis() - l));
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveByteData(bytes, readingDay);
			}
		}).start();

		//判断是否有结束标志
		if (readingDay <= 0) {
			completeRead();
		} else {
			readNextDay(readingDay);
		}
	}

	/**
	 * Any earlier timer is cancelled first, so only one day is ever being watched.
	 */
	private void createTime(int readDay) {
		if (mTimer != null) mTimer.cancel();
		mTimer = new Timer();
		// StopTask fires after 70000 ms if no end-of-day packet has cancelled the timer.
		mTimer.schedule(new StopTask(readDay), MAX_ONE_DAY_READING_TIME);
		Logger.t(TAG).i("数据读取处理，添加" + readDay + "天的超时判断");
	}

	private void clearTime(int readDay) {
		isStopByOverTime = false;
		Logger.t(TAG).i("数据读取处理，清除" + readDay + "天的超时判断");
		if (mTimer != null) mTimer.cancel();
	}

	class StopTask extends TimerTask {

		int readDay;

		public StopTask(int readDay) {
			this.readDay = readDay;
		}

		@Override
		public void run() {
			Logger.t(TAG).e("数据读取处理,执行35秒超时判断");
			isStopByOverTime = true;
			// If the stored flag says the device is still connected, the stuck day is abandoned
			// and reading continues with the day before it; otherwise the whole read is ended.
			if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)) {
				Logger.t(TAG).e("数据读取处理,因为读取卡住了");
				//说明读取是连接状态，只是数据卡住了
				readNextDay(readDay);
			} else {
				//说明读取到一半断开了
				Logger.t(TAG).e("数据读取处理,因为读取到一半断开了");
				completeRead();
			}
		}
	}

	//==============
	//血氧读取
	public synchronized void clear() {
		if (!spo2hOriginOnedayData.isEmpty()) {
			spo2hOriginOnedayData.clear();
		}
	}

	public void readSpo2hOriginalFirst() {
		Logger.t(TAG).i("read_battery_spo2h_original,start");
		clear();
		// Example: a stored value of 3 (or 0, replaced by 3) makes readNextDay check offsets 2, 1
		// and 0 in turn, then finish.
		ORIGIN_DATA_DAY = SpUtil.getInt(mContext, "fuction_data_day", 3);
		if (ORIGIN_DATA_DAY == 0) {
			ORIGIN_DATA_DAY = 3;//默认读取3天
		}
		readNextDay(ORIGIN_DATA_DAY);
	}

	/**
	 * 读取某一天的数据
	 * 通过算法返回，是否读取下载，还是读取今天的数据
	 *
	 * @param readingDay
	 */
	private void readNextDay(int readingDay) {
		//0表示今天
		if (readingDay <= 0) {
			completeRead();
			return;
		}
		final int nextDay = readingDay - 1;
		Logger.t(TAG).i("数据读取处理，读取第" + nextDay + "天数据");

		if (isNeedRead(DateUtil.getOffsetDay(-nextDay))) {
			Logger.t(TAG).i("数据读取处理，读取" + nextDay + "天数据,需要读取");
			needReadDay(nextDay);
		} else {
			Logger.t(TAG).i("数据读取处理，读取" + nextDay + "天数据,无需读取");
			// Days that need no reading are skipped by recursion until a day needs a request or
			// the count reaches zero.
			readNextDay(nextDay);
		}
	}

	/**
	 * 读取某一天的数据
	 *
	 * @param readingDay
	 */
	private void needReadDay(final int readingDay) {

		Logger.t(TAG).i("read_battery_spo2h_original,nextDay=" + readingDay);
		// Clears leftovers of the previous day so the next end-of-day save holds only this day's
		// packets.
		clear();
		createTime(readingDay);
		int position = 1;//大于一表示上次读取到列表时长，
		byte[] byteIds;
		DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(DateUtil.getOffsetDay(-readingDay));
		if (dateVersionReadAgain == null) {//那么读取的位置还是从1开始
			byteIds = getByte(position, readingDay);

		} else {
			// Resumes from the position saved by saveDateVersion; a stored 0 is treated as the
			// first position, 1.
			position = dateVersionReadAgain.getSpo2hOriginalPosition();
			if (position == 0) {
				position = 1;
			}
			byteIds = getByte(position, readingDay);
		}
		// Only sends the request; packets come back through handlerCmd.
		mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, byteIds);
	}

	private byte[] getByte(int position, int restingDay) {

		// Fixed 20-byte command: byte 0 is the opcode, bytes 1-2 the position low byte first, byte
		// 3 the low byte of the day offset, and the rest stay zero.
		byte[] byteIds = new byte[20];
		byteIds[0] = (byte) 0xD2;
		byteIds[1] = ConvertHelper.loUint16((short)position);
		byteIds[2] = ConvertHelper.hiUint16((short)position);
		byteIds[3] = ConvertHelper.loUint16((short)restingDay);

		return byteIds;
	}

	private void saveDateVersion(String dateStr, int position) {

		DateVersionReadAgain dateVersionReadAgain = null;
		//1.先读取日历对应日期的数据，查询表的对应日期
		if (isDayReadExits(dateStr)) {//存在则更新
			Logger.t(TAG).i("the day is exits=" + dateStr);
			dateVersionReadAgain = getDateVersionReadAgain(dateStr);
		} else {//不存在则插入
			Logger.t(TAG).i("the day is not exits=" + dateStr);
			dateVersionReadAgain = new DateVersionReadAgain(mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(), //
					(dateStr));
		}

		dateVersionReadAgain.setSpo2hOriginalPosition(position);

		// Today is saved as unfinished with version 0, so isNeedRead keeps asking for it on every
		// run.
		if (dateStr.equals(DateUtil.getToday())) {
			dateVersionReadAgain.setFinishspo2hOriginal(0);//完成读取的标志
			dateVersionReadAgain.setDateVersion(0);//正在更新
		} else {
			int dateVersionUp = dateVersionReadAgain.getDateVersion();
			// For a past day the version is raised to at least 1 and kept otherwise; for example 0
			// becomes 1 and 3 stays 3.
			if (dateVersionUp <= 1) {//版本最小为1
				dateVersionUp = 1;
			}
			dateVersionReadAgain.setFinishspo2hOriginal(1);//完成读取的标志
			dateVersionReadAgain.setDateVersion(dateVersionUp);//主动读取的
		}

		dateVersionReadAgain.save();
	}

	/**
	 * 保存字节数据
	 *
	 * @param dataAllP
	 */
	private void saveByteData(List<byte[]> dataAllP, int readingDay) {
		// An empty copy means nothing to store; this runs on the background thread started by
		// saveCurrentDayInfo.
		if (dataAllP == null || dataAllP.isEmpty()) {
			return;
		}
		Logger.t(TAG).e("数据读取处理，开始保存第" + readingDay + "天数据,共" + dataAllP.size() + "条");

		//如果包数部位空，进行存储
		List<SpohOriginalDailyBean> spo2hOriginalDailys = getSpohOriginalDailyBeen(dataAllP);
		saveListSpo2hOrigina(spo2hOriginalDailys);
	}

	/**
	 * @param spo2hOriginalDailys
	 */
	private void saveListSpo2hOrigina(final List<SpohOriginalDailyBean> spo2hOriginalDailys) {
		if (spo2hOriginalDailys != null && spo2hOriginalDailys.size() > 0) {
			long l = System.currentTimeMillis();

			// All beans of a day are saved in one transaction; endTransaction in finally ends it
			// even if a save throws, and only reached setTransactionSuccessful keeps the rows.
			ActiveAndroid.beginTransaction();
			try {
				Logger.t(TAG).i("数据读取处理，保存血氧原始数据");
				//每次只保存一天的数据,有多少数据存多少条
				for (SpohOriginalDailyBean spohOriginal : spo2hOriginalDailys) {
					spohOriginal.save();
				}
				ActiveAndroid.setTransactionSuccessful();
			} finally {
				ActiveAndroid.endTransaction();
			}
			Logger.t(TAG).i("刷新UI，spo2h保存数据1=" + spo2hOriginalDailys.size() + ",处理时长：" + (System.currentTimeMillis() - l));
		}
	}

	private List<SpohOriginalDailyBean> getSpohOriginalDailyBeen(List<byte[]> dataAllP) {
		List<SpohOriginalDailyBean> spo2hOriginalDailys = new ArrayList<SpohOriginalDailyBean>();
		for (int i = 0; i < dataAllP.size(); i++) {
			// Packets rejected by handSpo2hOriginalData return null and are left out of the list.
			SpohOriginalDailyBean sportStep = handSpo2hOriginalData(dataAllP.get(i));
			if (sportStep != null) {
				spo2hOriginalDailys.add(sportStep);
			}
		}
		return spo2hOriginalDailys;
	}

	//读取完成，取消超时判断并回调
	private void completeRead() {
		Logger.t(TAG).i("read_battery_spo2h_original,completeRead");
		// Cancels the watchdog so a late StopTask cannot restart reading after the finish
		// callback.
		if (mTimer != null) mTimer.cancel();
		isStopByOverTime = false;
		Logger.t(TAG).e("数据读取处理，血氧原始读取完成");
		if (mReadFinishCallBack != null) {
			mReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.SPO2H_ORIGINAL);
		}
	}

	/**
	 * 血氧原始数据发过来的是这个
	 * ori   001e0000 00002000 00001400 53 42 10 34
	 * new   001a 0000 00002000 00001400 53 42 10 34
	 *
	 * @param data
	 *
	 * @return
	 */
	private SpohOriginalDailyBean handSpo2hOriginalData(byte[] data) {
		int[] intArr = ConvertHelper.byte2HexToIntArr(data);//{5 a 0 0 0 0 20 0 0 14 53 42 10 34 0 0 0 0 3 a}
		String[] caseStrings = ConvertHelper.byte2HexToStrArr(data);

		String lowLowString = caseStrings[1];//位置
		String highLowString = caseStrings[2];
		// 读取结束
		int position = Integer.valueOf(highLowString + lowLowString, 16);

		String lowLowString2 = caseStrings[3];//当天血氧脉率
		String highLowString2 = caseStrings[4];

		// Bytes 3-4 joined high byte first; a zero value makes the packet be rejected below.
		int spo2hValue = Integer.valueOf(highLowString2 + lowLowString2, 16);// 最低=最高

		int readingDay = intArr[5];//读取到第几天
		int hour = intArr[6];
		int minute = intArr[7];
		int spo2hPackNumber = intArr[8];
		int spo2hPackIndex = intArr[9];
		int spo2hContent1 = intArr[10];
		int spo2hContent2 = intArr[11];
		int spo2hContent3 = intArr[12];
		int spo2hContent4 = intArr[13];
		int spo2hContent5 = intArr[14];
		int spo2hContent6 = intArr[15];
		int spo2hContent7 = intArr[16];
		int spo2hContent8 = intArr[17];
		int spo2hValue2 = intArr[18];
		int spo2hValue3 = intArr[19];

		// The date comes from the day offset in byte 5, the clock from bytes 6 and 7; the TimeBean
		// is saved before the validity check.
		TimeBean timeDay = DateUtil.getDateBean(DateUtil.getOffsetDay(-readingDay));
		timeDay.setHour(hour);
		timeDay.setMinute(minute);
		timeDay.save();
		// Hours of 24 or more, minutes of 60 or more, or a zero value drop the packet.
		if (hour >= 24 || minute >= 60 || spo2hValue == 0) {
			return null;
		}

		// The constructor receives content bytes 7 and 6 ahead of the pack fields, so the argument
		// order must match the bean's constructor, not the byte order.
		SpohOriginalDailyBean spohOriginalDailyBean = new SpohOriginalDailyBean(mBindDataBean.getBluetoothAddress(),
				mBindDataBean.isBind(), mBindDataBean.getAccount(), timeDay, spo2hContent7, spo2hContent6, spo2hPackNumber,
				spo2hPackIndex, spo2hContent1, spo2hContent2, spo2hContent3, spo2hContent4, spo2hContent5,
				spo2hContent8, spo2hValue2, spo2hValue3);

		Logger.t(TAG).d("[SpohOriginalDailyBean]数据,细节" + readingDay + "天：" + spohOriginalDailyBean.toString() + ",timeDay=" +
				timeDay.getDateAndClockAndSecondForDb());
		return spohOriginalDailyBean;
	}

	/**
	 * 这个算法很简单
	 * <p>
	 * 1.读取表存在这天的数据
	 * 1.1未标志读取结束，需要读取
	 * 1.2标志读取结束，不需要读取
	 * 2.读取表不存在这天的数据
	 * 2.1绑定并且下载表存在，版本为0，需要读取
	 * 2.2绑定并且下载表存在，版本不为0，不需要读取
	 * 2.3其他情况，需要读取
	 */

	private boolean isNeedRead(String da) {

		String currentMac = mBindDataBean.getBluetoothAddress();
		boolean isNeedRead = false;
		// Two lookups run for the same date, so the result is checked for null again below.
		if (isDayReadExits(da)) {//1.表明是当前表存在这天的数据,表示已经读取过了,但是不排除是主动刷新而刷新的
			DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(da);
			Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + da);
			if (dateVersionReadAgain == null || dateVersionReadAgain.isFinishspo2hOriginal() != 1) {
				isNeedRead = true;
				Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + da + ",读取没有结束，还要读取=" + isNeedRead + "，currentMac=" + currentMac);
			} else {
				//读取成功后便更新此项表明读取过了
				isNeedRead = false;
				Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + da + ", 并且标志读取结束，所以不要读取了，isNeedRead=" + isNeedRead);
				// Past days already finished get their version raised to at least 1 and saved;
				// today is left untouched.
				if (!da.equals(DateUtil.getToday())) {//此时不是当天的时候执行
					int dateVersionUp = dateVersionReadAgain.getDateVersion();
					if (dateVersionUp <= 1) {//版本最小为1
						dateVersionUp = 1;
					}
					dateVersionReadAgain.setDateVersion(dateVersionUp);//主动读取的
					dateVersionReadAgain.save();
				}

			}
		} else {//2。不存在说明没有读取过
			// The stored bind flag defaults to true when absent, so the download table is
			// consulted unless it was explicitly set to false.
			boolean mIsNeedCallbackFilter = SpUtil.getBoolean(mContext, "ble_is_binder", true);
			if (mIsNeedCallbackFilter && isDayDownExits(da)) { //没有读取过，但是下载过
				int version = getDateVersionDown(da).getVersionInt();
				if (version == 0) {//当为0的时候，必须得读取数据
					isNeedRead = true;
					Logger.t(TAG).e("读取上传 isNeedRead 这天没有读取过了，但是下载过了，版本号为0，再读取一次=" + da + ", 还要读取=" + isNeedRead + "，currentMac" +
							"=" + currentMac);
				} else {//版本不为0，不需要读取
					// Writing position 1 creates a read record, finished for past days, so the
					// next run takes branch 1.2 and skips the day.
					saveDateVersion(da, 1);//不读取直接换算历史版本
					Logger.t(TAG).e("读取上传 isNeedRead 这天没有读取过，但是下载过了，版本号不为0，不读取了=" + da);
				}
			} else {//说明没有读取过或者没有下载过，数据库没有对应的数据，那么此时需要读取
				isNeedRead = true;
			}
		}

		Logger.t(TAG).i("the day is isNeedRead=" + da + "," + isNeedRead);
		return isNeedRead;
	}

	private boolean isDayReadExits(String da) {

		// The lookup uses only the date string; the bound device appears only in the log.
		DateVersionReadAgain dateVersion = getDateVersionReadAgain(da);
		if (dateVersion != null) return true;
		return false;
	}

	private boolean isDayDownExits(String da) {

		DateVersionDown dateVersion = getDateVersionDown(da);
		if (dateVersion != null) return true;
		return false;
	}

	private DateVersionReadAgain getDateVersionReadAgain(String da) {
		// Calling toString on mBindDataBean here fails if setContent or setBindDataBean has not
		// supplied it.
		Logger.t(TAG).e("getDateVersionReadAgain=" + mBindDataBean.toString());
		return SqlHelperUtil.getInstance().getDateVersionRead(da);
	}

	private DateVersionDown getDateVersionDown(String da) {
		Logger.t(TAG).e("getDateVersionDown=" + mBindDataBean.toString());
		return SqlHelperUtil.getInstance().getDateVersionDown(da);
	}


}
