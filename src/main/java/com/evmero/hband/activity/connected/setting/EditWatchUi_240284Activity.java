/*
 * Edits and uploads a custom watch face for a 240x284 rectangular screen on a connected band. It
 * seeds its state from a JSON record stored in SharedPreferences. The user picks a background
 * photo, a corner for the time, the items shown above and below the time, and a tint color, and
 * each choice is redrawn on the preview at once. Saving sends only the layout config when the
 * background is unchanged. When a new photo was cropped, saving reads the battery first, then
 * converts the photo to bytes, checks it against the device's free space and starts a big-data
 * transfer. Device replies arrive as local broadcasts in mCountDownBroadcaster, which runs the
 * remaining steps in order and shares crcSum, isChangeHead, isDefaultUI, isStartCheckBattery and
 * the global HBandApplication.isUpdatingUI with the save path.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.adapter.UiColorAdapter;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.ble.readmanager.BigDataHandler;
import com.evmero.hband.modle.AppWatchColor;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.UIDataCustom;
import com.evmero.hband.modle.UIGravity;
import com.evmero.hband.modle.UIType;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.CropPhotoUtils;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.PickPhotoUtil;
import com.evmero.hband.util.PictureSelectorManager;
import com.evmero.hband.util.PngToBmpUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.SelectPicPopupWindow;
import com.evmero.hband.view.UiProgressPopupWindow;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * description :自定义表盘界面
 */
public class EditWatchUi_240284Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "EditWatchUi_240284Activity";
    private static final String TAG_UMENT = "表盘编辑界面";

    /**
     * Holds the activity itself, captured at construction, and is used as the context for toasts,
     * dialogs, SharedPreferences and the helper objects.
     */
    private Context mContext = this;

    /**
     * Inflates the layout without attaching it to a parent and keeps it in rootView, which later
     * serves as the anchor for both popup windows.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_280, null, false);
        return rootView;
    }

    /**
     * The order of steps here matters. The date labels and the select-folder path must exist
     * before getDefalut and the wheels use them, the dialog must be built before setDefault may
     * show it, and the receiver is registered before any transfer can begin.
     */
    @Override
    public void initData() {
        // Clears the global upload flag on entry, because no transfer has been started from this
        // screen yet.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);

        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);

        // The two date-style labels are the shared style text with 1 or 2 appended. If mStrStyle
        // were "Date", they become "Date1" and "Date2", and getTypeFromStr matches exactly these
        // strings.
        mStrStyle1 = mStrStyle + 1;
        mStrStyle2 = mStrStyle + 2;

        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        // getFileUri scans this folder for a saved background, and initFileUrl writes new crops
        // into it, so it has to be set before getDefalut runs.
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select(); //自定义表盘目录的路径

        // Registered before any save, so every transfer and battery reply reaches
        // mCountDownBroadcaster.
        registerBroadcaseter();

        // The dialog must exist before setDefault, because updateWatchType may show it when the
        // stored CRC has no matching image file.
        initUnfindCrcImg();

        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);

        mBigDataHandler = new BigDataHandler(mContext);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //读取SP中的默认信息
        String ui_coustom_baseinfo = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        // Every editor field below is seeded from this stored record, so this screen expects the
        // record to have been written before it opens.
        UIDataCustom uiDataCustom = new Gson().fromJson(ui_coustom_baseinfo, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        // Always true on this screen. getTimeUpDownData reads it while building the wheels, so it
        // must be set before initLooperTimeUp, and it is also passed on to the image-to-bytes
        // conversion and to startUI.
        isNeedFlip = true;
        // customUIType chooses which default background drawable is preloaded. Any other value
        // keeps the image set by the layout until updateWatchType runs.
        if (customUIType == 9) {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_g10);
        } else if (customUIType == 4) {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_240);
        }

        // Fills the gravity, item, color, CRC, size and address fields and mUritempFile. The
        // returned CRC is ignored here because crcSum is already set inside.
        getDefalut(uiDataCustom);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom);

        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();

        setDefault();
    }

    /**
     * Header "save" text button, which goes through the same path as the bottom save button.
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        saveWatchImgAndPosition();
    }

    /**
     * Redraws the whole screen from the current fields: first the background image, then the
     * labels and the color row, then the overlay in the chosen corner.
     */
    public void setDefault() {
        updateWatchType(crcSum);

        updateAppui();
        //更新到watchui上
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    /**
     * 从SP中取出uiDataCustom信息
     */
    private int getDefalut(UIDataCustom uiDataCustom) {

        int type = uiDataCustom.getUiType();
        uiDataCustom.getCustomUIType();

        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        int crc = uiDataCustom.getCrc();
        // dataCanSendLength caps the byte size in intoSendUi. dataReceiveAddress goes into the
        // base-info record and into the clear command on callback 05.
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

        crcSum = crc;

        // A stored uiType of 1 marks the built-in background, and any other value means a custom
        // image.
        isDefaultUI = type == 1 ? true : false;

        mWathchui = EWatchUIType.RECT_240_284_QFN;
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        // getAppColor falls back to the first palette color when the stored color matches no
        // palette entry.
        mUiColor = getColorFormDevice(color888);

        // Stays null when no file in the select folder carries this CRC. updateWatchType then
        // decides whether to warn the user.
        mUritempFile = getFileUri(crc);
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return crc;
    }

    /**
     * Writes the three labels from the current enums, then builds the color row, which marks the
     * entry equal to mUiColor as selected.
     */
    private void updateAppui() {

        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);

        initGridView();
    }

    /**
     * Reverts to the built-in background. It is also called by the receiver after a CRC mismatch.
     * Setting crcSum to 0 means later checks treat the face as default, and the config is sent
     * only while connected.
     */
    @OnClick(R.id.clear_btn)
    public void setDefaultImg() {
        isDefaultUI = true;

        if (customUIType == 9) {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_g10);
        } else {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_240);
        }
        crcSum = 0;
        if (!isConnected()) {
            return;
        }
        setWatchConfigDefault();
    }

    /**
     * Three outcomes: built-in background or unchanged photo sends only the layout config, while a
     * newly cropped photo starts the battery check that leads to the image transfer.
     */
    @OnClick(R.id.tv_save)
    public void saveWatchImgAndPosition() {
        // Blocks a second save while a battery read or transfer started by an earlier save is
        // still pending.
        if (isStartCheckBattery) {
            ToastUtils.showDebug("正在读取电池");
            return;
        }
        Logger.t(TAG).i("saveWatchUi");
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        Logger.t(TAG).i("mUIGravity:" + mUIGravity + "," + mUiTimePositionStr);
        Logger.t(TAG).i("mTypeUpTime:" + mTypeUpTime + "," + mUiUpStr);
        Logger.t(TAG).i("mTypeDownTime:" + mTypeDownTime + "," + mUiDownStr);
        Logger.t(TAG).i("mUiColor:" + mUiColor);
        Logger.t(TAG).i("isChangeHead:" + isChangeHead);
        Logger.t(TAG).i("isDefaultUI:" + isDefaultUI);

        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        // The built-in background needs no image bytes, so only setConfig is sent, with
        // isDefaultUI true.
        if (isDefaultUI) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        // The photo was not changed since the screen opened or since the last verified upload, so
        // only the layout and color are sent.
        if (!isChangeHead) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        // The flag must be set before the read, because the battery_update_level handler ignores
        // replies unless it is true and then calls intoSendUi or shows the low-battery message.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    /**
     * Converts the chosen image into the device's byte format, records its CRC16 and length, and
     * sends the base-info request. The device's answer arrives as a battery_big_data_tarn
     * broadcast with byte 1 equal to 0x01.
     */
    private void intoSendUi() {
        // Set for the whole transfer. Every early exit below resets it to false together with
        // closing the progress window.
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        try {

            Logger.t(TAG).i("isNeedFlip:" + isNeedFlip);
            byte[] bmpByte = pngToBmpUtil.getBitmapSendByte(mContext, mUritempFile, mWathchui, isNeedFlip);
            // Stored so that callback 02 sends this value with huiTopSettingCheckSum and the 0x03
            // reply is compared against it.
            crcSum = AlarmCrcUtil.getAlarmCrc16(bmpByte);
            fileLength = bmpByte.length;
            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("crc chekSum:" + crcSum);
            // 文件超过表盘可用空间则不发送
            if (fileLength > dataCanSendLength) {
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                mUiProgressPopupWindow.dismiss();
                HBandApplication.isUpdatingUI = false;
            } else {
                // The length goes into the base-info record. The fileLength field is also reused
                // by the clear command sent on callback 05.
                uiDataCustom.setFileLength(fileLength);
                mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustom);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            mUiProgressPopupWindow.dismiss();
            HBandApplication.isUpdatingUI = false;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            mUiProgressPopupWindow.dismiss();
            HBandApplication.isUpdatingUI = false;
        }

    }

    /**
     * Reads a connection flag kept in SharedPreferences and returns false when the key has never
     * been written.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success",
                false);
    }

    /**
     * Low-battery flag from SharedPreferences, checked only after a battery read triggered by
     * save.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Shows the stored background when its file decodes. If no bitmap is available and crc is
     * nonzero, a custom face was recorded but its image cannot be found, so the dialog offers to
     * reset to the default. A crc of 0 keeps the default drawable.
     */
    private void updateWatchType(final long crc) {
        Bitmap mBitmap = null;
        if (mUritempFile != null) {
            // try-with-resources closes the stream. A missing file throws FileNotFoundException,
            // an IOException, so mBitmap stays null and the dialog path is taken.
            try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                mBitmap = BitmapFactory
                        .decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mBitmap != null) {
            mImgSelectRect.setImageBitmap(mBitmap);
        } else {
            if (crc != 0) {
                UnfindCrcImgDialog.show();
            }
        }
    }


    /**
     * Non-cancelable prompt built once in initUnfindCrcImg and shown by updateWatchType.
     */
    AlertDialog UnfindCrcImgDialog;

    /**
     * Cancel only swaps the preview to a black background. OK clears crcSum and sends the default
     * config to the device.
     */
    private void initUnfindCrcImg() {
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_black_240_280);
                    }
                })
                .setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        crcSum = 0;
                        setWatchConfigDefault();
                    }
                })
                .create();
    }


    /**
     * Linear lookup from the color shown in the app to the color sent to the watch. Returns -1
     * when the color is not in the palette. With the rect palette both values are equal, so a
     * match returns appColor unchanged.
     */
    private int getWathcColor(int appColor) {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            int appColorList = appWatchColor.getAppColor();
            if (appColorList == appColor) {
                int watchColor = appWatchColor.getWatchColor();
                return watchColor;
            }
        }
        return -1;
    }

    /**
     * Matches on the low 24 RGB bits only, so alpha is ignored. For example, a device value
     * 0x00FF0000 matches a palette entry 0xFFFF0000, and the palette's app color is returned. When
     * nothing matches, the first palette entry is returned.
     */
    private int getAppColor(int watchColor) {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        // Both sides are cast to signed bytes the same way, so comparing the bytes is the same as
        // comparing the channel values.
        byte watchColor_R = (byte) ((0xFF0000 & watchColor) >> 16);
        byte watchColor_G = (byte) ((0xFF00 & watchColor) >> 8);
        byte watchColor_B = (byte) (0xFF & watchColor);
        byte[] watchColor_Byte = new byte[]{watchColor_R, watchColor_G, watchColor_B};
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(watchColor_Byte));

        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            int watchColorList = appWatchColor.getWatchColor();
            byte watchColor_R_list = (byte) ((0xFF0000 & watchColorList) >> 16);
            byte watchColor_G_list = (byte) ((0xFF00 & watchColorList) >> 8);
            byte watchColor_B_list = (byte) (0xFF & watchColorList);
            byte[] watchColor_Byte_list = new byte[]{watchColor_R_list, watchColor_G_list, watchColor_B_list};
            if (watchColor_R_list == watchColor_R && watchColor_G_list == watchColor_G && watchColor_B_list == watchColor_B) {
                Logger.t(TAG).i("watchColor_list:" + watchColorList + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(watchColor_Byte_list));
                int appColor = appWatchColor.getAppColor();
                return appColor;
            }
        }
        return appWatchColorList.get(0).getAppColor();
    }


    /**
     * The palette for this screen is the rect list, and every color lookup and the grid go through
     * here.
     */
    public List<AppWatchColor> getWatchListList() {
        return getRectColorList();
    }

    /**
     * Pairs app colors and watch colors from two resource arrays by index and keeps the shorter
     * length. For example, arrays of 12 and 10 give 10 pairs.
     */
    private List<AppWatchColor> getRoundColorList() {
        TypedArray mColorArray = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray mWatchColorArray = getResources().obtainTypedArray(R.array.list_color_round_watch);

        int aint = mColorArray.length();
        int aint2 = mWatchColorArray.length();
        int aint3 = aint2;
        if (aint2 >= aint) {
            aint3 = aint;
        }
        List<AppWatchColor> colors = new ArrayList<AppWatchColor>();
        for (int i = 0; i < aint3; i++) {
            // A missing or non-color entry falls back to 0.
            Integer color = mColorArray.getColor(i, 0);
            Integer watchColor = mWatchColorArray.getColor(i, 0);
            AppWatchColor appWatchColor = new AppWatchColor(color, watchColor, false);
            colors.add(appWatchColor);
        }
        // TypedArray objects are shared resources and must be recycled after use.
        mColorArray.recycle();
        mWatchColorArray.recycle();
        return colors;
    }

    /**
     * Builds the palette from a single resource array, using the same value as both the app color
     * and the watch color.
     */
    private List<AppWatchColor> getRectColorList() {
        TypedArray mRectColorArray = getResources().obtainTypedArray(R.array.list_color_rect);
        int aint = mRectColorArray.length();
        List<AppWatchColor> colors = new ArrayList<AppWatchColor>();
        for (int i = 0; i < aint; i++) {
            Integer color = mRectColorArray.getColor(i, 0);
            AppWatchColor appWatchColor = new AppWatchColor(color, color, false);
            colors.add(appWatchColor);
        }
        mRectColorArray.recycle();
        return colors;
    }

    /**
     * CRC of the current background. It is loaded from storage, recomputed in intoSendUi and
     * zeroed when the default is chosen, and it is compared with the checksum the device echoes
     * back. fileLength is the byte count of the last converted image.
     */
    int crcSum = 0;
    int fileLength = 0;

    /**
     * Backing list for UiColorAdapter. The selection flags live in its elements and are changed
     * directly by onItemClick.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<AppWatchColor>();

    /**
     * Lays the GridView out as one row with one column per color, each 64dp wide, inside a
     * horizontal scroll view. For example, 14 colors at density 3 give 192px items and a
     * 2688px-wide grid.
     */
    private void initGridView() {

        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }

        int position = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            // When several entries equal mUiColor, each is flagged and position ends at the last
            // one.
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                position = i;
            }
        }

        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int allWidth = (int) (64 * size * density);
        int itemWidth = (int) (64 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 设置GridView布局参数,横向布局的关键
        mGridView.setColumnWidth(itemWidth); // 设置列表项宽
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        // Counts the items past the sixth. For example, position 9 gives move 3 and an offset of 3
        // item widths, and that offset is logged.
        int move = 0;
        if (position > 6) {
            move = position - 6;
        }

        int w = itemWidth * move;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + w);
    }

    UiColorAdapter uiColorAdapter;

    /**
     * 选择图片
     */
    @OnClick(R.id.watch_bg)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, this);
        // 显示窗口
        menuWindow.showAtLocation(rootView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Keeps exactly one color selected, stores its app color as mUiColor and repaints the overlay.
     * notifyDataSetChanged redraws the selection marks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (position == i) {
                appWatchColor.setSelect(true);
            } else {
                appWatchColor.setSelect(false);
            }
        }
        mUiColor = mAppWatchColorList.get(position).getAppColor();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框

    /*为弹出窗口实现监听类 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhotoBtn: // 拍照
                menuWindow.dismiss();

                requestPermissionCamera();

                break;
            case R.id.pickPhotoBtn: // 相册选择图片
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.cancelBtn: // 取消
                menuWindow.dismiss();
                break;
            // Resets the global flag and the progress bar to 0 so the window starts clean on the
            // next upload.
            case R.id.ui_send_finish:
                // 关闭传输进度窗口
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
            default:
                break;
        }

    }

    /**
     * Request codes handed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;

    /**
     * Once the camera permission is granted, the photo is taken through PictureSelector when
     * isUseThirdPictureCrop is set, and otherwise through the system camera and the crop flow in
     * onActivityResult.
     */
    private void requestPermissionCamera() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(EditWatchUi_240284Activity.this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {

            @Override
            public void areAllPermissionsGranted() {
                Logger.t(TAG).i("获取权限");
                if (HBandApplication.isUseThirdPictureCrop) {
                    takePhoto();
                } else {
                    startCamera();// 拍照
                }
            }

            @Override
            public void onIngore() {
                Logger.t(TAG).i("再次申请，点忽略");
            }

            @Override
            public void onEverDenied() {
                Logger.t(TAG).i("永久拒绝权限");
            }
        });
    }


    /**
     * Below API 33 the storage write permission is requested, and from API 33 the media-images
     * permission. On grant, the gallery is opened through PictureSelector or ACTION_PICK.
     */
    private void requestPermissionStroage() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(EditWatchUi_240284Activity.this,
                //适配 Android 13 请求媒体权限
                Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES,
                R.drawable.permission_icon_storage, mStrPermissionStorage,
                mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {

                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        if (HBandApplication.isUseThirdPictureCrop) {
                            selectAndCropPicture();
                        } else {
                            selectPicture();// 选取照片
                        }
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("永久拒绝权限");
                    }
                });
    }

    /**
     * 拍照（使用 PictureSelector）
     */
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(EditWatchUi_240284Activity.this, PictureSelectorManager.WatchFaceConfig.WF_240_284, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia result, String cropFileName, String filePath, Bitmap bitmap, Uri imgUri) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(bitmap);
                mUritempFile = imgUri;
                mCropUriFilePath = filePath;

                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

            }

            @Override
            public void onCancel() {
                //取消
            }

            @Override
            public void onCropFail() {
                //裁剪失败
            }
        });
    }

    /**
     * 选择裁剪图片（使用 PictureSelector）
     */
    private void selectAndCropPicture() {
        PictureSelectorManager.getInstance().openPicture(EditWatchUi_240284Activity.this, PictureSelectorManager.WatchFaceConfig.WF_240_284, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia result, String cropFileName, String s, Bitmap bitmap, Uri imgUri) {
                isDefaultUI = false;
                isChangeHead = true;

                mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(bitmap);
                mUritempFile = imgUri;

                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
            }

            @Override
            public void onCancel() {
                //取消
            }

            @Override
            public void onCropFail() {
                //裁剪失败
            }
        });
    }

    /**
     * 相册选取
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    /**
     * Handles the system permission result with the same branching as the grant callbacks. Only
     * the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();// 拍照
                    }
                }
                return;
            case RC_STROAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        selectPicture();// 选取照片
                    }
                }
                return;

            default:
                break;
        }
    }

    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;//小米裁剪标识


    /**
     * From API 30 the photo goes to a new MediaStore entry. On older versions it goes to a file
     * with a fixed name in DCIM, which each capture overwrites.
     */
    private void startCamera() {

        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 存储照片文件
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File file = new File(externalStoragePublicDirectory, IMAGE_FILE_NAME);

        if (Build.VERSION.SDK_INT >= 30) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }

        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
    }

    private Uri mTakePhotoUri;

    /**
     * Inserts a MediaStore image row named with the current millis, such as
     * "takephoto_<millis>.jpg" under Pictures, and returns its content Uri for the camera to write
     * into.
     */
    private Uri getUritakephoto() {
        String ddMMyy = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        String USER_IMAGE_FOLDER = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + ddMMyy;
        File file = new File(USER_IMAGE_FOLDER);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, ddMMyy);//文件名称
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return uri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Camera and gallery results are both cropped to a 240 by 280 output. The crop result
        // itself arrives as REQUESTCODE_CUTTING_WAY_2_XIAOMI.
        switch (requestCode) {
            case REQUESTCODE_TAKE://拍照
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Must run before the crop so that mCropUriFilePath and mUritempFile point at the
                // new PNG file the crop writes into.
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 280, mCropUriFilePath);
                break;

            case REQUESTCODE_PICK://相册
                // A cancelled gallery pick returns a null intent.
                if (intent == null) {
                    return;
                }
                try {
                    Uri selectUri = intent.getData();
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, selectUri, 240, 280, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;

            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                //裁剪完成
                setImageToHeadView(intent);
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * mCropUriFilePath is the crop output file path. mSystemTimeSimple is the name stem that
     * changeFileName later extends with the CRC.
     */
    private String mFilePath = "";
    private String mFilePathUiSelect;
    private String mCropUriFilePath;
    private String mSystemTimeSimple;

    /**
     * Makes sure the select folder exists; mkdir creates only the last level. It then names a
     * fresh file from a timestamp T: mSystemTimeSimple becomes "T.png", the path becomes
     * folder+"T.png", and mUritempFile becomes a file Uri to it.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select(); //自定义表盘目录的路径
        }
        File dirFile = new File(mFilePathUiSelect);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * Crop output location used from API 30, where the crop writes into a MediaStore entry rather
     * than to mUritempFile.
     */
    private Uri mCropUri;

    /**
     * 设置头像
     */
    private void setImageToHeadView(Intent intent) {
        if (intent != null) {
            try {
                // Set before decoding, so the changed-image state holds even if the decode below
                // yields nothing.
                isDefaultUI = false;
                isChangeHead = true;
                Bitmap photo;
                if (Build.VERSION.SDK_INT < 30) {
                    try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                        photo = BitmapFactory.decodeStream(in);
                    }
                } else {
                    photo = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }

                if (photo == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                //更新图片
                try {
                    // A write failure is only logged and the preview is still updated, but the
                    // file sent later is whatever is on disk.
                    writeImgToUri(mUritempFile, photo);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mImgSelectRect.setImageBitmap(photo);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * Uses the Uri's path, so only file Uris work here. PNG is lossless, so the quality value 90
     * has no effect.
     */
    private void writeImgToUri(Uri mUritempFile, Bitmap photo) throws IOException {
        String path = mUritempFile.getPath();
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);

        photo.compress(Bitmap.CompressFormat.PNG, 90, out);
        out.flush();
        out.close();
    }

    /**
     * Builds the system crop intent with a 240:280 aspect and a 240x280 output. From KitKat the
     * source Uri is first converted to a real file path, and requireNonNull throws when that path
     * cannot be resolved.
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 使用文件真实路径
            String pathString = PickPhotoUtil.getPath(mContext, uri);
            pathString = Objects.requireNonNull(pathString);
            File file = new File(pathString);
            uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 280);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 280);
        intent.putExtra("return-DATA", false);

        File dirFile = new File(mFilePathUiSelect);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // The stem here has no ".png", unlike initFileUrl. changeFileName matches by contains, so
        // stem "T" still finds "T.png".
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);

        // From API R the output extra is overwritten with a MediaStore Uri, and setImageToHeadView
        // reads that location instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// 返回格式
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * Same as getUritakephoto, but creates a PNG entry named "crop_<millis>.png" as the crop
     * target.
     */
    private Uri getUriCrop() {
        String ddMMyy = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        String USER_IMAGE_FOLDER = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + ddMMyy;
        File file = new File(USER_IMAGE_FOLDER);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, ddMMyy);//文件名称
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return uri;
    }

    /**
     * 时间位置
     */
    @OnClick(R.id.rl_time_position)
    public void timePosition() {
        if (isOpenTimePosition) {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        } else {
            isOpenTimePosition = true;
            mLooperviewTimePosition.setSelected(getStrType(mUIGravity));
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    /**
     * Fills the wheel with the four corner labels in getTimePosition order. The listener maps the
     * chosen label back to a UIGravity and repaints the overlay.
     */
    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));

        final List<String> data = getTimePosition();
        mLooperviewTimePosition.setData(data);
        String defalutData = mStrUp;

        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(defalutData);

        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String data) {
                mUiTimePositionStr = data;
                mTvTimePosition.setText(mUiTimePositionStr);
                mUIGravity = getUIGravity(data);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    /**
     * The wheel order comes from this list, and each label must equal one tested in getUIGravity.
     */
    private List<String> getTimePosition() {
        List<String> data = new ArrayList<>();
        data.add(mStrLeftTop);
        data.add(mStrRightTop);
        data.add(mStrLeftDown);
        data.add(mStrRightDown);
        return data;
    }

    /**
     * Reverse of getStrType(UIGravity) for the four corners. Any other text falls back to
     * LEFT_TOP.
     */
    private UIGravity getUIGravity(String data) {
        if (data.equals(mStrLeftTop)) {
            return UIGravity.LEFT_TOP;
        }
        if (data.equals(mStrRightTop)) {
            return UIGravity.RIGHT_TOP;
        }
        if (data.equals(mStrLeftDown)) {
            return UIGravity.LEFT_BOTTOM;
        }
        if (data.equals(mStrRightDown)) {
            return UIGravity.RIGHT_BOTTOM;
        }
        return UIGravity.LEFT_TOP;
    }

    /**
     * 时间上方
     */
    @OnClick(R.id.rl_time_up)
    public void timeUp() {
        if (isOpenTimeUp) {
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeUp = true;
            mLooperviewTimeUp.setSelected(getStrType(mTypeUpTime));
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        }
    }


    /**
     * The listener turns the label back into a UIType with getTypeFromStr and repaints. Only
     * mTypeUpTime changes, and the item below keeps its value.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        final List<String> data = getTimeUpDownData();
        mLooperviewTimeUp.setData(data);
        String defalutData = mStrBleBattery;
        mLooperviewTimeUp.setSelected(defalutData);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String data) {
                mUiUpStr = data;
                mTvTimeUp.setText(mUiUpStr);
                mTypeUpTime = getTypeFromStr(mUiUpStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });

    }

    /**
     * 时间下方
     */
    @OnClick(R.id.rl_time_down)
    public void timeDown() {
        if (isOpenTimeDown) {
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeDown = true;
            mLooperviewTimeDown.setSelected(getStrType(mTypeDownTime));
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        }
    }

    /**
     * Mirrors initLooperTimeUp and writes to mTypeDownTime.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        final List<String> data = getTimeUpDownData();
        mLooperviewTimeDown.setData(data);
        String defalutData = mStrBleBattery;
        mLooperviewTimeDown.setSelected(defalutData);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String data) {
                mUiDownStr = data;
                mTvTimeDown.setText(mUiDownStr);
                mTypeDownTime = getTypeFromStr(mUiDownStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * Built in initData from mStrStyle plus 1 or 2, not bound from a resource.
     */
    String mStrStyle1;//日期1
    String mStrStyle2;//日期2
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;

    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;

    /**
     * Reverse of getStrType(UIType) by exact string match. The close label and any unknown text
     * both give NONE.
     */
    private UIType getTypeFromStr(String data) {
        if (data.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        }
        if (data.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        }
        if (data.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        }
        if (data.equals(mStrStep)) {
            return UIType.STEP;
        }
        if (data.equals(mStrSleep)) {
            return UIType.SLEEP;
        }
        if (data.equals(mStrKcal)) {
            return UIType.KCAL;
        }
        if (data.equals(mStrHeart)) {
            return UIType.HEART;
        }
        if (data.equals(mStrDistance)) {
            return UIType.DISTANCE;
        }
        if (data.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    /**
     * Builds the wheel entries, with close first. The battery entry is added only when isNeedFlip
     * is false, and initData sets it to true, so this screen offers eight entries.
     */
    private List<String> getTimeUpDownData() {
        List<String> data = new ArrayList<>();
        data.add(mStrClose);//关闭
        data.add(mStrStyle1);//日期1
        data.add(mStrStyle2);//日期2
        data.add(mStrStep);//步数
        data.add(mStrSleep);//睡眠
        data.add(mStrHeart);//心率
        data.add(mStrKcal);//卡路里
        data.add(mStrDistance);//距离
        if (!isNeedFlip) {
            data.add(mStrBleBattery);//电池
        }
        return data;
    }

    /**
     * Shows exactly one of the four corner groups and fills its three images. The center
     * gravities, reachable from device codes 1 to 3, fall to default and leave the groups
     * unchanged.
     */
    private void updateWatchUiView(UIGravity gravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        switch (gravity) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
            default:
                break;
        }

    }

    /**
     * Assigns the images first so the tint is applied to the drawables just set.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView tv_1, ImageView tv_2, ImageView tv_3) {
        setTypeView(tv_1, tv_2, tv_3, uiTypeUp, uiTypeDown);
        setColor(tv_1, tv_2, tv_3, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(tv_1, tv_2, tv_3, uiTypeUp, uiTypeDown);
            setColor(tv_1, tv_2, tv_3, color);
        }
    }

    private void setColor(ImageView tv_1, ImageView tv_2, ImageView tv_3, int color) {
        setColor(tv_1, color);
        setColor(tv_2, color);
        setColor(tv_3, color);
    }

    /**
     * Tints the drawable the view currently holds. It must run after setTypeView has assigned the
     * image.
     */
    private void setColor(ImageView tv_1, int color) {
        Drawable d = tv_1.getDrawable();
        Drawable wrapDrawable = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrapDrawable, color);
    }

    /**
     * The upper and lower slots are hidden for NONE. The middle slot always shows the time image,
     * whose left or right variant follows the field mUIGravity, not a parameter.
     */
    private void setTypeView(ImageView tv_1, ImageView tv_2, ImageView tv_3, UIType uiTypeUp, UIType uiTypeDown) {
        tv_1.setVisibility(getVisable(uiTypeUp));
        tv_2.setVisibility(View.VISIBLE);

        tv_3.setVisibility(getVisable(uiTypeDown));

        if (uiTypeUp != UIType.NONE) {
            int imgUp = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + imgUp);
            tv_1.setImageResource(imgUp);
        }

        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                tv_2.setImageResource(R.drawable.dial_edit_function_time_280l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                tv_2.setImageResource(R.drawable.dial_edit_function_time_280r);
                break;
            default:
                break;
        }

        if (uiTypeDown != UIType.NONE) {
            int imgDown = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + imgDown);
            tv_3.setImageResource(imgDown);
        }
    }

    /**
     * Picks the left-aligned or right-aligned drawable for the current corner. It returns 0 for
     * NONE or an unhandled gravity, and setTypeView never passes NONE.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_280l;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_280l;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_date2_280l;
                    case STEP:
                        return R.drawable.dial_edit_function_step_280l;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_280l;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie_280l;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_280l;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance_280l;
                    default:
                        return 0;
                }
            case RIGHT_TOP:
            case RIGHT_BOTTOM:

                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_280r;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_280r;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_date2_280r;
                    case STEP:
                        return R.drawable.dial_edit_function_step_280r;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_280r;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie_280r;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_280r;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance_280r;
                    default:
                        return 0;
                }
            default:
                break;
        }
        return 0;
    }

    /**
     * INVISIBLE rather than GONE keeps the slot's space, so the time image does not move when an
     * item is turned off.
     */
    private int getVisable(UIType uiTypeUp) {
        if (uiTypeUp == UIType.NONE) {

            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    /**
     * Label for a position. The three center values map to the up, middle and down labels, and
     * anything else gives an empty string.
     */
    private String getStrType(UIGravity uiPosition) {
        switch (uiPosition) {
            case LEFT_TOP:
                return mStrLeftTop;
            case RIGHT_TOP:
                return mStrRightTop;
            case LEFT_BOTTOM:
                return mStrLeftDown;
            case RIGHT_BOTTOM:
                return mStrRightDown;
            case CENTER_TOP:
                return mStrUp;
            case CENTER_CENTER:
                return mStrCenter;
            case CENTER_BOTTOM:
                return mStrDown;
            default:
                break;
        }
        return "";
    }

    /**
     * Label for an item, with NONE and any unlisted value shown as the close label.
     */
    private String getStrType(UIType uiType) {
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            return mStrBleBattery;
        }
        if (uiType == UIType.DATE_STYLE_1) {
            return mStrStyle1;
        }
        if (uiType == UIType.DATE_STYLE_2) {
            return mStrStyle2;
        }
        if (uiType == UIType.STEP) {
            return mStrStep;
        }
        if (uiType == UIType.SLEEP) {
            return mStrSleep;
        }
        if (uiType == UIType.KCAL) {
            return mStrKcal;
        }
        if (uiType == UIType.HEART) {
            return mStrHeart;
        }
        if (uiType == UIType.DISTANCE) {
            return mStrDistance;
        }
        if (uiType == UIType.NONE) {
            return mStrClose;
        }
        return mStrClose;
    }

    /**
     * @param deviceColor 颜色
     * @return AppColor
     */
    private int getColorFormDevice(int deviceColor) {
        int color = getAppColor(deviceColor);
        return color;
    }

    /**
     * Device position codes 1 to 7 map to the three centers followed by the four corners. For
     * example, 5 gives RIGHT_TOP, and any other code gives CENTER_CENTER.
     */
    private UIGravity getTimePositionFromDevice(int position) {
        UIGravity uiPosition = UIGravity.CENTER_CENTER;
        switch (position) {
            case 1:
                uiPosition = UIGravity.CENTER_TOP;
                break;
            case 2:
                uiPosition = UIGravity.CENTER_CENTER;
                break;
            case 3:
                uiPosition = UIGravity.CENTER_BOTTOM;
                break;
            case 4:
                uiPosition = UIGravity.LEFT_TOP;
                break;
            case 5:
                uiPosition = UIGravity.RIGHT_TOP;
                break;
            case 6:
                uiPosition = UIGravity.LEFT_BOTTOM;
                break;
            case 7:
                uiPosition = UIGravity.RIGHT_BOTTOM;
                break;
            default:
                break;
        }
        return uiPosition;
    }

    /**
     * Set when a new crop succeeds. Save uses it to choose between a full transfer and config
     * only, and it is cleared after the device's CRC matches.
     */
    private boolean isChangeHead = false;
    /**
     * Read from the stored record. Only the values 9 and 4 change which default background is
     * shown.
     */
    private int customUIType = 3;

    /**
     * Device item codes 0 to 8. In this mapping HEART is 5 and KCAL is 6, which is not the order
     * of the wheel. Unknown codes give NONE.
     */
    private UIType getTypeFormDevice(int timeType) {
        switch (timeType) {
            case 0:
                return UIType.NONE;
            case 1:
                return UIType.DATE_STYLE_1;
            case 2:
                return UIType.DATE_STYLE_2;
            case 3:
                return UIType.STEP;
            case 4:
                return UIType.SLEEP;
            case 5:
                return UIType.HEART;
            case 6:
                return UIType.KCAL;
            case 7:
                return UIType.DISTANCE;
            case 8:
                return UIType.BLUETOOTH_BATTERY;
            default:
                break;
        }
        return UIType.NONE;
    }

    /**
     * Closes a visible progress window so it does not outlive the activity, and unregisters the
     * receiver added in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        unregisterBroadcaseter();
    }

    /**
     * Back is swallowed with a toast while the progress window is showing, so an upload cannot be
     * left mid-way by pressing back. Otherwise the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            }
            Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;

    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;

    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;

    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;

    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;

    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    /**
     * Inflated in initVew and used as the anchor for both popup windows.
     */
    View rootView;


    @BindView(R.id.position_left_top_1)
    ImageView mImgLeftTop1;
    @BindView(R.id.position_left_top_2)
    ImageView mImgLeftTop2;
    @BindView(R.id.position_left_top_3)
    ImageView mImgLeftTop3;

    @BindView(R.id.position_right_top_1)
    ImageView mImgRightTop1;
    @BindView(R.id.position_right_top_2)
    ImageView mImgRightTop2;
    @BindView(R.id.position_right_top_3)
    ImageView mImgRightTop3;

    @BindView(R.id.position_left_buttom_1)
    ImageView mImgLeftButtom1;
    @BindView(R.id.position_left_buttom_2)
    ImageView mImgLeftButtom2;
    @BindView(R.id.position_left_buttom_3)
    ImageView mImgLeftButtom3;

    @BindView(R.id.position_right_buttom_1)
    ImageView mImgRightButtom1;
    @BindView(R.id.position_right_buttom_2)
    ImageView mImgRightButtom2;
    @BindView(R.id.position_right_buttom_3)
    ImageView mImgRightButtom3;

    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;

    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;

    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;

    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    UiProgressPopupWindow mUiProgressPopupWindow;
    BigDataHandler mBigDataHandler;

    /**
     * True while the built-in background is active. setConfig receives it so the device knows
     * whether to use the uploaded image.
     */
    boolean isDefaultUI = false;
    boolean isNeedFlip;

    EWatchUIType mWathchui = EWatchUIType.RECT_240_284_QFN;

    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;

    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    int mUiColor = 0;

    private Uri mUritempFile;

    private final static String IMAGE_FILE_NAME = "avatarImage.jpg";// 头像文件名称

    /**
     * dataCanSendLength is the maximum image size taken from the stored record. dataReceiveAddress
     * is the device address passed with base info and clear.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;


    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;


    BatteryHandler mBatterHandler;
    /**
     * Set by save before reading the battery. It is cleared by the battery reply, a failed mode
     * entry, the last progress block, a blocked send, callback 03 or a disconnect, and it also
     * gates the reconnect handler.
     */
    boolean isStartCheckBattery = false;

    /**
     * Open or closed state of the three wheel panels, flipped by their header rows.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;
    /**
     * Last CRC used for a rename, so that a repeated 0x03 reply with the same CRC does not rename
     * again.
     */
    int lastBackCrc = 0;


    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app's process.
     */
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * Lists every action that mCountDownBroadcaster handles. An action missing here would never
     * reach onReceive.
     */
    private IntentFilter getFilter() {
        IntentFilter counddownFilter = new IntentFilter();
        //大数据传输回调
        counddownFilter.addAction("battery_big_data_tarn");
        counddownFilter.addAction("big_data_content_progress");
        //回调05
        counddownFilter.addAction("update_ui_callback_05");
        //回调01
        counddownFilter.addAction("UPDATE_UI_CALLBACK_01");
        // 发完内容回调02
        counddownFilter.addAction("update_ui_data_send_finish");
        //回调02
        counddownFilter.addAction("update_ui_callback_02");
        //校验回调03
        counddownFilter.addAction("UPDATE_UI_CALLBACK_03");

        //内容传输超时中断
        counddownFilter.addAction("update_ui_send_block");
        //断开连接
        counddownFilter.addAction("bbc_disconnected_device_success");
        //连接成功
        counddownFilter.addAction("bbc_connecting_device_success");
        // 获取电池电量
        counddownFilter.addAction("battery_update_level");
        return counddownFilter;
    }


    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }


    /**
     * Forces the default-background flag before sending, so the device drops any custom image.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the layout with the watch-side color. getWathcColor returns -1 when mUiColor is not in
     * the palette.
     */
    private void setWatchConfig() {
        int color = getWathcColor(mUiColor);
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, color);
    }


    /**
     * Drives the upload in order: battery reply, then intoSendUi, then the base-info reply (0x01)
     * and startUI, then callback 05 and clear, data sent and end, callback 02 and checksum, the
     * 0x03 CRC reply and rename, and finally callback 03 and the config.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Raw device reply. Byte 1 gives the reply kind and byte 3 the status of a failed mode
            // entry.
            if (action.equals("battery_big_data_tarn")) {
                byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte="
                        + ConvertHelper.byte2HexForShow(cmd));
                if (cmd[1] == 0x01) {//设置-基本信息回调
                    mBigDataHandler.handleBigTranBaseInfo(cmd);
                    if (mBigDataHandler.isEnterUiModle()) {
                        Logger.t(TAG).i("进入UI升级状态成功 isNeedFlip:" + isNeedFlip);
                        HBandApplication.isUpdatingUI = true;
                        // Only after the device confirms UI mode is the image itself streamed,
                        // using the same flip setting as intoSendUi.
                        mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                    } else {
                        Logger.t(TAG).i("进入UI升级状态失败");
                        isStartCheckBattery = false;
                        HBandApplication.isUpdatingUI = false;
                        // Status 0x03 shows the low-battery message and resets the progress
                        // window. The other failures mark the send as blocked in the window.
                        if (cmd[3] == 0x03) {//低电量，不升级
                            String result = isLowBattery1 + "," + isLowBattery2;
                            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                            if (mUiProgressPopupWindow.isShowing()) {
                                mUiProgressPopupWindow.dismiss();
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                        } else if (cmd[3] == 0x04) {// 设备主动上报异常
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();

                            Logger.t(TAG).i("设备主动上报,检测到异常");
                            mUiProgressPopupWindow.updateSendBlock();
                        } else {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            mUiProgressPopupWindow.updateSendBlock();
                        }
                    }
                } else if (cmd[1] == 0x03) {//设置校验回调
                    mBigDataHandler.handleBigTranBaseInfo(cmd);
                    int sumBle = 0;
                    int lowBle = 0xFF & cmd[17];
                    int high = 0xFF & cmd[18];
                    sumBle = (high << 8) & 0xFF00;
                    sumBle = sumBle | lowBle;
                    Logger.t(TAG).i("backCrc:" + sumBle + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                    // On a mismatch the screen falls back to the default background, and if
                    // connected, the default config is sent.
                    if (sumBle != crcSum) {
                        Logger.t(TAG).i("CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        HBandApplication.isUpdatingUI = false;
                        setDefaultImg();
                        return;
                    }
                    // After a verified upload the chosen file is renamed with its CRC, so
                    // getFileUri can find it the next time the screen opens.
                    if (isChangeHead) {
                        isChangeHead = false;
                        if (lastBackCrc != sumBle) {
                            changeFileName(sumBle);
                            lastBackCrc = sumBle;
                        }
                    }
                }

            } else if (action.equals("update_ui_callback_05")) {//片外flash有回调
                Logger.t(TAG).i("片外flash有回调-05");
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
            } else if (action.equals("UPDATE_UI_CALLBACK_01")) {//UI擦除参数
                Logger.t(TAG).i("UI擦除结束了回调-01");
            } else if (action.equals("update_ui_data_send_finish")) {//发完内容回调-发送02
                Logger.t(TAG).i("内容传送结束-发送02");
                mBigDataHandler.huiTopSettingEndData();

            } else if (action.equals("update_ui_send_block")) {//内容传输超时中断
                Logger.t(TAG).i("内容传送超时中断");
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
            } else if (action.equals("update_ui_callback_02")) {//发送结束回调
                Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                mBigDataHandler.huiTopSettingCheckSum(crcSum);
            } else if (action.equals("UPDATE_UI_CALLBACK_03")) {//校验回调
                Logger.t(TAG).i("校验回调-03");
                isStartCheckBattery = false;
                setWatchConfig();
            } else if (action.equals("battery_update_level")) {
                Logger.t(TAG).i("获取电量");

                if (!isStartCheckBattery) {
                    return;
                }
                isStartCheckBattery = false;
                if (isLowBattery()) {
                    String result = isLowBattery1 + "," + isLowBattery2;
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                } else {
                    intoSendUi();
                }
            } else if (action.equals("bbc_connecting_device_success")) {
                if (!isStartCheckBattery) {
                    return;
                }
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
            } else if (action.equals("bbc_disconnected_device_success")) {
                if (mUiProgressPopupWindow.isShowing()) {
                    mUiProgressPopupWindow.updateConectState(false);
                }
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
                finish();
            } else if (action.equals("big_data_content_progress")) {
                int current = intent.getIntExtra("current_block", 0);
                int totalBlock = intent.getIntExtra("all_block", 0);
                int progress = (current * 100) / (totalBlock);
                String strprogerss = "进度:" + current + "/" + totalBlock + "," + progress + "%";
                mUiProgressPopupWindow.updateProgress(progress);
                if (progress == 100) {
                    HBandApplication.isUpdatingUI = false;
                } else {
                    HBandApplication.isUpdatingUI = true;
                }
                Logger.t(TAG).i(strprogerss);
                // Once the last block is in, the face counts as custom, so the config sent on
                // callback 03 keeps the new image.
                if (current == totalBlock) {
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }
            }

        }
    };

    /**
     * 将本次选择的图片文件按设备返回的crc重命名
     */
    private void changeFileName(long crc) {
        Logger.t(TAG).i("changeFileName:chekSum->" + crc);
        File file = new File(mFilePathUiSelect);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                Logger.t(TAG).i("getName:" + fileName);
                Logger.t(TAG).i("getAbsolutePath:" + files[i].getParent());
                if (fileName.contains(mSystemTimeSimple)) {
                    String crcString = Math.abs(crc) + ".png";
                    fileName = mSystemTimeSimple + "_" + crcString;
                    Logger.t(TAG).i("rename:" + fileName);
                    // Removes the file's name from its absolute path to get the folder, then
                    // appends the new name.
                    String mCropUriFilePath2 = files[i].getAbsolutePath().replace(files[i].getName(), "") + fileName;
                    files[i].renameTo(new File(mCropUriFilePath2));
                    break;
                }
            }
        }
    }

    /**
     * Scans the select folder for a file whose second "_"-separated part equals "<abs crc>.png".
     * For example, crc 4660 finds "T.png_4660.png". Names without "_" are deleted as they are
     * reached, and null is returned when nothing matches or the folder is absent.
     */
    private Uri getFileUri(long crc) {
        Uri mUritempFile = null;
        File file = new File(mFilePathUiSelect);
        if (file.exists()) {
            File selectFile = null;
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                Logger.t(TAG).i("getName:" + fileName);
                String[] split = fileName.split("_");
                String crcString = Math.abs(crc) + ".png";
                if (split.length < 2) {
                    Logger.t(TAG).i("delete getName:" + fileName);
                    files[i].delete();
                    continue;
                }
                if (split[1].equals(crcString)) {
                    selectFile = files[i];
                    break;
                }
            }
            if (selectFile != null) {
                mUritempFile = Uri.fromFile(selectFile);
            }
        }
        return mUritempFile;
    }
}
