/*
 * Lets the user pick a watch screen style from three groups of preview pages (four, two and two)
 * and tracks the style the device reports. Each style is a number from 0 to 7: getStyle turns an
 * outer pager index and an inner page index into that number, and getMainAndItemPosition does the
 * reverse and moves the indicators. On start the screen shows the style cached in preferences,
 * then asks the device for its current style. The device's reply arrives as a local broadcast; the
 * status is shown as a toast, the style is cached, and the pagers are moved to it. The button
 * sends the style under the visible pages to the device.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.adapter.ScreenJMViewPagerAdapter;
import com.evmero.hband.ble.readmanager.ScreenStyleHanlder;
import com.evmero.hband.modle.EUiStyleStatus;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ScreenStyleJMActivity extends BaseActivity {


    private Context mContext = this;
    private static final String TAG = "ScreenStyleJMActivity";
    private static final String TAG_UMENT = "屏幕样式界面";

    @BindString(R.string.screen_style)
    String mStrHeadTitle;
    @BindString(R.string.screen_style_1)
    String screenStyle1;
    @BindString(R.string.screen_style_2)
    String screenStyle2;
    @BindString(R.string.screen_style_3)
    String screenStyle3;

    //主页面
    @BindView(R.id.screenstyle_jm_pager)
    ViewPager mMainPager;
    /**
     * One page per group, in group order 0, 1, 2; getStyle relies on that order.
     */
    List<View> mListViewMain;
    ScreenJMViewPagerAdapter mAdapterMain;
    @BindView(R.id.screenstyle_jm_indicator_title)
    TabPageIndicator mIndicatorMainTitle;
    @BindView(R.id.screenstyle_jm_indicator_underline)
    UnderlinePageIndicator mIndicatorMainUnderline;
    @BindView(R.id.screenstyle_jm_but)
    Button but;




    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_screenstyle_jm, null);
    }

    //主界面变量
    int mainPosition =0;
    int itemPosition = 0;


    //item 分页
    ViewPager mPagerOne;
    /**
     * Each inner pager and indicator is set while its group page is built in initViewpager. Both
     * onSelectStyle and getMainAndItemPosition read them, so they must not be used before that.
     */
    IconPageIndicator mIndicatorOne;
    ViewPager mPagerTwo;
    IconPageIndicator mIndicatorTwo;
    ViewPager mPagerThree;
    IconPageIndicator mIndicatorThree;

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // The receiver is registered before the read request below is sent, so the device's reply
        // has a listener.
        registerBroadcaseter();
        initViewpager();
        int style = SpUtil.getInt(mContext, "last_screen_style", 0); //获取上次值
        // initViewpager must run first because this call moves indicators that are created there.
        getMainAndItemPosition(style);

        screenStyleHanlder = new ScreenStyleHanlder(mContext);
        screenStyleHanlder.readScreenStyle();
    }

    private void initViewpager() {
        mListViewMain = new ArrayList<View>();
        View one = getPagerOne(); //获得One
        View two = getPagerTwo();
        View three = getPagerThree();

        mListViewMain.add(one);
        mListViewMain.add(two);
        mListViewMain.add(three);

        //主页面
        mAdapterMain = new ScreenJMViewPagerAdapter(mListViewMain, mContext,
                new String[]{screenStyle1, screenStyle2,screenStyle3});
        mMainPager.setAdapter(mAdapterMain);
        mIndicatorMainTitle = (TabPageIndicator) findViewById(R.id.screenstyle_jm_indicator_title);
        mIndicatorMainTitle.setViewPager(mMainPager);
        // mainPosition is still 0 here, so the outer pager starts on the first group until the
        // cached style is applied on the next lines.
        mIndicatorMainTitle.setCurrentItem(mainPosition);
        mIndicatorMainUnderline.setViewPager(mMainPager);
        mIndicatorMainUnderline.setCurrentItem(mainPosition);

    }


    /**
     * Takes the inner page of whichever group is visible, converts the pair to a style number, and
     * sends it. For example, group 1, page 1 gives 4 + 1 = 5.
     */
    @OnClick(R.id.screenstyle_jm_but)
    public void onSelectStyle(){

        mainPosition = mMainPager.getCurrentItem();
        // The outer pager has exactly three pages, so only these cases arise. itemPosition keeps
        // its old value for any other index.
        switch (mainPosition){
            case 0:
                itemPosition = mPagerOne.getCurrentItem();
                break;
            case 1:
                itemPosition = mPagerTwo.getCurrentItem();
                break;
            case 2:
                itemPosition= mPagerThree.getCurrentItem();
                break;
        }


        screenStyleHanlder.settingScreenStyle(getStyle(mainPosition,itemPosition));
        Logger.t(TAG).i("onClick listener main position="+mainPosition+",item position="+itemPosition+",style="+getStyle(mainPosition,itemPosition));

    }

    /**
     * Created in initData; the button handler and the receiver both use it afterwards.
     */
    ScreenStyleHanlder screenStyleHanlder = null;



    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver((mScreenBroadcaster), getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("read_screen_style_oprate");
        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScreenBroadcaster);
    }

    private final BroadcastReceiver mScreenBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("read_screen_style_oprate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                int[] datas = ConvertHelper.byte2HexToIntArr(data);
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                int style = datas[3];
                handlerScreenLight(data, style);
            }
        }
    };


    /**
     * The handler parses the full reply into a status; any status other than success or failure
     * shows no toast. In every case the reported style is cached and the pagers are moved to it.
     */
    private void handlerScreenLight(byte[] data, int style) {
        String SettingSuccess = mContext.getString(R.string.setting_nightturn_open_success);
        String SettingFail = mContext.getString(R.string.setting_nightturn_open_fail);

        EUiStyleStatus oprate = screenStyleHanlder.handler(data).getOprate();
        switch (oprate) {
            case SETTING_SUCCESS:
                Toast.makeText(mContext, SettingSuccess, Toast.LENGTH_SHORT).show();
                break;
            case SETTING_FAIL:
                Toast.makeText(mContext, SettingFail, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        //缓存值
        SpUtil.saveInt(mContext, "last_screen_style", style);
        getMainAndItemPosition(style);
    }


    @Override
    protected void onDestroy() {
        // The receiver is removed before the base class tears down, so no reply is handled after
        // the activity is destroyed.
        unregisterBroadcaseter();
        super.onDestroy();
    }





    /**
     * Builds the container for group 0 with four inner pages. The icon array has one drawable per
     * page, in the same order, for the icon indicator. The indicator starts on page 0.
     */
    private View getPagerOne() {
        View one = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagerone, null);
        mPagerOne = (ViewPager) one.findViewById(R.id.pager_one);

        View pagerOne_one = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagerone_one, null);
        View pagerOne_two = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagerone_two, null);
        View pagerOne_three = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagerone_three, null);
        View pagerOne_four = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagerone_four, null);
        List<View> list = new ArrayList<>();
        list.add(pagerOne_one);
        list.add(pagerOne_two);
        list.add(pagerOne_three);
        list.add(pagerOne_four);
        ScreenJMViewPagerAdapter adapter = new ScreenJMViewPagerAdapter(list, mContext,
                new int[]{R.drawable.screenstyle_jm_1_1, R.drawable.screenstyle_jm_1_2, R.drawable.screenstyle_jm_1_3, R.drawable.screenstyle_jm_1_4});
        mPagerOne.setAdapter(adapter);
        mIndicatorOne = (IconPageIndicator) one.findViewById(R.id.indicator_one);
        mIndicatorOne.setViewPager(mPagerOne);
        mIndicatorOne.setCurrentItem(0);
        return one;
    }

    /**
     * Same construction as group 0 but with two pages; styles 4 and 5 map here.
     */
    private View getPagerTwo() {
        View one = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagertwo, null);
        mPagerTwo = (ViewPager) one.findViewById(R.id.pager_two);

        View pagerTwo_one = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagertwo_one, null);
        View pagerTwo_two = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagertwo_two, null);

        List<View> list = new ArrayList<>();
        list.add(pagerTwo_one);
        list.add(pagerTwo_two);
        ScreenJMViewPagerAdapter adapter = new ScreenJMViewPagerAdapter(list, mContext,
                new int[]{R.drawable.screenstyle_jm_2_1, R.drawable.screenstyle_jm_2_2});
        mPagerTwo.setAdapter(adapter);
        mIndicatorTwo = (IconPageIndicator) one.findViewById(R.id.indicator_two);
        mIndicatorTwo.setViewPager(mPagerTwo);
        mIndicatorTwo.setCurrentItem(0);
        return one;
    }

    /**
     * Same construction with two pages; styles 6 and 7 map here.
     */
    private View getPagerThree() {
        View one = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagerthree, null);
        mPagerThree = (ViewPager) one.findViewById(R.id.pager_three);

        View pagerThree_one = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagerthree_one, null);
        View pagerThree_two = LayoutInflater.from(this).inflate(R.layout.activity_screenstyle_jm_pagerthree_two, null);

        List<View> list = new ArrayList<>();
        list.add(pagerThree_one);
        list.add(pagerThree_two);
        ScreenJMViewPagerAdapter adapter = new ScreenJMViewPagerAdapter(list, mContext,
                new int[]{R.drawable.screenstyle_jm_3_1, R.drawable.screenstyle_jm_3_2});
        mPagerThree.setAdapter(adapter);
        mIndicatorThree = (IconPageIndicator) one.findViewById(R.id.indicator_three);
        mIndicatorThree.setViewPager(mPagerThree);
        mIndicatorThree.setCurrentItem(0);
        return one;
    }

    //设置值
    private void getMainAndItemPosition(int style) {
        if (style < 4) {
            mainPosition =0;
            itemPosition = style % 4;
            mIndicatorOne.setCurrentItem(itemPosition);
        } else if (style < 6) {
            mainPosition = 1;

            itemPosition = style % 2;
            mIndicatorTwo.setCurrentItem(itemPosition);
        } else if (style < 8) {
            mainPosition =2;

            itemPosition = style % 2;
            mIndicatorThree.setCurrentItem(itemPosition);
        } else {
            mainPosition = 0;
            itemPosition =0;
            mIndicatorOne.setCurrentItem(0);
        }

        Logger.t(TAG).i("set viewpager main position="+mainPosition+",item position="+itemPosition+",style="+getStyle(mainPosition,itemPosition));
        // The outer title and underline indicators are both moved so the visible group matches the
        // style.
        mIndicatorMainTitle.setCurrentItem(mainPosition);
        mIndicatorMainUnderline.setCurrentItem(mainPosition);

    }

    /**
     * Adds the group's first style number (0, 4 or 6) to the page index. For example, group 2,
     * page 1 gives 7. A group outside 0–2 yields 0.
     */
    private int getStyle(int main,int item){
        int style=0;
        switch (main){
            case 0:
                style = item;
                break;
            case 1:
                style = 4+ item;
                break;
            case 2:
                style = 6+ item;
                break;
        }
        return style;
    }
}
