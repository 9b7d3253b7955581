/*
 * Lets the user link or unlink the app with Google Fit, and shows which of the two states is
 * active. A stored boolean under "is_google_fit_binder" picks the visible layout at start. It
 * becomes true once the Fit permissions are granted, either at once in binderGoogleAccount or
 * later in onActivityResult, and becomes false only after disableFit succeeds. Linking runs
 * openSyncGoogleFit, then connectGoogleAccount, which connects a lazily built GoogleApiClient,
 * then binderGoogleAccount, which checks or requests the permissions and starts a data sync. The
 * remaining click handlers each run one GoogleFitSyncHistoryTest upload or read.
 */
package com.evmero.hband.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.httputil.GoogleFitSyncHistoryTest;
import com.evmero.hband.httputil.GoogleFitSyncUtil;
import com.evmero.hband.util.SpUtil;

public class GoogleFitSportActivity extends BaseActivity {

    /**
     * Passed to requestPermissions and matched again in onActivityResult, so the consent result
     * can be told apart from other activity results.
     */
    public final static int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 0x10;//开启google fit权限申请
    public final static int BODY_SENSOR_PERMISSION_REQUEST_CODE = 0x20;
    private static final String TAG_UMENT = "Google Fit设置界面";
    private static final String TAG = GoogleFitSportActivity.class.getSimpleName();
    @BindView(R.id.view_binder)
    LinearLayout mLayoutBinder;
    @BindView(R.id.view_unbinder)
    LinearLayout mLayoutUnBinder;
    String mStrHeadTitle = "Google Fit";
    /**
     * Null until the first link attempt builds it, then reused; closeSyncGoogleFit checks for null
     * before disconnecting.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Rebuilt on every binderGoogleAccount call; the same options object is used both to check and
     * to request the permissions.
     */
    FitnessOptions mFitnessOptions;
    private Context mContext = this;
    private Activity mActivity = this;

    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_googlefit, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        //首先判断当前的
        boolean isBinderFit = SpUtil.getBoolean(mContext, "is_google_fit_binder", false);
        Logger.t(TAG).i("isBinderFit:" + isBinderFit);

        if (isBinderFit) {
            showBinderView();
        } else {
            showUnBinderView();
        }
    }

    /**
     * Linked state: hides view_binder and shows view_unbinder; called only right after the flag is
     * saved as true.
     */
    private void showBinderView() {
        mLayoutBinder.setVisibility(View.GONE);
        mLayoutUnBinder.setVisibility(View.VISIBLE);
    }

    /**
     * Unlinked state, the reverse of showBinderView; used at start when the flag is false and
     * after disableFit succeeds.
     */
    private void showUnBinderView() {
        mLayoutBinder.setVisibility(View.VISIBLE);
        mLayoutUnBinder.setVisibility(View.GONE);
    }

    @OnClick(R.id.sync_open)
    public void openSyncGoogleFit() {
        Logger.t(TAG).i("openSyncGoogleFit！");
        connectGoogleAccount();
    }

    @OnClick(R.id.sync_close)
    public void closeSyncGoogleFit() {
        Logger.t(TAG).i("closeSyncGoogleFit！");

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

        closeGoogleFit().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                Logger.t(TAG).i("解绑成功！");
                SpUtil.saveBoolean(mContext, "is_google_fit_binder", false);
                showUnBinderView();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.t(TAG).i("解绑失败！:" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Returns the disableFit task so the caller can attach callbacks; the account is the last one
     * signed in, not one built from mFitnessOptions.
     */
    private Task<Void> closeGoogleFit() {

        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);

        // 禁用 Fitness
        return Fitness.getConfigClient(this, gsa).disableFit();
    }

    /**
     * Builds the client only when none exists yet, because enableAutoManage ties its connection to
     * this activity's lifecycle and Play services rejects a second auto-managed client with the
     * same id. When the client is not connected, binding waits for onConnected; when it is already
     * connected, binding runs at once without reconnecting.
     */
    private void connectGoogleAccount() {

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {
                            Logger.t(TAG).i("帐户登录成功！");
                            binderGoogleAccount();
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    })
                    .addApi(Fitness.SESSIONS_API)
                    .addApi(Fitness.HISTORY_API)
                    .build();
        }

        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            binderGoogleAccount();
        }
    }

    /**
     * Asks for write access to activity segments, step deltas, distance, heart rate and body fat,
     * plus read access to step deltas. If any is missing, the consent flow starts and its outcome
     * arrives in onActivityResult under GOOGLE_FIT_PERMISSIONS_REQUEST_CODE. If all are granted,
     * the flag is saved, the linked layout is shown and GoogleFitSyncUtil.updateData runs with the
     * application context.
     */
    public void binderGoogleAccount() {

        mFitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_WRITE)
                        .build();

        // getAccountForExtension returns an account that can be used with these options even
        // before any sign-in, so hasPermissions can be asked without one.
        GoogleSignInAccount account = GoogleSignIn
                .getAccountForExtension(this, mFitnessOptions);

        if (!GoogleSignIn.hasPermissions(account, mFitnessOptions)) {
            GoogleSignIn.requestPermissions(
                    this,
                    GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    account,
                    mFitnessOptions);
            Logger.t(TAG).i("绑定认证申请");
        } else {
            Logger.t(TAG).i("绑定认证通过");
            SpUtil.saveBoolean(mContext, "is_google_fit_binder", true);
            showBinderView();
            try {

                // Any exception from building or running the sync is swallowed, so linking still
                // counts as done.
                GoogleFitSyncUtil googleFitSyncUtil = new GoogleFitSyncUtil(mContext.getApplicationContext());
                googleFitSyncUtil.updateData();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GOOGLE_FIT_PERMISSIONS_REQUEST_CODE:
                    Logger.t(TAG).i("绑定认证申请通过");
                    SpUtil.saveBoolean(mContext, "is_google_fit_binder", true);
                    showBinderView();
                    try {
                        GoogleFitSyncUtil googleFitSyncUtil = new GoogleFitSyncUtil(mContext.getApplicationContext());
                        googleFitSyncUtil.updateData();
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //******************************************test upload history **********

    @OnClick(R.id.googlefit_update_step)
    public void updateTodayStep() {
        // Each test button builds a fresh GoogleFitSyncHistoryTest from this activity and runs one
        // of its methods; no result comes back to this screen.
        GoogleFitSyncHistoryTest test = new GoogleFitSyncHistoryTest(mContext);
        test.testInsertTodayDayStep();
    }

    @OnClick(R.id.read_today_step)
    public void readTodayStep() {
        GoogleFitSyncHistoryTest test = new GoogleFitSyncHistoryTest(mContext);
        test.readTodayStep();
    }


    @OnClick(R.id.googlefit_update_step_ys)
    public void updateYeStep() {
        GoogleFitSyncHistoryTest test = new GoogleFitSyncHistoryTest(mContext);
        test.testInsertYesterTodayDayStep();
    }


    @OnClick(R.id.googlefit_update_heart)
    public void updateTodayHeart() {
        GoogleFitSyncHistoryTest test = new GoogleFitSyncHistoryTest(mContext);
        test.testInsertTodayDayHeart();
    }

    @OnClick(R.id.googlefit_update_heart_ys)
    public void updateYesHeart() {
        GoogleFitSyncHistoryTest test = new GoogleFitSyncHistoryTest(mContext);
        test.testInsertYesterDayHeart();
    }

}
