/*
 * Rebuilds the contacts sent by the band from a list of frames of at least 20 bytes.
 * parseContactByteList first calls getRealContent, which sorts the frames and joins their payload
 * bytes into one array. parseContentList then scans that array for A0 blocks and hands each block
 * to parseContact, which reads the A1 to A4 tag-length-value fields into a Contact. Both scanners
 * cut their fields out with getBlockContentLength, which also moves the ByteBuffer past the field.
 * Each buffer must therefore wrap, from offset 0, the same array that is passed in alongside it.
 */
package com.evmero.hband.handler

import com.orhanobut.logger.Logger
import com.evmero.hband.modle.Contact
import com.evmero.hband.util.CUtil
import com.evmero.hband.util.ConvertHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.experimental.and

/***
 * 解析手环上的联系人信息到手机上
 *
 * 对数据帧进行处理
 */
class ContactParse {

    /**
     * Tag used for every Logger call in this class.
     */
    var TAG = "ContactParse"
    /**
     * 解析联系人数据
     */

    fun parseContactByteList( dataByteList:List<ByteArray>):List<Contact>{
        val list = ArrayList<Contact>()
        // An empty frame list gives an empty array here, so the scan below never runs and an empty
        // list is returned.
        val byteData = getRealContent(dataByteList)
        Logger.t(TAG).e("联系人---->" + ConvertHelper.byte2HexForShow(byteData))
        val contactList = parseContentList(byteData)
        list.addAll(contactList)
        for (contact in list) {
            Logger.t(TAG).e("联系人---->$contact")
        }
        return list
    }

    /**
     * 将设备返回的数据进行处理，得到有效数据，去掉帧头，序号和校验位
     */

    private fun getRealContent(array:List<ByteArray>): ByteArray {
        val tem = ArrayList<Byte>()
        // Frames are joined in order of the byte at index 3, so arrival order does not matter.
        // sortedBy compares that byte as an unsigned value.
        for(bytes in array.sortedBy { it[3].toInt() and 0xFF }){
            Logger.t(TAG).e(ConvertHelper.byte2HexForShow(bytes))
            // Only indices 5 through 19 are kept, 15 bytes per frame, so three frames give 45
            // bytes. A frame shorter than 20 bytes makes slice throw, and nothing here catches it.
            for (byte in bytes.slice(IntRange(5, 19))) {
                tem.add(byte)
            }
        }
        return tem.toByteArray()
    }


    /**
     * 联系人信息是连续帧数据，返回的 byte数据根据格式进行解析
     */
    private fun parseContentList(byteData: ByteArray): List<Contact> {
        val contactList: MutableList<Contact> = ArrayList()

        val contentLength = byteData.size
        // Little-endian order has no effect in this scanner, because it only ever reads single
        // bytes.
        val contentBuffer = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN)

        // Each pass consumes at least one byte. An A0 block is read whole, and any other byte is
        // logged and skipped on its own, so the scan steps byte by byte until the next A0.
        while (contentBuffer.position() < contentLength) {
            val type = contentBuffer.get()
            //A0: 单条联系人数据块，长度占两个字节
            if (type == 0xA0.toByte()) {
                try {
                    val lengthByte1 = contentBuffer.get()
                    val lengthByte2 = contentBuffer.get()
                    // The length counts only the block body that follows these two bytes.
                    val length = CUtil.getTwoByteToInt(lengthByte1, lengthByte2)
                    Logger.t(TAG).e("A0->(length)->$length")
                    // The buffer is moved past the block before parseContact runs, so if parsing
                    // throws, the scan still resumes after this block.
                    val contactBytes = getBlockContentLength(length, contentBuffer, "0xA0", byteData)
                    Logger.t(TAG)
                        .e("A0->(单条联系人)->" + ConvertHelper.byte2HexForShow(contactBytes))
                    // 开始解析每一条联系人的具体信息 称为一个联系人的具体指令长度
                    val contact = parseContact(contactBytes)
                    Logger.t(TAG).e("解析成功：$contact")
                    contactList.add(contact)
                    continue
                } catch (e: Exception) {
                    // A failed block is dropped and the scan goes on. If a length byte read ran
                    // off the end, the position is already at the limit and the loop stops.
                    e.printStackTrace()
                }
            }//其他类型只打印
            else {
                Logger.t(TAG)
                    .e("====> type = " + ConvertHelper.byte2HexForShow(byteArrayOf(type and 0xFF.toByte())))
            }

        }
        return contactList
    }

    /**
     * 单条联系人的 具体byte数据 一个联系人的信息包括 联系人ID，姓名，电话，SOS标记信息
     *   A1  len id8
  *   A2    len StrBytesData
  *   A3    byteLength  HexStr
  *   A4    1   SOS(1-true, 0-false)
     */
    @Throws(Exception::class)
    private fun parseContact(byteData: ByteArray): Contact {

        // Fields whose tag is absent stay null. isSOS and isSupportSOSFunction stay false unless an A4
        // tag appears.
        val contact = Contact(null, null, null)
        contact.isSOS = false
        contact.isSupportSOSFunction = false
        val contentLength = byteData.size
        val contentBuffer = ByteBuffer.wrap(byteData).order(ByteOrder.LITTLE_ENDIAN)


        // Tags may come in any order, and a repeated tag overwrites the earlier value. An unknown
        // tag byte is logged and skipped alone, without a length being read.
        while (contentBuffer.position() < contentLength) {
            val type = contentBuffer.get()
            //通讯录的id标记信息
            if (type == 0xA1.toByte()) {
                // Exceptions from getBlockContentLength are not caught in this method, so
                // parseContentList's catch drops the whole contact.
                val lengthByte = contentBuffer.get()
                val idBytes = getBlockContentLength(
                    lengthByte.toInt(),
                    contentBuffer,
                    "0xA1",
                    byteData
                )
                contact.contactId = CUtil.getByteValue(idBytes)
                Logger.t(TAG).e("A1->(ID)-> " + contact.contactId + " -> " +
                        ConvertHelper.byte2HexForShow(idBytes))
            }
            //Contact NickName
            else if (type == 0xA2.toByte()) {
                val lengthByte = contentBuffer.get()
                val nickNameBytes = getBlockContentLength(
                    lengthByte.toInt(),            //length
                    contentBuffer,
                    "0xA2",
                    byteData
                )
                contact.nickname = CUtil.getStrValue(nickNameBytes)
                Logger.t(TAG).e(
                    "A2->(NickName)-> " + contact.nickname +
                            " -> " + ConvertHelper.byte2HexForShow(nickNameBytes)
                )
            }
            //电话号码
            else if (type == 0xA3.toByte()) {
                Logger.t(TAG).e("0xA3")
                val lengthByte = contentBuffer.get()
                val phoneHexStrBytes = getBlockContentLength(
                    lengthByte.toInt(),
                    contentBuffer,
                    "0xA3",
                    byteData
                )
                contact.tel = CUtil.getStrValue(phoneHexStrBytes)
                Logger.t(TAG).e(
                    "A3->(tel)-> " + contact.tel +
                            " -> " + ConvertHelper.byte2HexForShow(phoneHexStrBytes)
                )
            }
            //Contact SOS
            else if (type == 0xA4.toByte()) {
                Logger.t(TAG).e("0xA4")
                val lengthByte = contentBuffer.get()
                val sosBytes = getBlockContentLength(
                    lengthByte.toInt(),
                    contentBuffer,
                    "0xA4",
                    byteData
                )
                // Only a value of exactly 1 marks SOS. For example, a value of 0 leaves isSOS
                // false, yet the presence of the A4 tag alone still sets isSupportSOSFunction to
                // true.
                val sosIsTrue = CUtil.getByteValue(sosBytes) == 1
                Logger.t(TAG).e("A4->(SOS)->" + ConvertHelper.byte2HexForShow(sosBytes))
                contact.isSOS = sosIsTrue
                contact.isSupportSOSFunction = true
            } else {
                Logger.t(TAG)
                    .e("parseContact====> type = " + ConvertHelper.byte2HexForShow(byteArrayOf(type and 0xFF.toByte())))
            }

        }

        return contact
    }

    /**
     * 解析 联系人当前 长度范围内的 byte数组
     */
    @Throws(Exception::class)
    private fun getBlockContentLength(
        length: Int, contentBuffer: ByteBuffer,
        type: String, byteData: ByteArray
    ): ByteArray {
        // Worked example: position 3 and length 10 give startIndex 3 and endIndex 13. The method
        // returns indices 3 to 12 and leaves the buffer at 13.
        val startIndex = contentBuffer.position()
        val endIndex = startIndex + length
        Logger.t(TAG).e(
            "--------" + type + "----------" + " length = "
                    + length + "  [" + startIndex + " - " + endIndex + "]"
        )
        Logger.t(TAG)
            .e("--------> = " + ConvertHelper.byte2HexForShow(byteData))
        // The position is moved before slicing. ByteBuffer.position rejects an endIndex above the
        // array size or below zero with IllegalArgumentException, which reaches the caller rather
        // than the catch below.
        contentBuffer.position(endIndex)
        var idByte = ByteArray(0)
        try{
             // A length of 0 makes the range end one below its start, so an empty array is
             // returned and the position stays unchanged.
             idByte = byteData.slice(IntRange(startIndex,endIndex-1)).toByteArray()

        }catch (e:Exception){
            e.printStackTrace()
        }
        return idByte
    }



}
