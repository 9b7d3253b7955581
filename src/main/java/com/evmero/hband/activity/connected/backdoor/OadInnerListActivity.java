/*
 * Shows a firmware file list fetched over HTTP, filters it by a keyword that the file name must
 * contain, and returns the chosen name to the caller. initData pre-fills the keyword with the
 * device number, then initView starts the asynchronous fetch and attaches a text watcher. A
 * successful response, every keystroke, and a delayed task in onResume all lead to filterOadList.
 * filterOadList rebuilds searchOadInfoList and the adapter. onItemClick maps a row position to
 * searchOadInfoList, so the rows and that list must stay in the same order.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.httputil.HttpUtilInnerOad;
import com.evmero.hband.httputil.bean.TInnerOadInfo;
import com.evmero.hband.util.BaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

public class OadInnerListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = OadInnerListActivity.class.getSimpleName();

    @BindView(R.id.oad_list_state)
    TextView textView;
    @BindView(R.id.keyword)
    EditText mKeywordEdit;
    @BindView(R.id.oad_list)
    ListView mListView;
    Context mContext = this;
    String fileName = "";
    String mStrHeadTitle = "固件列表";

    /**
     * Holds the full server list, replaced as a whole in onNext. searchOadInfoList holds exactly
     * the rows on screen, in row order.
     */
    List<TInnerOadInfo.OADInfo> allOadInfoList = new ArrayList<>();
    List<TInnerOadInfo.OADInfo> searchOadInfoList = new ArrayList<>();


    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_oad_inner_list, null);
    }

    @Override
    public void initData() {
        String deviceNumber = HBandApplication.getDeviceNumber();
        // The keyword is set before initView adds the watcher, so this does not trigger filtering.
        // The fetch filters by it once data arrives.
        mKeywordEdit.setText(deviceNumber);
        initHeadView(mStrHeadTitle + " V"+ BaseUtil.getAppVersion(mContext));
        initView();


    }

    private void initView() {
        getNetInfo();

        mKeywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw text is used, including spaces. An empty keyword matches every file
                // name.
                String trim = s.toString();
                Logger.t(TAG).i("onTextChanged:" + trim);
                filterOadList(trim);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Handler handler = new Handler(Looper.getMainLooper());
        // Filters by the keyword in the field 500 ms after resume. If the fetch has
        // not finished by then, the list shows empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                filterOadList(mKeywordEdit.getText().toString());
            }
        },500);
    }


    private void getNetInfo() {
        HttpUtilInnerOad.getInstance()
                .getOadList(new Subscriber<Response<TInnerOadInfo>>() {
                    @Override
                    public void onCompleted() {
                        Logger.t(TAG).i("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the status text changes. The list keeps whatever it showed before.
                        textView.setText("无法连接内网，请确认手机连接内部WIFI");
                    }

                    @Override
                    public void onNext(Response<TInnerOadInfo> tInnerOadInfoResponse) {
                        boolean successful = tInnerOadInfoResponse.isSuccessful();
                        Logger.t(TAG).i("onNext:" + successful);
                        // This status is set for any response, even an unsuccessful HTTP code. In
                        // that case Retrofit's body() is null and the method returns at the next
                        // check.
                        textView.setText("成功连接内网！！！");

                        TInnerOadInfo tInnerOadInfo = tInnerOadInfoResponse.body();
                        if (tInnerOadInfo == null) {
                            return;
                        }
                        // The server may send no data list. filterOadList turns a null list into
                        // an empty one before looping.
                        allOadInfoList = tInnerOadInfo.getData();
                        if (allOadInfoList == null || allOadInfoList.isEmpty()) {
                            return;
                        }
                        filterOadList(mKeywordEdit.getText().toString());
                    }
                });
    }

    private void filterOadList(String keyword) {
        List<TInnerOadInfo.OADInfo> filterList = new ArrayList<>();
        // Keeps the loop below working when the fetch has not finished or returned no list. The
        // result is then an empty screen.
        if (allOadInfoList == null) {
            allOadInfoList = new ArrayList<>();
        }
        for (TInnerOadInfo.OADInfo oadInfo : allOadInfoList) {
            String fileName = oadInfo.getFileName();
            // A case-sensitive substring match: keyword "12" matches both "x12.bin" and
            // "y120.bin". A null file name would throw here.
            if (fileName.contains(keyword)){
                filterList.add(oadInfo);
            }
        }
        updateListView(filterList);
    }

    private void updateListView(List<TInnerOadInfo.OADInfo> oadInfoList) {
        // The same list object is cleared and refilled rather than replaced, so onItemClick always
        // reads the list that built the current adapter.
        if(searchOadInfoList !=null && !searchOadInfoList.isEmpty()){
            searchOadInfoList.clear();
        }
        searchOadInfoList.addAll(oadInfoList);

        // A new SimpleAdapter is built on each filter, which resets the list's scroll position.
        List<? extends Map<String, ?>> data = getData(searchOadInfoList);
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_oadlist,
                new String[]{"name", "createtime"},
                new int[]{R.id.item_oad_name, R.id.item_oad_createtime});
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    private List<? extends Map<String, ?>> getData(List<TInnerOadInfo.OADInfo> oadInfoList) {
        // Each row is a map whose keys "name" and "createtime" must match the from-array passed to
        // SimpleAdapter.
        List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();               //数据源

        for (int i = 0; i < oadInfoList.size(); i++) {

            TInnerOadInfo.OADInfo oadInfo = oadInfoList.get(i);
            String name = oadInfo.getFileName();
            String createTime = oadInfo.getCreateTime();
            Map<String, String> map = new HashMap<String, String>();

            map.put("name", name);
            // Shows only the first 19 characters of the create time. The value must be at least
            // that long, or substring throws StringIndexOutOfBoundsException.
            map.put("createtime", createTime.substring(0, 19));

            listMap.add(map);
        }
        return listMap;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes searchOadInfoList because updateListView built the adapter's rows
        // from that list in the same order.
        String name = searchOadInfoList.get(i).getFileName();
        Logger.t(TAG).i("onItemClick:" + name);

        Intent intent = new Intent();
        // The caller reads the chosen name from the "fileName" extra when the result is RESULT_OK.
        intent.putExtra("fileName",name);
        setResult(RESULT_OK,intent);
        finish();
    }
}
