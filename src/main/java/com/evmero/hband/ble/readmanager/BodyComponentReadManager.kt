/*
 * Reads body composition records from the device one ID at a time and stores the new ones in the
 * database. readBodyComponentIds either delays a report-triggered read by 3 seconds while a UI
 * update or ten-minute read is running, or asks BodyComponentHandler for the device's ID list. The
 * handler answers through onBodyComponentIdsRead. That method drops IDs already stored, then walks
 * needReadIds with readIndex, and each onBodyComponentRead requests the next ID. When the pointer
 * passes the end, readFinish saves the collected records in one transaction, clears the queue and,
 * for sync reads only, notifies readFinishCallBack.
 */
package com.evmero.hband.ble.readmanager

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.activeandroid.ActiveAndroid
import com.orhanobut.logger.Logger
import com.evmero.hband.HBandApplication
import com.evmero.hband.activity.MainActivity
import com.evmero.hband.activity.callback.OnReadFinishCallBack
import com.evmero.hband.modle.BindDataBean
import com.evmero.hband.modle.BodyComponent
import com.evmero.hband.modle.BodyComponentBean
import com.evmero.hband.modle.UserBean
import com.evmero.hband.sql.SqlHelperUtil
import com.evmero.hband.util.thread.HBThreadPools

import java.util.Arrays

/**
 * 身体成分读取管理者，一次只能读取一个
 */
class BodyComponentReadManager private constructor(): BodyComponentHandler.OnBodyComponentReadListener {

    /**
     * The instance is built on first access, and its init registers it as BodyComponentHandler's
     * read listener, so callbacks reach this manager only after instance has been touched.
     */
    companion object{
        const val TAG = "-身体成分读取管理-"

        val instance : BodyComponentReadManager by lazy { BodyComponentReadManager() }
    }

    //需要读取的身体成分ID数据
    var needReadIds = mutableListOf<Int>()
    /**
     * Holds the ID list the device last reported, replaced on each onBodyComponentIdsRead;
     * needReadIds is the part of it not yet in the database.
     */
    var bodyComponentIds = mutableListOf<Int>()
    //读取的身体成分数据
    var bodyComponentList = mutableListOf<BodyComponent>()
    //读取顺序指针
    var readIndex = -1
    //数据结束回调
    var readFinishCallBack : OnReadFinishCallBack ?= null
    /**
     * Supplies the address, bind flag and account for every saved bean; it must be assigned before
     * a read that yields records, or saving throws UninitializedPropertyAccessException.
     */
    lateinit var bindDataBean : BindDataBean
    /**
     * Reloaded from the database on every save; when null, gender, height and weight keep the
     * bean's defaults.
     */
    var user : UserBean ?= null
    //是否是上报数据的读取，如果是非上报数据的读取则是同步数据的读取
    var isReadByReport = false

    /**
     * Message 110 re-enters readBodyComponentIds(true), so a deferred report read is retried every
     * 3 s until neither busy flag is set.
     */
    private val checker = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                110 -> {
                    readBodyComponentIds(true)
                }
            }
        }
    }

    init {
        BodyComponentHandler.instance.readListener = this
    }

    /**
     * 读取身体ID数据
     * @param isReadByReport true-因为上报读取 false-因为通信同步读取
     */
    fun readBodyComponentIds(isReadByReport : Boolean = false){
        // Stored before branching because readFinish and saveBodyComponentList use it to pick the
        // callback and the completion message.
        this.isReadByReport = isReadByReport
        // Only report reads wait; a sync read always proceeds at once.
        if(isReadByReport && isTenMinuteReadingOrUITr()){
            checker.sendEmptyMessageDelayed(110, 3000L)
        }else{
            // Cancels any pending 110 retry so a deferred report read does not start again after
            // this read has begun.
            checker.removeCallbacksAndMessages(null)
            BodyComponentHandler.instance.readBodyComponentIds()
        }
    }

    private fun isTenMinuteReadingOrUITr() : Boolean{
        return HBandApplication.isUpdatingUI || MainActivity.isReadTenMinuteData
    }

    /**
     * 读取到所有身体成分ID数据
     */
    override fun onBodyComponentIdsRead(ids: ArrayList<Int>) {
        bodyComponentIds.clear()
        bodyComponentIds.addAll(ids)
        //设备暂无身体成分数据
        if(bodyComponentIds.isEmpty()){
            Logger.t(TAG).i("当前设备暂无身体成分数据 : ${Arrays.toString(needReadIds.toIntArray())}")

            readFinish()
        }else{
            // The database lookups run on a pool thread, so readNext and the first
            // readBodyComponentById request are issued from that thread.
            HBThreadPools.getInstance().execute {
                // Appends the IDs for which isFindBCIdInDB(id, 1) is false; e.g. device IDs [5, 6,
                // 7] with 6 stored leave [5, 7] queued.
                needReadIds.addAll(bodyComponentIds.filterNot {
                    SqlHelperUtil.getInstance().isFindBCIdInDB(it, 1)
                })

                if(needReadIds.isEmpty()){
                    Logger.t(TAG).i("数据库已保存改身体成分ID数据 : ${Arrays.toString(needReadIds.toIntArray())}")

                    readFinish()
                }else{
                    //依次读取
                    needReadIds.forEachIndexed { i, id ->
                        Logger.t(TAG).i("需要读取的身体成分ID: [$i -> $id]")
                    }

                    readIndex = -1
                    bodyComponentList.clear()
                    // Starting from -1, readNext moves the pointer to 0 and requests the first
                    // queued ID; each record received then requests the next one.
                    readNext()
                }
            }
        }
    }

    /**
     * Records are appended in arrival order, and each arrival triggers the request for the next
     * queued ID.
     */
    override fun onBodyComponentRead(bodyComponent: BodyComponent) {
        bodyComponentList.add(bodyComponent)

        readNext()
    }

    /**
     * With needReadIds [5, 7], the pointer goes -1→0 (request 5), 0→1 (request 7), then 1→2, which
     * equals the size, so readFinish runs.
     */
    private fun readNext(){
        readIndex++
        if(readIndex<needReadIds.size){
            readBodyComponentByIndex(readIndex)
        }else{
            readFinish()
        }
    }

    /**
     * Saving happens before release because release clears bodyComponentList; with no records
     * nothing is saved but the queue is still reset.
     */
    private fun readFinish(){
        if(bodyComponentList.isNotEmpty()){
            //保存数据
            saveBodyComponentList()
        }

        release()

        if(!isReadByReport){
            readFinishCallBack?.readFinish(OnReadFinishCallBack.Oprate.BODY_COMPONENT)
        }
    }

    private fun saveBodyComponentList(){
        bodyComponentList.forEach {
            Logger.t(TAG).i("同步的身体成分数据："+it)
        }

        user = SqlHelperUtil.getUserbean(HBandApplication.mContext)

        // Each device record becomes a bean keyed by the bound device and account, carrying all
        // measured values plus the user's sex, stature and weight when a user exists.
        val beans = bodyComponentList.map {
            val bean = BodyComponentBean(bindDataBean.bluetoothAddress,
                it.timeBean.dateForDb, bindDataBean.isBind, bindDataBean.account,it.timeBean).apply {
                BMI = it.BMI
                bodyFatRate = it.bodyFatRate
                fatRate = it.fatRate
                FFM = it.FFM

                muscleRate = it.muscleRate
                muscleMass = it.muscleMass
                subcutaneousFat = it.subcutaneousFat
                bodyWater = it.bodyWater

                waterContent = it.waterContent
                skeletalMuscleRate = it.skeletalMuscleRate
                boneMass = it.boneMass
                proteinProportion = it.proteinProportion
                proteinMass = it.proteinMass
                basalMetabolicRate =it.basalMetabolicRate
                duration = it.duration
                bcId = it.id
                idType = it.idType
                user?.let { u ->
                    gender = u.sex;
                    height = u.stature;
                    weight = u.weight
                }
            }
            bean
        }

        if (!beans.isNullOrEmpty()) {
            beans.forEach {
                Logger.t(TAG).i("转换数据库的身体成分数据："+it)
            }

            // All beans share one transaction; the time row, marked as the master table, is saved
            // before each bean row.
            ActiveAndroid.beginTransaction()
            try {
                for (data in beans) {
                    data.time.save()        //主表
                    val id = data.save()
                    Logger.t(TAG).i("数据DF读取处理，保存身体成分数据 -=====> :" + data + ",,,, id = " + id)
                }
                ActiveAndroid.setTransactionSuccessful()
            } catch (e: Exception) {
                Logger.t(TAG).i("数据DF读取处理，保存身体成分数据-错误：" + e)
            } finally {
                // The completion message is sent from finally with 0 whether or not the batch
                // committed; report reads use the underscore variant.
                ActiveAndroid.endTransaction()

                if(isReadByReport){
                    SynDataCompleteManager.getInstance().sendSaveBodyComponentDataCompleteMsg_(0)
                }else{
                    SynDataCompleteManager.getInstance().sendSaveBodyComponentDataCompleteMsg(0)
                }
            }
        }
    }

    /**
     * Resets only the pointer and the per-read lists; bodyComponentIds, the callback and
     * bindDataBean are kept.
     */
    fun release(){
        readIndex = -1
        needReadIds.clear()
        bodyComponentList.clear()
    }

    /**
     * Repeats readNext's bounds check, so an out-of-range index sends nothing.
     */
    private fun readBodyComponentByIndex(index: Int){
        if(index<needReadIds.size){
            BodyComponentHandler.instance.readBodyComponentById(needReadIds[index])
        }
    }

}
