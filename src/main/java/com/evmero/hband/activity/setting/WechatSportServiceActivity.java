/*
 * Shows, binds and shares a QR code that links the currently connected band to the sport service.
 * initData sets up the header and calls initWechatSportBind, which reads the last connected and
 * last bound addresses from SpUtil, sets the bind button state and redraws a QR code cached for
 * that address. Tapping bind posts the MAC and device number through HttpUtil. On success the
 * address and returned URL are saved, and createQr renders the bitmap. That bitmap field is shared
 * state: sharing and saving both refuse to proceed while it is null.
 */
package com.evmero.hband.activity.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.WechatSportBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.QrImageUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.util.ToastUtils;

import java.util.Locale;

import retrofit2.Response;

import rx.Subscriber;

public class WechatSportServiceActivity extends BaseActivity {

    private static final String TAG = "WechatSportServiceActivity";
    @BindView(R.id.btnBind)
    Button btnBind;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.ivQRCode)
    ImageView ivQRCode;
    @BindView(R.id.vRoot)
    View vRoot;
    String connectMac;
    String connectDeviceNumber;

    /**
     * The cached QR URL for the connected device, and the SpUtil key it is stored under. Both are
     * null when no address is known, and onBindClick treats a missing URL as not yet bound.
     */
    String qrCodeUrl = null;
    String key_qrCodeUrl = null;
    /**
     * The rendered QR image, assigned only by createQr. onClick and saveImage read it as the sign
     * that a code exists.
     */
    private Bitmap bitmap;

    /**
     * This suffix is appended to the device address to form the per-device key, e.g.
     * "11:22:33:44:55:66" becomes "11:22:33:44:55:66-WechatQRCode".
     */
    private static final String KEY_WECHAT_SPORT_QRCODE = "-WechatQRCode";

    @BindString(R.string.command_network_err)
    String mNetworkErr;
    @BindString(R.string.command_network_err_conectoutime)
    String mNetworkOvertimeErr;
    @BindString(R.string.wechatsport_bind)
    String strHasBindDevice;
    @BindString(R.string.wechatsport_unbind)
    String strToBindDevice;
    @BindString(R.string.main_binder_fail)
    String mBinderFail;
    @BindString(R.string.head_wechatsport_title)
    String strTitle;

    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_wechat_sport_service, null);
    }

    @Override
    public void initData() {

        initHeadView(strTitle);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        // Only the green theme swaps the bind button background; otherwise the layout default
        // stays.
        if(TintImgUtils.Companion.getInstance().isGreenTheme()){
            btnBind.setBackgroundResource(R.drawable.btn_them1);
        }
        // Reads the saved addresses to set the button, and draws any cached QR code without a
        // network call.
        initWechatSportBind();
    }

    @OnLongClick(R.id.ivQRCode)
    public void onLongClickSave() {
        saveImage();
    }

    @OnClick(R.id.head_img_right)
    public void onClick() {
        // onBindClick and saveImage repeat this guard: when a JL device is connected and the
        // fuction_wechat_sport flag is set, the feature is refused with a message.
        if (HBandApplication.isJLDeviceConnected()
                && SpUtil.getBoolean(this, "fuction_wechat_sport", false)) {
            showMsg(R.string.ai_current_device_not_support_wechat);
            return;
        }
        if (bitmap != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // Throttles sharing to one per two seconds, e.g. taps at 0 ms and 2500 ms share, while
            // a tap at 1500 ms is ignored without updating mPressedTime.
            if ((currentTimeMillis - mPressedTime) > 2000) {
                showShareView();
                mPressedTime = currentTimeMillis;
            }
        } else {
            showMsg(R.string.ai_no_qrcode_to_share);
        }
    }

    private void showShareView() {
        // 在UI线程中截取页面并分享
        runOnUiThread(() -> {
            try {
                Bitmap originBitmap = BaseUtil.getViewBitmap(vRoot);
                ShareUtil shareUtil = new ShareUtil(WechatSportServiceActivity.this);
                shareUtil.shareAction(originBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initWechatSportBind() {
        connectMac = SpUtil.getString(this, "ble_last_connect_address", "");
        String bindMac = SpUtil.getString(this, "ble_last_binder_wechatsport", "");
        Logger.t(TAG).e("连接地址：" + connectMac + " 最后绑定的地址：" + bindMac);

        // The button is disabled with the bound text only when a non-empty connected address
        // equals the last bound one. An empty address leaves it enabled with the bind text.
        if (!TextUtils.isEmpty(connectMac) && TextUtils.equals(connectMac, bindMac)) {
            btnBind.setText(strHasBindDevice);
            btnBind.setEnabled(false);
        } else {
            btnBind.setText(strToBindDevice);
        }
        connectDeviceNumber = BleInfoUtil.getDeviceNumber(this);
        // Without an address there is no cache key, so both fields are cleared and no QR is drawn.
        if (TextUtils.isEmpty(connectMac)) {
            qrCodeUrl = null;
            key_qrCodeUrl = null;
        } else {
            key_qrCodeUrl = connectMac + KEY_WECHAT_SPORT_QRCODE;
            qrCodeUrl = SpUtil.getString(this, key_qrCodeUrl, null);
        }
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            createQr(qrCodeUrl);
        }
    }

    @OnClick(R.id.btnBind)
    public void onBindClick() {
        if (HBandApplication.isJLDeviceConnected()
                && SpUtil.getBoolean(this, "fuction_wechat_sport", false)) {
            showMsg(R.string.ai_current_device_not_support_wechat);
            return;
        }
        String bindMac = SpUtil.getString(this, "ble_last_binder_wechatsport", "");
        Logger.t(TAG).e("连接地址：" + connectMac + " 最后绑定的地址：" + bindMac + " 二维码：" + qrCodeUrl);
        if (TextUtils.isEmpty(connectMac)) {
            Toast.makeText(this, "mac null", Toast.LENGTH_SHORT).show();
            return;
        }
        // A request goes out only when the device is not the last bound one and no QR URL is
        // cached. If either condition fails, only the already-bound toast is shown.
        if (!TextUtils.equals(connectMac, bindMac) && TextUtils.isEmpty(qrCodeUrl)) {
            if (!BaseUtil.isNetworkConnected(getApplicationContext())) {
                Toast.makeText(this, mNetworkErr, Toast.LENGTH_SHORT).show();
                return;
            }
            // The spinner shown here is hidden again in both onNext and onError.
            pbLoading.setVisibility(View.VISIBLE);
            binderDeviceToWechat();
        } else {
            Toast.makeText(this, strHasBindDevice, Toast.LENGTH_SHORT).show();
        }
    }

    private void binderDeviceToWechat() {
        Subscriber s = new Subscriber<Response<WechatSportBean>>() {

            @Override
            public void onCompleted() {
                this.unsubscribe();
                Logger.t(TAG).d("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(WechatSportServiceActivity.this, mNetworkOvertimeErr, Toast.LENGTH_SHORT).show();
                pbLoading.setVisibility(View.GONE);
                Logger.t(TAG).d("onError");
            }

            @Override
            public void onNext(Response<WechatSportBean> response) {
                Logger.t(TAG).d("onNext");
                pbLoading.setVisibility(View.GONE);
                pbLoading.setBackgroundResource(R.drawable.btn_square_fill_them1);

                // A non-successful HTTP response only toasts the network error. A null body
                // returns silently, with the spinner already hidden.
                if (!response.isSuccessful()) {
                    Toast.makeText(WechatSportServiceActivity.this, mNetworkErr, Toast.LENGTH_SHORT).show();
                    return;
                }
                WechatSportBean qrCodeBean = response.body();
                if (qrCodeBean == null) {
                    return;
                }
                // Any non-empty URL records the address as bound, even when errcode reports a
                // failure.
                if (!TextUtils.isEmpty(qrCodeBean.getQrcodeUrl())) {
                    //返回了二维码，记录当前绑定的地址
                    SpUtil.saveString(WechatSportServiceActivity.this,
                            "ble_last_binder_wechatsport", connectMac);
                }
                // errcode 0 and 10005 are both handled as success: the button is locked, the
                // address saved, and the URL stored under the per-device key and drawn.
                if ((qrCodeBean.getErrcode() == 0)
                        || (qrCodeBean.getErrcode() == 10005)) {
                    Logger.t(TAG).d("onNext,success!");
                    btnBind.setText(strHasBindDevice);
                    btnBind.setEnabled(false);
                    SpUtil.saveString(WechatSportServiceActivity.this,
                            "ble_last_binder_wechatsport", connectMac);
                    String qrcodeUrl = qrCodeBean.getQrcodeUrl();
                    Logger.t(TAG).i("----- 微信运动二维码：" + qrcodeUrl);
                    if (!TextUtils.isEmpty(qrcodeUrl)) {
                        SpUtil.saveString(WechatSportServiceActivity.this, connectMac + KEY_WECHAT_SPORT_QRCODE, qrcodeUrl);
                        createQr(qrcodeUrl);
                    }
                } else {
                    Logger.t(TAG).d("onNext,failed,geterrmsg=" + qrCodeBean.getErrmsg() + ",errcode=" + qrCodeBean.getErrcode());
                    Toast.makeText(WechatSportServiceActivity.this, mBinderFail, Toast.LENGTH_SHORT).show();
                }
            }
        };
        JsonObject params = new JsonObject();
        // The server receives the address without colons in upper case, e.g. "aa:bb:cc:dd:ee:ff"
        // is sent as "AABBCCDDEEFF".
        params.addProperty("mac", convertMac(connectMac));
        params.addProperty("deviceNumber", connectDeviceNumber);
        HttpUtil.getInstance(BaseUtil.getAppVersion(this)).binderWechatSport(params, s);
    }

    /**
     * Splits on colons and rejoins, then upper-cases with the root locale. A null mac throws from
     * toLowerCase, which is why callers check for an empty address first.
     */
    private String convertMac(String mac) {
        String[] strings = mac.toLowerCase().split(":");
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : strings) {
            stringBuilder.append(str);
        }
        Logger.t(TAG).d(stringBuilder.toString());
        return stringBuilder.toString().toUpperCase(Locale.ROOT);
    }

    public void createQr(String url) {
        if (url != null && !url.isEmpty()) {
            // The side is 250 dp converted to pixels, e.g. a density of 3.0 gives a 750 x 750
            // bitmap.
            int qrCodeWidthHeight = (int) (250 * getResources().getDisplayMetrics().density);
            bitmap = QrImageUtil.createQRImage(this, url, null, qrCodeWidthHeight, qrCodeWidthHeight);
            // Only a non-null bitmap is pushed to the view.
            if (bitmap != null) {
                ivQRCode.setImageBitmap(bitmap);
            }
        }
    }


    public void saveImage() {
        if (HBandApplication.isJLDeviceConnected()
                && SpUtil.getBoolean(this, "fuction_wechat_sport", false)) {
            showMsg(R.string.ai_current_device_not_support_wechat);
            return;
        }
        if (bitmap == null) {
            showMsg(R.string.ai_no_qrcode_to_save);
            return;
        }
        try {
            String fileName = "hb_wechat_sport_qrcode";
            ContentResolver resolver = getContentResolver();
            // 插入图片信息
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(resolver, bitmap, fileName, fileName));
            String filePath = getRealPathFromURI(this, uri);
            // An empty path only raises a debug toast. Exceptions from inserting or resolving are
            // printed and reported to the user.
            if (!TextUtils.isEmpty(filePath)) {
                showMsg(String.format(Locale.CHINA, getString(R.string.ai_qrcode_save_path), filePath));
            } else {
                ToastUtils.showDebug("错误：uri = " + uri + " , path = " + filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMsg("Save failed: " + e.getMessage());
        }
    }

    /**
     * Reads the DATA column of the first row. Returns an empty string when the cursor is null or
     * empty, or when any exception occurs. The cursor is closed only on the normal path.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String result = "";
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    result = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Time of the last accepted share tap in milliseconds. It starts at 0, so the first tap always
     * passes the two-second check.
     */
    private long mPressedTime = 0; // 上次点击时间

}
