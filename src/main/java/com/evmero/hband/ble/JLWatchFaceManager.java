/*
 * Keeps a single cached view of the watch's dial files and drives dial selection and custom
 * photo-dial upload through the WatchManager SDK wrapper. checkJLSDKAndInit starts the chain: if
 * the file system is not yet initialised it registers an OnWatchCallback and triggers init, then
 * initWatchServiceDials or getWatchDialInfo lists the files, and getAllWatchInfo with
 * getWatchInfoByFatFile queries each "/watch" file in turn to sort it into system, server and
 * photo dials. Photo upload needs startBmpConvert to have produced both converted paths first.
 * transferPicDial then sends the thumbnail, enables it, sends the big image and enables that. Any
 * SDK failure calls release, which clears the caches and all listeners.
 */
package com.evmero.hband.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jieli.bmp_convert.BmpConvert;
import com.jieli.bmp_convert.OnConvertListener;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_fatfs.utils.FatUtil;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.device.DeviceInfo;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.j_l.RcspAuthManager;
import com.evmero.hband.j_l.dial.WatchManager;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 表盘管理大致流程
 * initWatchManger 方法内注册   OnWatchCallback 系统初始化判断
 * 系统初始化判断成功后， initWatchServiceDials 获取所有的表盘信息
 * */
public class JLWatchFaceManager {
    public static final String TAG = JLWatchFaceManager.class.getSimpleName() + "-杰理-";


    /**
     * JL-SDK系统初始化状态
     */
    public static volatile boolean isJLFileSystemInit = false;

    /**
     * Filled only by getWatchInfoByFatFile when a file's watch message contains SERVICE_DIAL. Its
     * first entry is the dial that getCurrentServerDialName, switch2ServerDial and setServiceDial
     * use.
     */
    List<FatFile> serverFatFiles = new ArrayList<>();      //JLSDK 服务端表盘-可以多个(一定在 /Watch/里面)
    List<FatFile> systemFatFiles = new ArrayList<>();      //JLSDK 系统表盘-可以多个(一定在 /Watch/里面)
    /**
     * Within this class it is only cleared, by release.
     */
    public FatFile currentFatFile = null;      //JLSDK 当前表盘
    /**
     * Holds the last queried file whose message contained PIC_DIAL. transferPicDial needs it to be
     * non-null before any upload.
     */
    FatFile picFatFile; //图片表盘  //照片表盘 -> FatFile

    /**
     * Both paths are set only by a successful bitmap conversion in convertCropFile2JLBGPFile.
     * transferPicDial refuses to start while either is empty.
     */
    String jlBGPFilePath = null; //杰理表盘格式文件路径   bgp_w001
    String jlBGPFileScalePath = null; //杰理表盘格式文件路径   bgp_w000
    /**
     * These strings are searched for with contains() in each file's watch message. One message can
     * match several of them, and then the file is put in more than one category.
     */
    public static final String SYSTEM_DIAL = "00000000-0000-0000-0000-000000000000";
    public static final String SERVICE_DIAL = "22222222-2222-2222-2222-222222222222";
    public static final String PIC_DIAL = "11111111-1111-1111-1111-111111111111";



    /**
     * A single converter is shared, so the big-image conversion and the thumbnail conversion run
     * one after the other, through the chain in onStop.
     */
    private final BmpConvert mBmpConvert = new BmpConvert();
    public String currentServerDialName = null;

    /**
     * Receives onSuccess when the dial scan finishes, onAuthPass and the auth-failed error from
     * the broadcast receiver, and failures from init or listing. It is replaced on every
     * checkJLSDKAndInit call and nulled by release.
     */
    public OnJLWatchFileSystemInitListener initListener; //杰理文件表盘系统初始化 提供对外监听回调

    public void setInitListenerNull(){
        initListener = null;
    }

    public interface OnJLWatchFileSystemInitListener {
        void onSuccess();

        void onAuthPass();

        void onFailed(BaseError baseError);
    }

    /**
     * Fast path: if the file system was initialised and authentication passed, it only rescans the
     * dials. Otherwise it releases the SDK wrapper and redoes the whole init, which then rescans
     * by itself on success.
     */
    public void checkJLSDKAndInit(OnJLWatchFileSystemInitListener initListener) {
        this.initListener = initListener;
        Logger.t(TAG).d("杰理---- isJLFileSystemInit = "+isJLFileSystemInit + " isJLAuthPass = "+ RcspAuthManager.getInstance().isAuthPass());
        if (isJLFileSystemInit && RcspAuthManager.getInstance().isAuthPass()) {
            initWatchServiceDials();
        } else {
            WatchManager.getInstance().release();
            initWatchManger();
        }
    }

    /**
     * Reads the first collected server file rather than the currentServerDialName field. It
     * returns "" when no server dial was found, so TextUtils.isEmpty covers both null and missing.
     */
    public String getCurrentServerDialName(){
        if(serverFatFiles.isEmpty()){
            return "";
        }else {
            return serverFatFiles.get(0).getName();
        }
    }

    public String getPicDialName() {
        if(picFatFile!=null){
            return picFatFile.getName();
        }
        return null;
    }

    public void setCurrentServerDialName(String currentServerDialName){
        this.currentServerDialName = currentServerDialName;
    }

    /**
     * Each call registers a new callback object. The init result comes back asynchronously, and
     * only result 0 counts as success.
     */
    private void initWatchManger() {
        WatchManager.getInstance().registerOnWatchCallback(new OnWatchCallback() {
            @Override
            public void onWatchSystemInit(int result) {
                super.onWatchSystemInit(result);
                // The static flag is written before branching, so a failed init also clears a
                // success from a previous run.
                isJLFileSystemInit = (result == 0);
                if (isJLFileSystemInit) {
                    Logger.t(TAG).d("JL-SDK 系统初始化成功");
                    initWatchServiceDials();
                } else {
                    if(initListener!=null){
                        initListener.onFailed(new BaseError(-1,"系统初始化失败"));
                    }
                    Logger.t(TAG).d("JL-SDK 系统初始化失败");
                }
            }
        });
        // The callback is registered before the init is triggered, so onWatchSystemInit has a
        // handler when the result arrives.
        WatchManager.sendInitBroadcast();
    }

    /**
     * Registered in the private constructor on the app's LocalBroadcastManager. It forwards the
     * two auth actions to whichever initListener is set at that moment and drops the event when
     * none is set.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("_ACTION_AUTH_SUCCESS")) {
                    if(initListener!=null){
                        initListener.onAuthPass();
                    }
                }

                if (action.equals("ACTION_AUTH_FAILED")) {
                    if(initListener!=null){
                        initListener.onFailed(new BaseError(-100,"Device authentication failed"));
                    }
                }
            }
        }
    };

    public List<FatFile> getServerFatFiles() {
        return serverFatFiles;
    }

    public List<FatFile> getSystemFatFiles() {
        return systemFatFiles;
    }

    public int getSystemFatFileSize(){
        return systemFatFiles.size();
    }

    /**
     * True as soon as one system dial was sorted in, so it reflects the last scan, not the live
     * watch state.
     */
    public boolean isSystemDailGetSuccess(){
        return systemFatFiles.size()>0;
    }

    /**
     * Called only when a scan finishes, including the case with no dial files. It logs all three
     * categories and shows a debug toast.
     */
    private void printFatFiles() {
        Logger.t(TAG).e("杰理表盘系统更新=============================Start");
        Logger.t(TAG).e("[照片表盘] picFatFile = "+(picFatFile == null ? "NULL" : picFatFile.getPath()));
        for (FatFile serverFatFile : serverFatFiles) {
            Logger.t(TAG).e("[服务器表盘] serverFatFile = "+(serverFatFile == null ? "NULL" : serverFatFile.getPath()));
        }
        for (FatFile systemFatFile : systemFatFiles) {
            Logger.t(TAG).e("[系统表盘] systemFatFile = "+(systemFatFile == null ? "NULL" : systemFatFile.getPath()));
        }
        Logger.t(TAG).e("[当前的服务器表盘]=============================current = "+currentServerDialName);
        Logger.t(TAG).e("杰理表盘系统更新=============================End");
        ToastUtils.showDebug("获取表盘成功");
    }

    /**
     * The dial is addressed as "/" plus the file name. For example, a server file named WATCH5 is
     * switched with setDial("/WATCH5").
     */
    public static void switch2ServerDial() {
        String name = getInstance().getCurrentServerDialName();
        if(!TextUtils.isEmpty(name)){
            ToastUtils.showDebug("切换到市场表盘："+name);
            getInstance().setDial("/"+name);
        }else {
            ToastUtils.showDebug("不存在服务器表盘");
        }
    }

    public static void switch2PicDial() {
        String name = getInstance().getPicDialName();
        if(!TextUtils.isEmpty(name)){
            ToastUtils.showDebug("切换到照片表盘："+name);
            getInstance().setDial("/"+name);
        }else {
            ToastUtils.showDebug("不存在照片表盘");
        }
    }

    /**
     * Unlike the other two switches, it passes the stored full path of the first system file
     * instead of building "/" plus the name.
     */
    public static void switch2SystemDial() {
        if(getInstance().getSystemFatFiles().isEmpty()){
            ToastUtils.showDebug("不存在系统表盘");
            return;
        }
        String p = getInstance().getSystemFatFiles().get(0).getPath();
        ToastUtils.showDebug("切换到系统表盘："+p);
        getInstance().setDial(p);
    }


    /**
     * Passes a null callback, so success or failure of the switch is not reported back here.
     */
    public void setServiceDial() {
        if(serverFatFiles.isEmpty()){
            ToastUtils.showDebug("Get service dial failed!");
            return;
        }
        FatFile serviceFatFile = serverFatFiles.get(0);
        WatchManager.getInstance().setCurrentWatchInfo(serviceFatFile.getPath(), null);
    }

    public void setPicDial(){
        if(picFatFile==null){
            ToastUtils.showDebug("Get picture dial failed!");
            return;
        }
        WatchManager.getInstance().setCurrentWatchInfo(picFatFile.getPath(), null);
    }

    /**
     * Work queue for the sequential scan: getAllWatchInfo fills it and getWatchInfoByFatFile
     * removes one entry per answered query until it is empty.
     */
    private List<FatFile> allFatFile = new ArrayList<>();

    /** 判断流程，逻辑
     * 1、先获取到表盘的文件系统信息
     * 2、筛选出 Watch 路径下的文件
     * 3、逐个查询文件的表盘信息
     * 4、分类到三个列表中。 系统内置、服务器下载、照片表盘
     * 5、上述所有信息，做好缓存即可。
     * @param fileInfoList 回调获取到
     */
    private void getAllWatchInfo(ArrayList<FatFile> fileInfoList){
        Logger.t(TAG).e("******************开始获取所有表盘信息******************");

        // All three categories are reset before refilling, so a rescan never keeps dials that the
        // watch no longer lists.
        systemFatFiles.clear();
        serverFatFiles.clear();
        picFatFile = null;
        allFatFile.clear();

        for (FatFile fatFile : fileInfoList) {
            Logger.t(TAG).e("获取杰理文件系统成功 fatFile = "+fatFile.toString());
            // The match ignores case and is a substring test, so "/WATCH", "/watch2" and a path
            // like "/watchbg" all enter the queue.
            String filePath = fatFile.getPath().toLowerCase();
            if(filePath.contains("/watch")){
                allFatFile.add(fatFile);
            }
        }

        // With no matching file there is nothing to query, so both listeners get the empty result
        // straight away instead of waiting for a callback that never comes.
        if(allFatFile.isEmpty()){
            printFatFiles();
            if(initListener != null){
                initListener.onSuccess();
            }
            if(dialInfoGetListener!=null){
                dialInfoGetListener.onWatchDialInfoGetSuccess(systemFatFiles,serverFatFiles,picFatFile);
            }
            return;
        }
        //递归判断
        getWatchInfoByFatFile(allFatFile.get(0));
    }

    /**递归获取表盘相关的信息
     * @param fatFile 表盘片Fat信息，
     */
    private void getWatchInfoByFatFile(FatFile fatFile){
        // Queries run one at a time: the next file is requested only from inside the previous
        // onSuccess, so the SDK never holds two getWatchMessage calls at once. A null message
        // still removes the file and moves on, so the file is simply left out of every category.
        String filePath = fatFile.getPath();
        WatchManager.getInstance().getWatchMessage(filePath, new OnWatchOpCallback<String>() {
            @Override
            public void onSuccess(String myMessage) {
                Logger.t(TAG).e("获取杰理文件系统成功-[getWatchMessage] = "+myMessage);

                if(myMessage != null){
                    // The three checks are independent ifs, not else-ifs. The photo slot is
                    // overwritten, so with two photo matches the later-queried file wins, while
                    // the lists skip duplicates through contains().
                    if(myMessage.contains(PIC_DIAL)){
                        picFatFile = fatFile;
                        Logger.t(TAG).e("获取杰理文件系统成功-[照片表盘信息] = "+picFatFile.toString());
                    }
                    if(myMessage.contains(SERVICE_DIAL)){
                        if(!serverFatFiles.contains(fatFile)){
                            serverFatFiles.add(fatFile);
                            Logger.t(TAG).e("获取杰理文件系统成功-[服务器表盘信息] = "+fatFile.toString());
                        }
                    }
                    // Recomputed after every answer, so it always names the first server file
                    // found so far, even when the current file is not a server dial.
                    if(serverFatFiles.size()>0){
                        currentServerDialName = serverFatFiles.get(0).getName();
                    }

                    //根据系列表盘
                    if(myMessage.contains(SYSTEM_DIAL)){
                        if(!systemFatFiles.contains(fatFile)){
                            systemFatFiles.add(fatFile);
                            Logger.t(TAG).e("获取杰理文件系统成功-[系统表盘信息] = "+fatFile.toString());
                        }
                    }
                }
                //移除已获取信息的。
                allFatFile.remove(fatFile);
                // The queue is empty only after the last file's answer, so completion callbacks
                // fire once per scan, with the finished lists.
                if(allFatFile.isEmpty()){
                    printFatFiles();
                    //所有信息全部获取完毕
                    if(initListener != null){
                        initListener.onSuccess();
                    }
                    //信息回调
                    if(dialInfoGetListener!=null)
                    {
                        dialInfoGetListener.onWatchDialInfoGetSuccess(systemFatFiles,serverFatFiles,picFatFile);
                    }
                }else {
                    // Always takes the head again, because remove() above dropped the file just
                    // handled.
                    getWatchInfoByFatFile(allFatFile.get(0));
                }
            }

            @Override
            public void onFailed(BaseError baseError) {
                ToastUtils.showDebug("-initWatchServiceDials-JL-SDK 获取单个表盘信息失败 err:" + baseError + " ,filePath = "+fatFile.getPath());
                Logger.t(TAG).e("-initWatchServiceDials-JL-SDK 获取单个表盘信息失败 err:" + baseError + " ,filePath = "+fatFile.getPath());
                if(initListener != null){
                    initListener.onFailed(baseError);
                }
                // One failed file aborts the whole scan: the rest of the queue is not queried, and
                // release clears the partial lists and all listeners.
                getInstance().release();
            }
        });
    }

    /**
     * 获取表盘列表信息
     */
    public void initWatchServiceDials() {
        // When disconnected it returns after a toast, without calling any listener, so a caller
        // waiting on initListener gets no answer.
        if (HBandApplication.isDisconnected()) {
            ToastUtils.show(R.string.fgm_home_disconnct);
            return;
        }
        Logger.t(TAG).e("initWatchServiceDials=====================> listWatchList");

        WatchManager.getInstance().listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> fileInfoList) {
                Logger.t(TAG).e("获取杰理文件系统成功");
                // Success hands the list to getAllWatchInfo, which reports through initListener
                // and dialInfoGetListener once every dial file has been queried.
                getAllWatchInfo(fileInfoList);
            }

            @Override
            public void onFailed(BaseError baseError) {
                ToastUtils.showDebug("JL-SDK 获取表盘列表失败 111:" + baseError);
                Logger.t(TAG).e("获取表盘列表失败："+baseError.toString());
                if(initListener != null){
                    initListener.onFailed(baseError);
                }
                // A listing failure resets the whole manager, including isJLFileSystemInit, so the
                // next checkJLSDKAndInit takes the full re-init path.
                getInstance().release();
            }
        });
    }

    //请行传值 或者 监听拿值
    public OnWatchDialInfoGetListener dialInfoGetListener;

    /**
     * Same listing flow as initWatchServiceDials, but the result goes to the given listener. The
     * listener is stored before the request starts so that getAllWatchInfo can reach it.
     */
    public void getWatchDialInfo(OnWatchDialInfoGetListener onWatchDialInfoGetListener){
        if (HBandApplication.isDisconnected()) {
            ToastUtils.showDebug("设备已断开");
            return;
        }
        ToastUtils.showDebug("开始更新表盘系统");
        Logger.t(TAG).e("------开始更新表盘系统------");
        Logger.t(TAG).e("getWatchDialInfo=====================> listWatchList");
        // Stays set after the scan, so later scans started by initWatchServiceDials also report to
        // this listener until release clears it.
        this.dialInfoGetListener = onWatchDialInfoGetListener;
        WatchManager.getInstance().listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> fileInfoList) {
                Logger.t(TAG).e("【getWatchDialInfo】-获取杰理文件系统成功");
                getAllWatchInfo(fileInfoList);
            }
            @Override
            public void onFailed(BaseError baseError) {
                ToastUtils.showDebug("JL-SDK 获取表盘列表失败 222:" + baseError);
                Logger.t(TAG).e("获取表盘列表失败："+baseError.toString());
                if(initListener != null){
                    initListener.onFailed(baseError);
                }
                getInstance().release();
            }
        });
    }

    public interface OnWatchDialInfoGetListener{
        void onWatchDialInfoGetSuccess(List<FatFile> systemFatFiles,List<FatFile> serverFatFiles,FatFile picFatFile);
    }

    //开始传自定义 照片表盘 + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + +
    public void transferPicDial() {
        // Preconditions in order: connected, both converted paths present, photo dial found. Only
        // the missing-path case resets HBandApplication.isUpdatingUI.
        if (HBandApplication.isDisconnected()) {
            ToastUtils.show(R.string.fgm_home_disconnct);
            return;
        }

        // Both paths must exist because the upload always sends the thumbnail first and then the
        // big image. Only having both completes the photo dial.
        if (TextUtils.isEmpty(jlBGPFilePath) || TextUtils.isEmpty(jlBGPFileScalePath)) {
            Logger.t(TAG).e("缩略图地址和大图地址不能为空");
            HBandApplication.isUpdatingUI = false;
            return;
        }
        if(picFatFile ==null){
            Logger.t(TAG).e("杰理表盘获取照片表盘【FatFile】失败");
            return;
        }
        transferScaleBGPFile();
    }

    //发送杰理文件 大图 + 缩略图
    private void transferScaleBGPFile() {
        if (HBandApplication.isDisconnected()) {
            ToastUtils.show(R.string.fgm_home_disconnct);
            return;
        }
        Logger.t(TAG).e("-transferScaleBGPFile- jlBGPFileScalePath  = " + jlBGPFileScalePath + " , picFatFile = "+ picFatFile);
        // If either is missing at this point it does not fail. Instead it starts a new dial scan
        // and leaves the upload to be started again by the caller.
        if (jlBGPFileScalePath != null && picFatFile != null) {
            // The watch is switched to the photo dial first. The thumbnail is created only inside
            // this success callback, so the upload always targets that dial.
            WatchManager.getInstance().setCurrentWatchInfo(picFatFile.getPath(), new OnWatchOpCallback<FatFile>() {
                @Override
                public void onSuccess(FatFile fatFile) {
                    Logger.t(TAG).e("-createWatchFile- 切换到照片表盘 ---》设置成功 ---》 fatFile = "+ fatFile.toString());
                    Logger.t(TAG).e("-createWatchFile- 切换到照片表盘 ---》设置成功 ---》 jlBGPFileScalePath = "+ jlBGPFileScalePath);
                    //继续传输文件的处理
                    WatchManager.getInstance().createWatchFile(jlBGPFileScalePath, true, new OnFatFileProgressListener() {
                        @Override
                        public void onStart(String s) {
                            Logger.t(TAG).e("-createWatchFile- 缩略图  onStart s = " + s);
                            if (listener != null) {
                                listener.onJLTransferPicDialStart();
                            }
                        }

                        @Override
                        public void onProgress(float v) {
                            Logger.t(TAG).e("-createWatchFile- 缩略图  onProgress v = " + v);
                            // The thumbnail covers the first half of the overall bar. For example,
                            // a reported 60 becomes 30, and 33.3 becomes 16 after the int cast
                            // truncates.
                            final float len = v * 0.5f;
                            if (listener != null) {
                                listener.onTransferPicDialProgress((int) len);
                            }
                        }

                        @Override
                        public void onStop(int i) {
                            Logger.t(TAG).e("-createWatchFile- 缩略图   onStop i = " + i);
                            String message = String.format(Locale.CHINA, "----插入%s结束----\n结果：", "自定义背景");
                            // Stop code 0 means the thumbnail arrived. It is enabled and the big
                            // image is then sent. Code 20 gets the insufficient-space message, and
                            // any other code gets the FatUtil message. Every failure also calls
                            // release, which nulls this listener.
                            if (i == 0) {
                                String fatFilePath = FatUtil.getFatFilePath(jlBGPFileScalePath);
                                enableFatFile(fatFilePath);
                                transferBigBGPFile();
                            } else if (i == 20) {
                                message = message + "失败，" + " 空间不足";
                                if (listener != null) {
                                    listener.onTransferError(i, message);
                                }
                                getInstance().release();
                            } else {
                                message = message + "失败， " + i + " " + FatUtil.getFatFsErrorCodeMsg(i);
                                if (listener != null) {
                                    listener.onTransferError(i, message);
                                }
                                getInstance().release();
                            }
                        }
                    });
                }

                @Override
                public void onFailed(BaseError baseError) {
                    Logger.t(TAG).e("切换到照片表盘 ---》设置失败 ---》 fatFile = " + (picFatFile == null ? " is null": picFatFile.toString()));
                    if (listener != null) {
                        listener.onTransferError(-1, baseError.getMessage());
                    }
                    getInstance().release();
                }
            });
        } else {
            Logger.t(TAG).e("-transferScaleBGPFile- 杰理照片表盘sdk获取照片文件初始化失败  重新开始 ");
            initWatchServiceDials();
        }
    }

    //发送大图
    private void transferBigBGPFile() {
        if (HBandApplication.isDisconnected()) {
            ToastUtils.show(R.string.fgm_home_disconnct);
            return;
        }
        // Without both the path and the photo dial it returns silently, so the thumbnail's
        // progress stays at or below 50 and no completion or error is reported.
        if (jlBGPFilePath != null && picFatFile != null) {
            Logger.t(TAG).e("切换到照片表盘 ---》 fatFile = "+picFatFile.toString());
            //继续传输文件的处理
            WatchManager.getInstance().createWatchFile(jlBGPFilePath, true, new OnFatFileProgressListener() {
                @Override
                public void onStart(String s) {
                    Logger.t(TAG).e("-createWatchFile- 大图  onStart s = " + s);
                }

                @Override
                public void onProgress(float v) {
                    Logger.t(TAG).e("-createWatchFile- 大图  onProgress v = "+v);
                    // The big image fills the second half: a reported 60 becomes 0.5 × 60 + 50 =
                    // 80, so the two stages join at 50.
                    final float out = v * 0.5f + 50f;
                    if (listener != null) {
                        listener.onTransferPicDialProgress((int) out);
                    }
                }

                @Override
                public void onStop(int i) {
                    Logger.t(TAG).e("-createWatchFile- 大图  onStop i = "+i);
                    String message = String.format(Locale.CHINA, "----插入%s结束----\n结果：", "自定义背景");
                    // Success repeats the enable step for the big image and then deletes the local
                    // temporary conversion files before reporting completion.
                    if (i == 0) {
                        Logger.t(TAG).e("-传输完成- 大图  onStop i = "+i);
                        //重复上面成功的流程
                        String fatFilePath = FatUtil.getFatFilePath(jlBGPFilePath);
                        enableFatFile(fatFilePath);
                        deleteAllTempFile();
                        if (listener != null) {
                            listener.onTransferComplete();
                            // The switch to the photo dial happens only when a listener is set,
                            // because it sits inside the null check.
                            switch2PicDial();
                        }
                    } else if (i == 20) {
                        message = message + "失败，" + " 空间不足";
                        if (listener != null) {
                            listener.onTransferError(i, message);
                        }
                        getInstance().release();
                    } else {
                        message = message + "失败， " + i + " " + FatUtil.getFatFsErrorCodeMsg(i);
                        if (listener != null) {
                            listener.onTransferError(i, message);
                        }
                        getInstance().release();
                    }
                }
            });
        }
    }

    /**
     * Progress arrives as one combined value: 0 to 50 from the thumbnail and 50 upward from the
     * big image. onTransferComplete fires after the big image has been enabled, and
     * onTransferError carries the fatfs stop code, or -1 for SDK errors.
     */
    public interface JLTransferPicDialListener{
        void onJLTransferPicDialStart();

        void onScaleBGPFileTransferComplete();

        void onTransferPicDialProgress(int progress);

        void onBigBGPFileTransferComplete();

        void onTransferComplete();

        void onTransferError(int errorCode,String msg);
    }

    private JLTransferPicDialListener listener;
    public void setJLTransferPicDialListener(JLTransferPicDialListener listener){
        this.listener = listener;
    }

    /**
     * 切换到指定路径的表盘
     */
    public void setDial(String path) {
        // The result is only logged. Callers such as the switch2 methods get no success or failure
        // signal.
        WatchManager.getInstance().setCurrentWatchInfo(path, new OnWatchOpCallback<FatFile>() {
            @Override
            public void onSuccess(FatFile fatFile) {
                if (fatFile != null) {
                    Logger.t(TAG).e("-setDial- 使能表盘成功   FatFile = "+fatFile.toString());
                } else {
                    Logger.t(TAG).e("-setDial- 使能表盘成功   FatFile = null ");
                }
            }
            @Override
            public void onFailed(BaseError baseError) {
                Logger.t(TAG).e("-setDial- onFailed   baseError " + baseError.toString());
            }
        });
    }

    /**
     * 使能已传输的自定义背景文件
     */
    public void enableFatFile(String fatFilePath) {
        Logger.t(TAG).e("-enableFatFile- 使能表盘成功   fatFilePath = " + fatFilePath);
        // Called after each successful upload. A failure here reports -1 through the transfer
        // listener and releases everything, even though the file itself was transferred.
        WatchManager.getInstance().enableWatchCustomBg(fatFilePath, new OnWatchOpCallback<FatFile>() {
            @Override
            public void onSuccess(FatFile fatFile) {
                if (fatFile != null) {
                    Logger.t(TAG).e("-enableFatFile- 使能表盘成功   FatFile = "+fatFile.toString());
                } else {
                    Logger.t(TAG).e("-enableFatFile- 使能表盘成功   FatFile = null ");
                }
            }
            @Override
            public void onFailed(BaseError baseError) {
                Logger.t(TAG).e("-enableFatFile- onFailed   baseError " + baseError.toString());
                String message = String.format(Locale.CHINA, "----激活自定义表盘----\n结果: 失败，发送异常，%s",
                        baseError.getMessage());
                if (listener != null) {
                    listener.onTransferError(-1, message);
                }
                getInstance().release();
            }
        });
    }




    /**
     * Cached here so that the second conversion, the thumbnail, can start from inside the first
     * conversion's callback.
     */
    private String smallBgInPath;
    private String smallBgOutPath;
    private String bigBgInPath;
    private String bigBgOutPath;

    /**调用注意事项
     * 1、仅仅是将图片转成杰理格式，杰理格式自定义表盘，亦有缩略图概念
     * */
    //表盘转换部分
    public void startBmpConvert(String inBeforPath, String outBeforPath, String inAfterPath, String outAfterPath) {
        // Arguments go in order: big input, big output, thumbnail input, thumbnail output. All
        // four must be non-empty, otherwise nothing is converted or stored.
        if (!checkNotNull(inBeforPath, outBeforPath, inAfterPath, outAfterPath)) {
            Logger.t(TAG).e("|---> error 错误 参数不能为空");
            return;
        }
        bigBgInPath = inBeforPath;
        bigBgOutPath = outBeforPath;
        smallBgInPath = inAfterPath;
        smallBgOutPath = outAfterPath;
        Logger.t(TAG).d("开始转换图片为杰理表盘格式：\n【 bigBgInPath = " + bigBgInPath + " , bigBgOutPath = " + bigBgOutPath + " 】\n" +
                " 【 smallBgInPath = " + smallBgInPath + " , smallBgOutPath = " + smallBgOutPath + " 】");
        // Only the big image is converted here. The thumbnail conversion is triggered from its
        // onStop once the output is recognised as the big file.
        convertCropFile2JLBGPFile(bigBgInPath, bigBgOutPath);
    }

    private void convertCropFile2JLBGPFile(String startPath, String endPath) {
        Logger.t(TAG).e("转换为JL的图片文件格式：inPath = " + startPath + " , outPath = " + endPath);
        // Type stays 1 when no device info is available or the SDK type equals 9, and becomes 0
        // for any other SDK type.
        int type = 1;
        DeviceInfo deviceInfo = WatchManager.getInstance().getDeviceInfo(WatchManager.getInstance().getConnectedDevice());
        if (deviceInfo != null) {
            type = deviceInfo.getSdkType() != 9 ? 0 : 1;
        }
        mBmpConvert.bitmapConvert(type, startPath, endPath, new OnConvertListener() {
            @Override
            public void onStart(String path) {
                Logger.t(TAG).e("-bitmapConvert- 开始转换 图片 path = " + path);
            }

            @Override
            public void onStop(boolean result, String output) {
                Logger.t(TAG).e("-bitmapConvert-  转换完成 result = " + result + ", output = " + output);
                //缩略图
                if (result) {
                    // The kind of file is decided by the output name, not by the call that started
                    // it. A name containing "bgp_w000" sets the thumbnail path, and "bgp_w001"
                    // sets the big path and chains the thumbnail conversion. Any other name, or a
                    // failed conversion, sets nothing and stops the chain.
                    String tempName = output.toLowerCase();
                    if(tempName.contains("bgp_w000")){
                        jlBGPFileScalePath = endPath;
                    }else if(tempName.contains("bgp_w001")){
                        jlBGPFilePath = endPath;
                        convertCropFile2JLBGPFile(smallBgInPath, smallBgOutPath);
                    }
                }
            }
        });
    }

    /**
     * Cleans the app's UI selection folder after a completed upload, and only when that folder
     * exists and is a directory.
     */
    private void deleteAllTempFile() {
        FileUtilQ fileUtilQ = new FileUtilQ(HBandApplication.mContext);
        File selectFile = new File(fileUtilQ.get_pack_files_hband_ui_select());
        if (selectFile.exists() && selectFile.isDirectory()) {
            File[] files = selectFile.listFiles();
            for (File file : files) {
                String fileName = file.getAbsolutePath().toLowerCase();
                // Only the converted outputs and ".png.bmp" intermediates are removed, and the
                // match ignores case. Other files in the folder are kept.
                if (fileName.endsWith("bgp_w001") || fileName.endsWith("bgp_w000") || fileName.endsWith(".png.bmp")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Uses TextUtils.isEmpty, so both null and "" count as missing, and the first missing argument
     * ends the check.
     */
    private boolean checkNotNull(String... paths) {
        for (String s : paths) {
            if (TextUtils.isEmpty(s)) return false;
        }
        return true;
    }

    /**
     * Private, so the only instance comes from Holder. The auth receiver is registered once here
     * and stays registered for the life of that instance.
     */
    private JLWatchFaceManager() {
        IntentFilter i = new IntentFilter();
        i.addAction("ACTION_AUTH_FAILED");
        i.addAction("_ACTION_AUTH_SUCCESS");
        LocalBroadcastManager.getInstance(HBandApplication.instance).registerReceiver(broadcastReceiver, i);
    }


    /**
     * The holder idiom creates the instance on first getInstance call, and the JVM's
     * class-initialisation locking makes that creation thread-safe.
     */
    public static final class Holder {
        private static final JLWatchFaceManager INSTANCE = new JLWatchFaceManager();
    }

    public static JLWatchFaceManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 释放资源，重置表盘系统状态
     */
    public void release() {
        // Also clears the static init flag and every listener, so after any failure the caller
        // must register listeners again and go through the full checkJLSDKAndInit init. Any
        // exception is printed and swallowed.
        try{
            systemFatFiles.clear();
            serverFatFiles.clear();
            picFatFile = null;
            currentFatFile = null;
            currentServerDialName = "";
            listener = null;
            dialInfoGetListener = null;
            initListener = null;
            isJLFileSystemInit = false;
            WatchManager.getInstance().release();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the last scan found at least one system dial. Like
     * isSystemDailGetSuccess, it does not read isJLFileSystemInit.
     */
    public boolean isJLFatFileSystemInitSuccess() {
        return systemFatFiles!=null && systemFatFiles.size()>0;
    }
}
