/*
 * Lets the user choose which home-screen functions appear and which are moved under "more", then
 * saves the choice under the "functionflag" key through SpUtil. initData parses the saved
 * comma-separated line into listData, an ordered list of FunctionItem. In it, every entry from the
 * UNSHOW marker onward gets the add icon and every earlier entry gets the delete icon. Dragging
 * through the ItemTouchHelper and taps reported through OnRecycleViewClick both change listData in
 * place. Each then ends in updateRecyview, which recomputes the icons before refreshing the
 * adapter. Saving joins the list back into a line, sends a local CHANGE_FRAGMENT_LAYOUT broadcast,
 * stores the line and closes the screen.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.adapter.CustomHomeAdapter;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.modle.BandFunction;
import com.evmero.hband.modle.FunctionItem;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomHomeSettingActivity extends BaseActivity implements OnRecycleViewClickCallback {
    /**
     * Application context, used for inflation, the local broadcast and the save toast.
     */
    private Context mContext;

    String TAG = "CustomHomeSettingActivity";

    @BindView(R.id.head_layout)
    RelativeLayout mHomeLayout;


    @BindString(R.string.ai_module_manager)
    String mStrManager;

    @BindString(R.string.ai_show_function)
    String mStrShowFunction;

    @BindString(R.string.ai_more_function)
    String mStrMoreFunction;

    @BindString(R.string.head_title_history_bp)
    String mStrBP;

    @BindString(R.string.head_title_history_heart)
    String mStrHeart;

    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;

    @BindString(R.string.alalysis_tilte_item_spo2h)
    String mStrSpo2h;

    @BindString(R.string.fgm_women_str)
    String mStrWomen;

    @BindString(R.string.head_title_history_sport)
    String mStrSport;

    @BindString(R.string.ai_temperature)
    String mStrTempture;

    @BindString(R.string.ai_blood_glucose)
    String mStrBloodGlucose;

    @BindString(R.string.ai_blood_components)
    String mStrBloodComposition;

    @BindString(R.string.ai_body_composition)
    String mStrBodyComponent;

    @BindString(R.string.ai_save_success)
    String mStrSave;


    private RecyclerView recyclerView;
    /**
     * The order of this list is exactly what gets saved. The SHOW and UNSHOW entries are marker
     * rows, not real app functions.
     */
    private List<FunctionItem> listData;
    private CustomHomeAdapter adapter;


    @Override
    public View initVew() {
        mContext = getApplicationContext();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.activity_costom_home, null);
        return inflate;
    }

    /**
     * initListData must run before initAdapter, because the adapter is created with listData.
     */
    @Override
    public void initData() {
        initHeadView();
        initListData();
        initAdapter();
    }


    private void initHeadView() {

        baseHeadTv.setText(mStrManager);

        baseImgRight.setVisibility(View.VISIBLE);
        // The right header image becomes the save button; binding routes its clicks to
        // onClickSave.
        baseImgRight.setImageResource(R.drawable.multi_alarm_save);

        dynamicAddView(mHomeLayout, "background", R.color.app_background);

    }

    private void initAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.home_coustom_recycler);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        //创建并设置Adapter
        adapter = new CustomHomeAdapter(getApplicationContext(), listData, this);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration divider = new DividerItemDecoration(this,
                1, false);
        recyclerView.addItemDecoration(divider);


        //为recycleview添加拖动
        helper.attachToRecyclerView(recyclerView);

    }

    private void initListData() {
        listData = new ArrayList<>();

        // With nothing stored, the default "show,sport,sleep,unshow" is used. Tracing it: show,
        // sport and sleep keep the delete icon, and unshow switches add_id to the add icon.
        String functionFlag = SpUtil.getString(this, "functionflag", "show,sport,sleep,unshow");
        Logger.t(TAG).e("----> : functionLine = " + functionFlag);
        //show,sport,sleep,tempture,bp,unshow,heart,spo2h,women
        String[] functionFlagArray = functionFlag.split(",");

        int add_id = R.drawable.hband_home_module_delete;
        for (String functionString : functionFlagArray
        ) {
            // add_id is never switched back, so UNSHOW and every entry after it get the add icon.
            if (functionString.equals(BandFunction.UNSHOW.getValue())) {
                //“更多功能”及其后面的项目显示“增加”图标
                add_id = R.drawable.hband_home_module_add;
            }
            FunctionItem functionItem = getFunctionItem(functionString, add_id);
            // Entries that match no case in getFunctionItem come back null and are dropped, so
            // they are also lost on the next save.
            if (functionItem != null) {
                listData.add(functionItem);
            }

        }
    }

    /**
     * Builds the row for one saved value: its title, the add or delete icon passed in, a function
     * icon and a last int, which is 0 for the SHOW and UNSHOW marker rows and 1 for every real
     * function.
     */
    private FunctionItem getFunctionItem(String s, int add_id) {
        BandFunction bandFunction = BandFunction.getFunction(s);
        FunctionItem functionItem = null;
        switch (bandFunction) {
            case SHOW:
                //显示功能选择，不是真实的app的功能
                functionItem = new FunctionItem(BandFunction.SHOW, mStrShowFunction, add_id, R.drawable.ecg_detail_result_normal, 0);
                break;
            case UNSHOW:
                //显示更多功能选择，不是真实的app的功能
                functionItem = new FunctionItem(BandFunction.UNSHOW, mStrMoreFunction, add_id, R.drawable.ecg_detail_result_normal, 0);
                break;
            case SLEEP:
                //睡眠
                functionItem = new FunctionItem(BandFunction.SLEEP, mStrSleep, add_id, R.drawable.fgm_home_sleep, 1);
                break;
            case HEART:
                //心率
                functionItem = new FunctionItem(BandFunction.HEART, mStrHeart, add_id, R.drawable.fgm_home_rate, 1);
                break;
            case BP:
                //血压
                functionItem = new FunctionItem(BandFunction.BP, mStrBP, add_id, R.drawable.fgm_home_bp, 1);
                break;
            case SPO2H:
                //血氧
                functionItem = new FunctionItem(BandFunction.SPO2H, mStrSpo2h, add_id, R.drawable.fgm_home_spo2h, 1);
                break;
            case HRV:
                //HRV
                functionItem = new FunctionItem(BandFunction.HRV, "HRV", add_id, R.drawable.fgm_home_hrv, 1);
                break;
            case ECG:
                //心电
                functionItem = new FunctionItem(BandFunction.ECG, "ECG", add_id, R.drawable.fgm_home_ecg, 1);
                break;
            case WOMEN:
                //女性
                functionItem = new FunctionItem(BandFunction.WOMEN, mStrWomen, add_id, R.drawable.fgm_home_women, 1);
                break;
            case SPORT:
                //步数
                functionItem = new FunctionItem(BandFunction.SPORT, mStrSport, add_id, R.drawable.fgm_home_steps, 1);
                break;
            case TEMPTURE:
                //体温
                functionItem = new FunctionItem(BandFunction.TEMPTURE, mStrTempture, add_id, R.drawable.fgm_home_tempture, 1);
                break;
            case BLOOD_GLUCOSE:
                //血糖
                functionItem = new FunctionItem(BandFunction.BLOOD_GLUCOSE, mStrBloodGlucose, add_id, R.drawable.fgm_home_blood_glucose, 1);
                break;
            case BLOOD_COMPOSITION:
                //血液成分
                functionItem = new FunctionItem(BandFunction.BLOOD_COMPOSITION, mStrBloodComposition, add_id, R.drawable.fgm_home_blood_composition, 1);
                break;
            case BODY_COMPONENT:
                //身体成分
                functionItem = new FunctionItem(BandFunction.BODY_COMPONENT, mStrBodyComponent, add_id, R.drawable.home_icon_blc, 1);
                break;
        }
        return functionItem;

    }

    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // View type 0 gets no movement flags, so those rows can be neither dragged nor swiped.
            // Other rows can only be dragged up or down, because their swipe flags are 0.
            int type = viewHolder.getItemViewType();
            if (type == 0) {
                //头部不进行移动和滑动
                return makeMovementFlags(0, 0);
            } else {
                //其他项目可上下拖动
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);

            }

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int type = viewHolder.getItemViewType();
            if (type == 0) {
                return false;
            }
            if (type == 0) {
                return false;
            }
            // The drag moves one step per callback, so dragging a row from position 3 to 1 arrives
            // as a swap of 3 with 2 and then 2 with 1.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // A drop onto position 0 is refused, so the first row keeps its place.
            if (toPosition == 0) {
                return false;
            }
            // The data is swapped before notifyItemMoved so the adapter binds the new order.
            Collections.swap(listData, fromPosition, toPosition);


            adapter.notifyItemMoved(fromPosition, toPosition);
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            //删除数据
            listData.remove(viewHolder.getAdapterPosition());
            adapter.notifyItemRemoved(viewHolder.getAdapterPosition());

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // IDLE means the drag has ended. Only then are the icons recomputed, so a row dragged
            // across the UNSHOW marker switches between the add and delete icons once.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                //手指松开之后进行数据更新
                updateRecyview();
            }
        }
    });

    private void updateRecyview() {
        // The icons must be updated before notifyDataSetChanged, or the rebound rows would show
        // their old icons.
        changeAddView();
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.head_img_right)
    public void onClickSave() {
        // The line is the saved order, so drags and taps made on this screen take effect only
        // through this button.
        String functionLine = getFunctionLine(listData);
        Logger.t(TAG).i("functionLine:" + functionLine);
        // LocalBroadcastManager.sendBroadcast delivers later on the main thread, so receivers run
        // after saveString below has already stored the new line.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("CHANGE_FRAGMENT_LAYOUT"));
        SpUtil.saveString(this, "functionflag", functionLine);

        Toast.makeText(mContext, mStrSave, Toast.LENGTH_SHORT).show();
        finish();

    }


    //更新add_ID的显示状态
    private void changeAddView() {

        //“更多功能项目”及其之后的item全部显示“增加”图标
        int size = listData.size();

        // Applies the same rule as initListData to the edited list: rows before the first UNSHOW
        // get delete, and UNSHOW and every row after it get add.
        boolean isMoreFunction = false;
        for (int i = 0; i < size; i++) {
            FunctionItem functionItem = listData.get(i);
            if (functionItem.getFunction() == BandFunction.UNSHOW) {
                isMoreFunction = true;
            }
            if (isMoreFunction) {
                functionItem.setAdd_id(R.drawable.hband_home_module_add);
            } else {
                functionItem.setAdd_id(R.drawable.hband_home_module_delete);
            }
        }
    }

    /**
     * Joins getValue of each item with commas and adds none at the end, so three items give
     * "a,b,c" and an empty list gives "".
     */
    public String getFunctionLine(List<FunctionItem> listData) {

        StringBuffer stringBuffer = new StringBuffer();
        int size = listData.size();
        for (int i = 0; i < size; i++) {
            FunctionItem functionItem = listData.get(i);
            BandFunction function = functionItem.getFunction();
            String value = function.getValue();
            stringBuffer.append(value);
            if (i != size - 1) {
                stringBuffer.append(",");
            }
        }

        String s = stringBuffer.toString();
        return s;
    }

    @Override
    public void OnRecycleViewClick(int position) {
        int size = listData.size();
        // Stays 0 if the list has no UNSHOW entry.
        int unshowPositiomn = 0;
        for (int i = 0; i < size; i++) {
            FunctionItem functionItem = listData.get(i);
            if (functionItem.getFunction() == BandFunction.UNSHOW) {
                unshowPositiomn = i;
                break;
            }
        }
        Logger.t(TAG).i("size:" + size + ",unshowPositiomn:" + unshowPositiomn + ",clickPosition:" + position);
        if (position < unshowPositiomn) {

            // A tap above the marker moves the tapped item to the end of the list. Example: in
            // [SHOW, SPORT, SLEEP, UNSHOW, HEART] the marker is at 3, and a tap on 1 rotates
            // [SPORT, SLEEP, UNSHOW, HEART] left to [SLEEP, UNSHOW, HEART, SPORT].
            Collections.rotate(listData.subList(position, size), -1);

        } else if (position > unshowPositiomn) {
            // A tap below the marker moves the tapped item to just before it. Example: in the same
            // list a tap on 4 rotates [UNSHOW, HEART] right, giving [SHOW, SPORT, SLEEP, HEART,
            // UNSHOW]. A tap on the marker itself changes nothing but still refreshes the list.
            Collections.rotate(listData.subList(unshowPositiomn, position + 1), 1);
        }

        updateRecyview();
    }
}
