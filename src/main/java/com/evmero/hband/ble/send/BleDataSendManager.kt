/*
 * Runs BLE characteristic writes one at a time on a single worker thread. addTask queues a
 * BleSendTask and wakes the thread. run takes the queue head, asks it to write, then waits on a
 * condition for the result for up to 8 seconds. wakeupSendThread can end that wait early: it
 * rebuilds a task from its arguments and signals only if that task equals the one in flight. The
 * worker holds the lock for its whole loop except while it awaits, so other callers can only
 * signal during those waits.
 */
package com.evmero.hband.ble.send

import android.bluetooth.BluetoothGatt
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log

import com.evmero.hband.util.ConvertHelper
import com.evmero.hband.util.log.HBLogger

import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class BleDataSendManager private constructor() : Runnable,BleDataSendListener {

    companion object {
        const val TAG = "-蓝牙发送线程-"
        /**
         * Created on first access through ClassHolder; every caller shares this one queue and
         * worker thread.
         */
        val instance: BleDataSendManager
            get() = ClassHolder.instance
    }

    object ClassHolder {
        var instance = BleDataSendManager()
    }

    /**
     * The queue head being written, or null while the worker waits for work; wakeupSendThread
     * compares its rebuilt task against it.
     */
    var mCurrentTask: BleSendTask? = null

    /**
     * Failed attempts on the current head task; reset to 0 once that task leaves the queue.
     */
    private var retryCount=0
    /**
     * Held by the worker through its loop and released only inside condition.await, so addTask and
     * wakeupSendThread get it only while the worker waits.
     */
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()
    /**
     * Created once in init, so start works once per instance; a second Thread.start throws
     * IllegalThreadStateException.
     */
    private lateinit var  mDataSendThread: Thread
    private var mWorkerThreadHandler: Handler? = null
    private val mQueue = LinkedBlockingQueue<BleSendTask>()
    private val mWorkerThread = HandlerThread("BleSendThread")
    @Volatile
    var isDataSend = false
    /**
     * True while the worker waits on an empty queue; addTask clears it when it signals, so later
     * adds do not signal again.
     */
    @Volatile
    var isThreadWaiting = false
    /**
     * True while the worker waits for the write result of the current task; addTask then does not
     * signal, so a newly added task cannot cut that wait short.
     */
    @Volatile
    var isWaitingForCallback = false
    var mtu = 20
    var bleSendThreadListener: BleSendThreadListener? = null

    private fun initManager() {
        mDataSendThread = Thread(this)
    }

    init {
        initManager()
    }

    /**
     * 往队列添加任务
     */
    fun addTask(
        gatt: BluetoothGatt,
        service: UUID,
        character: UUID,
        data: ByteArray,
        action:String="未知命令"
    ):Boolean{
        var isSuc = false
        // Before start or after stop, nothing is queued and false is returned, but the attempt is
        // still logged.
        if (isDataSend) {
            // data must not be empty, because its first byte becomes the header; for example, 0x1A
            // gives "0x1a".
            val header = String.format("0x%02x", data[0])
            val sendData=BleSendData(
                action,
                header,
                data
            )
            val  task=BleSendTask(
                sendData,
                gatt,
                service,
                character
            )
            try {
                mQueue.put(task)
                isSuc=true
            } catch (e: Exception) {
                e.printStackTrace()
                isSuc=false
            }
            if (isSuc) {
                lock.lock()
                try {
                    if (isThreadWaiting && !isWaitingForCallback) {
                        isThreadWaiting=false
                        //等待添加任务，继续执行发送动作
                        condition.signal()
                    }
                } finally {
                    lock.unlock()
                }
            }
        }
        HBLogger.bleWriteLog(
            "-AddTask[${isSuc}]- #[${gatt.device.address}] action=${action}" +
                    " :::"+" data=${ConvertHelper.byte2HexForShow(data)}"
        )
        return  isSuc
    }

    /**
     * 唤醒发送队列线程
     */
    fun wakeupSendThread(
        gatt: BluetoothGatt,
        service: UUID,
        character: UUID,
        data: ByteArray,
        action:String="未知命令"
    ) {
            // The task is built only to compare with mCurrentTask; equality ignores action, so the
            // action string has no effect on the match.
            val header = String.format("0x%02x", data[0])
            val sendData=BleSendData(
                action,
                header,
                data
            )
            val  task=BleSendTask(
                sendData,
                gatt,
                service,
                character
            )

        if (mCurrentTask != null) {
            // Only a task equal to the one in flight wakes the worker; a call for any other task
            // does nothing.
            if (mCurrentTask == task) {
                lock.lock()
                try {
                    if (isThreadWaiting) {
                        if (isWaitingForCallback) {
                            condition.signalAll()
                        } else {
                            condition.signal()
                        }
                    } else {
                        if (isWaitingForCallback) {
                            condition.signal()
                        }
                    }
                } finally {
                    lock.unlock()
                }
            }
        }
    }

    @Synchronized
    fun start() {
        isDataSend = true
        mDataSendThread.start()

    }

    @Synchronized
    fun stop() {
        // Interrupting makes the pending await throw InterruptedException, which ends run; the
        // cleared flag also stops the loop at its next check.
        isDataSend = false
        mDataSendThread.interrupt()
    }

    override  fun onSendSuccess(task: BleSendTask) {

    }

    override  fun onSendFailed(task: BleSendTask) {

    }

    override fun onStartSend(task: BleSendTask) {

    }

    override fun run() {

        bleSendThreadListener?.onStart(mDataSendThread.id, mDataSendThread.name)

        lock.lock()
        try {
            while (isDataSend) {
                mCurrentTask=null
                // With nothing queued, the worker parks until addTask signals or stop interrupts
                // it.
                if (mQueue.isEmpty()) {
                    //队列没有任务了，线程开始等待......
                    isWaitingForCallback = false
                    isThreadWaiting = true
                    condition.await()
                } else {
                    // 按顺序执行任务
                    val task = mQueue.peek()
                    mCurrentTask = task
                    if (mCurrentTask != null) {
                        // True means the write request was accepted and a result is awaited; false
                        // covers a missing service or characteristic, a rejected write, or a write
                        // of this task already under way.
                        isWaitingForCallback = mCurrentTask!!.writeCharacteristic(this)
                        if (isWaitingForCallback) {
                            //等待发送回调，最多等待8秒
                            condition.await(8000, TimeUnit.MILLISECONDS)
                        } else {
                            //写入未成功，标记为发送失败
                            mCurrentTask!!.bleGattState=BluetoothGatt.GATT_FAILURE
                        }
                        // The outcome rests only on bleGattState, which starts as GATT_FAILURE, so
                        // if it is unchanged when the 8 second wait ends the attempt counts as
                        // failed.
                        if(mCurrentTask!!.bleGattState!=BluetoothGatt.GATT_SUCCESS){
                            retryCount++
                            Log.e(TAG,"数据发送失败:"+mCurrentTask!!.toDes())
                            // There are three attempts in all: failures 1 and 2 retry the same
                            // head task after 100 ms, and failure 3 gives up and drops it.
                            if(retryCount<3){
                                //重试3次
                                SystemClock.sleep(100)
                                continue
                            }else{
                                Log.e(TAG,"连续三次数据发送失败:"+mCurrentTask!!.toDes())
                                onSendFailed(mCurrentTask!!)
                            }
                        }else{
                            onSendSuccess(mCurrentTask!!)
                        }
                        retryCount=0
                        mCurrentTask=null
                        mQueue.poll()
                    }
                }
            }
        } catch (e: InterruptedException) {
            //线程被中断，停止发送
        } finally {
            lock.unlock()
        }
        // Runs after any exit from the loop: the flags are reset and tasks still queued are
        // discarded unwritten.
        isWaitingForCallback=false
        isThreadWaiting=false
        mQueue.clear()

        bleSendThreadListener?.onStop(mDataSendThread.id, mDataSendThread.name)
    }

    interface BleSendThreadListener {
        fun onStart(threadId: Long, name: String)

        fun onStop(threadId: Long, name: String)
    }
}
