/*
 * Turns a WeatherBeanKt into one tagged byte stream and cuts it into 20-byte packets that are
 * handed to SendUtil. tellTheWatch calls getWeatherSendList, which gets the whole frame from
 * getByteArrFormWeather. That method encodes the top-level fields with ConVertyUtil and passes the
 * two forecast lists to list builders, which call a builder for each item. At every level the
 * header or type and a length are put in front of bytes that are already built, so the children
 * must be finished before the parent measures its length. Each item builder leaves out entries
 * that fail its time check.
 */
package com.evmero.hband.handler

import android.content.Context
import com.evmero.hband.modle.WeatherBeanKt
import com.evmero.hband.modle.WeatherEvery3Hour
import com.evmero.hband.modle.WeatherEveryDay
import com.evmero.hband.util.BaseUtil
import com.evmero.hband.util.ConVertyUtil
import com.evmero.hband.util.ConvertHelper
import com.evmero.hband.util.DateUtil
import java.util.LinkedList
import java.util.Timer

class WeatherHandlerPackage {
    private val TAG = "WeatherHandlerPackage"
    lateinit var mContext: Context
    var mSendUtil: SendUtil = SendUtil()

    var mTimer: Timer? = null

    /**
     * Opening byte of the assembled frame, placed ahead of its two length bytes.
     */
    private var weatherFrameHeader: Byte = (-16).toByte()

    /**
     * Tags placed before each top-level field by the ConVertyUtil helpers; the list tags start a
     * list block.
     */
    private var crcType: Byte = (-95).toByte()
    private var cityNameType: Byte = (-94).toByte()
    private var sourceType: Byte = (-93).toByte()
    private var timeType: Byte = (-92).toByte()
    private var every3HourListType: Byte = (-91).toByte()
    private var everyDayListType: Byte = (-90).toByte()

    /**
     * Header byte that starts each 3-hour item, followed by one length byte and then the tagged
     * fields below.
     */
    private var every3HourItemHeader: Byte = (-80).toByte()

    private var every3HourTimeType: Byte = (-79).toByte()
    private var every3HourTemperatureFType: Byte = (-78).toByte()
    private var every3HourTemperatureCType: Byte = (-77).toByte()
    private var every3HourYellowLevelType: Byte = (-76).toByte()
    private var every3HourWeatherStateType: Byte = (-75).toByte()
    private var every3HourWindLevelType: Byte = (-74).toByte()
    private var every3HourCanSeeWayType: Byte = (-73).toByte()

    /**
     * Header byte that starts each daily item, laid out in the same way as a 3-hour item.
     */
    private var everyDayItemHeader: Byte = (-64).toByte()

    private var everyDayTimeType: Byte = (-63).toByte()
    private var everyDayTemperatureMaxMinFType: Byte = (-62).toByte()
    private var everyDayTemperatureMaxMinCType: Byte = (-61).toByte()
    private var everyDayYellowLevelType: Byte = (-60).toByte()
    private var everyDayWeatherStateDayType: Byte = (-59).toByte()
    private var everyDayWeatherStateNightType: Byte = (-58).toByte()
    private var everyDayWindLevelType: Byte = (-57).toByte()
    private var everyDayCanSeeWayType: Byte = (-56).toByte()

    /*
     * 发送天气拆分包
     * @param weatherBeanKt
     * @param context
     */
    fun tellTheWatch(weatherBeanKt: WeatherBeanKt, context: Context) {
        // Kept in the lateinit field because send reads it from there; any other method that reads
        // mContext before this call throws.
        mContext = context

        var sendList: List<ByteArray> =
            getWeatherSendList(weatherBeanKt)//获取要发送的天气数据
        // Only InterruptedException is caught here, so any other exception from send reaches the
        // caller.
        try {
            mSendUtil.send(sendList, mContext)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    /**
     * 获取天气当前拆包的包
     *
     * @param weatherBeanKt
     * @return
     */
    fun getWeatherSendList(weatherBeanKt: WeatherBeanKt): List<ByteArray> {
        //天气拆包
        var list: MutableList<ByteArray> = ArrayList<ByteArray>()
        val byteArrFormWeather = getByteArrFormWeather(weatherBeanKt)
        val size = byteArrFormWeather.size
        // Rounds up to whole 16-byte payloads: 35 bytes gives 35/16 = 2 with remainder 3, so 3
        // packets.
        var packageCount = size / 16
        val remainder = size % 16
        if (remainder != 0) {
            packageCount += 1
        }
        // Packet numbers are 1-based, and getByteArr depends on this when it works out its offset.
        for (current in 1..packageCount) {
            val currentPackage = current
            val sumPackage = packageCount
            val byteArr = getByteArr(currentPackage, sumPackage, byteArrFormWeather)
            if (byteArr != null) {
                list.add(byteArr)
            }
        }
        return list
    }

    private fun getByteArr(
        currentPackage: Int,
        sumPackage: Int,
        musicContentByte: List<Byte>
    ): ByteArray? {
        // Each packet is 20 bytes: 4 header bytes, then up to 16 payload bytes at indices 4..19.
        // Slots that are not filled in the last packet keep the array's default zero.
        val head: ByteArray = ByteArray(20)
        head[0] = (-56).toByte()
        head[1] = 4
        // Byte 2 holds the total packet count and byte 3 holds this packet's number.
        head[2] = ConvertHelper.loUint16(sumPackage.toShort())
        head[3] = ConvertHelper.loUint16(currentPackage.toShort())
        var i = 1
        while (true) {
            if (i > 16) {
                break
            }
            // Index into the frame: packet 2 with i = 1 reads k = 16, so packet 2 starts with the
            // 17th frame byte.
            val k = (currentPackage - 1) * 16 + i - 1
            // Stops early on the last packet when the frame runs out before 16 bytes are copied.
            if (k >= musicContentByte.size) {
                break
            }
            head[3 + i] = musicContentByte.get(k)
            i++
        }
        return head
    }

    /**
     * 组装天气数据
     *
     * @param weatherBeanKt
     */
    fun getByteArrFormWeather(weatherBeanKt: WeatherBeanKt): List<Byte> {
        val byteArrAndType2: List<Byte> =
            ConVertyUtil.getIntAndType2(weatherBeanKt.crc, crcType)
        val stringAndType: List<Byte> =
            ConVertyUtil.getStringAndType(weatherBeanKt.cityName, cityNameType)
        val intAndType1: List<Byte> =
            ConVertyUtil.getIntAndType1(weatherBeanKt.source, sourceType)
        val timeBeanAndType5: List<Byte> =
            ConVertyUtil.getTimeBeanAndType5(weatherBeanKt.timeBean, timeType)
        val byteArrFormEvery3HourList: List<Byte> = getByteArrFormEvery3HourList(
            weatherBeanKt.weatherEvery3HourList,
            every3HourListType
        )
        // Null entries in the daily list are removed here, before the list builder iterates.
        val byteArrFormEveryDayList: List<Byte> = getByteArrFormEveryDayList(
            weatherBeanKt.weatherEverdayList?.filterNotNull(),
            everyDayListType
        )

        // A LinkedList is used so that the length and header can be put at the front cheaply after
        // the body is known.
        var result: LinkedList<Byte> = LinkedList<Byte>()
        result.addAll(byteArrAndType2)
        result.addAll(stringAndType)
        result.addAll(intAndType1)
        result.addAll(timeBeanAndType5)
        // The daily block is appended before the 3-hour block, although the 3-hour block is built
        // first.
        result.addAll(byteArrFormEveryDayList)
        result.addAll(byteArrFormEvery3HourList)
        //添加长度
        val len = result.size.toShort()
        result.addFirst(ConvertHelper.hiUint16(len))
        // Because addFirst reverses the order, the finished frame reads header, loUint16 byte,
        // hiUint16 byte, body.
        result.addFirst(ConvertHelper.loUint16(len))
        //添加首帧的包头

        result.addFirst(weatherFrameHeader)

        return result
    }

    fun getByteArrFormEvery3HourList(
        every3HourList: List<WeatherEvery3Hour?>?,
        type: Byte
    ): List<Byte> {
        // A null or empty list adds no bytes, not even its type tag.
        if (every3HourList.isNullOrEmpty()) {
            return emptyList()
        }
        val result = LinkedList<Byte>()
        for (every3hour in every3HourList) {
            result.addAll(getByteArrFormEvery3Hour(every3hour))
        }
        // If every item was dropped by its time check, the block is still sent as the type tag
        // plus a zero length.
        val len = result.size.toShort()
        result.addFirst(ConvertHelper.hiUint16(len))
        result.addFirst(ConvertHelper.loUint16(len))
        //添加type
        result.addFirst(type)

        return result
    }

    fun getByteArrFormEvery3Hour(every3Hour: WeatherEvery3Hour?): List<Byte> {
        if (every3Hour == null) {
            return emptyList()
        }
        // Throws if timeBean is null. The !! makes a time a precondition for every non-null item.
        val weartherTime: String = every3Hour.timeBean!!.dateAndClockForSleepSecond
        // Entries that fail the 180-minute check add no bytes to the list.
        if (!is3HourWeatherValit(weartherTime)) {
            return emptyList()
        }

        val timeBeanAndType5 = ConVertyUtil.getTimeBeanAndType5(
            every3Hour.timeBean, every3HourTimeType
        )
        val fBean = every3Hour.temperatureF
        val cBean = every3Hour.temperatureC
        val temperatureF = ConVertyUtil.getTemperature(fBean, every3HourTemperatureFType)
        val temperatureC = ConVertyUtil.getTemperature(cBean, every3HourTemperatureCType)
        val intAndType11 = ConVertyUtil.getIntAndType1(
            every3Hour.yellowLevel, every3HourYellowLevelType
        )
        val weatherState = every3Hour.weatherState
        val weatherStateType = ConVertyUtil.getIntAndType1(weatherState, every3HourWeatherStateType)
        val windLevelType = ConVertyUtil.getWindlevel(every3Hour.windLevel, every3HourWindLevelType)
        // Scaled by 1000 and cut to an Int, so 2.5 becomes 2500 and anything finer than one
        // thousandth is lost.
        val canSeeWayM = BaseUtil.getDoubleValue(every3Hour.canSeeWay) * 1000
        val canSeeWayType =
            ConVertyUtil.getIntAndType2(canSeeWayM.toInt(), every3HourCanSeeWayType)

        val result = LinkedList<Byte>()
        result.addAll(timeBeanAndType5)
        result.addAll(temperatureF)
        result.addAll(temperatureC)
        result.addAll(intAndType11)
        result.addAll(weatherStateType)
        result.addAll(windLevelType)
        result.addAll(canSeeWayType)
        val len = result.size.toShort()
        // The item length takes only the byte from loUint16 and is placed between the item header
        // and the fields.
        result.addFirst(ConvertHelper.loUint16(len))
        result.addFirst(every3HourItemHeader)

        return result
    }

    fun getByteArrFormEveryDayList(
        everyDayList: List<WeatherEveryDay>?,
        type: Byte
    ): List<Byte> {
        // As in the 3-hour builder, an empty or null list adds nothing.
        if (everyDayList.isNullOrEmpty()) {
            return emptyList()
        }
        val result = LinkedList<Byte>()
        for (weatherEveryDay in everyDayList) {
            result.addAll(getByteArrFormEveryDay(weatherEveryDay))
        }
        val len = result.size.toShort()
        result.addFirst(ConvertHelper.hiUint16(len))
        result.addFirst(ConvertHelper.loUint16(len))
        result.addFirst(type)

        return result
    }

    fun getByteArrFormEveryDay(everyDay: WeatherEveryDay): List<Byte> {
        // Throws if timeBean is null, and for daily items the comparison uses dateForDb.
        val weartherTime: String = everyDay.timeBean!!.dateForDb

        // Days rejected by the date check add no bytes to the list.
        if (!isDayWeatherValit(weartherTime)) {
            return emptyList()
        }
        val timeBeanAndType3 = ConVertyUtil.getTimeBeanAndType3(
            everyDay.timeBean,
            everyDayTimeType
        )
        val fTemperatureMaxMinType1 = ConVertyUtil.getTemperatureMaxMinType(
            everyDay.temperatureMaxF,
            everyDay.temperatureMinF,
            everyDayTemperatureMaxMinFType
        )
        val cTemperatureMaxMinType1 = ConVertyUtil.getTemperatureMaxMinType(
            everyDay.temperatureMaxC,
            everyDay.temperatureMinC,
            everyDayTemperatureMaxMinCType
        )
        val yellowLevelType = ConVertyUtil.getIntAndType1(
            everyDay.yellowLevel,
            everyDayYellowLevelType
        )
        val weatherStateDayType = ConVertyUtil.getIntAndType1(
            everyDay.weatherStateWhiteDay,
            everyDayWeatherStateDayType
        )
        val weatherStateNightType = ConVertyUtil.getIntAndType1(
            everyDay.weatherStateNightDay,
            everyDayWeatherStateNightType
        )
        val windLevelType = ConVertyUtil.getWindlevel(
            everyDay.windLevel,
            everyDayWindLevelType
        )
        // Uses the same ×1000 truncation as the 3-hour items: 0.8 gives 800.
        val canSeeWayM = BaseUtil.getDoubleValue(everyDay.canSeeWay) * 1000
        val canSeeWayType = ConVertyUtil.getIntAndType2(
            canSeeWayM.toInt(),
            everyDayCanSeeWayType
        )
        val result = LinkedList<Byte>()
        result.addAll(timeBeanAndType3)
        result.addAll(fTemperatureMaxMinType1)
        result.addAll(cTemperatureMaxMinType1)
        result.addAll(yellowLevelType)
        result.addAll(weatherStateDayType)
        result.addAll(weatherStateNightType)
        result.addAll(windLevelType)
        result.addAll(canSeeWayType)
        // Uses one length byte, as in the 3-hour items, so the daily item shares the header,
        // length, fields layout.
        val len = result.size.toShort()
        result.addFirst(ConvertHelper.loUint16(len))
        result.addFirst(everyDayItemHeader)

        return result
    }

    /**
     * 判断3小时天气数据是否有效（与当前时间相差不超过180分钟）
     *
     * @param weartherTime
     * @return
     */
    fun is3HourWeatherValit(weartherTime: String): Boolean {
        val now = DateUtil.getSystemTime()
        val length = DateUtil.getDiffDaybetweenMinute(weartherTime, now)
        // The bound is inclusive: a difference of exactly 180 passes and 181 is rejected.
        return length <= 180
    }

    /**
     * 判断每日天气数据是否不早于今天
     */
    fun isDayWeatherValit(weartherTime: String): Boolean {
        val today = DateUtil.getToday()
        val length = DateUtil.getDiffDaybetweenDate(today, weartherTime)
        // A difference of 0 passes, so today's entry is kept and only negative results are
        // dropped.
        return length >= 0
    }
}
