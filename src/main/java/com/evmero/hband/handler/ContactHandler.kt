/*
 * Sends contact-list and SOS commands to a watch and turns the watch's replies back into listener
 * callbacks. Outgoing work takes one of two paths: ContactPackage frames are handed to SendUtil,
 * or single 20-byte frames are sent as a local broadcast with action bbc_batter_server. Incoming
 * frames enter through handler, which moves to the UI thread and dispatches on byte 1 to one reply
 * parser per operation. A contact read arrives as several numbered frames that are gathered in
 * mContactList until the last one comes in. They are then parsed by ContactParse, cached as JSON
 * in shared preferences and passed to contactOptListener.
 */
package com.evmero.hband.handler

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.evmero.hband.HBandApplication
import com.evmero.hband.modle.Contact
import com.evmero.hband.util.CUtil
import com.evmero.hband.util.ConvertHelper
import com.evmero.hband.util.SpUtil

import java.util.Timer

class ContactHandler private constructor() {

  companion object {
    var TAG = "ContactHandler"
    /**
     * Single shared instance: the constructor is private, so every caller uses this one object and
     * shares its listeners and its packet buffer.
     */
    val instance: ContactHandler
      get() = Holder.instance

    /**
     * Operation codes matched against byte 1 of each incoming frame; SOS_CALL_TIMES is also
     * written into outgoing SOS call-count frames.
     */
    object OPT {
      const val SETTING: Byte = 1
      const val READ: Byte = 2
      const val MOVE: Byte = 3
      const val DELETE: Byte = 4
      const val SOS_CALL_TIMES: Byte = 5
    }

    object RESULT {
      const val FAILED: Byte = 0
      const val SUCCESS: Byte = 1
    }
  }

  /**
   * Kotlin creates this object on first access, so the handler is only built the first time
   * instance is read.
   */
  private object Holder {
    var instance = ContactHandler()
  }

  var mTimer: Timer? = null
  /**
   * Only one listener is held at a time; assigning a new one replaces the old one, and replies
   * that arrive while it is null are dropped.
   */
  var contactOptListener: OnContactOptListener? = null
  var sosCallTimeListener: OnSOSCallTimesListener? = null
  var mContactPackage = ContactPackage()
  var mContactParse = ContactParse()

  /**
   * Raw read-reply frames of the current multi-frame read, in arrival order; cleared when frame 1
   * arrives or when a read reports zero contacts, and left as is after the last frame.
   */
  var mContactList = arrayListOf<ByteArray>()

  /**
   * Logs the raw frame, then runs the dispatch on the UI handler, so every listener callback
   * happens on the main thread; frames whose byte 1 matches no OPT code are ignored.
   */
  fun handler(byteArray: ByteArray) {
    Logger.t(TAG).e("联系人数据上报：" + ConvertHelper.byte2HexForShow(byteArray))
    HBandApplication.instance.uiHandler.post {
      kotlin.run {
        when (byteArray[1]) {
          OPT.READ -> {
            handlerReadCallback(byteArray)
          }

          OPT.SETTING -> {
            handlerSettingCallback(byteArray)
          }

          OPT.MOVE -> {
            handlerMoveCallback(byteArray)
          }

          OPT.DELETE -> {
            handlerDeleteCallback(byteArray)
          }
          OPT.SOS_CALL_TIMES -> {
            handlerSOSCallTimesCallback(byteArray)
          }
        }
      }
    }
  }

  /**
   * Byte 2 is the read status, byte 3 the frame index and byte 4 the frame count. An index of 0
   * with a nonzero count fires onContactReadFailed and then onContactReadSuccess with an empty
   * list; an index of 0 with a count of 0 means the watch holds no contacts.
   */
  private fun handlerReadCallback(byteArray: ByteArray) {
    if (byteArray[2].toInt() == 1) { // 读取成功

      if (byteArray[3].toInt() == 0 && byteArray[4].toInt() != 0) { // 读取失败
        contactOptListener?.onContactReadFailed()
        contactOptListener?.onContactReadSuccess(arrayListOf())

      } else if (byteArray[3].toInt() == 0 && byteArray[4].toInt() == 0) { // 读取的联系人个数是0
        // Empties both the cached JSON and the buffer, so a later read does not reuse stale
        // contacts.
        SpUtil.saveString(HBandApplication.mContext, "contact_list", "")
        mContactList.clear()
        contactOptListener?.onContactReadSuccess(arrayListOf())

      } else {
        val packageIndex: Int = byteArray[3].toInt()
        // Frame 1 starts a new read and drops frames left from an earlier one; frames are not
        // reordered or deduplicated.
        if (packageIndex == 1) {
          mContactList.clear()
        }
        mContactList.add(byteArray)
        // Parsing waits for the frame whose index equals the count: with a count of 3, frames 1
        // and 2 are only buffered, and frame 3 triggers parsing of all three.
        if (byteArray[3].toInt() == byteArray[4].toInt()) {
          // 最后一包，回调数据到上层
          val contactList: List<Contact> = parseContactByte(mContactList)
          saveContactList(contactList)
          contactOptListener?.onContactReadSuccess(contactList)
        }
      }
    } else if (byteArray[2].toInt() == 0) {
      contactOptListener?.onContactReadFailed()
    }
  }

  /**
   * On success, bytes 3 and 4 are combined into the device checksum and stored under
   * contact_crc_form_device; both success and failure are reported as ADD.
   */
  private fun handlerSettingCallback(byteArray: ByteArray) {
    if (byteArray[2].toInt() == 1) {
      val crc = CUtil.getTwoByteToInt(byteArray[3], byteArray[4])
      SpUtil.saveInt(HBandApplication.mContext, "contact_crc_form_device", crc)
      contactOptListener?.onContactSettingSuccess(ContactHandler.ContactOpt.ADD)
    } else if (byteArray[2].toInt() == 0) {
      contactOptListener?.onContactSettingFailed(ContactHandler.ContactOpt.ADD)
    }
  }

  /**
   * Move replies carry no checksum, so the stored value is left unchanged.
   */
  private fun handlerMoveCallback(byteArray: ByteArray) {
    if (byteArray[2].toInt() == 1) {
      contactOptListener?.onContactSettingSuccess(ContactHandler.ContactOpt.MOVE)
    } else if (byteArray[2].toInt() == 0) {
      contactOptListener?.onContactSettingFailed(ContactHandler.ContactOpt.MOVE)
    }
  }

  /**
   * Works like the setting reply: a success also refreshes the stored checksum.
   */
  private fun handlerDeleteCallback(byteArray: ByteArray) {
    if (byteArray[2].toInt() == 1) {
      val crc = CUtil.getTwoByteToInt(byteArray[3], byteArray[4])
      SpUtil.saveInt(HBandApplication.mContext, "contact_crc_form_device", crc)
      contactOptListener?.onContactSettingSuccess(ContactHandler.ContactOpt.DELETE)
    } else if (byteArray[2].toInt() == 0) {
      contactOptListener?.onContactSettingFailed(ContactHandler.ContactOpt.DELETE)
    }
  }

  /**
   * Byte 2 tells a set reply (1) from a read reply (2), and byte 3 is 1 on success. Bytes 4 to 6
   * hold the call count, minimum and maximum, widened as signed bytes. Any other byte-2 value is
   * ignored.
   */
  private fun handlerSOSCallTimesCallback(byteArray: ByteArray) {
    if (byteArray[2].toInt() == 1) { // 设置
      if (byteArray[3].toInt() == 1) {
        val callTimes = byteArray[4]
        val min = byteArray[5]
        val max = byteArray[6]
        sosCallTimeListener?.onSOSCallTimesSettingSuccess(callTimes.toInt(), min.toInt(), max.toInt())
      } else {
        sosCallTimeListener?.onSOSCallTimesSettingFailed()
      }
    } else if (byteArray[2].toInt() == 2) { // 读取
      if (byteArray[3].toInt() == 1) { // 读取成功
        val callTimes = byteArray[4]
        val min = byteArray[5]
        val max = byteArray[6]
        sosCallTimeListener?.onSOSCallTimesReadSuccess(callTimes.toInt(), min.toInt(), max.toInt())
      } else {
        sosCallTimeListener?.onSOSCallTimesReadFailed()
      }
    }

  }

  /**
   * Stores the parsed list as JSON under contact_list, the same key that the zero-contact case
   * empties.
   */
  private fun saveContactList(contactList: List<Contact>) {
    val json = Gson().toJson(contactList)
    SpUtil.saveString(HBandApplication.mContext, "contact_list", json)
  }

  private fun parseContactByte(contactList: List<ByteArray>): List<Contact> {
    return mContactParse.parseContactByteList(contactList)
  }

  /**
   * Sends the frames built by getContactCMDBySOSChange, which carry operation byte 0x06; handler
   * has no branch for that code in replies.
   */
  fun settingSOSState(contact: Contact) {
    val contactCMDBySOSChange = mContactPackage.getContactCMDBySOSChange(contact)
    Logger.t(ContactHandler.TAG).e("设置联系人SOS状态：$contact")
    SendUtil().send(contactCMDBySOSChange, HBandApplication.mContext)
  }

  /**
   * Wraps the contact in a one-element list so it goes through the same framing as a full list.
   */
  fun settingSingleContact(contact: Contact) {
    val contactList = ArrayList<Contact>()
    contactList.add(contact)
    val contactCmdList = mContactPackage.getContactCmdList(contactList)
    Logger.t(ContactHandler.TAG).e("发送单条联系人信息：$contact")
    SendUtil().send(contactCmdList, HBandApplication.mContext)
  }

  @Throws(InterruptedException::class)
  fun settingContactList(contactList: List<Contact>) {
    val contactCmdList = mContactPackage.getContactCmdList(contactList)
    SendUtil().send(contactCmdList, HBandApplication.mContext)
  }

  /**
   * The given crc is placed in bytes 2 and 3 of the read frame.
   */
  fun readContactList(crc: Int) {
    val readContactCmd = mContactPackage.getReadContactCmd(crc)
    sendSingleCmd(readContactCmd)
  }

  fun moveContactList(fromId: Int, toId: Int) {
    sendSingleCmd(mContactPackage.getMoveContactList(fromId, toId))
  }

  fun deleteContactList(deleteId: Int) {
    sendSingleCmd(mContactPackage.getDeleteContactList(deleteId))
  }

  /**
   * Sends one 20-byte frame as a local broadcast, so only receivers registered in this process for
   * action bbc_batter_server get it; the frame travels in extra ble_cmd, with a label in
   * ble_optinon.
   */
  private fun sendSingleCmd(cmd: ByteArray) {
    val intent = Intent("bbc_batter_server")
    intent.putExtra("ble_cmd", cmd)
    intent.putExtra("ble_optinon", "发联系人信息给手表")
    LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent)
  }

  /**
   * Byte 0 is 114 (0x72, the same lead byte ContactPackage writes), byte 1 the SOS call-count
   * code, byte 2 is 1 for set, and byte 3 holds the count; the other 16 bytes stay zero. The count
   * keeps only its low 8 bits, so 300 is sent as 44.
   */
  fun setSOSCallTimes(times: Int = 1) {
    val byteArray = ByteArray(20)
    byteArray[0] = 114
    byteArray[1] = OPT.SOS_CALL_TIMES
    byteArray[2] = 1
    byteArray[3] = times.toByte()
    val intent = Intent("bbc_batter_server")
    intent.putExtra("ble_cmd", byteArray)
    intent.putExtra("ble_optinon", "设置SOS联系人呼叫次数")
    LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent)
  }

  /**
   * Uses the same layout with byte 2 set to 2 for a read and no count; the answer comes back
   * through handlerSOSCallTimesCallback.
   */
  fun readSOSCallTimes() {
    val byteArray = ByteArray(20)
    byteArray[0] = 114
    byteArray[1] = OPT.SOS_CALL_TIMES
    byteArray[2] = 2
    val intent = Intent("bbc_batter_server")
    intent.putExtra("ble_cmd", byteArray)
    intent.putExtra("ble_optinon", "读取SOS联系人呼叫次数")
    LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent)
  }

  /**
   * Tells setting listeners which request a reply belongs to; des is a display label.
   */
  enum class ContactOpt(val des: String) {
    ADD("添加"), MOVE("移动"), DELETE("删除");
  }


  /**
   * Receives read results as parsed contacts and setting, move or delete results tagged with
   * ContactOpt.
   */
  interface OnContactOptListener {
    fun onContactReadFailed()
    fun onContactReadSuccess(contactList: List<Contact>)

    fun onContactSettingFailed(opt: ContactOpt)
    fun onContactSettingSuccess(opt: ContactOpt)

  }

  /**
   * Receives set and read results for the SOS call count together with the minimum and maximum
   * reported by the watch.
   */
  interface OnSOSCallTimesListener {
    fun onSOSCallTimesSettingFailed()
    fun onSOSCallTimesSettingSuccess(times: Int, minTimes: Int, maxTimes: Int)

    fun onSOSCallTimesReadFailed()
    fun onSOSCallTimesReadSuccess(times: Int, minTimes: Int, maxTimes: Int)

  }
}
