/*
 * Pulls sport and GPS records from a watch in two phases of command and reply. readCrc broadcasts
 * a request for a list of identifiers. The reply packets pass through handleByte, which collects
 * type 1 packets and, on type 2, joins them and parses them into mCRCArray. Each identifier is
 * then requested in turn with readDataByCrc; type 3 packets are collected, and a type 4 packet
 * makes the joined payload get parsed into a summary plus one-minute records with GPS points, then
 * requests the next identifier. COUNT_HAVE_READ_CRC walks mCRCArray, and once it passes the end
 * the read-finish callback fires with GPS_DATA.
 */
package com.evmero.hband.handler

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.orhanobut.logger.Logger
import com.evmero.hband.activity.callback.OnBleWriteCallback
import com.evmero.hband.activity.callback.OnReadFinishCallBack
import com.evmero.hband.modle.BindDataBean
import com.evmero.hband.util.CUtil
import com.evmero.hband.util.ConvertHelper
import com.evmero.hband.util.ConvertHelper.byte2HexForShow
import com.evmero.kotlin.model.GpsData
import com.evmero.kotlin.model.OneMinuteData
import com.evmero.kotlin.model.SportDateInfo
import com.evmero.kotlin.model.SportSumData

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Read progress lives in fields shared across calls, so one instance serves one read sequence at a
 * time, and packets must reach handleByte in the order they arrive.
 */
class GpsDataOprate() {
    var TAG = "GpsDataOprate"

    /**
     * sendContentToWatch needs this for LocalBroadcastManager; with the no-argument constructor it
     * must be set before readCrc or before any packet that triggers a request, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    /**
     * Use this constructor whenever commands will be sent, since it is the one that sets mContext.
     */
    constructor(context: Context) : this() {
        mContext = context
    }

    /**
     * 配合这个用，轮询读详细数据
     */
    var mCRCArray = IntArray(0)
    /**
     * Raw type 1 packets of the identifier list, kept until a type 2 packet has them joined;
     * handCrcList reorders this list in place.
     */
    var mCrcByteList: MutableList<ByteArray> = ArrayList<ByteArray>()

    //临时数据，多包读根据长度进行拼接，然后进行读数据
    var mSportDataByteList: ArrayList<ByteArray> = arrayListOf()

    var mBindDataBean: BindDataBean? = null
    //-------------------------------------回调------------------------------------
    var mReadFinishCallBack: OnReadFinishCallBack? = null
    var mBleWriterCall: OnBleWriteCallback? = null

    /**
     * 发生指令的时候必须要接收到的回调
     */
    fun setContent(
        bleWriterCall: OnBleWriteCallback?,
        readFinishCallBack: OnReadFinishCallBack?,
        bindDataBean: BindDataBean?
    ) {
        // All three may be null; a null mReadFinishCallBack makes the end of a read silent,
        // because it is only called with ?.
        mBindDataBean = bindDataBean
        mBleWriterCall = bleWriterCall
        mReadFinishCallBack = readFinishCallBack
    }

    /**
     * Entry point for every packet from the watch, with byte 1 selecting the step. Packets under
     * 20 bytes and types other than 1 to 4 are dropped with no effect; the size check also keeps
     * the later slice of payload bytes 4 to 19 in range.
     */
    fun handleByte(byteArray: ByteArray) {
        if (byteArray.size < 20) {
            return
        }
        val type = byteArray[1].toInt()
        if (type == 1) {
            // A packet whose byte 2 is 1 starts a new list and discards leftovers from an earlier
            // sequence; any other value, repeats included, is simply appended.
            val totalPackage = byteArray[2].toInt() //需要增加判断是否丢包或者终止 todo
            if (totalPackage == 1) {
                mCrcByteList.clear()
            }
            mCrcByteList.add(byteArray)
        } else if (type == 2) {//All crc data is read
            // The identifiers must be parsed before readFirstData resets the pointer and requests
            // the first one; with nothing collected the array is empty and readFirstData reports
            // completion at once.
            mCRCArray = handCrcList(mCrcByteList)
            //read data
            readFirstData()

        } else if (type == 3) {
            val totalPackage = byteArray[2].toInt() //需要增加判断是否丢包或者终止 todo
            if (totalPackage == 1) {
                mSportDataByteList.clear()
            }
            mSportDataByteList.add(byteArray)
        } else if (type == 4) {
            // Parsing runs before the next request is sent. handSportDataList catches parse
            // errors, so a malformed record does not stop the loop.
            handSportDataList(mSportDataByteList)
            //当前crc读取完毕
            readNextData()
        }

    }

    /**
     * Index into mCRCArray of the identifier being requested; readFirstData resets it and
     * readNextData advances it after each type 4 packet.
     */
    var COUNT_HAVE_READ_CRC = 0//已经读取的crc指针

    /**
     * Starts the per-identifier loop at index 0; an empty list finishes at once instead of sending
     * a request.
     */
    private fun readFirstData() {
        COUNT_HAVE_READ_CRC = 0
        if (mCRCArray.isEmpty()) {
            mReadFinishCallBack?.readFinish(OnReadFinishCallBack.Oprate.GPS_DATA)
            return
        }
        readDataByCrc(mCRCArray.get(COUNT_HAVE_READ_CRC))

    }

    /**
     * Example: with three identifiers the pointer goes 0, 1, 2, and the third type 4 packet moves
     * it to 3, which equals the size and fires readFinish. Every type 4 packet advances the
     * pointer, whether or not it answers the current request.
     */
    private fun readNextData() {
        COUNT_HAVE_READ_CRC += 1
        val crcArrayLength = mCRCArray.size
        if (mCRCArray.size == 0 || COUNT_HAVE_READ_CRC >= crcArrayLength) {
            mReadFinishCallBack?.readFinish(OnReadFinishCallBack.Oprate.GPS_DATA)
        } else {
            readDataByCrc(mCRCArray.get(COUNT_HAVE_READ_CRC))
        }
    }

    /**
     * 请求读取crc列表
     */
    fun readCrc() {
        // Opens the exchange with a 20-byte command: bytes 0 and 1 are 0x70 and 0x01 and the rest
        // stay zero. handleByte handles the replies as type 1 and type 2 packets.
        val bytes = ByteArray(20);
        bytes[0] = 0x70;
        bytes[1] = 0x01;
        sendContentToWatch(bytes)
    }

    /**
     * 发内容给手表
     */
    private fun sendContentToWatch(bytes: ByteArray) {
        Logger.t(TAG).e("发内容给手表")
        // Commands leave as a local broadcast, so only receivers registered with
        // LocalBroadcastManager in this process for this action get them; with none registered,
        // the bytes go nowhere. "ble_cmd" carries the raw command and "ble_optinon" a label.
        val intent = Intent("bbc_batter_server")
        intent.putExtra("ble_cmd", bytes)
        intent.putExtra("ble_optinon", "发内容给手表")

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 根据crc获取详细的数据
     */
    private fun readDataByCrc(crc: Int) {
        // Asks for one identifier's records with command 0x70 0x03. toShort keeps only the low 16
        // bits, so 0x1ABCD is sent as 0xABCD; byte 2 gets ConvertHelper.loUint16 of it and byte 3
        // gets hiUint16.
        val bytes = ByteArray(20);
        bytes[0] = 0x70;
        bytes[1] = 0x03;

        bytes[2] = ConvertHelper.loUint16(crc.toShort());

        bytes[3] = ConvertHelper.hiUint16(crc.toShort());
        sendContentToWatch(bytes)
    }
    //************************************************************************************************
    //****************************************      通用       ****************************************
    //************************************************************************************************
    fun handSportDataList(sportDataByteList: ArrayList<ByteArray>): SportDateInfo {
        //去掉多包数据头，保存log
        var everySportByteList: MutableList<Byte> = mutableListOf()
        // Joins the 16 payload bytes 4 to 19 of every packet into one stream and parses it, so
        // three packets give a 48-byte stream. A packet shorter than 20 bytes makes slice throw;
        // handleByte's size check keeps such packets out.
        if (sportDataByteList.size > 1) {//多包进行排序
            // Sorting by the index in byte 2 joins packets in index order, whatever order they
            // arrived in. The byte is read unsigned, so indexes from 0x80 sort after 0x7F. A repeated
            // index is appended twice. The sort reorders the caller's list in place.
            sportDataByteList.sortBy {
                it[2].toInt() and 0xff//todo 这里的丢包没有进行过滤
            }
        }
        // Header bytes 0 to 3 are dropped and each packet adds exactly 16 bytes. Any unused tail
        // bytes land in the stream, where the tag scans pass over byte values they do not match.
        for (item in sportDataByteList) {
            Logger.t(TAG).i(ConvertHelper.byte2HexForShow(item))
            for (list in item.slice(4..19)) {
                everySportByteList.add(list)
            }
        }
        val everySportBytes = everySportByteList.toByteArray()

        Logger.t(TAG).i(ConvertHelper.byte2HexForShow(everySportBytes))
        // Returned as is when parsing throws, for example when get() runs out of bytes or a block
        // length runs past the end and ByteBuffer.position rejects it; the caller then gets no
        // summary and no minute records.
        var realSportData = SportDateInfo(null, null)
        //解析数据
        try {
            realSportData = parseSportData(everySportBytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return realSportData
    }

    /**
     * Scans the stream one tag byte at a time. 0xA0 and 0xC1 carry a two-byte length built by
     * CUtil.getTwoByteToInt, followed by that many bytes of nested fields. 0xC0 has four bytes
     * after it that are skipped, and any other byte is consumed alone and ignored. A later 0xA0
     * block replaces an earlier summary, while each non-empty 0xC1 block adds one minute record.
     */
    private fun parseSportData(byteData: ByteArray): SportDateInfo {
        val oneMinuteDataList: MutableList<OneMinuteData> = mutableListOf()
        var sportInfoData: SportSumData? = null

        val dataSize = byteData.size
        val dataBuffer = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN)
        while (dataBuffer.position() < dataSize) {
            when (dataBuffer.get()) {
                0xA0.toByte() -> {
                    val valueId = dataBuffer.get().toInt() and 0xff
                    val valueLength = dataBuffer.get().toInt() and 0xff

                    val sportType = CUtil.getTwoByteToInt(valueId.toByte(), valueLength.toByte())
                    // getBlockContentLength moves the buffer past the block, so the loop resumes
                    // at the tag that follows it.
                    val byte = getBlockContentLength(sportType, dataBuffer, "0xA0", byteData)
                    Logger.t(TAG).i("A0->" + byte2HexForShow(byte))

                    sportInfoData = parseSportDatagAllInfo(byte)
                }
                0xc0.toByte() -> {
                    //跳过4个字节
                    dataBuffer.get()
                    dataBuffer.get()
                    dataBuffer.get()
                    dataBuffer.get()
                }
                0xc1.toByte() -> {
                    val valueId = dataBuffer.get().toInt() and 0xff
                    val valueLength = dataBuffer.get().toInt() and 0xff

                    val sportType = CUtil.getTwoByteToInt(valueId.toByte(), valueLength.toByte())
                    val byte = getBlockContentLength(sportType, dataBuffer, "0xC1", byteData)
                    Logger.t(TAG).i("C1->" + byte2HexForShow(byte))

                    val data = parseSportDatagOneMinute(byte)
                    // A zero-length 0xC1 block gives null from parseSportDatagOneMinute and adds
                    // nothing.
                    data?.let { oneMinuteDataList.add(it) }


                }
            }
        }
        return SportDateInfo(sportInfoData, oneMinuteDataList)
    }


    //解析运动汇总数据
    private fun parseSportDatagAllInfo(byteData: ByteArray): SportSumData? {
        // Summary fields use a one-byte length after the tag. Fields whose tags are absent keep
        // SportSumData's defaults, and unlisted bytes are skipped one at a time. An empty block
        // returns null rather than a default object.
        var sportAllInfoData = SportSumData()
        val count = byteData.size
        if (count == 0) {
            return null
        }
        val dataSize = byteData.size
        val dataBuffer = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN)
        while (dataBuffer.position() < dataSize) {
            when (dataBuffer.get()) {
                0xa1.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()

                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xA1", byteData)
                    // Start and stop times go through CUtil.getByteTimeValue and the counts below
                    // through CUtil.getByteValue. Each tag overwrites its field, so a repeated tag
                    // keeps the last value.
                    sportAllInfoData.startTime = CUtil.getByteTimeValue(byte)
                    Logger.t(TAG).i("A1->" + byte2HexForShow(byte) + "->" + sportAllInfoData.startTime)
                }
                0xa2.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()

                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xA2", byteData)
                    sportAllInfoData.stopTime = CUtil.getByteTimeValue(byte)
                    Logger.t(TAG).i("A2->" + byte2HexForShow(byte) + "->" + sportAllInfoData.stopTime)


                }
                0xa3.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xA3", byteData)
                    sportAllInfoData.sumStep = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("A3->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sumStep)
                }
                0xa4.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xA4", byteData)
                    sportAllInfoData.sumDistance = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("A4->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sumDistance)
                }
                0xa5.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xA5", byteData)
                    sportAllInfoData.sumKcal = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("A5->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sumKcal)


                }
                0xa6.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xA6", byteData)
                    sportAllInfoData.sumExerciseCount = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("A6->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sumExerciseCount)
                }
                0xa7.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xA7", byteData)
                    sportAllInfoData.sumRecordCount = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("A7->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sumRecordCount)

                }
                0xa8.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xA8", byteData)
                    sportAllInfoData.sumStopCount = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("A8->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sumStopCount)
                }
                0xa9.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xA9", byteData)
                    sportAllInfoData.sumStopMinute = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("A9->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sumStopMinute)
                }
                0xaa.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xAA", byteData)
                    sportAllInfoData.sportOrSwolfEffective = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("AA->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sportOrSwolfEffective)
                }
                0xab.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xAB", byteData)
                    sportAllInfoData.aveSwolfEffective = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("AB->" + byte2HexForShow(byte) + "->" + sportAllInfoData.aveSwolfEffective)
                }
                0xac.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xAC", byteData)
                    sportAllInfoData.sumSwimCount = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("AC->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sumSwimCount)
                }
                0xad.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xAD", byteData)
                    sportAllInfoData.swingArmCount = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("AD->" + byte2HexForShow(byte) + "->" + sportAllInfoData.swingArmCount)
                }
                0xae.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xAE", byteData)
                    sportAllInfoData.overShootWarningCount = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("AE->" + byte2HexForShow(byte) + "->" + sportAllInfoData.overShootWarningCount)
                }
                0xaf.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xAF", byteData)
                    sportAllInfoData.exitFlag = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("AF->" + byte2HexForShow(byte) + "->" + sportAllInfoData.exitFlag)
                }

                // The 0xB1 to 0xB4 fields have the same one-byte-length form as 0xA1 to 0xAF; 0xB0
                // has no branch and is skipped as a lone byte.
                0xb1.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xB1", byteData)
                    sportAllInfoData.sportModelType = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("B1->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sportModelType)
                }
                0xb2.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xB2", byteData)
                    sportAllInfoData.swimPoolLenght = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("B2->" + byte2HexForShow(byte) + "->" + sportAllInfoData.swimPoolLenght)
                }
                0xb3.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xB3", byteData)
                    sportAllInfoData.gpsFlag = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("B3->" + byte2HexForShow(byte) + "->" + sportAllInfoData.gpsFlag)
                }
                0xb4.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xB4", byteData)
                    sportAllInfoData.sumSprotDataTime = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("B4->" + byte2HexForShow(byte) + "->" + sportAllInfoData.sumSprotDataTime)
                }
            }
        }
        return sportAllInfoData
    }


    //取其中的一分钟数据
    private fun parseSportDatagOneMinute(byteData: ByteArray): OneMinuteData? {
        // Builds one minute record from nested fields. Most fields have a one-byte length, and
        // 0xCC has two because it carries the GPS points. 0xC3 to 0xC6 are read with
        // CUtil.getByteArrayValue and 2, 0xC8 to 0xCA with 1, and 0xC2, 0xC7 and 0xCB with
        // CUtil.getByteValue.
        var oneMinuteData: OneMinuteData
        oneMinuteData = OneMinuteData()

        val size = byteData.size
        // An empty block returns null, which parseSportData drops instead of adding an empty
        // record.
        if (size == 0) {
            return null
        }

        val dataBuffer = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN)
        while (dataBuffer.position() < size) {
            when (dataBuffer.get()) {
                0xc2.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xC2", byteData)
                    oneMinuteData.positionMinute = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("C2->" + byte2HexForShow(byte) + "->" + oneMinuteData.positionMinute)
                }
                0xc3.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xC3", byteData)
                    oneMinuteData.exerciseCount = CUtil.getByteArrayValue(byte, 2)
                    Logger.t(TAG).i("C3->" + byte2HexForShow(byte) + "->" + oneMinuteData.exerciseCount)
                }
                0xc4.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xC4", byteData)
                    oneMinuteData.step = CUtil.getByteArrayValue(byte, 2)
                    Logger.t(TAG).i("C4->" + byte2HexForShow(byte) + "->" + oneMinuteData.step)
                }
                0xc5.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xC5", byteData)
                    oneMinuteData.kcal = CUtil.getByteArrayValue(byte, 2)
                    Logger.t(TAG).i("C5->" + byte2HexForShow(byte) + "->" + oneMinuteData.kcal)
                }
                0xc6.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xC6", byteData)
                    oneMinuteData.distance = CUtil.getByteArrayValue(byte, 2)
                    Logger.t(TAG).i("C6->" + byte2HexForShow(byte) + "->" + oneMinuteData.distance)
                }
                0xc7.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xC7", byteData)
                    oneMinuteData.stopFlag = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("C7->" + byte2HexForShow(byte) + "->" + oneMinuteData.stopFlag)
                }
                0xc8.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xC8", byteData)
                    oneMinuteData.sportHeart = CUtil.getByteArrayValue(byte, 1)
                    Logger.t(TAG).i("C8->" + byte2HexForShow(byte) + "->" + oneMinuteData.sportHeart)
                }
                0xc9.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xC9", byteData)
                    oneMinuteData.sportOrSwolfEffective = CUtil.getByteArrayValue(byte, 1)
                    Logger.t(TAG).i("C9->" + byte2HexForShow(byte) + "->" + oneMinuteData.sportOrSwolfEffective)
                }
                0xca.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xCA", byteData)
                    oneMinuteData.swimWaterEffective = CUtil.getByteArrayValue(byte, 1)
                    Logger.t(TAG).i("CA->" + byte2HexForShow(byte) + "->" + oneMinuteData.swimWaterEffective)
                }
                0xcb.toByte() -> {
                    val valueLength = dataBuffer.get().toInt()
                    val byte = getBlockContentLength(valueLength, dataBuffer, "0xCB", byteData)
                    oneMinuteData.overShootWarning = CUtil.getByteValue(byte)
                    Logger.t(TAG).i("CB->" + byte2HexForShow(byte) + "->" + oneMinuteData.overShootWarning)
                }
                0xcc.toByte() -> {
                    // The two length bytes let a GPS block be longer than one length byte could
                    // express.
                    val valueHead = dataBuffer.get().toInt() and 0xff
                    val valueLength = dataBuffer.get().toInt() and 0xff

                    val gpsLength = CUtil.getTwoByteToInt(valueHead.toByte(), valueLength.toByte())
                    val byte = getBlockContentLength(gpsLength, dataBuffer, "0xCC", byteData)
                    // Points are split into 11-byte records; parseGpsDataByteArray decides what
                    // happens to a partial tail.
                    oneMinuteData.gpsDataList = parseGpsDataByteArray(byte)
                    Logger.t(TAG).i("CC->" + byte2HexForShow(byte) + "->" + oneMinuteData.gpsDataList)
                }
            }
        }
        return oneMinuteData
    }

    /**
     * 将字节数组解析成gps集合
     */
    private fun parseGpsDataByteArray(byteData: ByteArray): List<GpsData> {

        var gpsDataList: MutableList<GpsData> = mutableListOf()
        // Counts whole 11-byte records and subtracts one to get the last index. Example: 25 bytes
        // give 25 / 11 - 1 = 1, so bytes 0 to 10 and 11 to 21 are parsed and the last 3 are
        // dropped; fewer than 11 bytes give -1 and an empty list.
        val i: Int = byteData.size / 11 - 1
        if (i < 0) return gpsDataList
        (0..i).forEach { index ->
            gpsDataList.add(GpsConvertUtil().parseGpsData(byteData.slice(11 * index..(11 * (index + 1) - 1)).toByteArray()))
        }
        return gpsDataList
    }


    /**
     * Joins packets as handSportDataList does, sorting by byte 2 and concatenating bytes 4 to 19,
     * then parses the stream as an identifier list. Byte 2 is read signed here, and the caller's
     * list is reordered in place. Nothing here catches parse errors, so an out-of-range block
     * length or a truncated tag throws up through handleByte.
     */
    fun handCrcList(crcByteList: MutableList<ByteArray>): IntArray {

        //去掉多包数据头，保存log
        var everyCrc: MutableList<Byte> = mutableListOf()
        if (crcByteList.size > 1) {//多包进行排序
            crcByteList.sortBy { it[2].toInt() }
        }

        for (item in crcByteList) {

            for (list in item.slice(4..19)) {
                everyCrc.add(list)
            }
        }
        val everyCrcBytes = everyCrc.toByteArray()

        var mCRCArray = parseGpsCrcData(everyCrcBytes)
        return mCRCArray
    }

    /**
     * 解析crc校验集合
     */
    private fun parseGpsCrcData(byteData: ByteArray): IntArray {
        // Looks for two tags. 0xF0 skips the one byte after it, and 0xA1 gives a length masked to
        // 0 to 255 followed by the identifier bytes. When 0xA1 appears more than once only the
        // last block is kept; with none, the result is empty.
        var crcDataByteArray = ByteArray(0)
        val dataSize = byteData.size
        val dataBuffer = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN)
        while (dataBuffer.position() < dataSize) {
            when (dataBuffer.get()) {
                0xF0.toByte() -> {
                    dataBuffer.get()
                }
                0xa1.toByte() -> {
                    val count = dataBuffer.get().toInt() and 0xff
                    crcDataByteArray = getBlockContentLength(count, dataBuffer, "0xA1", byteData)
                }
            }
        }
        var crcInt = IntArray(0)
        try {
            // Identifiers take two bytes each, combined in stream order by CUtil.getTwoByteToInt.
            // An odd byte count drops the last byte, so 5 bytes give 2 identifiers. An exception
            // midway returns the array with its unfilled entries still 0.
            crcInt = IntArray(crcDataByteArray.size / 2)
            for (i in 0..((crcDataByteArray.size / 2) - 1)) {
                crcInt[i] = CUtil.getTwoByteToInt(crcDataByteArray[2 * i], crcDataByteArray[2 * i + 1])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return crcInt
    }


    /**
     * 按长度截取块内容，并移动buffer的位置
     */
    private fun getBlockContentLength(valueLength: Int, dataBuffer: ByteBuffer, blockTitle: String, byteData: ByteArray): ByteArray {
        // Takes valueLength bytes from the buffer's current position and moves the position past
        // them. dataBuffer wraps byteData from index 0, so buffer positions equal array indexes.
        // Example: position 3 and length 5 return bytes 3 to 7 and leave the position at 8.
        Logger.t(TAG).i("--------$blockTitle----------")
        val startPos = dataBuffer.position()
        val endPos = startPos + valueLength
        // The position moves before slicing; an end past the limit or below zero makes
        // ByteBuffer.position throw IllegalArgumentException, and that reaches the caller.
        dataBuffer.position(endPos)
        var content = ByteArray(0)
        try {
            // Length 0 gives the empty range start..start-1 and an empty array, which the nested
            // parsers turn into null; a failed slice also ends as an empty array.
            content = byteData.slice(startPos..(endPos - 1)).toByteArray()
        } catch (e: Exception) {
        }
        return content
    }

}
