/*
 * Builds the byte frames sent to the watch for contact operations. Each contact becomes a record:
 * header byte 0xA0, two size bytes, then typed fields for id, nickname, phone number and, when the
 * contact supports it, an SOS flag. Records are joined into one byte stream, which getByteArr cuts
 * into 16-byte slices. Each slice is wrapped in a 20-byte frame with its frame index and the frame
 * count, so one record can span two frames. Read, move and delete requests are single frames with
 * their arguments in bytes 2 and 3.
 */
package com.evmero.hband.handler

import com.evmero.hband.modle.Contact
import com.evmero.hband.util.ConVertyUtil
import com.evmero.hband.util.ConvertHelper

import java.util.LinkedList

class ContactPackage {
    var TAG = "ContactPackage"

    /**
     * Type bytes that tag each field of a record; headerByte starts each record.
     */
    private var headerByte = 0xA0.toByte()
    private var contactIdType = 0xA1.toByte()
    private var nicknameType = 0xA2.toByte()
    private var telType = 0xA3.toByte()
    private var sosType = 0xA4.toByte()

    /**
     * The frame count is the content size rounded up to whole 16-byte slices: 37 bytes give 2 full
     * slices plus 5 bytes, so 3 frames. An empty list gives no bytes and returns an empty frame
     * list.
     */
    fun getContactCmdList(contactList: List<Contact>): List<ByteArray> {
        val cmdList = ArrayList<ByteArray>()
        val contentByte = getByteArrFormContactList(contactList)

        val contentSize = contentByte.size
        var sumPackage = if (contentSize % 16 == 0) {
            contentSize / 16
        } else {
            contentSize / 16 + 1
        }

        for (pack in 1..sumPackage) {
            val byteArr = getByteArr(pack, sumPackage, contentByte)
            cmdList.add(byteArr)
        }
        return cmdList
    }

    /**
     * Uses the same slicing as getContactCmdList, but for one contact that carries its real SOS
     * flag, with operation byte 0x06.
     */
    fun getContactCMDBySOSChange(contact: Contact): List<ByteArray> {
        val cmdList = ArrayList<ByteArray>()
        val contentByte = getCmdWithSOSStateChanged(contact)

        val contentSize = contentByte.size
        var sumPackage = if (contentSize % 16 == 0) {
            contentSize / 16
        } else {
            contentSize / 16 + 1
        }

        for (pack in 1..sumPackage) {
            val byteArr = getByteArr(pack, sumPackage, contentByte, true)
            cmdList.add(byteArr)
        }
        return cmdList
    }

    private fun getByteArrFormContactList(contactList: List<Contact>): MutableList<Byte> {
        val content = ArrayList<Byte>()
        for (contact in contactList) {
            val byteArrFormContact = getByteArrFormContact(contact)
            content.addAll(byteArrFormContact)
        }
        return content
    }

    /**
     * Writes the type byte, then 0x01, then the byte that loUint16 gives for value; a null value
     * throws.
     */
    private fun getIntAndTypeA4(value: Int?, type: Byte): List<Byte> {
        val byteArray = ByteArray(3)
        byteArray[0] = type
        byteArray[1] = 0x01

        byteArray[2] = ConvertHelper.loUint16(value!!.toShort())
        return byteArray.toList()
    }

    private fun getCmdWithSOSStateChanged(contact: Contact): List<Byte> {
        val content = LinkedList<Byte>()

        val contactIdBytes = ConVertyUtil.getIntAndType1(contact.contactId, contactIdType)
        val dealNickname = ConvertHelper.getNickString(contact.nickname, 20)
        val nicknameBytes = ConVertyUtil.getStringAndType(dealNickname, nicknameType)
        val dealTel = ConvertHelper.getNickString(contact.tel, 22)
        val telBytes = ConVertyUtil.getStringAndType(dealTel, telType)
        // The flag is 1 or 0 from isSOS, and it is only appended when the contact supports SOS, so
        // other contacts get no SOS field.
        val sosBytes = getIntAndTypeA4(if (contact.isSOS) 1 else 0, sosType)

        content.addAll(contactIdBytes)
        content.addAll(nicknameBytes)
        content.addAll(telBytes)
        if (contact.isSupportSOSFunction)
            content.addAll(sosBytes)

        // The size counts the three prefix bytes too, so 40 bytes of fields give 43. addFirst
        // prepends, so after the three calls the order is header, low size byte, high size byte.
        val packageSize = (content.size + 3).toShort()
        val sizeByteHigth = ConvertHelper.hiUint16(packageSize)
        val sizeByteLow = ConvertHelper.loUint16(packageSize)

        content.addFirst(sizeByteHigth)
        content.addFirst(sizeByteLow)
        content.addFirst(headerByte)
        return content
    }

    /**
     * Builds the same record as getCmdWithSOSStateChanged, except that the SOS field, when
     * present, always holds 0.
     */
    private fun getByteArrFormContact(contact: Contact): List<Byte> {
        val content = LinkedList<Byte>()

        val contactIdBytes = ConVertyUtil.getIntAndType1(contact.contactId, contactIdType)
        val dealNickname = ConvertHelper.getNickString(contact.nickname, 20)
        val nicknameBytes = ConVertyUtil.getStringAndType(dealNickname, nicknameType)
        val dealTel = ConvertHelper.getNickString(contact.tel, 22)
        val telBytes = ConVertyUtil.getStringAndType(dealTel, telType)

        content.addAll(contactIdBytes)
        content.addAll(nicknameBytes)
        content.addAll(telBytes)
        if (contact.isSupportSOSFunction)
            content.addAll(getIntAndTypeA4(0, sosType))

        val packageSize = (content.size + 3).toShort()
        val sizeByteHigth = ConvertHelper.hiUint16(packageSize)
        val sizeByteLow = ConvertHelper.loUint16(packageSize)

        content.addFirst(sizeByteHigth)
        content.addFirst(sizeByteLow)
        content.addFirst(headerByte)
        return content
    }

    /**
     * Byte 0 is 0x72, byte 1 is 0x06 for an SOS change or 0x01 otherwise, byte 2 is the 1-based
     * frame index and byte 3 the frame count. Bytes 4 to 19 take the slice that starts at
     * (currentPackage - 1) * 16. For 37 content bytes, frame 3 copies bytes 32 to 36 and leaves
     * its last 11 bytes zero.
     */
    private fun getByteArr(currentPackage: Int, sumPackage: Int, contentByte: List<Byte>, isSOSSetting: Boolean = false): ByteArray {
        val byteArray = ByteArray(20)
        byteArray[0] = 0x72.toByte()
        byteArray[1] = if (isSOSSetting) 0x06 else 0x01

        byteArray[2] = ConvertHelper.loUint16(currentPackage.toShort())
        byteArray[3] = ConvertHelper.loUint16(sumPackage.toShort())
        var index = 4
        var base = (currentPackage - 1) * 16
        while (base < contentByte.size && index < 20) {
            byteArray[index] = contentByte[base]
            index++
            base++
        }
        return byteArray
    }

    /**
     * The checksum goes into bytes 2 and 3 as the loUint16 byte followed by the hiUint16 byte.
     */
    fun getReadContactCmd(crc: Int): ByteArray {
        val byteArray = ByteArray(20)
        byteArray[0] = 0x72.toByte()
        byteArray[1] = 0x02.toByte()

        byteArray[2] = ConvertHelper.loUint16(crc.toShort())
        byteArray[3] = ConvertHelper.hiUint16(crc.toShort())
        return byteArray
    }

    /**
     * Each id is cut to one byte: the source id goes in byte 2 and the target id in byte 3.
     */
    fun getMoveContactList(fromId: Int, toId: Int): ByteArray {
        val byteArray = ByteArray(20)
        byteArray[0] = 0x72.toByte()
        byteArray[1] = 0x03.toByte()

        byteArray[2] = ConvertHelper.loUint16(fromId.toShort())
        byteArray[3] = ConvertHelper.loUint16(toId.toShort())
        return byteArray
    }

    /**
     * Only byte 2 carries the id; the rest of the frame stays zero.
     */
    fun getDeleteContactList(deleteId: Int): ByteArray {
        val byteArray = ByteArray(20)
        byteArray[0] = 0x72.toByte()
        byteArray[1] = 0x04.toByte()

        byteArray[2] = ConvertHelper.loUint16(deleteId.toShort())
        return byteArray
    }
}
