/*
 * Binds the connected band to WeChat Sport. initData reads the last connected MAC and the device
 * number, and the button label says bound only when that MAC matches the one saved after an
 * earlier binding. A click checks device support, a non-empty MAC, an existing binding and the
 * network, in that order. It then posts the MAC, lowercased and without colons, with the device
 * number, and on a success code it saves the MAC as the bound one.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.WechatSportBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;

import retrofit2.Response;

import rx.Subscriber;

/**
 * 微信运动绑定:点击绑定时获取mac—>convertMac
 *            和设备号-->绑定到wechat中
 */
public class WechatSportActivity extends BaseActivity {

    private static final String TAG = WechatSportActivity.class.getSimpleName();
    private Context mContext = this;
    @BindView(R.id.wechatsport_binder)
    TextView mBinderTv;
    @BindString(R.string.head_wechatsport_title)
    String mStrHeadTitle;
    @BindString(R.string.wechatsport_bind)
    String mBindDevice;
    @BindString(R.string.wechatsport_unbind)
    String mUnBindDevice;
    /**
     * Read once in initData and not refreshed while the screen is open.
     */
    String connectMac;
    String connectDevicenumber;
    @BindView(R.id.wechatsport_progress)
    ProgressBar mProgressbar;
    @BindString(R.string.command_network_err_conectoutime)
    String mNetworkOvertimeErr;
    @BindString(R.string.command_network_err)
    String mNetworkErr;
    @BindString(R.string.main_binder_fail)
    String mBinderFail;


    @Override
    public View initVew() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_wechatsport, null);
        return view;
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        connectMac = SpUtil.getString(mContext, "ble_last_connect_address", "");
        connectDevicenumber = BleInfoUtil.getDeviceNumber(mContext);
        setBindButton();
    }

    private void setBindButton() {
        String connectedMacSaved = SpUtil.getString(mContext, "ble_last_binder_wechatsport", "");
        // An empty MAC never counts as bound, even when the saved binding is empty too.
        if (!TextUtils.isEmpty(connectMac) && TextUtils.equals(connectMac, connectedMacSaved)) {
            mBinderTv.setText(mBindDevice);
        } else {
            mBinderTv.setText(mUnBindDevice);
        }
    }


    @OnClick(R.id.wechatsport_binder)
    public void onBinder() {
        // The request is refused when a JL device is connected and the fuction_wechat_sport flag
        // is true.
        if (HBandApplication.isJLDeviceConnected() && SpUtil.getBoolean(mContext, "fuction_wechat_sport",false)) {
            ToastUtils.show(R.string.ai_current_device_not_support_wechat);
            return;
        }

        String connectedMacSaved = SpUtil.getString(mContext, "ble_last_binder_wechatsport", "");
        // Returning early here also keeps convertMac from ever getting a null or empty value.
        if (TextUtils.isEmpty(connectMac)) {
            Toast.makeText(mContext, "mac null", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.equals(connectMac, connectedMacSaved)) {
            Toast.makeText(mContext, mBindDevice, Toast.LENGTH_SHORT).show();
            return;
        }
        final boolean isNetWorkConnected = BaseUtil.isNetworkConnected(mContext.getApplicationContext());
        if (!isNetWorkConnected) {
            Toast.makeText(mContext, mNetworkErr, Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress bar stays visible until onNext or onError hides it.
        mProgressbar.setVisibility(View.VISIBLE);
        binderDeviceToWechat();
    }

    private void binderDeviceToWechat() {
        Subscriber<Response<WechatSportBean>> subscriber = new Subscriber<Response<WechatSportBean>>() {
            @Override
            public void onCompleted() {
                // Unsubscribing on completion releases this subscriber's subscription.
                unsubscribe();
                Logger.t(TAG).d("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // Any error shows the timeout message, whatever its real cause.
                Toast.makeText(mContext, mNetworkOvertimeErr, Toast.LENGTH_SHORT).show();
                mProgressbar.setVisibility(View.GONE);
                Logger.t(TAG).d("onError");
            }

            @Override
            public void onNext(Response<WechatSportBean> response) {
                Logger.t(TAG).d("onNext");
                mProgressbar.setVisibility(View.GONE);
                // A non-2xx response shows the generic network error.
                if (!response.isSuccessful()) {
                    Toast.makeText(mContext, mNetworkErr, Toast.LENGTH_SHORT).show();
                    return;
                }
                WechatSportBean body = response.body();
                // With a null body the progress is already hidden, and nothing is shown or saved.
                if (body == null) return;
                // Error codes 0 and 10005 are both treated as success. For example, a 10005 reply
                // still marks the device bound and saves its MAC.
                if (body.getErrcode() != 0 && body.getErrcode() != 10005) {
                    Logger.t(TAG).d("onNext,failed,geterrmsg=" + body.getErrmsg() + ",errcode=" + body.getErrcode());
                    Toast.makeText(mContext, mBinderFail, Toast.LENGTH_SHORT).show();
                } else {
                    Logger.t(TAG).d("onNext,success!");
                    mBinderTv.setText(mBindDevice);
                    // Once saved, later clicks for the same MAC stop at the "already bound" toast.
                    SpUtil.saveString(mContext, "ble_last_binder_wechatsport", connectMac);
                }

            }
        };
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mac", convertMac(connectMac));
        jsonObject.addProperty("deviceNumber", connectDevicenumber);

        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).binderWechatSport(jsonObject, subscriber);
    }

    /**
     * Lowercases the MAC, splits it on colons and joins the pieces back together. For example,
     * "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff", and a value without colons comes back only
     * lowercased.
     */
    private String convertMac(String connectMac) {
        //转为小写并去掉冒号, 如 AA:BB:CC 转为 aabbcc
        String mac = connectMac.toLowerCase();
        String[] temp = mac.split(":");
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : temp) {
            stringBuilder.append(s);
        }

        Logger.t(TAG).d(stringBuilder.toString());

        return stringBuilder.toString();
    }
}
