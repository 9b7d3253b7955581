/*
 * Builds the about screen and fills its two version lines in initData. The stored newest version
 * is shown at once; when the network is up and a usable device number is known, getAppNetVersion
 * asks the server, stores the answer under "version_app" and redraws the line through
 * showNetVersion.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.AppVersion;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.SpUtil;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Shows the installed version and the newest one the server knows ("version_app", which the main
 * screen's check stores too); asks the server again when a device number is known.
 */
public class AboutUsActivity extends BaseActivity {
    private static final String TAG = "AboutUsActivity";
    private Context mContext = this;

    @BindView(R.id.aboutus_version)
    TextView mVersionTv;
    @BindView(R.id.aboutus_new_version)
    TextView mNewVersionTv;

    @BindString(R.string.head_title_aboutus)
    String mStrHeadTitle;
    @BindString(R.string.aboutus_version)
    String mStrVersion;
    @BindString(R.string.aboutus_new_version)
    String mStrNewVersion;
    @BindString(R.string.aboutus_is_newest)
    String mStrIsNewest;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_aboutus, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        mVersionTv.setText(mStrVersion + " " + BaseUtil.getAppVersion(mContext));
        // The cached value gives an immediate answer before any request; the empty default leads
        // to the is-newest text.
        showNetVersion(SpUtil.getString(mContext, "version_app", ""));
        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
        // The request is skipped offline, or when the device number is empty or the string "0";
        // then only the cached version shows.
        if (BaseUtil.isNetworkConnected(getApplicationContext()) && !TextUtils.isEmpty(deviceNumber) && !deviceNumber.equals("0")) {
            getAppNetVersion(deviceNumber);
        }
    }

    /**
     * Versions compare part by part as numbers, the way the main screen's check does.
     */
    private void showNetVersion(String version) {
        String versionApp = BaseUtil.getAppVersion(mContext);
        // A result of 1 or more shows the server version as newer; any lower result, or an empty
        // version, shows the is-newest text.
        if (!TextUtils.isEmpty(version) && MainActivity.compareVersion(version, versionApp) >= 1) {
            mNewVersionTv.setText(mStrNewVersion + " " + version);
        } else {
            mNewVersionTv.setText(mStrIsNewest);
        }
    }

    private void getAppNetVersion(String deviceNumber) {
        Subscriber<Response<AppVersion>> subscriber = new Subscriber<Response<AppVersion>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is only logged, leaving the cached line on screen.
                Logger.t(TAG).e("getAppNetVersion err=" + e.getMessage());
            }

            @Override
            public void onNext(Response<AppVersion> response) {
                // An unsuccessful reply, an empty body or a missing version leaves both the cache
                // and the text unchanged.
                if (!response.isSuccessful() || response.body() == null || response.body().getVersion() == null) {
                    return;
                }
                String version = response.body().getVersion();
                // Saved before redrawing so the next opening of this screen starts from this
                // answer.
                SpUtil.saveString(mContext, "version_app", version);
                showNetVersion(version);
            }
        };
        String versionName = BaseUtil.getAppVersion(mContext);
        // The installed version name goes both to the HttpUtil instance and into the request
        // itself.
        HttpUtil.getInstance(versionName).getAppChinaVersion(subscriber, HBandApplication.httpAppType, deviceNumber, versionName);
    }
}
