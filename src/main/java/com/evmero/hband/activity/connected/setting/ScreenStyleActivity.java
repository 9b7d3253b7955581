/*
 * Builds the watch-face menu from three saved counts: built-in styles, a DIY entry if the band has
 * one, and one row per server-dial package. It then asks the band for its current style and for
 * the base info of its custom and server dials. A tap on a built-in row sends a style setting, and
 * the checked row stays until the band answers. A tap on the DIY or a package row opens the editor
 * or catalogue that fits the band's screen type. The screen type comes from the base info kept
 * under "ui_coustom_baseinfo" and "ui_server_baseinfo". One receiver handles both the style
 * answers (read_screen_style_oprate) and the base-info answers (battery_big_data_tarn). The style
 * answers update currentStyleId, currentStyleType and exitsWatchIds, which decide the checked row
 * and the extras handed to the catalogue.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.ble.JLWatchFaceManager;
import com.evmero.hband.ble.ServerDialConfig;
import com.evmero.hband.ble.readmanager.BigDataHandler;
import com.evmero.hband.ble.readmanager.ScreenStyleHanlder;
import com.evmero.hband.modle.EUiStyleStatus;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.UIDataCustom;
import com.evmero.hband.modle.UIDataServer;
import com.evmero.hband.modle.UiStyleDevice;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Watch-face menu: the band's built-in styles (0xC7, count from "fuction_screen_style_count"), the
 * DIY face when the band has one ("is_have_ui_custom"), and one catalogue entry per server-dial
 * package ("is_have_ui_server"). On opening it reads the current style and the big-data base
 * info (0x50) of the custom and server dials, which the editor and the catalogue need.
 */
public class ScreenStyleActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ScreenStyleActivity";

    private Context mContext = this;

    @BindView(R.id.screen_style_list)
    ListView styleListView;
    @BindString(R.string.ai_hr_dial_settings)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_watch)
    String styleStr;
    @BindString(R.string.ai_ui_diy)
    String styleStrDiy;
    @BindString(R.string.ai_ui_more)
    String styleStrMore;

    /**
     * Both handlers are created in initData before any read. The click and broadcast handling
     * assumes they already exist.
     */
    ScreenStyleHanlder screenStyleHanlder;
    BigDataHandler mBigDataHandler;

    /**
     * Built-in styles are items 0..styleCount-1, then the DIY item (if any), then the server
     * packages 1..serverCount.
     */
    int styleCount = 0;
    /**
     * Any value above 0 adds one DIY row, right after the built-in rows.
     */
    int customCount = 0;
    int serverCount = 0;
    List<String> mItems = new ArrayList<>();
    ArrayAdapter<String> mAdapter;
    /**
     * Set from the last successful style read and passed to the server-dial catalogue. It stays
     * null until that read is answered.
     */
    int[] exitsWatchIds;
    /**
     * -1 until the band reports a style. restoreChecked then checks no row.
     */
    int currentStyleId = -1;
    /**
     * 0 marks a built-in style, the only kind checked in the list. When it is 1, currentStyleId is
     * matched against a package number in openServerDial.
     */
    int currentStyleType = 0;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_screenstyle, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        styleCount = SpUtil.getInt(mContext, "fuction_screen_style_count", 0);
        customCount = SpUtil.getInt(mContext, "is_have_ui_custom", 0);
        serverCount = SpUtil.getInt(mContext, "is_have_ui_server", 0);

        // For example, styleCount 3, customCount 1 and serverCount 2 give the rows: watch 1, watch
        // 2, watch 3, DIY, more 1, more 2. A single package gets no number.
        for (int i = 0; i < styleCount; i++) {
            mItems.add(styleStr + (i + 1));
        }
        if (customCount > 0) {
            mItems.add(styleStrDiy);
        }
        for (int i = 0; i < serverCount; i++) {
            mItems.add(serverCount > 1 ? styleStrMore + (i + 1) : styleStrMore);
        }
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, mItems);
        styleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        styleListView.setAdapter(mAdapter);
        styleListView.setOnItemClickListener(this);
        // The saved style is checked at once, so the list shows a choice before the band answers.
        // An index outside the built-in range checks nothing.
        int lastStyle = SpUtil.getInt(mContext, "last_screen_style", 0);
        if (lastStyle < styleCount) {
            styleListView.setItemChecked(lastStyle, true);
        }

        registerBroadcaseter();
        screenStyleHanlder = new ScreenStyleHanlder(mContext);
        mBigDataHandler = new BigDataHandler(mContext);
        // This read's answer is handled in handlerScreenStyle as READ_SUCCESS. The base-info reads
        // below are sent only for the dial kinds the band has.
        screenStyleHanlder.readScreenStyle();
        if (customCount > 0) {
            mBigDataHandler.readBigTranBaseInfoCustom();
        }
        if (serverCount > 0) {
            mBigDataHandler.readBigTranBaseInfoServer();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Built-in rows send the setting and leave the tapped row checked. The answer later either
        // keeps it as current or reverts it.
        if (position < styleCount) {
            screenStyleHanlder.settingScreenStyle(position);
            return;
        }
        // With the earlier example, position 3 gives index 0, which is the DIY row. Position 4
        // gives index 1, which becomes package 1 after the DIY row is skipped. Without a DIY row,
        // position 3 would already be package 1.
        int index = position - styleCount;
        if (customCount > 0) {
            if (index == 0) {
                // The tap checked the DIY row, so the list is put back on the band's current style
                // before the editor opens.
                restoreChecked();
                openDiy();
                return;
            }
            index--;
        }
        restoreChecked();
        // Package numbers are 1-based to match the row labels.
        openServerDial(index + 1);
    }

    /**
     * Only a built-in style stays checked in the list: the DIY and catalogue entries open screens.
     */
    private void restoreChecked() {
        // Clears the tap's selection, then checks the current row only when it is a known built-in
        // style.
        styleListView.clearChoices();
        if (currentStyleType == 0 && currentStyleId >= 0 && currentStyleId < styleCount) {
            styleListView.setItemChecked(currentStyleId, true);
        }
        mAdapter.notifyDataSetChanged();
    }

    private UIDataCustom getCustomInfo() {
        String json = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        // Returns null while nothing is stored under the key. openDiy treats that as an answer
        // that has not arrived yet.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UIDataCustom.class);
    }

    private List<UIDataServer> getServerUIList() {
        String json = SpUtil.getString(mContext, "ui_server_baseinfo", "");
        // No stored info gives an empty list, so the lookup of the screen type falls through to
        // null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<UIDataServer>>() {
        }.getType());
    }

    /**
     * The band's screen type: JieLi and ZK bands give it as the custom type itself (the
     * EWatchUIType value); the others give it through the dial shape of their server-dial info.
     */
    EWatchUIType getWatchUIType() {
        UIDataCustom custom = getCustomInfo();
        // Custom types below JL_ROUND_360 are not used directly; for them the type comes from the
        // first server entry's dial shape.
        if (custom != null && custom.getCustomUIType() >= EWatchUIType.JL_ROUND_360.getValue()) {
            return EWatchUIType.getEWatchUIType(custom.getCustomUIType());
        }
        List<UIDataServer> servers = getServerUIList();
        if (servers != null && !servers.isEmpty()) {
            return getFormShape(servers.get(0).getDeviceDialShape());
        }
        // Null means neither kind of base info is stored yet. Both openers then show the "still
        // reading" toast.
        return null;
    }

    private static EWatchUIType getFormShape(int dialShape) {
        // The dial shape is cut to one byte to look up its config. Shapes that match no config
        // listed below map to ROUND_240.
        ServerDialConfig config = ServerDialConfig.getServerDialConfigByServerFlag((byte) dialShape);
        switch (config) {
            case SQUARE_240x240_PO_01:
            case SQUARE_240x240_02:
            case SQUARE_240x240_QFN_0E:
                return EWatchUIType.RECT_240_240;
            case RACKET_240x210_PO_05:
            case RACKET_240x210_06:
                return EWatchUIType.BALL_RACKET;
            case SQUARE_240x280_07:
            case SQUARE_240x280_QFN_08:
                return EWatchUIType.RECT_240_280;
            case SQUARE_240x295_0A:
            case SQUARE_240x295_QFN_0B:
                return EWatchUIType.RECT_240_295;
            case ROUND_360_QFN_0C:
                return EWatchUIType.ROUND_360;
            case SQUARE_80x160_QFN_0D:
                return EWatchUIType.RECT_80_160;
            case SQUARE_134x240_QFN_0F:
                return EWatchUIType.RECT_134_240_QFN;
            case SQUARE_172x320_QFN_10:
                return EWatchUIType.RECT_172_320_QFN;
            case SQUARE_240x284_QFN_11:
                return EWatchUIType.RECT_240_284_QFN;
            case SQUARE_240x286_QFN_12:
                return EWatchUIType.RECT_240_286_QFN;
            case SQUARE_320x380_QFN_13:
                return EWatchUIType.RECT_320_380_QFN;
            case SQUARE_167x240_QFN_14:
                return EWatchUIType.RECT_167_240_QFN;
            case SQUARE_200x320_QFN_15:
                return EWatchUIType.RECT_200_320_QFN;
            case JL_ROUND_360_30:
                return EWatchUIType.JL_ROUND_360;
            case SQUARE_JL_240x280_31:
                return EWatchUIType.JL_RECT_240_280;
            case SQUARE_JL_240x284_32:
                return EWatchUIType.JL_RECT_240_284;
            case SQUARE_JL_240x286_33:
                return EWatchUIType.JL_RECT_240_286;
            case SQUARE_JL_368x448_34:
                return EWatchUIType.JL_RECT_368_448;
            case JL_ROUND_466_35:
                return EWatchUIType.JL_ROUND_466;
            case JL_ROUND_412_36:
                return EWatchUIType.JL_ROUND_412;
            case SQUARE_JL_320x380_37:
                return EWatchUIType.JL_RECT_320_380;
            case SQUARE_JL_240x296_38:
                return EWatchUIType.JL_RECT_240_296;
            case ZK_ROUND_466_466:
                return EWatchUIType.ZK_ROUND_466;
            case ZK_ROUND_360_360:
                return EWatchUIType.ZK_ROUND_360;
            case ZK_RECT_240_296:
                return EWatchUIType.ZK_RECT_240_296;
            default:
                return EWatchUIType.ROUND_240;
        }
    }

    static boolean isJLType(EWatchUIType type) {
        // Counts as JieLi from JL_ROUND_360 up to, but not including, ZK_ROUND_466. That relies on
        // the order of the enum values.
        return type.getValue() >= EWatchUIType.JL_ROUND_360.getValue() && type.getValue() < EWatchUIType.ZK_ROUND_466.getValue();
    }

    static boolean isAppleType(EWatchUIType type) {
        // An Apple-style variant is recognised by the "_APPLE" suffix of its name, not by its
        // value.
        return type.getName().endsWith("_APPLE");
    }

    /**
     * The DIY editor for the band's screen; null where the band's screen has none.
     */
    static Class<?> getEditClass(EWatchUIType type) {
        // Many shapes here have a plain and an _APPLE variant, and both open the same editor. The
        // variant is passed on as the IS_APPLE_STYLE extra in openDiy.
        switch (type) {
            case RECT_240_240: return EditWatchUi_240240Activity.class;
            case ROUND_240: return EditWatchUi_240RoundActivity.class;
            case ROUND_360: return EditWatchUi_360RoundActivity.class;
            case RECT_240_280: return EditWatchUi_240280Activity.class;
            case RECT_240_295: return EditWatchUi_240295Activity.class;
            case RECT_80_160: return EditWatchUi_80160Activity.class;
            case RECT_134_240_QFN: return EditWatchUi_135240Activity.class;
            case RECT_172_320_QFN: return EditWatchUi_172320Activity.class;
            case RECT_167_240_QFN: return EditWatchUi_167240Activity.class;
            case RECT_240_284_QFN: return EditWatchUi_240284Activity.class;
            case RECT_240_286_QFN: return EditWatchUi_240286Activity.class;
            case RECT_320_380_QFN: return EditWatchUi_320380Activity.class;
            case RECT_200_320_QFN: return EditWatchUi_200320Activity.class;
            case JL_ROUND_360:
            case JL_ROUND_360_APPLE: return EditWatchUiJL_360Round_Activity.class;
            case JL_RECT_240_280:
            case JL_RECT_240_280_APPLE: return EditWatchUiJL_240280_Activity.class;
            case JL_RECT_240_284:
            case JL_RECT_240_284_APPLE: return EditWatchUiJL_240284_Activity.class;
            case JL_RECT_240_286:
            case JL_RECT_240_286_APPLE: return EditWatchUiJL_240286_Activity.class;
            case JL_RECT_368_448:
            case JL_RECT_368_448_APPLE: return EditWatchUiJL_368448_Activity.class;
            case JL_ROUND_466:
            case JL_ROUND_466_APPLE: return EditWatchUiJL_466Round_Activity.class;
            case JL_ROUND_412:
            case JL_ROUND_412_APPLE: return EditWatchUiJL_412Round_Activity.class;
            case JL_RECT_320_380:
            case JL_RECT_320_380_APPLE: return EditWatchUiJL_320380_Activity.class;
            case JL_RECT_240_296:
            case JL_RECT_240_296_APPLE: return EditWatchUiJL_240296_Activity.class;
            case JL_RECT_320_386:
            case JL_RECT_320_386_APPLE: return EditWatchUiJL_320386_Activity.class;
            case JL_RECT_410_502:
            case JL_RECT_410_502_APPLE: return EditWatchUiJL_410502_Activity.class;
            case JL_RECT_240_292:
            case JL_RECT_240_292_APPLE: return EditWatchUiJL_240292_Activity.class;
            case JL_ROUND_240:
            case JL_ROUND_240_APPLE: return EditWatchUiJL_240Round_Activity.class;
            case JL_RECT_200_320: return EditWatchUiJL_200320_Activity.class;
            case JL_RECT_172_320: return EditWatchUiJL_172320_Activity.class;
            case JL_ROUND_390: return EditWatchUiJL_390Round_Activity.class;
            case JL_RECT_390_450: return EditWatchUiJL_390450_Activity.class;
            case JL_ROUND_416: return EditWatchUiJL_416Round_Activity.class;
            case JL_ROUND_320: return EditWatchUiJL_320Round_Activity.class;
            case JL_ROUND_480: return EditWatchUiJL_480Round_Activity.class;
            case JL_RECT_240_240: return EditWatchUiJL_240240_Activity.class;
            case ZK_ROUND_466: return EditWatchUiZK_466RoundActivity.class;
            case ZK_ROUND_360: return EditWatchUiZK_360RoundActivity.class;
            case ZK_RECT_240_296: return EditWatchUiZK_240296_Activity.class;
            default: return null;
        }
    }

    private void openDiy() {
        EWatchUIType type = getWatchUIType();
        // Both the custom info and a screen type are needed. Server info alone can supply a type,
        // but not the DIY data.
        if (getCustomInfo() == null || type == null) {
            // The 0x50 read has not been answered yet.
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        Class<?> editClass = getEditClass(type);
        Logger.t(TAG).i("openDiy type=" + type + ",editor=" + editClass);
        // A screen type with no editor does nothing beyond the log line above.
        if (editClass == null) {
            return;
        }
        Intent intent = new Intent(mContext, editClass);
        intent.putExtra("IS_APPLE_STYLE", isAppleType(type));
        startActivity(intent);
    }

    private void openServerDial(int packageIndex) {
        EWatchUIType type = getWatchUIType();
        // The catalogue needs the screen type to choose between the JieLi screen and the general
        // one.
        if (type == null) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        // Only the JieLi catalogue is given the type value; the general one gets just the package,
        // the existing IDs and the selection flag.
        if (isJLType(type)) {
            intent = new Intent(mContext, ServerJLDialNewActivity.class);
            intent.putExtra("customUIType", type.getValue());
        } else {
            intent = new Intent(mContext, ServerDialNewActivity.class);
        }
        intent.putExtra("select_package", packageIndex);
        intent.putExtra("exits_watchid", exitsWatchIds);
        // Marks the package as selected only when the band reported a server dial (type 1) with
        // this same package number.
        intent.putExtra("is_show_select", currentStyleType == 1 && currentStyleId == packageIndex);
        Logger.t(TAG).i("openServerDial type=" + type + ",package=" + packageIndex);
        startActivity(intent);
    }

    /**
     * One receiver serves both the style answers and the big-data answers, told apart by action.
     */
    private void registerBroadcaseter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("read_screen_style_oprate");
        filter.addAction("battery_big_data_tarn");
        LocalBroadcastManager.getInstance(this).registerReceiver(mScreenBroadcaster, filter);
    }

    private final BroadcastReceiver mScreenBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            byte[] data = intent.getByteArrayExtra("ble_cmd");
            // Broadcasts without an action or without a byte array are dropped.
            if (action == null || data == null) {
                return;
            }
            if (action.equals("read_screen_style_oprate")) {
                handlerScreenStyle(data);
            } else if (action.equals("battery_big_data_tarn")) {
                // Only the answers to the base-info reads are kept here.
                if (data.length >= 20 && data[1] == 0x02) {
                    // The base-info frame is handed over before the type lookup below, so that
                    // lookup sees whatever this call stored.
                    mBigDataHandler.handleBigTranBaseInfo(data);
                    // A JieLi watch keeps its dials in its file system, brought up once its type is known.
                    EWatchUIType type = data[2] == 0x02 ? getWatchUIType() : null;
                    if (type != null && isJLType(type)) JLWatchFaceManager.getInstance().checkJLSDKAndInit(null);
                }
            }
        }
    };

    /**
     * For a set, the row the user tapped is still checked when the answer arrives. Success takes
     * that row as current and saves it. Failure reverts to the previous current row: with current
     * 1 and a tap on row 2, a failure checks row 1 again. A read replaces the current style and
     * the existing dial IDs. Only a built-in style is saved as the last style, and then the
     * checked row is refreshed.
     */
    private void handlerScreenStyle(byte[] data) {
        UiStyleDevice styleDevice = screenStyleHanlder.handler(data);
        EUiStyleStatus oprate = styleDevice.getOprate();
        switch (oprate) {
            case SETTING_SUCCESS:
                Toast.makeText(mContext, R.string.setting_nightturn_open_success, Toast.LENGTH_SHORT).show();
                currentStyleType = 0;
                // Taking the checked position works only because a built-in tap leaves its row
                // checked until this answer.
                currentStyleId = styleListView.getCheckedItemPosition();
                SpUtil.saveInt(mContext, "last_screen_style", currentStyleId);
                break;
            case SETTING_FAIL:
                Toast.makeText(mContext, R.string.setting_nightturn_open_fail, Toast.LENGTH_SHORT).show();
                restoreChecked();
                break;
            case READ_SUCCESS:
                currentStyleId = styleDevice.getStyleId();
                currentStyleType = styleDevice.getStyleType();
                exitsWatchIds = styleDevice.getWatchUiId();
                if (currentStyleType == 0) {
                    SpUtil.saveInt(mContext, "last_screen_style", currentStyleId);
                }
                restoreChecked();
                break;
            // Any other status changes nothing on this screen.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering removes both actions at once, since they share one receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScreenBroadcaster);
        super.onDestroy();
    }
}
