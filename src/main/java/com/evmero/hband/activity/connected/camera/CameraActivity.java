/*
 * Runs a full-screen phone camera preview that a connected band can drive. On resume it sends
 * openTakePhoto through CarmeraHandler unless the intent has a "from" extra, opens the camera
 * through the CameraInterface singleton, and starts the preview in cameraHasOpened. Device replies
 * arrive as local broadcasts, are decoded by CarmeraHandler, and become captures, toasts or a
 * finished screen; a disconnect or an incoming call also closes it. Two handlers set the timing:
 * the application uiHandler delays sizing and opening by 500 ms, and mHandler adds 300 ms before
 * each open. Pause, destroy and back each record lastExitTime, while isShow is set in onResume and
 * cleared in onPause and onDestroy.
 */
package com.evmero.hband.activity.connected.camera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.ble.readmanager.CarmeraHandler;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.ImageUtil;
import com.evmero.hband.util.SpUtil;

import java.util.List;

/**
 * CameraInterface calls cameraHasOpened after an open succeeds; the preview callback is
 * registered, but onPreviewFrame ignores the frames.
 */
public class CameraActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback, Camera.PreviewCallback {


    private static final String TAG = CameraActivity.class.getSimpleName();

    private static final String TAG_UMENT = "设备拍照界面";

    /**
     * Static, so its value is shared across instances of this screen rather than held per
     * activity.
     */
    public static boolean isShow = false;

    private Activity mContextActivtiy = this;
    @BindView(R.id.camera_surfaceview)
    CameraSurfaceView surfaceView = null;
    @BindView(R.id.camera_btn_img)
    ImageView mImageView;
    @BindView(R.id.camera_btn_flash)
    ImageView mImageFlash;
    @BindView(R.id.camera_btn_shutter)
    ImageView mShutterBtn;
    @BindString(R.string.title_camera)
    String mStrHeadTitle;
    @BindString(R.string.camera_no_permission)
    String mStrNopermission;

    @BindString(R.string.command_setting_success)
    String mSettingSuccess;
    @BindString(R.string.command_setting_fail)
    String openFail;

    /**
     * Recreated on every onResume and null before the first one, which handlerCameraValue checks
     * for.
     */
    CarmeraHandler mCarmerHandler;

    private Context mContextApplication;

    /**
     * Both flags are passed to doOpenCamera on each open; choosing the front camera also forces
     * flash off.
     */
    boolean isOpenFront = false;
    boolean isOpenFlash = false;
    /**
     * Stays -1 until initViewParams stores the screen ratio, which doStartPreview then receives.
     */
    float previewRate = -1f;
    long mPressedTime = 0L;
    Handler mHandler = new Handler();

    static final int RC_WRITE_EXTERNAL_STORAGE_1 = 1001;

    /**
     * Set on each resume; handlerCameraValue ignores close replies that arrive less than 1000 ms
     * after it.
     */
    long onResumeTime = 0;
    Runnable resumeOpenRunable;
    /**
     * The same instance is posted for every open, so removeCallbacks in onPause cancels whichever
     * one is still queued. On success the thumbnail button becomes visible 500 ms later; a
     * RuntimeException from the open shows the no-permission toast and finishes through
     * stopCamera.
     */
    Runnable OpenRunable = new Runnable() {
        @Override
        public void run() {
            try {
                Logger.t(TAG).i("打开照像");
                CameraInterface.getInstance().doOpenCamera(CameraActivity.this, isOpenFront, isOpenFlash, getApplicationContext());
                //如果打开手机摄像头失败，则不显示预览界面。
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mImageView.setVisibility(View.VISIBLE);
                            }
                        }, 500);
            } catch (RuntimeException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContextApplication, mStrNopermission, Toast.LENGTH_SHORT).show();
                    }
                });
                stopCamera();
            }
        }
    };

    /**
     * Read from the "from" extra on every resume; when it is empty or absent, openTakePhoto is
     * sent to the device.
     */
    String fromStr = "";

    @Override
    public View initVew() {
        View inflate = LayoutInflater.from(mContextActivtiy).inflate(R.layout.activity_camera, null);
        mContextApplication = getApplicationContext();
        return inflate;
    }

    /**
     * Any exception while loading the thumbnail is handled by requesting storage access instead,
     * and the broadcast receiver is registered either way.
     */
    @Override
    public void initData() {
        Logger.t(TAG).e("====================================initData");
        initHeadView(mStrHeadTitle);
        mHeadLayout.setVisibility(View.GONE);

        try {
            setImageDefaultView();
        } catch (Exception e) {
            checkPermissionStoage_1();
        }
        registerLocalBroadCaster();

    }

    /**
     * Uses the first URI the DCIM list returns; the default image stays when the list is empty or
     * decoding gives null.
     */
    private void setImageDefaultView() {
        List<Uri> uriList = ImageUtil.getImageURLListFromDCIM(getApplicationContext());

        if (uriList.size() > 0) {
            Uri uri = uriList.get(0);
            Bitmap bm = ImageUtil.getBitmap(getApplication(), uri);
            if (bm != null)
                mImageView.setImageBitmap(bm);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.t(TAG).e("====================================onResume");
        onResumeTime = System.currentTimeMillis();
        isShow = true;
        // A new handler is built on every resume and simply replaces the previous one.
        mCarmerHandler = new CarmeraHandler(mContextApplication);
        fromStr = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(fromStr))
            mCarmerHandler.openTakePhoto();
        // Sizing must run before opening because cameraHasOpened reads previewRate. With the 300
        // ms inside openCarmera, the camera opens about 800 ms after resume. onPause removes it.
        resumeOpenRunable = new Runnable() {
            @Override
            public void run() {
                initViewParams();
                openCarmera();
            }
        };
        HBandApplication.instance.uiHandler.postDelayed(resumeOpenRunable, 500);
    }

    /**
     * Cancels the pending sizing/open run and any queued open, then stops the camera. The close
     * command is skipped when the device itself closed photo mode. After onBackPressed mHandler is
     * null, so both the command and removeCallbacks are skipped here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.t(TAG).e("====================================onPause");

        isShow = false;
        lastExitTime = System.currentTimeMillis();
        HBandApplication.instance.uiHandler.removeCallbacks(resumeOpenRunable);
        if (null != mHandler) {
            if (!isFinishByDevice)
                mCarmerHandler.closeTakePhoto();
            mHandler.removeCallbacks(OpenRunable);
        }
        CameraInterface.getInstance().doStopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isShow = false;
        lastExitTime = System.currentTimeMillis();
        unRegisterLocalBroadCaster();
        // When this stored flag is false, stopCamera also runs: it stops the camera, calls finish,
        // and sends close again if isNeedSendCmd is still true.
        boolean isCanInsideUse = SpUtil.getBoolean(mContextActivtiy, "fuction_camera_can_inside_use_device", false);
        if (mCarmerHandler != null)
            mCarmerHandler.closeTakePhoto();
        if (!isCanInsideUse)
            stopCamera();
    }

    /**
     * Queues OpenRunable 300 ms ahead without removing copies that are already queued.
     */
    private void openCarmera() {
        mHandler.postDelayed(OpenRunable, 300);
    }

    /**
     * 启动拍照
     */
    private void startTakePhoto() {
        long cuT = System.currentTimeMillis();
        // The 300 ms window only gates the log line and the mPressedTime update, and doTakePicture
        // runs on every call. For example, calls at 0 and 200 ms log once but call doTakePicture
        // twice.
        if (cuT - mPressedTime > 300) {
            Logger.t(TAG).i("mJpegPictureCallback startTakePhoto()=" + System.currentTimeMillis());
            mPressedTime = cuT;
        }
        CameraInterface.getInstance().doTakePicture(mImageView, mContextActivtiy);
    }

    /**
     * 预览帧回调，不做处理
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    /**
     * Set when a device close reply finishes the screen, so onPause does not send closeTakePhoto
     * back; stopCamera clears it.
     */
    boolean isFinishByDevice = false;

    /**
     * 关闭照像
     */
    private void stopCamera() {
        Logger.t(TAG).e("---->stopCamera");
        isFinishByDevice = false;
        // isNeedSendCmd starts true and is cleared only by stopCameraWithUnCmd.
        if (isNeedSendCmd) {
            mCarmerHandler.closeTakePhoto();
        }
        CameraInterface.getInstance().doStopCamera();
        finish();
    }

    /**
     * Used for a device-initiated close: clearing isNeedSendCmd makes any later stopCamera skip
     * its closeTakePhoto.
     */
    private void stopCameraWithUnCmd() {
        Logger.t(TAG).e("---->stopCameraWithUnCmd");
        isNeedSendCmd = false;
        CameraInterface.getInstance().doStopCamera();
        finish();
    }

    /**
     * 初始化图片预览显示view
     */
    private void initViewParams()
    {
        // Stretches the surface to the full screen size from DisplayUtil and keeps the matching
        // ratio for doStartPreview.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        previewRate = DisplayUtil.getScreenRate(this);
        surfaceView.setLayoutParams(params);

        //手动设置拍照ImageView的大小
        params = mShutterBtn.getLayoutParams();
        // 60 dp is converted to pixels for this screen's density.
        params.width = DisplayUtil.dip2px(this, 60);
        params.height = DisplayUtil.dip2px(this, 60);
        mShutterBtn.setLayoutParams(params);
    }

    /**
     * 打开Camera后回调此函数
     */
    @Override
    public void cameraHasOpened() {
        SurfaceHolder holder = surfaceView.getSurfaceHolder();
        CameraInterface.getInstance().setPreviewCallback(this);
        CameraInterface.getInstance().doStartPreview(holder, previewRate);
    }

    @OnClick({R.id.camera_btn_change, R.id.camera_btn_flash, R.id.camera_btn_img, R.id.camera_btn_shutter})
    public void onCamerOnclick(View view) {
        // Camera switch and flash only update state and icons, then reopen through openCarmera so
        // doOpenCamera picks up the new values.
        switch (view.getId()) {
            case R.id.camera_btn_change:    //切换前后置
                if (isOpenFront) {
                    isOpenFront = false;
                    mImageFlash.setVisibility(View.VISIBLE);
                } else {
                    // Front camera: flash is forced off and its button hidden. Switching back
                    // shows the button again with flash still off.
                    isOpenFront = true;
                    isOpenFlash = false;
                    mImageFlash.setImageResource(R.drawable.camera_flashlight_close);
                    mImageFlash.setVisibility(View.GONE);
                }
                openCarmera();
                break;
            case R.id.camera_btn_flash:
                if (isOpenFlash) {
                    isOpenFlash = false;
                    mImageFlash.setImageResource(R.drawable.camera_flashlight_close);
                } else {
                    isOpenFlash = true;
                    mImageFlash.setImageResource(R.drawable.camera_flashlight_open);
                }
                openCarmera();
                break;
            case R.id.camera_btn_img:
                Intent intent_show_photo = new Intent(CameraActivity.this, ShowPictureActivity.class);
                startActivity(intent_show_photo);
                break;
            case R.id.camera_btn_shutter:
                startTakePhoto();
                break;
        }
    }

    private void registerLocalBroadCaster() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContextApplication);
        manager.registerReceiver(cameraBrocast, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContextApplication);
        manager.unregisterReceiver(cameraBrocast);
    }

    /**
     * Covers three actions: device disconnect, device photo replies carrying a "ble_cmd" byte
     * array, and an incoming call.
     */
    private IntentFilter getFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("bbc_disconnected_device_success");
        myIntentFilter.addAction("take_photo_oprate");
        myIntentFilter.addAction("get_in_call");
        return myIntentFilter;
    }

    private boolean isNeedSendCmd = true;
    /**
     * Disconnect and incoming call both finish through stopCamera; photo replies go to
     * handlerCameraValue.
     */
    private final BroadcastReceiver cameraBrocast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("bbc_disconnected_device_success")) {
                stopCamera();
                return;
            }
            if (action.equals("take_photo_oprate")) {
                byte[] datas = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(datas));
                handlerCameraValue(datas);
                return;
            }
            if (action.equals("get_in_call")) {
                Logger.t(TAG).i("接收到来电");
                stopCamera();
                return;
            }
        }
    };

    /**
     * Maps a decoded device reply to an action. An open or close failure shows the failure toast
     * and finishes, and either photo reply triggers a capture.
     */
    private void handlerCameraValue(byte[] data) {
        if (null == mCarmerHandler)
            return;
        CarmeraHandler.CarmerEnum operate = mCarmerHandler.getReturnValue(data);
        Logger.t(TAG).e("operate=" + operate.name());
        switch (operate) {
            case CLOSE_FAIL:
            case OPEN_FALI:
                Toast.makeText(mContextApplication, openFail, Toast.LENGTH_SHORT).show();
                stopCamera();
                break;
            case CLOSE_SUCCESS:
            case CLOSE_SUCCESS_BY_DEVICE:
                long spent = System.currentTimeMillis() - onResumeTime;
                Logger.t(TAG).e("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&>>>>> 间隔时间 = " + spent);
                // Close success counts only 1000 ms or more after onResume. A reply at 600 ms is
                // ignored; one at 1200 ms marks isFinishByDevice and finishes without echoing
                // close.
                if (spent >= 1000) {
                    isFinishByDevice = true;
                    stopCameraWithUnCmd();
                }
                break;
            case TAKEPHOTO_SUCCESS:
            case TAKEPHOTO_FAIL:
                startTakePhoto();
                break;
            default:
                break;
        }
    }

    /**
     * 最后退出界面的时间
     */
    public static long lastExitTime = -1;

    /**
     * Clears every pending callback on the app-wide uiHandler, not only this screen's, and on
     * mHandler, then drops mHandler so onPause later skips its command and removeCallbacks.
     */
    @Override
    public void onBackPressed() {
        lastExitTime = System.currentTimeMillis();
        HBandApplication.instance.uiHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onBackPressed();
    }

    /**
     * 检测读取存储的权限
     */
    private void checkPermissionStoage_1() {
        // Below API 33 (TIRAMISU) the check uses WRITE_EXTERNAL_STORAGE, and from 33 on
        // READ_MEDIA_IMAGES; for example, API 32 checks the write permission and API 34 checks
        // media images.
        String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        int result = ContextCompat.checkSelfPermission(this, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            String permission2 = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
            // Both branches make the same request with code 1001; the rationale flag only changes
            // the log text.
            boolean show = ActivityCompat.shouldShowRequestPermissionRationale(this, permission2);
            Logger.t(TAG).i("验证是否可以申请开启-》读取存储权限:" + show);
            if (show) {   //true，代表之前申请时用户拒绝过。
                Logger.t(TAG).i("申请读取存储权限");
                String permission3 = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
                ActivityCompat.requestPermissions(this,
                        new String[]{permission3},
                        RC_WRITE_EXTERNAL_STORAGE_1);
            } else {        //第一次申请后，或者已经禁止再申请时，都走下面。
                //申请相册权限
                Logger.t(TAG).i("不可申请读取存储权限:红米Note7的手机要在这时申请，其他的手机不用");
                String permission4 = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
                ActivityCompat.requestPermissions(this,
                        new String[]{permission4},
                        RC_WRITE_EXTERNAL_STORAGE_1);
            }
        } else {
            Logger.t(TAG).i("已同意读取存储权限");
        }
    }

}
