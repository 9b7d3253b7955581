/*
 * Shows a drop-down grid of measurement shortcuts below an anchor view and opens the matching
 * screen when one is tapped. Each call to showPopupWindow rebuilds the item list from stored
 * feature flags, so the grid reflects the current flags every time it opens. Every item is a map
 * holding a drawable id under "imageid" and a fixed feature code under "position". onItemClick
 * reads that code, not the grid index, to pick the target activity. A settings item with code 99
 * is appended last in every build, so the grid is never empty.
 */
package com.evmero.hband.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.collection.ArrayMap;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.account.SettingPerWomenActivity;
import com.evmero.hband.activity.account.WomenDetailActivity;
import com.evmero.hband.activity.connected.BleConnectSuccess;
import com.evmero.hband.activity.connected.detect.BPDetectActivity;
import com.evmero.hband.activity.connected.detect.BloodCompositionDetectActivity;
import com.evmero.hband.activity.connected.detect.BloodGlucoseDetectActivity;
import com.evmero.hband.activity.connected.detect.BodyComponentDetectActivity;
import com.evmero.hband.activity.connected.detect.BreathDetectActivity;
import com.evmero.hband.activity.connected.detect.EcgDetectActivity;
import com.evmero.hband.activity.connected.detect.EcgDetectG01Activity;
import com.evmero.hband.activity.connected.detect.EcgDetect_1182_5515_Activity;
import com.evmero.hband.activity.connected.detect.FtgDetectActivity;
import com.evmero.hband.activity.connected.detect.HeartDetectNewActivity;
import com.evmero.hband.activity.connected.detect.SPDetectActivity;
import com.evmero.hband.activity.connected.detect.TemperatureDetectActivity;
import com.evmero.hband.adapter.FuctionAdatper;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.EcgUtils;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomePopWindow extends PopupWindow implements AdapterView.OnItemClickListener{

    private View conentView;
    private Activity mActivity ;
    /**
     * Replaced on every show with a new adapter built over mGridArraylist.
     */
    FuctionAdatper mFuctionAdapter;
    MyGridView mGridView;
    /**
     * Shared by getArrayList, the adapter and onItemClick; grid index i maps to the i-th map in
     * this list.
     */
    List<Map<String, Integer>> mGridArraylist = new ArrayList<>();
    public static final String TAG = "HomePopWindow";

    public HomePopWindow(Activity activity){
        this.mActivity = activity ;
        initView();
    }

    /**
     * Reused buffer that getLocationOnScreen fills with the anchor's screen x and y.
     */
    int[] location = new int[2];
    private void initView() {
        conentView = LayoutInflater.from(mActivity).inflate(R.layout.home_popwindow, null);

        //找到控件
        mGridView = (MyGridView) conentView.findViewById(R.id.fgm_homefunction_gridview);

        //设置窗口属性
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        // Touches outside are not delivered to the window, so it does not close on them;
        // onItemClick closes it through dismiss.
        setOutsideTouchable(false);
        update();
    }

    public void showPopupWindow(View parentView) {
        // List and adapter are rebuilt before showing, so newly changed feature flags take effect.
        setGridView();
        parentView.getLocationOnScreen(location);

        int height = mActivity.getResources().getDisplayMetrics().heightPixels;

        // Measures the content with unspecified size; neither the result nor the half-screen
        // threshold changes where the window appears, because both branches call showAsDropDown
        // with zero offsets, placing it right below parentView.
        conentView.measure(0, 0);
        int popupViewHeight = height / 2;
        if (location[1] > (100 + popupViewHeight)) {
            showAsDropDown(parentView, 0, 0);
        } else {
            showAsDropDown(parentView, 0, 0);
        }
    }

    private void setGridView(){
        getArrayList();
        mFuctionAdapter = new FuctionAdatper(mActivity,mGridArraylist);
        // With 6 or more items the grid wraps at 3 columns; below that every item gets its own
        // column, so 4 items make one row of 4. The settings item keeps the count at 1 or more.
        if(mGridArraylist.size() >= 6){
            mGridView.setNumColumns(3);//最多显示3列
        }else{
            mGridView.setNumColumns(mGridArraylist.size());//设置排为几列
        }
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mFuctionAdapter);
    }

    private int getArrayList(){
        // Each flag defaults to false when its key is missing, so an absent key hides that item.
        boolean isShowHeartDetect = SpUtil.getBoolean(mActivity, "is_have_fuction_heart_detect", false);
        //血压测量
        boolean isShowBPDetect = SpUtil.getBoolean(mActivity, "fuction_bp", false);
        //血氧测量
        boolean isShowSPDetect = SpUtil.getBoolean(mActivity, "fuction_spo2h", false);

        boolean isShowFtgDetect = SpUtil.getBoolean(mActivity, "fuction_ftg", false);
        boolean isHaveBreath = SpUtil.getBoolean(mActivity, "fuction_breath", false);
        boolean isShowECGDetect = SpUtil.getBoolean(mActivity, "ecg_function", false);
        boolean isShowTempture = SpUtil.getBoolean(mActivity, "fuction_tempture", false);
        boolean isShowBloodGlucose = SpUtil.getBoolean(mActivity, "fuction_blood_glucose", false);

        boolean isHaveBloodComposition = AppSPUtil.isHaveBloodCompositionFunction();
        //显示体测功能
        boolean isHaveBodyComponent = AppSPUtil.isHaveBodyComponentFunction();

        // Clearing first keeps repeated shows from appending duplicate items.
        if(mGridArraylist != null && !mGridArraylist.isEmpty()){
            mGridArraylist.clear();
        }

        // Items are added in a fixed order, and the grid index differs from the code whenever an
        // earlier feature is off. For example, with only blood pressure and ECG on, the list holds
        // codes 1, 6 and 99, and tapping index 1 opens the ECG screen.
        if(isShowHeartDetect){
            Map<String, Integer> mapItem = new ArrayMap<>();
            mapItem.put("imageid", R.drawable.fgm_home_function_heart);
            mapItem.put("position",0);
            mGridArraylist.add(mapItem);
        }

        if(isShowBPDetect){
            Map<String, Integer> mapItem = new ArrayMap<>();
            mapItem.put("imageid", R.drawable.fgm_home_function_bp);
            mapItem.put("position",1);
            mGridArraylist.add(mapItem);
        }
        if(isShowSPDetect){
            Map<String, Integer> mapItem = new ArrayMap<>();
            mapItem.put("imageid", R.drawable.fgm_home_function_sp);
            mapItem.put("position",2);
            mGridArraylist.add(mapItem);
        }
        if(isShowFtgDetect){
            Map<String, Integer> mapItem = new ArrayMap<>();
            mapItem.put("imageid", R.drawable.fgm_home_function_ftg);
            mapItem.put("position",3);
            mGridArraylist.add(mapItem);
        }

        if(isHaveBreath){
            Map<String, Integer> mapItem = new ArrayMap<>();
            mapItem.put("imageid", R.drawable.fgm_home_function_breath);
            mapItem.put("position",5);
            mGridArraylist.add(mapItem);
        }
        if(isShowECGDetect){
            Map<String, Integer> mapItem = new ArrayMap<>();
            mapItem.put("imageid", R.drawable.fgm_home_setting_ecg);
            mapItem.put("position",6);
            mGridArraylist.add(mapItem);
        }
        if(isShowTempture){
            Map<String, Integer> mapItem = new ArrayMap<>();
            mapItem.put("imageid", R.drawable.fgm_home_setting_tempture);
            mapItem.put("position",7);
            mGridArraylist.add(mapItem);
        }
        if(isShowBloodGlucose){
            Map<String, Integer> mapItem = new ArrayMap<>();
            mapItem.put("imageid", R.drawable.fgm_home_setting_blood_glucose);
            mapItem.put("position",8);
            mGridArraylist.add(mapItem);
        }
        if(isHaveBloodComposition){
            Map<String,Integer> map = new ArrayMap<>() ;
            map.put("imageid",R.drawable.fgm_home_setting_blood_composition) ;
            map.put("position",9) ;
            mGridArraylist.add(map) ;
        }
        if (isHaveBodyComponent){
            Map<String,Integer> map = new ArrayMap<>() ;
            map.put("imageid",R.drawable.home_icon_test_body) ;
            map.put("position",10) ;
            mGridArraylist.add(map) ;
        }
        // The settings entry is always added, with code 99, after every feature item.
        Map<String, Integer> mapItem6 = new ArrayMap<>();
        mapItem6.put("imageid", R.drawable.fgm_home_setting_setting);
        mapItem6.put("position",99);

        mGridArraylist.add(mapItem6);
        Logger.t(TAG).i("mGridArraylist.size()="+mGridArraylist.size());
        return mGridArraylist.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // Reads the feature code stored at the tapped index; this relies on the adapter showing
         // mGridArraylist in the same order.
         int mPosition = mGridArraylist.get(position).get("position");
        // A one-element array lets the lambda and the anonymous class below assign the intent,
        // since captured locals must be effectively final.
        Intent[] it = {null};
        switch (mPosition){
            case 0:
                it[0] = new Intent(mActivity, HeartDetectNewActivity.class);

                break;
            case 1:
                it[0] = new Intent(mActivity, BPDetectActivity.class);

                break;
            case 2:
                it[0] = new Intent(mActivity, SPDetectActivity.class);

                break;
            case 3:
                it[0] = new Intent(mActivity, FtgDetectActivity.class);

                break;
            case 4://女性功能
                // The database lookup runs on a pool thread, and the choice of screen is posted to
                // the UI handler.
                HBThreadPools.getInstance().execute(() -> {
                    WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
                    HBandApplication.instance.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing record, or a stored status that maps to NONE, leads to the
                            // setup screen; any other status opens the detail screen.
                            WomenStatus womenStatus = womenBean == null ? WomenStatus.NONE : WomenStatus.getStatusByValue(womenBean.getWomenstatus());

                            if(womenStatus == WomenStatus.NONE){
                                it[0] = new Intent(mActivity, SettingPerWomenActivity.class);
                            }else{
                                it[0] = new Intent(mActivity, WomenDetailActivity.class);
                            }

                        }
                    });
                });


                break;
            case 5:
                it[0] = new Intent(mActivity, BreathDetectActivity.class);

                break;
            case 6:
                //跳转到ECG测量界面
                int ecgFunctionInt = SpUtil.getInt(mActivity, "ecg_function_int", 0);

                Logger.t(TAG).i("点击进入ECG测量页面，ecg类型："+ecgFunctionInt);
                if(EcgUtils.isEcgDetect_initial(ecgFunctionInt)){
                    Logger.t(TAG).i("EcgDetectActivity");
                    it[0] = new Intent(mActivity, EcgDetectActivity.class);
                }else if( EcgUtils.isEcgDetectG_3220_5515(ecgFunctionInt)){
                    Logger.t(TAG).i("EcgDetectG01Activity");
                    it[0] = new Intent(mActivity, EcgDetectG01Activity.class);
                }else if(EcgUtils.isEcgDetect_1182_5515(ecgFunctionInt)){
                    Logger.t(TAG).i("EcgDetect_1182_5515_Activity");
                    it[0] = new Intent(mActivity, EcgDetect_1182_5515_Activity.class);
                }else{
                    Logger.t(TAG).i("EcgDetectG01Activity");
                    it[0] = new Intent(mActivity, EcgDetectG01Activity.class);
                }

                break;
            case 7:
                it[0] = new Intent(mActivity, TemperatureDetectActivity.class);

                break;
            case 8:
                it[0] = new Intent(mActivity, BloodGlucoseDetectActivity.class);
                break;
            case 9:
                it[0] = new Intent(mActivity,BloodCompositionDetectActivity.class);
                break ;
            case 10:
                //体测
                it[0] = new Intent(mActivity, BodyComponentDetectActivity.class);
                break;
            case 99:
                it[0] = new Intent(mActivity, BleConnectSuccess.class);
                break;
        }
        // The window closes on every tap, even when no activity is started.
        dismiss();
        // Codes with no matching case leave the intent null, so nothing is launched.
        if(it[0] != null){
            mActivity.startActivity(it[0]);
        }
    }
}
