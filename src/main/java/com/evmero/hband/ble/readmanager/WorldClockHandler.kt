/*
 * Encodes world-clock read, add, move and delete requests as 20-byte frames that begin with 0xBE,
 * and sends them through a local broadcast. It then decodes the device replies that are passed to
 * handler. Adding a clock turns it into a nested tag-length-value record: 0xA0 wraps 0xA1 id, 0xA2
 * offset and 0xA3 name, and the record is split into 16-byte chunks. Reading collects reply
 * packets in readWorldClockByteList until the packet whose index equals the total arrives. It then
 * joins them, strips the headers and parses them back into WorldClock objects. The one shared
 * instance remembers the last clock passed to addWorldClock or deleteWorldClock, so the matching
 * success reply can update deviceWorldClockList before the listener is called.
 */
package com.evmero.hband.ble.readmanager

import android.content.Intent
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.orhanobut.logger.Logger
import com.evmero.hband.HBandApplication
import com.evmero.hband.modle.WorldClock
import com.evmero.hband.util.CUtil
import com.evmero.hband.util.ConvertHelper
import com.evmero.hband.util.d
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.experimental.and
import kotlin.experimental.inv

class WorldClockHandler private constructor() {

    /**
     * Raw read-reply packets of the current read. The list is cleared when packet 1 arrives and is
     * consumed once the packet whose index equals the total has been added.
     */
    private val readWorldClockByteList = mutableListOf<ByteArray>()

    /**
     * Result list used by byteData2WorldClock; every call clears and refills this same instance.
     */
    private val worldClockList = mutableListOf<WorldClock>()

    /**
     * Set by addWorldClock and read by the SETTING success reply in handler, which appends it to
     * deviceWorldClockList.
     */
    private var currentAddBean: WorldClock? = null
    private var currentFromBean: WorldClock? = null
    private var currentToBean: WorldClock? = null
    /**
     * Set by deleteWorldClock; the DELETE success reply removes it from deviceWorldClockList by
     * equality.
     */
    private var currentDeleteBean: WorldClock? = null

    /**
     * Receives every outcome from handler. When it is null, replies still update
     * deviceWorldClockList but no one is notified.
     */
    var listener: OnWorldClockOptListener? = null

    companion object {

        const val TAG = "-世界时钟-"

        fun getInstance() = Holder.instance

        /**
         * Copies the short generic name of the first entry in the application's time-zone list
         * whose cityName equals the clock's timeZoneName. first throws NoSuchElementException when
         * nothing matches, and the catch absorbs it, so genericTimeZoneName keeps its old value.
         */
        fun initGTimezoneName(worldClock: WorldClock) {
            try {
                val list = HBandApplication.instance.timeZoneDataList
                list.first {it.cityName == worldClock.timeZoneName }?.let {
                    worldClock.genericTimeZoneName = it.shortGenericTimeZoneName
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        /**
         * Request and reply codes share values: SETTING and DETECT are both 1, and READ and
         * READ_SETTING are both 2. So the READ_SETTING branch in handler is the one that receives
         * replies to READ. SUCCESS and FAILED are compared against byte 2 of a reply.
         */
        object CMD {
            const val SETTING: Byte = 1
            const val DETECT: Byte = 1
            const val READ_SETTING: Byte = 2
            const val MOVE: Byte = 3
            const val DELETE: Byte = 4
            const val DELETE_BY_DEVICE: Byte = 5

            const val READ: Byte = 2
            const val SUCCESS: Byte = 1
            const val FAILED: Byte = 0
        }
    }

    /**
     * Built on first access to Holder, which gives getInstance one lazily created instance.
     */
    private object Holder {
        var instance = WorldClockHandler()
    }

    /**
     * The app's view of the clocks on the device. A finished read replaces it, an add success
     * appends to it and a delete success removes from it; move replies leave it unchanged.
     */
    var deviceWorldClockList = mutableListOf<WorldClock>()

    /**
     * Only posts a local broadcast carrying the frame and a log label. The write is done by
     * whatever registered for this action, so returning here does not mean the device received
     * anything.
     */
    private fun sendCmd(cmd: ByteArray, optDes: String) {
        val intent =
            Intent("bbc_batter_server")
        intent.putExtra("ble_cmd", cmd)
        intent.putExtra("ble_optinon", optDes)
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent)
    }

    /**
     * Frame is 0xBE, READ, then the first two bytes of crc at positions 2 and 3 when crc is given;
     * crc must then hold at least two bytes. Without it, those bytes and the rest stay 0.
     */
    fun readWorldClock(crc: ByteArray? = null) {
        val cmd = ByteArray(20)
        cmd[0] = (-66).toByte() // 0xBE -> -66
        cmd[1] = CMD.READ
        crc?.let {
            cmd[2] = it[0]
            cmd[3] = it[1]
        }
        d(TAG, "发送读取世界时钟命令：${ConvertHelper.byte2HexForShow(cmd)}")
        sendCmd(cmd, "发送读取世界时钟命令")
    }


    /**
     * Needs ceil(size / 16) frames; for example, a 20-byte payload gives 20 / 16 = 1, plus 1 for
     * the remainder, so 2 frames. Each frame is sent after a 10 ms sleep, so the calling thread is
     * blocked about 10 ms per frame.
     */
    fun addWorldClock(worldClock: WorldClock) {


        currentAddBean = worldClock


        val byteArray = worldClock2ByteArray(worldClock)
        d(TAG, "世界时钟 byte内容：${ConvertHelper.byte2HexForShow(byteArray)}")

        // 计算分包数量
        var total = byteArray.size / 16
        if (byteArray.size % 16 != 0) total++

        val cmdList = mutableListOf<ByteArray>()
        // index is 1-based because getAddWorldClockCmd computes the slice start as (index - 1) *
        // 16.
        for (index in 1..total) {
            cmdList.add(getAddWorldClockCmd(index, total, byteArray))
        }

        cmdList.forEach {
            SystemClock.sleep(10)
            d(TAG, "发送设置世界时钟命令：${ConvertHelper.byte2HexForShow(it)}")
            sendCmd(it, "发送设置世界时钟命令")
        }


    }


    /**
     * Frame is 0xBE, MOVE, from id, to id, and toByte keeps only the low 8 bits of each id. The
     * success reply only notifies the listener, so the order of deviceWorldClockList is not
     * changed.
     */
    fun moveWorldClock(from: WorldClock, to: WorldClock) {

        currentFromBean = from
        currentToBean = to


        val cmd = ByteArray(20)


        cmd[0] = (-66).toByte()
        cmd[1] = CMD.MOVE
        cmd[2] = from.id.toByte()
        cmd[3] = to.id.toByte()


        d(TAG, "发送移动世界时钟命令：from:$from -> to:$to . ${ConvertHelper.byte2HexForShow(cmd)}")
        sendCmd(cmd, "发送移动世界时钟命令")
    }


    /**
     * Same frame as the other overload, with the two positions given directly as numbers.
     */
    fun moveWorldClock(from: Int, to: Int) {

        val cmd = ByteArray(20)
        cmd[0] = (-66).toByte()
        cmd[1] = CMD.MOVE
        cmd[2] = from.toByte()
        cmd[3] = to.toByte()
        d(TAG, "发送移动世界时钟命令：from:$from -> to:$to . ${ConvertHelper.byte2HexForShow(cmd)}")
        sendCmd(cmd, "发送移动世界时钟命令")
    }


    /**
     * Frame is 0xBE, DELETE, id. The clock is remembered so the success reply can remove it from
     * deviceWorldClockList.
     */
    fun deleteWorldClock(delete: WorldClock) {
        currentDeleteBean = delete
        val cmd = ByteArray(20)
        cmd[0] = (-66).toByte()
        cmd[1] = CMD.DELETE
        cmd[2] = delete.id.toByte()
        d(TAG, "发送删除世界时钟命令：delete:$delete  . ${ConvertHelper.byte2HexForShow(cmd)}")
        sendCmd(cmd, "发送删除世界时钟命令")
    }


    /**
     * Layout: byte 0 is 0xBE, byte 1 is SETTING, byte 2 is index, byte 3 is total, and bytes 4 to
     * 19 carry payload bytes (index - 1) * 16 onward. Positions past the end of the payload are 0.
     * For example, with a 20-byte payload, index 2 copies payload 16 to 19 into cmd 4 to 7 and
     * zeros cmd 8 to 19.
     */
    private fun getAddWorldClockCmd(index: Int, total: Int, byteArray: ByteArray): ByteArray {
        val cmd = ByteArray(20)
        var indexCursor = 0

        cmd[indexCursor] = (-66).toByte()
        indexCursor += 1

        cmd[indexCursor] = CMD.SETTING
        indexCursor += 1

        cmd[indexCursor] = index.toByte()
        indexCursor += 1

        cmd[indexCursor] = total.toByte()
        indexCursor += 1

        repeat(16) {
            if (((index - 1) * 16) + it < byteArray.size) cmd[it + 4] = byteArray[((index - 1) * 16) + it] else cmd[it + 4] = 0
        }

        return cmd
    }

    /**
     * The fixed part is 11 bytes: the 0xA0 tag and two length bytes, then 0xA1 with 1 and the id,
     * 0xA2 with 1 and the offset, and 0xA3 with the name length. For example, a 5-byte name gives
     * 16 bytes with a length field of 13.
     */
    private fun worldClock2ByteArray(worldClock: WorldClock): ByteArray {

        // toByteArray encodes UTF-8, so the length counts bytes, not characters. The single
        // name-length byte written below holds only the low 8 bits of that count.
        val timeZoneName = worldClock.timeZoneName.toByteArray()
        val timeZoneNameLength = timeZoneName.size

        d(TAG, "$worldClock ---- ${ConvertHelper.byte2HexForShow(timeZoneName)}")

        val byteArray = ByteArray(3 + 1 + 2 + 1 + 2 + 1 + 1 + timeZoneNameLength)
        var cursor = 0

        // 头标记
        byteArray[cursor] = (-96).toByte()
        cursor += 1

        // 长度
        val length = byteArray.size - 3
        // Only indices 0 and 1 of the helper's result are written; their order is decided by
        // ConvertHelper.intToByteArray.
        val lengthByteArray = ConvertHelper.intToByteArray(length)
        byteArray[cursor] = lengthByteArray[0]
        cursor += 1
        byteArray[cursor] = lengthByteArray[1]
        cursor += 1

        // ID
        byteArray[cursor] = (-95).toByte()
        cursor += 1
        // Each inner field carries a length of 1. The id and offset keep only their low 8 bits, so
        // a negative offset goes out as its two's-complement byte.
        byteArray[cursor] = 1
        cursor += 1
        byteArray[cursor] = worldClock.id.toByte()
        cursor += 1

        // 时差
        byteArray[cursor] = (-94).toByte()
        cursor += 1
        byteArray[cursor] = 1
        cursor += 1
        byteArray[cursor] = worldClock.timeZone.toByte()
        cursor += 1

        // 时区名称
        byteArray[cursor] = (-93).toByte()
        cursor += 1
        byteArray[cursor] = timeZoneNameLength.toByte()
        cursor += 1

        for (b in timeZoneName) {
            byteArray[cursor] = b
            cursor += 1
        }

        return byteArray
    }


    /**
     * Rebuilds worldClockList from readWorldClockByteList; with no stored packets it returns the
     * list cleared.
     */
    private fun byteData2WorldClock(): MutableList<WorldClock> {

        worldClockList.clear()
        if (readWorldClockByteList.isNotEmpty()) {
            val realContent = readWorldClockByteList.getRealContent()
            if (realContent.isNotEmpty()) {
                worldClockList.addAll(realContent.parseContentList())
            }
        }
        return worldClockList
    }

    /**
     * 获取实际内容
     */
    private fun List<ByteArray>.getRealContent(): ByteArray {

        val temp = mutableListOf<Byte>()

        // Sorting by byte 3, the packet index, joins packets in sequence even if they were stored
        // out of order. Bytes 0 to 4 of each packet are header, so only byte 5 onward is kept. A
        // packet stored twice contributes its payload twice.
        val sortedBy = sortedBy { it[3] }
        sortedBy.forEach {
            Logger.t(TAG).e(ConvertHelper.byte2HexForShow(it))

            it.slice(5 until it.size).forEach {
                temp.add(it)
            }
        }

        val addByteArray = temp.toByteArray()

        // The first two joined bytes form a count, passed to twoByteToInt as byte 1 then byte 0.
        val totalName = ConvertHelper.twoByteToInt(addByteArray[1], addByteArray[0])
        val realByteArray = ByteArray(totalName)

        // Copies joined bytes from index 2 up to totalName into an array of totalName bytes, so
        // the result ends with two zero bytes, which parseContentList logs as unknown types.
        // totalName must not exceed the joined size, or the copy throws.
        var cursor = 0
        for (index in 2 until totalName) {
            realByteArray[cursor] = addByteArray[index]
            cursor++
        }
        return realByteArray
    }

    /**
     * 解析内容
     */
    private fun ByteArray.parseContentList(): MutableList<WorldClock> {

        // Walks the bytes one tag at a time. 0xA0 reads two length bytes and then that many bytes
        // as one clock record; any other byte is logged and skipped on its own.
        val worldClockList = mutableListOf<WorldClock>()

        val byteData = this
        val length = byteData.size

        val buffer = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN)
        while (buffer.position() < length) {
            val type = buffer.get()
            when (type) {
                0xA0.toByte() -> {
                    // Catches any failure inside one record, such as a length running past the
                    // end, so the clocks parsed before it are still returned. The loop then
                    // continues from wherever the buffer position was left.
                    try {
                        val length1 = buffer.get()
                        val length2 = buffer.get()
                        val length = CUtil.getTwoByteToInt(length1, length2)

                        Logger.t(TAG).e("A0->(length)->$length")

                        val blockContent = getBlockContentLength(length, buffer, "0xA0", byteData)

                        Logger.t(TAG).e("A0->(世界时钟)->${ConvertHelper.byte2HexForShow(blockContent)}")
                        val worldClock = blockContent.parse2WorldClock()
                        d(TAG, "解析成功：$worldClock")
                        worldClockList.add(worldClock)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                else -> {
                    Logger.t(TAG).e("====> type = ${ConvertHelper.byte2HexForShow(byteArrayOf(type and 0x00.toByte().inv()))}")
                }
            }
        }

        return worldClockList
    }

    /**
     * 解析byte数组
     */
    private fun ByteArray.parse2WorldClock(): WorldClock {

        // Reads tag, one-byte length and value triples inside one record. Missing tags leave id 0,
        // offset 0 and an empty name, and a repeated tag overwrites the earlier value. Errors are
        // not caught here; they reach the try in parseContentList.
        val byteData = this
        val length = byteData.size

        var id: Int = 0
        var timeZone: Int = 0
        var timeZoneName: String = ""

        val buffer = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN)
        while (buffer.position() < length) {
            val type = buffer.get()
            when (type) {
                0xA1.toByte() -> {
                    val length = buffer.get().toInt()
                    val byteData = getBlockContentLength(length, buffer, "0xA1", byteData)
                    id = CUtil.getByteValue(byteData)
                    Logger.t(TAG).e("A1->(ID)-> $id -> ${ConvertHelper.byte2HexForShow(byteData)}")
                }
                0xA2.toByte() -> {
                    val length = buffer.get().toInt()

                    val byteData = getBlockContentLength(length, buffer, "0xA2", byteData)

                    timeZone = CUtil.getByteValue(byteData)
                    Logger.t(TAG).e("A2->(时差)-> $timeZone -> ${ConvertHelper.byte2HexForShow(byteData)}")

                }
                0xA3.toByte() -> {
                    Logger.t(TAG).e("0xA3")
                    val length = buffer.get().toInt()
                    val byteData = getBlockContentLength(length, buffer, "0xA3", byteData)
                    timeZoneName = CUtil.getStrValue(byteData)
                    Logger.t(TAG).e("A3->(时区)-> $timeZoneName -> ${ConvertHelper.byte2HexForShow(byteData)}")
                }
                else -> {
                    Logger.t(TAG).e("parse2WorldClock====> type = ${ConvertHelper.byte2HexForShow(byteArrayOf(type and 0x00.toByte().inv()))}")
                }
            }
        }

        val worldClock = WorldClock(id, timeZone, timeZoneName)

        // Fills genericTimeZoneName from the parsed name; a name not found in the app's list
        // leaves that field unset.
        initGTimezoneName(worldClock)

        d(TAG, "解析读取世界时钟---> $worldClock")

        return worldClock
    }

    /**
     * 块内容
     */
    private fun getBlockContentLength(length: Int, buffer: ByteBuffer, type: String, byteData: ByteArray): ByteArray {

        // Returns length bytes starting at the current position, and moves the position past them
        // before slicing. buffer.position throws IllegalArgumentException when the end lies beyond
        // the limit, and that is not caught here. A failing slice returns an empty array, with the
        // position already moved.
        var blockData = ByteArray(0)

        val blockContentLength = buffer.position()
        val blockContentEndIndex = buffer.position() + length
        Logger.t(TAG).e("--------${type}---------- length = $length  ${"[$blockContentLength - $blockContentEndIndex]"}")
        Logger.t(TAG).e("--------> = ${ConvertHelper.byte2HexForShow(byteData)}")
        // 重新计算position
        buffer.position(blockContentEndIndex)
        try {
            blockData = byteData.slice(blockContentLength until blockContentEndIndex).toByteArray()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return blockData
    }


    /**
     * 处理世界时钟命令
     */
    fun handler(data: ByteArray) {
        // Byte 1 of a reply selects the operation and byte 2 its status. Read replies carry the
        // packet index and total in bytes 3 and 4; operation replies carry crc there.
        d(TAG, "处理世界时钟命令：${ConvertHelper.byte2HexForShow(data)}")

        // Stays 0 in the read branches; only add, move and delete replies assign it.
        var crc = 0

        // Everything below runs later on uiHandler's thread, so listener calls and list changes
        // happen there. The lambda holds the caller's array itself, so the caller must not reuse
        // it for the next packet.
        HBandApplication.instance.uiHandler.post {
            when (data[1]) {
                CMD.READ_SETTING -> {
                    when (data[2]) {
                        CMD.SUCCESS -> {
                            val currentIndex = data[3]
                            val totalLength = data[4]
                            // Index 0 with total 0 means the device holds no clocks.
                            if (currentIndex == 0.toByte() && totalLength == 0.toByte()) {
                                // 用户没有设置世界时钟
                                deviceWorldClockList.clear()
                                listener?.onWorldClockReadSuccess(mutableListOf(), crc)
                            } else {

                                // Packet 1 starts a new read and drops packets left over from an
                                // earlier one.
                                if (currentIndex == 1.toByte()) {
                                    // 第一包
                                    readWorldClockByteList.clear()
                                }

                                readWorldClockByteList.add(data)

                                // Parsing starts as soon as a packet's index equals the total,
                                // using whatever has been collected by then.
                                if (currentIndex == totalLength) {
                                    // 获取内容
                                    val realContent = readWorldClockByteList.getRealContent()
                                    d(TAG, "读取结束，拼接有效数据：${ConvertHelper.byte2HexForShow(realContent)}")
                                    val worldClockList = realContent.parseContentList()
                                    worldClockList.forEachIndexed { index, worldClock -> d(TAG, "读取结束，解析世界时钟【$index】：$worldClock") }

                                    deviceWorldClockList.clear()
                                    deviceWorldClockList.addAll(worldClockList)
                                    listener?.onWorldClockReadSuccess(worldClockList, crc)
                                }
                            }
                        }
                        CMD.FAILED -> {
                            listener?.onWorldClockOptFailed(OnWorldClockOptListener.WorldClockOpt.READ)
                        }
                    }

                }
                CMD.SETTING -> {
                    when (data[2]) {
                        CMD.SUCCESS -> {
                            // Passed to twoByteToInt as byte 4 then byte 3.
                            crc = ConvertHelper.twoByteToInt(data[4], data[3])
                            // Throws if no addWorldClock call has set currentAddBean before this
                            // reply.
                            deviceWorldClockList.add(currentAddBean!!)
                            listener?.onWorldClockOptSuccess(OnWorldClockOptListener.WorldClockOpt.ADD, crc)
                        }
                        CMD.FAILED -> {
                            listener?.onWorldClockOptFailed(OnWorldClockOptListener.WorldClockOpt.ADD)
                        }
                    }
                }
                CMD.MOVE -> {
                    when (data[2]) {
                        CMD.SUCCESS -> {
                            // 更改成功
                            crc = ConvertHelper.twoByteToInt(data[4], data[3])

                            listener?.onWorldClockOptSuccess(OnWorldClockOptListener.WorldClockOpt.MOVE, crc)
                        }
                        CMD.FAILED -> {
                            // 更改失败
                            listener?.onWorldClockOptFailed(OnWorldClockOptListener.WorldClockOpt.MOVE)
                        }
                    }

                }
                CMD.DELETE -> {
                    when (data[2]) {
                        CMD.SUCCESS -> {
                            // 删除成功
                            crc = ConvertHelper.twoByteToInt(data[4], data[3])
                            // Removal uses equals; with no remembered clock, the list is left as
                            // it is.
                            currentDeleteBean?.let { deviceWorldClockList.remove(it) }
                            listener?.onWorldClockOptSuccess(OnWorldClockOptListener.WorldClockOpt.DELETE, crc)
                        }
                        CMD.FAILED -> {
                            // 删除失败
                            listener?.onWorldClockOptFailed(OnWorldClockOptListener.WorldClockOpt.DELETE)
                        }
                    }

                }
                CMD.DELETE_BY_DEVICE -> {
                    when (data[2]) {
                        CMD.SUCCESS -> {
                            // 删除成功
                            crc = ConvertHelper.twoByteToInt(data[4], data[3])
                            // deviceWorldClockList is not touched here; the listener is only told.
                            listener?.onWorldClockOptSuccess(OnWorldClockOptListener.WorldClockOpt.DELETE_BY_DEVICE, crc)
                        }
                        CMD.FAILED -> {
                            // 删除失败
                            listener?.onWorldClockOptFailed(OnWorldClockOptListener.WorldClockOpt.DELETE_BY_DEVICE)
                        }
                    }
                }
            }
        }
    }


    /**
     * Callbacks made from handler, always on uiHandler's thread. Success callbacks carry the reply
     * crc, which is 0 for reads.
     */
    interface OnWorldClockOptListener {

        /**
         * READ is reported only on failure; a read success uses onWorldClockReadSuccess instead.
         */
        enum class WorldClockOpt {
            READ,
            ADD,
            MOVE,
            DELETE,
            DELETE_BY_DEVICE
        }

        /**
         * 时钟读取成功
         */
        fun onWorldClockReadSuccess(worldClock: MutableList<WorldClock>, crc: Int)

        /**
         * 世界时钟操作失败
         */
        fun onWorldClockOptFailed(opt: WorldClockOpt)

        /**
         * 世界时钟操作成功
         */
        fun onWorldClockOptSuccess(opt: WorldClockOpt, crc: Int)

    }

}
