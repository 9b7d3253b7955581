/*
 * Lets the user edit their profile (avatar, nickname, sex, birthday, weight, height and skin
 * colour) and shows the BMI derived from it. initData loads the stored UserBean, fills the rows,
 * and builds the nickname dialog and three confirmation dialogs. Each row tap opens a wheel picker
 * whose choice comes back through OnPopClickC and is held in display units in nickNameValue,
 * sexValue, birthdayValue, heightValue and weightValue. The save button converts these back to
 * metric. It then writes the bean locally for tourists or posts it to the server otherwise, and
 * pushes person and skin settings to the watch. A newly picked avatar waits in changedHeadBitmap
 * and is uploaded just before the profile save.
 */
package com.evmero.hband.activity.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.account.LoginActivity;
import com.evmero.hband.activity.account.SettingPerWomenActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.ble.readmanager.PersonHandle;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.CropPhotoUtils;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.FragmentWomanStatusUtil;
import com.evmero.hband.util.HomeFunctionShowUtil;
import com.evmero.hband.util.LButil;
import com.evmero.hband.util.PickPhotoUtil;
import com.evmero.hband.util.PictureSelectorManager;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.SportUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.HeadIconCircleImg;
import com.evmero.hband.view.PopTime1;
import com.evmero.hband.view.PopTime2;
import com.evmero.hband.view.PopTime3;
import com.evmero.hband.view.SelectPicPopupWindow;
import com.evmero.hband.view.SkinSettingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Serves as its own click listener for the avatar menu and nickname dialog buttons, and as the
 * OnPopClickCallback for every wheel picker it opens, so both routes end in this class.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, OnPopClickCallback {
    private final String TAG = ProfileActivity.class.getSimpleName();
    private final Context mContext = this;
    @BindView(R.id.profile_headicon)
    HeadIconCircleImg mHeadIcon;
    @BindView(R.id.profile_skincolor)
    RelativeLayout mSkinColorLayout;
    @BindView(R.id.profile_skincolor_line)
    View mSkinColorLine;
    private SelectPicPopupWindow menuWindow;
    private Dialog mDialog;
    @BindView(R.id.profile_skincolor_content)
    ImageView contentSkin;
    @BindView(R.id.profile_nickname_content)
    TextView contentNickname;
    @BindView(R.id.profile_sex_content)
    TextView contentSex;
    @BindView(R.id.profile_birthday_content)
    TextView contentBirthday;
    @BindView(R.id.profile_weight_content)
    TextView contentWeight;
    @BindView(R.id.profile_height_content)
    TextView contentHeight;
    @BindView(R.id.profile_bmi_content)
    TextView contentBmi;
    /**
     * 显示女性相关信息，有连手表时显示
     */
    @BindView(R.id.profile_women)
    ImageView mProfileWomenImg;
    /**
     * Request codes matched in onActivityResult: gallery pick, camera capture, and the system crop
     * step whose output replaces the avatar preview.
     */
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING_WAY = 20;    // 图片裁切标记
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";//头像文件名称
    private EditText mEdit;
    private TextView title;
    private TextView yes;
    private TextView no;
    /**
     * Working copies of the profile being edited. When the imperial switches are on, weightValue
     * holds pounds and heightValue holds total inches. updatePersonDate converts both back to kg
     * and cm before they reach the bean.
     */
    private String nickNameValue;
    private String sexValue;
    private String birthdayValue;
    private String heightValue;
    private String weightValue;
    /**
     * A value of -1 means no skin colour is set, and initTvContent hides the icon. Values 5 and 6
     * count as dark skin in updatePersonDate and personWatchSetting.
     */
    int skinValue;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private String urlpath; // 图片本地路径
    /**
     * Last result of updateBmi; it is passed to BMIActivity under "bmivalue" when the BMI row is
     * tapped.
     */
    double bmi;
    /**
     * Picker popups, recreated on each tap. PopTime1 shows one column (sex, metric height),
     * PopTime2 shows two columns (weight, imperial height) and PopTime3 shows the birthday wheels.
     */
    PopTime1 popTime1;
    PopTime2 popTime2;
    PopTime3 popTime3;
    UserBean usebean;
    /**
     * Wheel bounds, all inclusive. Metric height runs 50–250 cm. Weight runs 25–300 in metric mode
     * and 50–605 when the weight switch is on. Imperial height offers 1–7 feet and 0–11 inches.
     */
    private static final int HEIGHT_MIN = 50;                      //最小身高
    private static final int HEIGHT_MAX = 250;                       //最大身高
    public static final int WEIGHT_MIN = 25;                     //最小体重
    public static final int WEIGHT_MAX = 300;                      // 最大体重
    public static final int WEIGHT_MIN_AN = 50;                     //最小体重
    public static final int WEIGHT_MAX_AN = 605;                      // 最大体重
    private static final int HEIGHT_ONE_MAX_INCH = 7;
    private static final int HEIGHT_ONE_MIN_INCH = 1;
    private static final int HEIGHT_TWO_MAX_INCH = 11;
    private static final int HEIGHT_TWO_MIN_INCH = 0;
    String formatDot = ".";
    int inchHeightOne = 0;//英制身高 英尺
    int inchHeightTwo = 0;//英制身高 英寸
    /**
     * Whole part and tenths of the last weight picked, e.g. 154.3 gives 154 and 3.
     * updatePersonDate stores both so initTvContent can show that exact pound value again.
     */
    int inchWeightOne = 0;
    int inchWeightTwo = 0;
    /**
     * Unit switches read once in initData from the "format_weight_inch" and "format_length_inch"
     * preferences; they decide both display and conversion for the whole session.
     */
    boolean isOpenWeightInch;
    boolean isOpenLengthInch;
    /**
     * Records which picker is open so OnPopClickC knows how to read the returned array. Each
     * picker case in onClickEvent sets it before showing the popup.
     */
    ProfileClick mProClick;
    /**
     * Confirmation dialogs built once in initDialog and shown by showChangeSexDialog and by one
     * another's buttons.
     */
    AlertDialog mAlertDialogM;
    AlertDialog mAlertDialogF;
    AlertDialog mWomenNotifyDialog;

    @BindString(R.string.profile_nickname_dialog_titile)
    String mStrNickName;
    @BindString(R.string.profile_nickname_dialog_yes)
    String mStrProfileyes;
    @BindString(R.string.profile_nickname_dialog_no)
    String mStrProfileno;
    @BindString(R.string.profile_pop_sex)
    String mStrpopsex;
    @BindString(R.string.profile_sex_m)
    String mStrsexM;
    @BindString(R.string.profile_sex_f)
    String mStrsexF;
    @BindString(R.string.profile_pop_birthday)
    String mStrpopbirthday;
    @BindString(R.string.profile_pop_weight)
    String mStrpopweight;
    @BindString(R.string.womendetail_furture)
    String mCannotOverToday;
    @BindString(R.string.profile_pop_height)
    String mStrpopheight;
    @BindString(R.string.profile_dialog_contentf)
    String mStringContentF;
    @BindString(R.string.profile_dialog_contentm)
    String mStringContentM;
    @BindString(R.string.first_connect_women_watch)
    String mWomanOpenNotify;
    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;
    @BindString(R.string.fgm_home_binder_dialog_no)
    String mStringNo;
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;

    @BindString(R.string.command_network_err)
    String mSettingFail;
    @BindString(R.string.profile_update_success)
    String mUpdateSuccess;
    @BindString(R.string.profile_updateimg_success)
    String updateImgSuccess;
    @BindString(R.string.head_title_profile)
    String mStrHeadTitle;

    @BindString(R.string.main_token_unuse)
    String mStrUnUse;

    /**
     * Tourist accounts never call the server: profile and avatar stay in the local database and
     * the tourist image file.
     */
    boolean isTourist;
    /**
     * Camera and crop targets. startPhotoZoom sets mCropUri and setImageToHeadView reads it back,
     * so the crop result has to arrive on the same activity instance.
     */
    File mTempFile;
    Uri mTakePhotoUri;
    Uri mCropUri;

    /**
     * Folder and file paths filled from FileUtilQ in initData. The tourist image path is read by
     * initAvatar and initTvContent and written by updateIcon.
     */
    String mFilePathHband = "";
    String mFilePathHband_ = "";
    String mFilePathHbandHeadImg = "";
    String mFilePathHbandTourist = "";
    String mFilePathHbandTouristimg = "";
    /**
     * Request codes handed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;
    @BindString(R.string.permission_camera_content)
    String mStrPermissionContentCamera;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.permission_stroage_content)
    String mStrPermissionContentStorage;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.ai_nick_null_tip)
    String mNickNullTipSt;
    /**
     * Status read from the stored WomenBean. It starts as NONE and is only overwritten when a bean
     * exists.
     */
    WomenStatus mWomenStatus = WomenStatus.NONE;

    @Override
    public View initVew() {
        //填充view
        return LayoutInflater.from(mContext).inflate(R.layout.activity_profile, null);
    }

    /**
     * Setup runs in a fixed order. Preferences and the user bean come first. The paths must be set
     * before creatFile reads them. initAvatar must create imageLoader and options before
     * initTvContent uses them. setEditDialog then copies the nickname already shown in
     * contentNickname.
     */
    @Override
    public void initData() {
        isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
        isOpenLengthInch = SpUtil.getBoolean(mContext, "format_length_inch", false);
        isOpenWeightInch = SpUtil.getBoolean(mContext, "format_weight_inch", false);
        //从数据库获取数据
        usebean = SqlHelperUtil.getUserbean(mContext);
        // With no stored user bean the method stops here, so no rows are filled and none of the
        // dialogs exist.
        if (usebean == null)
            return;
        //文件夹
        FileUtilQ fileUtil = new FileUtilQ(mContext);
        mFilePathHband_ = fileUtil.get_pack_files_hband();
        mFilePathHband = fileUtil.get_pack_files_hbands();
        mFilePathHbandHeadImg = fileUtil.get_pack_files_hband_head_jpg();

        mFilePathHbandTourist = fileUtil.get_pack_files_hband_toursiet();
        mFilePathHbandTouristimg = fileUtil.get_pack_files_hband_toursiet_head_jpg();
        mTempFile = new File(fileUtil.get_pack_files_hband_camer_profile());


        // initHeadView comes from BaseActivity; it receives the localized screen title.
        initHeadView(mStrHeadTitle);

        creatFile();

        initAvatar();
        initTvContent();

        setEditDialog();
        initDialog();

    }

    /**
     * Initialises Universal Image Loader with the default configuration and a rounded, memory- and
     * disc-cached display option, then shows the server icon URL if there is one. For tourists, an
     * existing local avatar file is displayed afterwards and so replaces the URL image.
     */
    public void initAvatar() {
        mHeadIcon.setBorderColor(getResources().getColor(R.color.white));
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(mContext);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(5)).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);

        if (usebean != null) {
            if (!TextUtils.isEmpty(usebean.getIcon())) {
                imageLoader.displayImage(usebean.getIcon(), mHeadIcon, options);
            }
        }
        if (isTourist && new File(mFilePathHbandTouristimg).exists()) {
            String url = Uri.fromFile(new File(mFilePathHbandTouristimg)).toString();
            imageLoader.displayImage(url, mHeadIcon, options);
        }


    }

    /**
     * Copies the bean into the working fields and rows. Sex is stored as "F" or "M" and turned
     * into the localized label by FMChangeSex. With no icon URL the avatar falls back to a female
     * or male drawable by that label. For tourists, the local image file wins when present;
     * otherwise the same sex-based drawable is used.
     */
    public void initTvContent() {
        nickNameValue = usebean.getNickname();
        Logger.t(TAG).e("lastVlaue,sexValue=" + usebean.getSex());
        sexValue = FMChangeSex(usebean.getSex());
        birthdayValue = usebean.getBirthDate();
        skinValue = usebean.getSkinColor();
        mSkinColorLayout.setVisibility(View.VISIBLE);
        mSkinColorLine.setVisibility(View.VISIBLE);
        // -1 leaves the skin icon invisible; any other value goes through getSkinImg, which also
        // makes it visible again.
        if (skinValue == -1) {
            contentSkin.setVisibility(View.INVISIBLE);
        } else {
            contentSkin.setImageResource(getSkinImg(skinValue));
        }

        Logger.t(TAG).e("lastVlaue,sexValue=" + sexValue);
        contentNickname.setText(nickNameValue);
        contentSex.setText(sexValue);
        if (usebean != null) {
            if (TextUtils.isEmpty(usebean.getIcon())) {
                if (sexValue.equals(mStrsexF)) {
                    mHeadIcon.setImageResource(R.drawable.fgm_setting_female);
                } else {
                    mHeadIcon.setImageResource(R.drawable.fgm_setting_male);
                }
            } else {
                imageLoader.displayImage(usebean.getIcon(), mHeadIcon, options);
            }
        }
        if (isTourist) {
            if (new File(mFilePathHbandTouristimg).exists()) {
                String url = Uri.fromFile(new File(mFilePathHbandTouristimg)).toString();
                imageLoader.displayImage(url, mHeadIcon, options);
            } else {
                if (sexValue.equals(mStrsexF)) {
                    mHeadIcon.setImageResource(R.drawable.fgm_setting_female);
                } else {
                    mHeadIcon.setImageResource(R.drawable.fgm_setting_male);
                }
            }
        }
        contentBirthday.setText(birthdayValue);

        // The bean stores weight in kg and stature in cm as strings; these parsed floats are the
        // starting point for both unit modes.
        float floatWeightValue = BaseUtil.getFloatValue(usebean.getWeight());
        float floatHeightValue = BaseUtil.getFloatValue(usebean.getStature());

        //体重添加新逻辑  英制lb  因为有差值 换算不作为最后数值
        if (isOpenWeightInch) {
            // "laster_inch_weight" holds the kg value saved by the last imperial save, and the two
            // ints hold the pounds picked then. Example: 154.3 lb was saved as some kg value K. If
            // the bean still holds K, lb = 154 + 3/10 = 154.3 is shown instead of converting K
            // back. When both ints are 0, lb is 0 and the conversion is used.
            float lastLb = SpUtil.getFloat(mContext, "laster_inch_weight", 0);
            int one = SpUtil.getInt(mContext, "laster_inch_weight_one", 0);
            int two = SpUtil.getInt(mContext, "laster_inch_weight_two", 0);
            float lb = one + ((float) two / 10);
            Logger.t(TAG).e("lastVlaue,身高=" + lastLb);
            Logger.t(TAG).e("floatWeightValue,身高=" + floatWeightValue);
            if (lastLb == floatWeightValue)//LB转kg有误差，与上次保存的kg值相同时使用上次选择的LB值
            {
                if (lb > 0) {
                    floatWeightValue = lb;
                } else {
                    floatWeightValue = LButil.kgToLBKG(floatWeightValue);
                }
            } else {
                floatWeightValue = LButil.kgToLBKG(floatWeightValue);
            }
            weightValue = "" + floatWeightValue;
            contentWeight.setText(weightValue + "Lbs");
        } else {
            weightValue = "" + floatWeightValue;
            contentWeight.setText(weightValue + "kg");
        }
        //新增英寸身高的单位转换
        if (isOpenLengthInch) {
            float lcm = LButil.cmToLBCM(floatHeightValue);
            heightValue = "" + lcm;
            int heightBigO = (int) lcm;
            inchHeightOne = heightBigO / 12;
            inchHeightTwo = heightBigO % 12;
            contentHeight.setText(inchHeightOne + "'" + inchHeightTwo + "\"");
        } else {
            // Metric height is truncated to whole centimetres, so a stored 175.6 both shows and
            // later saves as 175.
            heightValue = "" + (int) floatHeightValue;
            contentHeight.setText(heightValue + "cm");
        }

        // BMI is recomputed here from the working values, and again after every weight or height
        // pick.
        updateBmi();
    }

    /**
     * Setting the icon visible here undoes the INVISIBLE set for -1 whenever a colour is chosen
     * later. Values 2–6 map to their own drawables; 1 and every other value fall through to the
     * first colour.
     */
    private int getSkinImg(int skinType) {
        contentSkin.setVisibility(View.VISIBLE);
        switch (skinType) {
            case 6:
                return R.drawable.register_skibn_color_6;
            case 5:
                return R.drawable.register_skibn_color_5;
            case 4:
                return R.drawable.register_skibn_color_4;
            case 3:
                return R.drawable.register_skibn_color_3;
            case 2:
                return R.drawable.register_skibn_color_2;
            default:
                return R.drawable.register_skibn_color_1;
        }
    }

    /**
     * All three dialogs must exist before showChangeSexDialog runs, since it calls isShowing on
     * the female and male dialogs without a null check.
     */
    private void initDialog() {
        initDialogSexM();
        initDialogSexF();
        initWomanNotifyDialog();
    }

    /**
     * Shows the women-status icon only when the women-watch preference flag is set and the current
     * label is female; otherwise it is hidden. The database read, and the creation of a status-0
     * WomenBean for the stored account name when none exists, run on the thread pool. The icon is
     * then set on the UI thread. When no bean exists, mWomenStatus keeps its earlier value, NONE
     * at first.
     */
    private void initWomenPictureAndToggle() {
        //主要是女性图标需要连上手表才显示
        if (!SpUtil.getBoolean(mContext, "fuction_have_connect_watch_women", false)) {
            mProfileWomenImg.setVisibility(View.GONE);
            return;
        }

        if (mStrsexF.equals(sexValue)) {
            HBThreadPools.getInstance().execute(() -> {
                WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
                if (womenBean != null) {
                    mWomenStatus = WomenStatus.getStatusByValue(womenBean.getWomenstatus());
                } else {
                    //新建一个
                    String account = SpUtil.getString(mContext, "info_account_name", "");
                    womenBean = new WomenBean();
                    womenBean.setAccount(account);
                    womenBean.setWomenstatus(0);
                    womenBean.save();
                }
                runOnUiThread(() -> {
                    mProfileWomenImg.setVisibility(View.VISIBLE);
                    // NONE and MENES share one drawable. A status other than these five leaves the
                    // image unchanged while still making it visible.
                    if (mWomenStatus == WomenStatus.NONE) {
                        mProfileWomenImg.setVisibility(View.VISIBLE);
                        mProfileWomenImg.setImageResource(R.drawable.register_menes);
                    } else if (mWomenStatus == WomenStatus.MENES) {
                        mProfileWomenImg.setImageResource(R.drawable.register_menes);
                    } else if (mWomenStatus == WomenStatus.PREREADY) {
                        mProfileWomenImg.setImageResource(R.drawable.register_menes_preready);
                    } else if (mWomenStatus == WomenStatus.PREING) {
                        mProfileWomenImg.setImageResource(R.drawable.register_preing);
                    } else if (mWomenStatus == WomenStatus.MAMAMI) {
                        mProfileWomenImg.setImageResource(R.drawable.register_mamami);
                    }
                    Logger.t(TAG).i("openWomenStatus,initWomenPictureAndToggle");
                });
            });

            Logger.t(TAG).i("openWomenStatus,initWomenPictureAndToggle");
        } else {
            mProfileWomenImg.setVisibility(View.GONE);
        }
    }

    /**
     * Works in metric whatever the display mode: imperial working values are converted back to cm
     * and kg first. A result of 1 or less, such as an unset height, is replaced by 176 cm, or 65
     * kg for weight, so the row never shows a BMI computed from zero.
     */
    private void updateBmi() {
        Logger.t(TAG).e("heightValue=" + heightValue);
        Logger.t(TAG).e("weightValue=" + weightValue);
        float heightValueNormal = BaseUtil.getFloatValue(heightValue);
        float weightValueNormal = BaseUtil.getFloatValue(weightValue);
        if (isOpenLengthInch) {
            heightValueNormal = LButil.lbcmToCM(heightValueNormal);
        }
        if (isOpenWeightInch) {
            weightValueNormal = LButil.lbkgToKG(weightValueNormal);
        }
        if (heightValueNormal <= 1) {
            heightValueNormal = 176;//设置默认身高
        }
        if (weightValueNormal <= 1) {
            weightValueNormal = 65;//设置默认体重
        }
        bmi = SportUtil.getBMI(heightValueNormal, weightValueNormal);
        contentBmi.setText(bmi + "");
    }

    /**
     * Builds the nickname dialog once. Back and outside touches are disabled, so it closes only
     * through the yes or no buttons handled in onClick. The length filter caps typing at 15
     * characters.
     */
    private void setEditDialog() {
        mDialog = new Dialog(this, R.style.loading_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_connect_pop,
                null);
        mEdit = (EditText) view.findViewById(R.id.conect_dialog_edit);
        title = (TextView) view.findViewById(R.id.connect_dialog_txt);
        yes = (TextView) view.findViewById(R.id.connect_dialog_yes);
        no = (TextView) view.findViewById(R.id.connect_dialog_no);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        title.setText(mStrNickName);
        mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mEdit.setText(contentNickname.getText().toString().trim());
        InputFilter[] filters = {new InputFilter.LengthFilter(15)};
        mEdit.setFilters(filters);
        yes.setText(mStrProfileyes);
        no.setText(mStrProfileno);
    }

    /**
     * One column listing the female label then the male label, preselected on the current
     * sexValue.
     */
    private List<PopDataBean> getSexPopData() {
        List<PopDataBean> list = new ArrayList<PopDataBean>();
        List<String> listDate = new ArrayList<String>();
        listDate.add(mStrsexF);
        listDate.add(mStrsexM);

        PopDataBean dataBean = new PopDataBean(sexValue, listDate);
        list.add(dataBean);

        return list;
    }

    /**
     * Two columns, feet 1–7 and inches 0–11, preselected from inchHeightOne and inchHeightTwo,
     * which come from initTvContent or the last pick.
     */
    private List<PopDataBean> getHeightPopDataInch() {
        List<PopDataBean> list = new ArrayList<PopDataBean>();
        List<String> listHeightOne = new ArrayList<String>();
        for (int i = HEIGHT_ONE_MIN_INCH; i <= HEIGHT_ONE_MAX_INCH; i++) {
            listHeightOne.add(i + "");
        }
        PopDataBean dataBean1 = new PopDataBean(inchHeightOne + "", listHeightOne);
        list.add(dataBean1);
        List<String> listHeightTwo = new ArrayList<String>();
        for (int i = HEIGHT_TWO_MIN_INCH; i <= HEIGHT_TWO_MAX_INCH; i++) {
            listHeightTwo.add(i + "");
        }
        PopDataBean dataBean2 = new PopDataBean(inchHeightTwo + "", listHeightTwo);
        list.add(dataBean2);
        return list;
    }

    /**
     * One column of whole centimetres preselected on the integer value of heightValue, e.g. "175";
     * a value outside 50–250 matches no entry in the list.
     */
    private List<PopDataBean> getHeightPopData() {
        List<PopDataBean> list = new ArrayList<PopDataBean>();
        List<String> listDate = new ArrayList<String>();

        for (int i = HEIGHT_MIN; i <= HEIGHT_MAX; i++) {
            listDate.add(i + "");
        }

        int heightValueNormal = BaseUtil.getInterValue(heightValue);
        PopDataBean dataBean = new PopDataBean(heightValueNormal + "", listDate);
        list.add(dataBean);

        return list;
    }

    /**
     * Two columns: whole units (kg or lb range by mode) and a tenths column ".0" to ".9". For
     * 65.4, the first column starts on "65". The remainder after subtracting BigDecimalUtil's
     * scale-0 value is multiplied by ten, so 0.4 gives 4 and the second column starts on ".4".
     */
    private List<PopDataBean> getWeightPopData() {
        List<PopDataBean> list = new ArrayList<PopDataBean>();
        List<String> listDate = new ArrayList<String>();
        if (isOpenWeightInch) {
            for (int i = WEIGHT_MIN_AN; i <= WEIGHT_MAX_AN; i++) {
                listDate.add(i + "");
            }
        } else {
            for (int i = WEIGHT_MIN; i <= WEIGHT_MAX; i++) {
                listDate.add(i + "");
            }
        }

        float weightValueNormal = BaseUtil.getFloatValue(weightValue);
        PopDataBean dataBean = new PopDataBean((int) weightValueNormal + "", listDate);
        List<String> listDateDot = new ArrayList<String>();
        for (int i = 0; i <= 9; i++) {
            listDateDot.add(formatDot + i);
        }
        String value = weightValueNormal + "";
        double downDouble = BigDecimalUtil.getDownDouble(value, 0);
        double tollValue = weightValueNormal - downDouble;
        // Rounding before the int cast matters because the float remainder can come out just under
        // the true tenth, e.g. 3.9999 instead of 4. Truncating that would select ".3".
        tollValue = LButil.getPositionDoubleUP(tollValue * 10, 0);
        PopDataBean dataBeanDot = new PopDataBean(formatDot + ((int) tollValue), listDateDot);
        list.add(dataBean);
        list.add(dataBeanDot);
        return list;
    }

    /**
     * Converts in both directions: "F" or "M" becomes the localized label, and a label becomes "F"
     * or "M". Any other string, including an empty one, yields "F". A null argument throws at the
     * first equals call.
     */
    private String FMChangeSex(String sex) {
        if (sex.equals("F")) {
            return mStrsexF;
        } else if (sex.equals("M")) {
            return mStrsexM;
        } else if (sex.equals(mStrsexF)) {
            return "F";
        } else if (sex.equals(mStrsexM)) {
            return "M";
        } else {
            return "F";
        }
    }

    /**
     * Row taps. Picker rows set mProClick and show a popup whose result comes back in OnPopClickC.
     * Nothing is persisted until the save button.
     */
    @OnClick({R.id.profile_headicon, R.id.profile_nickname, R.id.profile_sex,
            R.id.profile_women,
            R.id.profile_birthday, R.id.profile_weight, R.id.profile_height, R.id.profile_but, R.id.profile_bmi, R.id.profile_skincolor})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.profile_nickname:
                // The current nickname is trimmed and cut to 15 characters to fit the dialog's
                // filter, and the cursor is placed at its end.
                String nickname = contentNickname.getText().toString().trim();
                if (nickname.length() > 15) {
                    nickname = nickname.substring(0, 15);
                }
                mEdit.setText(nickname);
                mEdit.setSelection(nickname.length(), nickname.length());
                mDialog.show();
                break;
            case R.id.profile_sex:
                mProClick = ProfileClick.SEX;
                popTime1 = new PopTime1(this, mStrpopsex, getSexPopData(), this);
                popTime1.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.profile_birthday:
                mProClick = ProfileClick.BIRTHDAY;
                String birthdayStr = contentBirthday.getText().toString().trim();
                String[] birthdayStringArrry = getBirthdayString(birthdayStr);
                popTime3 = new PopTime3(this, mStrpopbirthday, birthdayStringArrry, this);
                //设置年份范围
                popTime3.setMaxYear(TimeBean.getSysYear() - 2);
                popTime3.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.profile_weight:
                mProClick = ProfileClick.WEIGHT;
                popTime2 = new PopTime2(this, mStrpopweight, getWeightPopData(), this);
                popTime2.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.profile_height:
                mProClick = ProfileClick.HEIGHT;
                if (isOpenLengthInch) {
                    popTime2 = new PopTime2(this, mStrpopheight, getHeightPopDataInch(), this);
                    popTime2.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    popTime1 = new PopTime1(this, mStrpopheight, getHeightPopData(), this);
                    popTime1.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            // Both the avatar upload and the profile save go through updatePersonInfo. The profile
            // save is scheduled independently on the main looper, so it still runs if the avatar
            // upload fails.
            case R.id.profile_but:
                //如果修改了头像，则保存
                if (changedHeadBitmap != null) {
                    updateIcon(changedHeadBitmap);
                    //延迟300毫秒，避免与头像修改接口冲突
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updatePersonDate();
                        }
                    }, 300);
                } else {
                    updatePersonDate();
                }
                break;
            case R.id.profile_headicon:
                // The popup gets this activity as its listener; its take, pick and cancel buttons
                // come back through onClick below.
                menuWindow = new SelectPicPopupWindow(mContext, this);
                menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.profile_women:
                Intent intent = new Intent(this, SettingPerWomenActivity.class);
                this.startActivity(intent);
                break;

            case R.id.profile_bmi:
                Intent bmiIntent = new Intent(this, BMIActivity.class);
                bmiIntent.putExtra("bmivalue", bmi);
                startActivity(bmiIntent);
                break;
            // The chosen position becomes skinValue at once, but only positive values change the
            // icon. The value reaches the bean and the watch only when the profile is saved.
            case R.id.profile_skincolor:
                SkinSettingDialog skinSettingDialog = new SkinSettingDialog(mContext);
                skinSettingDialog.setOnDialogDismissListener(new OnRecycleViewClickCallback() {
                    @Override
                    public void OnRecycleViewClick(int position) {
                        Logger.t(TAG).i("选择的图片是:" + position);
                        skinValue = position;
                        if (skinValue > 0) {
                            contentSkin.setImageResource(getSkinImg(position));
                        }
                    }
                }, skinValue);
                skinSettingDialog.show();
                break;
        }
    }


    /**
     * Handles the avatar menu buttons, which dismiss the menu before asking for permission, and
     * the nickname dialog's buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhotoBtn:
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            case R.id.connect_dialog_yes:
                // A blank or whitespace-only nickname shows a toast and leaves the dialog open. An
                // accepted one is kept untrimmed in the label and nickNameValue, and is saved only
                // by the save button.
                String nick = mEdit.getText().toString();
                if (TextUtils.isEmpty(nick.trim())) {
                    Toast.makeText(ProfileActivity.this, mNickNullTipSt, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(nick))
                    nick = contentNickname.getText().toString().trim();
                contentNickname.setText(nick);
                nickNameValue = nick;

                mDialog.dismiss();
                break;
            case R.id.connect_dialog_no:
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void startCamera() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(mTempFile);
        }
        //该句作用是如果要拍照的话，则一定要给它一个路径保存它
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(imageCaptureIntent, REQUESTCODE_TAKE);
    }


    /**
     * PermissionRequestUtil shows its own explanation with the bound strings. Once the camera
     * permission is held, takePhoto runs; ignoring or permanent denial only logs.
     */
    private void requestPermissionCamera() {
        //申请单个权限
        new PermissionRequestUtil().requestSinglePermission(this, Manifest.permission.CAMERA,
                R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera,
                mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        takePhoto();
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
     * The storage permission requested depends on the SDK level: WRITE_EXTERNAL_STORAGE below
     * Android 13, READ_MEDIA_IMAGES from 13 on. A grant opens the picker-and-crop flow.
     */
    private void requestPermissionStroage() {
        //申请单个权限
        new PermissionRequestUtil().requestSinglePermission(this,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES,
                R.drawable.permission_icon_storage, mStrPermissionStorage, mStrPermissionContentStorage,
                mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        selectAndCropPicture(300,300);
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
     * 新的拍照流程
     */
    private void takePhoto() {
        // The shared PictureSelectorManager takes the photo and crops it with the WF_360ROUND
        // configuration. On success, the cropped bitmap becomes changedHeadBitmap and the preview;
        // it is uploaded only when the save button is pressed. Failure and cancel leave the
        // current avatar in place.
        PictureSelectorManager.getInstance().photograph(ProfileActivity.this,
                PictureSelectorManager.WatchFaceConfig.WF_360ROUND, new PictureSelectorManager.
                        OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropFail() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onCropSuccess(LocalMedia localMedia, String path, String cutPath, Bitmap bitmap, Uri cutUri) {
                        changedHeadBitmap = bitmap;
                        // 更新本地头像
                        BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
                        mHeadIcon.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * 新的的选择、裁剪照片流程
     */
    private void selectAndCropPicture(int aspectRatioX, int aspectRatioY) {
        // The two ratio arguments appear only in this log line; the crop shape comes from the
        // WF_360ROUND configuration passed to the manager.
        Logger.t(TAG).i("selectAndCropPicture 选择和裁剪照片 aspectRatioX = "+aspectRatioX+" , aspectRatioY = "+aspectRatioY);
        // Same outcome as takePhoto, but starting from the gallery: a successful crop replaces the
        // preview and waits in changedHeadBitmap for the save button.
        PictureSelectorManager.getInstance().openPicture(ProfileActivity.this,
                PictureSelectorManager.WatchFaceConfig.WF_360ROUND, new PictureSelectorManager.
                        OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropFail() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onCropSuccess(LocalMedia localMedia, String path, String cutPath, Bitmap bitmap, Uri cutUri) {
                        changedHeadBitmap = bitmap;
                        // 更新本地头像
                        BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
                        mHeadIcon.setImageDrawable(drawable);
                    }
                });
    }


    /**
     * Catches the system permission result for both request codes and retries the pending action
     * when the first result is granted. An empty result array, as on a cancelled request, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                // 如果请求被取消，结果数组将为空。
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            case RC_STROAGE:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectAndCropPicture(300, 300);
                }

                break;
        }
    }

    /**
     * Gallery picks and camera captures are passed on to startPhotoZoom, and the crop result is
     * decoded into the avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUESTCODE_PICK://直接从相册获取
                Logger.t(TAG).e("直接从相册获取");
                // Below Android 11 the content URI is turned into a file path and then a file URI
                // before cropping. A NullPointerException anywhere on this path is caught, so a
                // failed pick ends with only a stack trace.
                if (data != null) {
                        try {
                            Uri uri = data.getData();
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                //获取图片路径
                                String path = null;
                                PickPhotoUtil pickPhotoUtil = new PickPhotoUtil();
                                path = pickPhotoUtil.getPathFromInputStreamUri(mContext, uri);
                                File f = new File(path);
                                Uri newUri = Uri.fromFile(f);
                                startPhotoZoom(newUri);
                            } else {
                                startPhotoZoom(uri);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                }
                break;

            case REQUESTCODE_TAKE:
                //调用相机拍照

                if (data != null) {
                    Logger.t(TAG).e("调用相机拍照:" + data.getData());
                }

                // A cancelled capture returns here, before super.onActivityResult is reached.
                if (resultCode != RESULT_OK)             //RESULT_CANCELED
                {
                    return;
                }

                Logger.t(TAG).e("调用相机拍照:" + mTakePhotoUri);
                startPhotoZoom(mTakePhotoUri);

                break;

            case REQUESTCODE_CUTTING_WAY:
                Logger.t(TAG).e("取得裁剪后的图片");
                setImageToHeadView(data);
                break;

            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launches the system crop activity with a 300×300 JPEG output written to mCropUri; the result
     * comes back under REQUESTCODE_CUTTING_WAY. A null source URI finishes the whole activity.
     */
    public void startPhotoZoom(Uri uri) {
        if (uri == null) {
            finish();
            return;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imgName = timeStamp + "cut.jpg";
        mCropUri = Uri.fromFile(new File(getExternalCacheDir(), imgName));

        // Above Android 10, the source is first turned into a file by CropPhotoUtils and shared
        // through FileProvider with the authority package name plus ".fileProvider". That copy is
        // also the intent's data. On older levels the output goes straight to the tourist or
        // account avatar file and the original URI is the data.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            File cropFile = CropPhotoUtils.uriToFileApiQ(uri, this);
            mCropUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", cropFile);

        } else {
            if (isTourist) {
                //游客
                String saveFile = mFilePathHbandTouristimg;
                mCropUri = Uri.parse("file:///" + saveFile);
            } else {
                mCropUri = Uri.parse("file:///" + mFilePathHbandHeadImg);
            }
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            intent.setDataAndType(mCropUri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }

        // From Android 7 on, the crop app is granted read and write access to the URIs passed in
        // the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // A separate aspect pair is sent when the manufacturer string equals "HUAWEI"; all other
        // devices get 1:1.
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            //华为方形
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // With return-data false the crop app writes to EXTRA_OUTPUT instead of returning a
        // bitmap, which is why setImageToHeadView reads mCropUri. A failure to start the crop
        // activity is caught and only printed.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        try {
            startActivityForResult(intent, REQUESTCODE_CUTTING_WAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result intent is ignored. Below Android 11 the image is decoded from mCropUri through
     * the content resolver, with the stream closed by try-with-resources. Otherwise it comes from
     * the file that CropPhotoUtils resolves for mCropUri. Either bitmap becomes changedHeadBitmap
     * and the preview.
     */
    private void setImageToHeadView(Intent data) {
        if (data != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Logger.t(TAG).e("setImageToHeadView intent not null,level<30");
                try (InputStream cropStream = getContentResolver().openInputStream(mCropUri)) {
                    Bitmap bmap = BitmapFactory.decodeStream(cropStream);
                    changedHeadBitmap = bmap;
                    BitmapDrawable drawable = new BitmapDrawable(null, bmap);
                    mHeadIcon.setImageDrawable(drawable);//相框显示用
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.t(TAG).e("setImageToHeadView intent not null,level>=30");
                File cropImage = CropPhotoUtils.getCropFile(mContext, mCropUri);
                Bitmap bitmap = BitmapFactory.decodeFile(cropImage.getAbsolutePath());
                changedHeadBitmap = bitmap;
                // 更新本地头像
                BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
                mHeadIcon.setImageDrawable(drawable);
            }

        }
    }

    /**
     * Overwrites the given file with a quality-100 JPEG of the bitmap. Errors are only printed, so
     * a failed write leaves the earlier tourist image in place.
     */
    private void saveTouristImgToPath(Bitmap mBitmap, String fileName) {
        File f = new File(fileName);

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri getUritakephoto() {
        long ts = System.currentTimeMillis();
        // 创建文件名
        String savedFileName = String.format("takephoto_%s.jpg", ts);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + savedFileName);

        // 添加到 MediaStore 数据库
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, savedFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    private Uri getUrCrop() {
        long ts = System.currentTimeMillis();
        // 创建文件名
        String savedFileName = String.format("crop_%s.jpg", ts);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + savedFileName);

        // 添加到 MediaStore 数据库
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, savedFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * mkdir creates only the last directory level, so each parent path must already exist. The
     * account and tourist folders are made when missing.
     */
    private void creatFile() {
        String filePath = mFilePathHband_;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }

        String fileOra = mFilePathHbandTourist;
        File fileTourist = new File(fileOra);
        if (!fileTourist.exists()) {
            fileTourist.mkdir();
        }

    }


    /**
     * Reads the picker result according to mProClick. val holds one entry per picker column: sex
     * and metric height use val[0], birthday uses three, and weight and imperial height use two.
     */
    @Override
    public void OnPopClickC(String[] val) {
        Logger.t(TAG).d(Arrays.toString(val));

        switch (mProClick) {
            case SEX:
                // The label changes immediately. With the women-watch flag set, sexValue is
                // updated only through the confirmation path in showChangeSexDialog; otherwise it
                // takes the new label directly.
                contentSex.setText(val[0]);

                if (SpUtil.getBoolean(mContext, "fuction_have_connect_watch_women", false)) {
                    //因为已经登录成功则做修改性别提示
                    showChangeSexDialog(val[0]);
                } else {
                    sexValue = val[0];
                }

                break;
            case BIRTHDAY:
                // The three columns are joined with hyphens, the same year-month-day layout that
                // getBirthdayString parses back by fixed positions.
                contentBirthday.setText(val[0] + "-" + val[1] + "-" + val[2]);
                birthdayValue = val[0] + "-" + val[1] + "-" + val[2];
                break;
            case WEIGHT:
                // Example: "65" and ".4" give weightOne 65 and weightTwo 0.4, so inchWeightTwo
                // becomes 4 and weightValue "65.4". The same split is kept in metric mode, where
                // it is simply unused by the save.
                int weightOne = BaseUtil.getInterValue(val[0]);
                float weightTwo = BaseUtil.getFloatValue(val[1]);
                inchWeightOne = weightOne;
                inchWeightTwo = (int) (weightTwo * 10);
                float weightValueNormal = weightOne + weightTwo;
                weightValue = "" + weightValueNormal;
                if (isOpenWeightInch) {
                    contentWeight.setText(weightValue + "Lbs");
                } else {
                    contentWeight.setText(weightValue + "kg");
                }
                updateBmi();
                break;
            case HEIGHT:
                // Imperial height is stored as total inches, e.g. 5 feet and 10 inches give "70".
                // updateBmi and updatePersonDate convert that back to cm.
                if (isOpenLengthInch) {
                    inchHeightOne = BaseUtil.getInterValue(val[0]);
                    inchHeightTwo = BaseUtil.getInterValue(val[1]);
                    heightValue = "" + (inchHeightOne * 12 + inchHeightTwo);
                    contentHeight.setText(inchHeightOne + "'" + inchHeightTwo + "\"");
                } else {
                    heightValue = val[0];
                    int heightValueNormal = BaseUtil.getInterValue(heightValue);
                    contentHeight.setText(heightValueNormal + "cm");
                }
                updateBmi();
                break;
            default:
                break;
        }
    }

    /**
     * Runs only for an actual change, when the chosen label differs from sexValue. The database
     * read happens on the thread pool and the dialogs are shown on the UI thread. Any open female
     * or male dialog is dismissed first so only one confirmation is visible.
     */
    private void showChangeSexDialog(String sexSelect) {

        if (mAlertDialogF.isShowing()) {
            mAlertDialogF.dismiss();
        }
        if (mAlertDialogM.isShowing()) {
            mAlertDialogM.dismiss();
        }
        //这次选择F（选之前Sex不为F）时，根据女性数据状态决定显示哪个弹窗
        if (TextUtils.equals(sexSelect, mStrsexF) && !TextUtils.equals(sexSelect, sexValue)
        ) {
            HBThreadPools.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // A one-element array lets the inner Runnable replace the bean, since captured
                    // locals must stay effectively final.
                    WomenBean[] womenBeans = {SqlHelperUtil.getInstance().getWomen()};

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (womenBeans[0] == null) {
                                // When no women data exists yet, a status-0 bean is created and
                                // the notify key for this device is set to 1. The notify dialog is
                                // then skipped on later switches, and the female confirmation is
                                // shown straight away.
                                SpUtil.saveInt(mContext, getNotifyMacString(), 1);
                                //这里并没有更新，需要去持久化层获取数据在添加
                                String account = SpUtil.getString(mContext, "info_account_name", "");
                                womenBeans[0] = new WomenBean();
                                womenBeans[0].setAccount(account);
                                womenBeans[0].setWomenstatus(0);
                                womenBeans[0].save();
                                mAlertDialogF.show();
                            } else {
                                boolean isConnectSuccess = SpUtil.getBoolean(mContext,
                                        "fuction_have_women", false);
                                // Without the "fuction_have_women" flag the method returns before
                                // sexValue changes, while the label already shows female.
                                // updatePersonDate reads the label, so the save still stores "F".
                                if (!isConnectSuccess) {
                                    return;
                                }
                                //避免多次提示要不要打开通知
                                if (SpUtil.getInt(mContext, getNotifyMacString(), -1) == -1) {
                                    mWomenNotifyDialog.show();
                                } else {
                                    mAlertDialogF.show();
                                }
                            }
                            sexValue = mStrsexF;
                        }
                    });
                }
            });
        } else if (TextUtils.equals(sexSelect, mStrsexM) && !TextUtils.equals(sexSelect, sexValue)) {
            HBThreadPools.getInstance().execute(() -> {
                WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
                runOnUiThread(() -> {
                    if (womenBean == null) {//没有数据
                        sexValue = mStrsexM;//改过后为主
                        mProfileWomenImg.setVisibility(View.GONE);
                    } else if (womenBean.getWomenstatus() == 0 || womenBean.getWomenstatus() == 1) {
                        sexValue = mStrsexM;//改过后为主
                        mProfileWomenImg.setVisibility(View.GONE);
                    } else {
                        mAlertDialogM.show();
                        sexValue = mStrsexM;//改过后为主
                    }

                });
            });
        }
    }

    /**
     * Confirming commits "F" to the database at once, without waiting for the save button. It then
     * opens the women settings screen, updates the home layout through HomeFunctionShowUtil and
     * the CHANGE_FRAGMENT_LAYOUT broadcast, and syncs person info to the watch. Declining writes
     * "M" and puts the label back to male.
     */
    private void initDialogSexF() {
        mAlertDialogF = new AlertDialog.Builder(mContext).setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false)
                .setMessage(mStringContentF)
                .setPositiveButton(mStringOk, (dialog, whichButton) -> {
                    usebean.setSex("F");
                    usebean.save();
                    SqlHelperUtil.saveUserBean(mContext, usebean);
                    Intent intent = new Intent(mContext, SettingPerWomenActivity.class);
                    startActivity(intent);
                    new HomeFunctionShowUtil().changeSex(usebean, mContext);
                    //发送给主页改版功能按钮
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("CHANGE_FRAGMENT_LAYOUT"));
                    //同步给手表
                    personInfoWatch();

                }).setNegativeButton(mStringNo, (dialog, whichButton) -> {
                    usebean.setSex("M");
                    usebean.save();
                    SqlHelperUtil.saveUserBean(mContext, usebean);
                    sexValue = mStrsexM;
                    contentSex.setText(sexValue);

                    mProfileWomenImg.setVisibility(View.GONE);
                }).create();
        mAlertDialogF.setCanceledOnTouchOutside(false);//点击边框不自动关闭
    }

    /**
     * Confirming refreshes the women icon, which hides it because sexValue is already male.
     * Declining rolls both sexValue and the label back to female.
     */
    private void initDialogSexM() {
        mAlertDialogM = new AlertDialog.Builder(mContext).setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false)
                .setMessage(mStringContentM)
                .setPositiveButton(mStringOk, (dialog, whichButton) -> {
                    initWomenPictureAndToggle();

                }).setNegativeButton(mStringNo, (dialog, whichButton) -> {
                    sexValue = mStrsexF;//回滚原来状态
                    contentSex.setText(sexValue);
                }).create();
        mAlertDialogM.setCanceledOnTouchOutside(false);//点击边框不自动关闭
    }

    /**
     * Resets the stored women status to 0 and calls openWomenStatus on the helper; with no
     * WomenBean nothing happens.
     */
    private void clearWoMenData() {
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        if (womenBean != null) {
            womenBean.setWomenstatus(0);
            womenBean.save();
            Logger.t(TAG).i("openWomenStatus,initDialogSexM");
            new FragmentWomanStatusUtil(mContext).openWomenStatus();
        }
    }

    /**
     * Stores the answer under this device's notify key (1 for yes, 0 for no), opens or closes the
     * women status accordingly, and then shows the female confirmation either way.
     */
    private void initWomanNotifyDialog() {
        mWomenNotifyDialog = new AlertDialog.Builder(mContext).setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false)
                .setMessage(mWomanOpenNotify)
                .setPositiveButton(mStringOk, (dialog, whichButton) -> {
                    SpUtil.saveInt(mContext, getNotifyMacString(), 1);
                    FragmentWomanStatusUtil womanStatusUtil = new FragmentWomanStatusUtil(mContext);
                    womanStatusUtil.openWomenStatus();
                    mAlertDialogF.show();
                }).setNegativeButton(mStringNo, (dialog, whichButton) -> {
                    SpUtil.saveInt(mContext, getNotifyMacString(), 0);
                    //这里还需要去修改状态表
                    FragmentWomanStatusUtil womanStatusUtil = new FragmentWomanStatusUtil(mContext);
                    womanStatusUtil.closeWomenStatus();
                    mAlertDialogF.show();
                }).create();
        mWomenNotifyDialog.setCanceledOnTouchOutside(false);//点击边框不自动关闭
    }




    /**
     * Converts the working values back into the bean and persists it: locally and then finish for
     * tourists, or through the server and then finish on success for accounts. The checks and
     * conversions below must run in this order, because getStringMap reads the bean and the
     * converted heightValue.
     */
    private void updatePersonDate() {
        Logger.t(TAG).d("usebean=" + usebean.getSex());
        Logger.t(TAG).d("nickNameValue=" + nickNameValue);
        Logger.t(TAG).d("sexValue=" + sexValue);
        Logger.t(TAG).d("birthdayValue=" + birthdayValue);
        Logger.t(TAG).d("heightValue=" + heightValue);

        usebean.setNickname(nickNameValue);
        usebean.setSkinColor(skinValue);
        // Skin colours 5 and 6 turn the "is_open_wear_detect_skin" preference off; every other
        // value, -1 included, turns it on.
        if (skinValue > 4 && skinValue <= 6) {
            SpUtil.saveBoolean(mContext, "is_open_wear_detect_skin", false);
        } else {
            SpUtil.saveBoolean(mContext, "is_open_wear_detect_skin", true);
        }
        // The birthday check runs after nickname and skin colour are already written to the
        // in-memory bean. A result of zero or more shows the bound message and returns, with
        // nothing saved or sent.
        int getDate = DateUtil.getDiffDaybetweenDate(DateUtil.getToday(), birthdayValue);

        if (getDate >= 0) {
            Toast.makeText(mContext, mCannotOverToday, Toast.LENGTH_SHORT).show();
            return;
        }
        usebean.setBirthDate(birthdayValue);
        // Sex is taken from the visible label rather than sexValue, so the label decides the saved
        // code even when a confirmation path left sexValue behind.
        sexValue = contentSex.getText().toString();
        if (sexValue.equals(mStrsexF)) {
            Logger.t(TAG).i("mStrsexF,f");
            usebean.setSex("F");
        } else {
            Logger.t(TAG).i("mStrsexM,M");
            usebean.setSex("M");
        }
        // heightValue is overwritten with its cm value here, so the target calculations below and
        // getStringMap both work in centimetres.
        if (isOpenLengthInch) {
            heightValue = "" + LButil.lbcmToCM(BaseUtil.getFloatValue(heightValue));
            usebean.setStature(heightValue);
        } else {
            usebean.setStature(heightValue);
        }

        // Imperial weight is converted to kg before storing. The kg result and the picked pound
        // parts are kept in preferences so initTvContent can redisplay the exact pounds later.
        if (isOpenWeightInch) {
            float weightValueNormal = BaseUtil.getFloatValue(weightValue);
            Logger.t(TAG).d("LASTER_INCH_ONE=" + inchWeightOne + ",LASTER_INCH_TWO=" + inchWeightTwo);
            weightValueNormal = LButil.lbkgToKG(weightValueNormal);
            weightValue = "" + weightValueNormal;
            usebean.setWeight(weightValue);
            //保存英制数据
            SpUtil.saveFloat(mContext, "laster_inch_weight", weightValueNormal);
            SpUtil.saveInt(mContext, "laster_inch_weight_one", inchWeightOne);
            SpUtil.saveInt(mContext, "laster_inch_weight_two", inchWeightTwo);
        } else {
            usebean.setWeight(weightValue);
        }

        Logger.t(TAG).d("isOpenLengthInch=" + isOpenLengthInch + ",isOpenWeightInch=" + isOpenWeightInch + ",weightValue=" + weightValue);

        // The step target itself is unchanged; calorie and distance targets are recomputed from it
        // and the new height. getStringMap repeats the same calculation for the request.
        int targetStepNow = BaseUtil.getInterValue(usebean.getTargetStep());
        double targetCal = SportUtil.getKcal1(targetStepNow, BaseUtil.getFloatValue(heightValue), mContext);
        float targetDis = (float) SportUtil.getDistance3(targetStepNow, BaseUtil.getFloatValue(heightValue));
        usebean.setTargetCal(targetCal + "");
        usebean.setTargetDis(targetDis + "");

        // Tourists skip the network. The bean is saved, women data is reset for male or the women
        // status is opened for female, the watch and home layout are updated, and the screen
        // closes.
        if (isTourist) {
            Logger.t(TAG).i("usebean,save");
            usebean.save();
            SqlHelperUtil.saveUserBean(mContext, usebean);

            if (usebean.getSex().equals("M")) {
                clearWoMenData();
            } else {
                new FragmentWomanStatusUtil(mContext).openWomenStatus();
            }

            updateToWatch();
            new HomeFunctionShowUtil().changeSex(usebean, mContext);
            //发送给主页改版功能按钮
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("CHANGE_FRAGMENT_LAYOUT"));
            Toast.makeText(mContext, mUpdateSuccess, Toast.LENGTH_SHORT).show();
            Logger.t(TAG).d("usebean=" + SqlHelperUtil.getUserbean(mContext).getSex());
            finish();
            return;
        }

        // Results of the profile request. A successful response saves locally and updates women
        // data, home layout and watch before closing. A 401 sends the user to login. Other
        // failures show a toast and leave the edits on screen.
        Subscriber<Response<TUserBean>> subscriber = new Subscriber<Response<TUserBean>>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("update info FAIL");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onNext(Response<TUserBean> t) {

                if (t.isSuccessful()) {

                    Logger.t(TAG).d("update info success");
                    usebean.save();
                    SqlHelperUtil.saveUserBean(mContext, usebean);
                    if (usebean.getSex().equals("M")) {
                        clearWoMenData();
                    } else {
                        new FragmentWomanStatusUtil(mContext).openWomenStatus();
                    }

                    new HomeFunctionShowUtil().changeSex(usebean, mContext);
                    //发送给主页改版功能按钮
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("CHANGE_FRAGMENT_LAYOUT"));
                    Toast.makeText(mContext, mUpdateSuccess, Toast.LENGTH_SHORT).show();
                    updateToWatch();
                    finish();

                } else if (t.code() == 401) {
                    find401();
                    Toast.makeText(mContext, mStrUnUse, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
                }


            }
        };
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).updatePersonInfo(getStringMap(), subscriber);
    }

    /**
     * Person info goes to the watch first. The skin command follows 150 ms later on a separate
     * handler post, so the two watch messages are sent one after the other.
     */
    private void updateToWatch() {
        Logger.t(TAG).i("updateToWatch");
        //同步给手表
        personInfoWatch();
        //手表肤色设置
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.t(TAG).i("personWatchSetting");
                personWatchSetting();
            }
        }, 150);
    }

    /**
     * Gated on the cached connection flag; without it the watch sync is skipped silently.
     */
    private void personInfoWatch() {
        if (!isConnected()) {
            return;
        }
        new PersonHandle(mContext).setPerson();
    }

    /**
     * 同步给手表是否开关肤色和手表用户喜爱的肤色
     */
    public void personWatchSetting() {
        Logger.t(TAG).e("-personWatchSetting-     >>>>>>>>>>>>>>> skinValue" + " = " + skinValue);
        // BleInfoUtil returns a command array whose byte at index 11 is filled from the skin
        // settings below. The array is then broadcast to "bbc_batter_server" under "ble_cmd". This
        // method checks no connection flag itself.
        byte[] data = BleInfoUtil.getB8Cmd_1(mContext);
        boolean isOnLight = SpUtil.getBoolean(mContext, "fuction_skin", false);
        int skinType = SpUtil.getInt(mContext, "function_skin_type", 0);
        // The skin light off writes 0. Type 2 sends skinValue unchanged. Types 0 and 1 send 2 for
        // skin colours 5 and 6 and 1 otherwise. Any other type leaves index 11 as BleInfoUtil
        // returned it.
        if (isOnLight) {
            if (skinType == 2) {
                data[11] = (byte) skinValue;
            } else if (skinType == 0 || skinType == 1) {
                if (skinValue > 4 && skinValue <= 6) {//深色皮肤
                    data[11] = 0x02;
                } else {
                    data[11] = 0x01;
                }
            }
        } else {
            data[11] = 0x00;
        }
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", data);
        intent.putExtra("ble_optinon", "手表个性化设置");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Reads the stored connection flag; it does not query the Bluetooth link.
     */
    private boolean isConnected() {
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConnect;
    }

    /**
     * Set by every successful crop callback and read by the save button. Non-tourist uploads reset
     * it to null after any HTTP response.
     */
    private Bitmap changedHeadBitmap = null;

    /**
     * Encodes the bitmap as a quality-100 PNG and sends it as Base64 under "Icon". A null bitmap
     * shows the failure toast. Tourists instead get a JPEG in the tourist image file, and the
     * loader caches are cleared so that file is read fresh next time.
     */
    private void updateIcon(final Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        if (isTourist) {
            Logger.i("i");
            //保存到本地限定文件夹
            saveTouristImgToPath(bitmap, mFilePathHbandTouristimg);
            BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
            mHeadIcon.setImageDrawable(drawable);
            imageLoader.clearMemoryCache();
            imageLoader.clearDiscCache();
            return;
        }

        byte[] byteArray = baos.toByteArray();
        String imgString = Base64.encodeToString(byteArray, Base64.DEFAULT);

        Subscriber<Response<TUserBean>> subscriber = new Subscriber<Response<TUserBean>>() {
            @Override
            public void onCompleted() {
                unsubscribe();

            }

            @Override
            public void onError(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onNext(Response<TUserBean> t) {
                int code = t.code();

                if (t.isSuccessful()) {

                    Logger.t(TAG).d("update icon success");

                    BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
                    mHeadIcon.setImageDrawable(drawable);
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiscCache();

                    // The server's returned icon value is stored in the bean, which initAvatar and
                    // initTvContent display on later visits.
                    usebean.setIcon(t.body().getIcon());
                    usebean.save();
                    SqlHelperUtil.saveUserBean(mContext, usebean);


                } else if (code == 401) {
                    Toast.makeText(mContext, mStrUnUse, Toast.LENGTH_SHORT).show();
                    find401();


                } else {
                    Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
                }

                changedHeadBitmap = null;

            }
        };

        Map<String, String> map = new ArrayMap<String, String>();
        map.put("Icon", imgString);
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).updatePersonInfo(map, subscriber);
    }


    /**
     * Builds the profile request from the bean. It must be called after updatePersonDate has
     * filled the bean and converted heightValue to cm, since the target values are recomputed from
     * it.
     */
    private Map<String, String> getStringMap() {

        Map<String, String> map = new ArrayMap<String, String>();
        map.put("Nickname", usebean.getNickname());
        map.put("Sex", usebean.getSex());
        map.put("BirthDate", usebean.getBirthDate());
        map.put("Stature", usebean.getStature());
        map.put("Weight", usebean.getWeight());

        map.put("SkinColor", usebean.getSkinColor() + "");

        //新逻辑  步数目标不会改变
        String targetStepNow = usebean.getTargetStep();
        int targetStepNowChange = BaseUtil.getInterValue(targetStepNow);
        double targetCal = SportUtil.getKcal1(targetStepNowChange, BaseUtil.getFloatValue(heightValue), mContext);
        float targetDis = (float) SportUtil.getDistance3(targetStepNowChange, BaseUtil.getFloatValue(heightValue));
        map.put("TargetStep", targetStepNow + "");
        map.put("TargetCal", targetCal + "");
        map.put("TargetDis", targetDis + "");


        return map;
    }

    /**
     * Splits "yyyy-MM-dd" by fixed positions, e.g. "1990-05-21" gives "1990", "05" and "21". Text
     * shorter than 10 characters, such as an empty birthday, falls back to the built-in default
     * date.
     */
    private String[] getBirthdayString(String s) {
        String[] birthdayString = new String[3];
        birthdayString[0] = "1895";
        birthdayString[1] = "01";
        birthdayString[2] = "05";
        if (s.length() < 10) {
            return birthdayString;
        }

        String year = s.substring(0, 4);
        String month = s.substring(5, 7);
        String day = s.substring(8, 10);

        birthdayString[0] = year;
        birthdayString[1] = month;
        birthdayString[2] = day;

        return birthdayString;
    }


    /**
     * Refreshing the women icon here lets a status changed in SettingPerWomenActivity show up on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        initWomenPictureAndToggle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One constant per picker row; it tells OnPopClickC how to read the value array.
     */
    enum ProfileClick {
        SEX, BIRTHDAY, WEIGHT, HEIGHT;
    }

    /**
     * Builds the notify key from "notify_" and the last connected address, so the answer is
     * remembered per device. With no address stored, the key is just "notify_".
     */
    private String getNotifyMacString() {
        return "notify_" + SpUtil.getString(mContext, "ble_last_connect_address_wonmendetail", "");
    }

    /**
     * Starts the login screen with NEW_TASK and CLEAR_TASK so existing activities are dropped,
     * then closes this one.
     */
    private void find401() {
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
