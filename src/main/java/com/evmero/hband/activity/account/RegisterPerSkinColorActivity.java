/*
 * Lets the user pick one of six skin-colour images during registration and passes the choice on to
 * RegisterPerInfoActivity as an int extra. initData fills imageList with the six bound views in
 * order, and onSelectImg records the tapped index in position and enlarges that image while
 * shrinking the rest. onClickNext turns position into a 1-based colour, or -1 when nothing was
 * picked, while the header's right text sends a fixed 3. updateSkinColor and saveSkin send a
 * colour to the server and, on success, store it locally, set the wear-detect preference and open
 * MainActivity.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

public class RegisterPerSkinColorActivity extends BaseActivity
{

    @BindView(R.id.register_skin_color_1)ImageView skinColor1;
    @BindView(R.id.register_skin_color_2)ImageView skinColor2;
    @BindView(R.id.register_skin_color_3)ImageView skinColor3;
    @BindView(R.id.register_skin_color_4)ImageView skinColor4;
    @BindView(R.id.register_skin_color_5)ImageView skinColor5;
    @BindView(R.id.register_skin_color_6)ImageView skinColor6;
    @BindView(R.id.head_img_right_tv) TextView baseHelperTv;
    @BindString(R.string.register_skin_title)String mStrHeadTitle;
    @BindString(R.string.register_skin_mustselect)String mustSelectStr;
    @BindString(R.string.women_status_skip)String skipStr;
    
    private static final String TAG = RegisterPerSkinColorActivity.class.getSimpleName();
    private static final String TAG_UMENT = "注册个人信息设置界面[0.皮肤]";

    /**
     * Filled in skinColor1 to skinColor6 order, so a list index equals the position value that
     * onSelectImg assigns for that image.
     */
    private List<ImageView> imageList = new ArrayList<ImageView>(6);
    /**
     * -1 means no image has been chosen yet; otherwise it holds 0 to 5.
     */
    private int position = -1;
    private Context mContext = this;


    @Override
    public View initVew()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_register_perskin, null);
        return view;
    }

    @Override
    public void initData()
    {
        initHeadView();
        addImageView();
    }

    private void initHeadView ()
    {
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
    }

    private void addImageView ()
    {
        imageList.add(skinColor1);
        imageList.add(skinColor2);
        imageList.add(skinColor3);
        imageList.add(skinColor4);
        imageList.add(skinColor5);
        imageList.add(skinColor6);

        // 0.6 is the unselected scale, the same value makeImaScalx uses, so all images start
        // looking unselected.
        for (ImageView imageView : imageList)
        {
            imageView.setScaleX(0.6f);
            imageView.setScaleY(0.6f);
        }
    }

    @OnClick(R.id.head_img_right_tv)
    public void skip ()
    {
        // Skipping sends a fixed colour of 3, not the -1 used when Next is tapped with nothing
        // selected.
        toNextActivity(3);
    }

    @OnClick(R.id.registerskin_img_next)
    public void onClickNext ()
    {
        // With no selection the next screen receives -1, which differs from every chosen value 1
        // to 6.
        if(position == -1){
            toNextActivity(-1);
            return;
        }
        // Converts the 0-based index to 1 to 6; for example tapping register_skin_color_4 sets
        // position 3, so 4 is sent.
        int skinColor  = position+1;
        Logger.t(TAG).i("skinColor="+skinColor);
        toNextActivity(skinColor);
    }

    private void toNextActivity (int skinColor)
    {
        Intent intent = new Intent(RegisterPerSkinColorActivity.this, RegisterPerInfoActivity.class);
        // The receiving screen must read this same key; RegisterPerWomenActivity reads it with a
        // default of 0.
        intent.putExtra("registerinfo_person_skincolor", skinColor);
        startActivity(intent);
    }

    @OnClick({R.id.register_skin_color_1,R.id.register_skin_color_2,R.id.register_skin_color_3,R.id.register_skin_color_4,R.id.register_skin_color_5,R.id.register_skin_color_6})
    public void onSelectImg (View view)
    {
        // An id outside the six leaves position unchanged, so the previous highlight is simply
        // redrawn.
        switch (view.getId())
        {
            case R.id.register_skin_color_1:
                position = 0;
                break;
            case R.id.register_skin_color_2:
                position = 1;
                break;
            case R.id.register_skin_color_3:
                position = 2;
                break;
            case R.id.register_skin_color_4:
                position = 3;
                break;
            case R.id.register_skin_color_5:
                position = 4;
                break;
            case R.id.register_skin_color_6:
                position = 5;
                break;
        }

        makeImaScalx(position);

    }

    private void makeImaScalx (int i)
    {
        // Every image is rescaled on each call, so only the one at index i ends at 0.8 and the
        // rest at 0.6; with i at -1 none is enlarged.
        for(int index = 0;index<imageList.size();index++){
            ImageView imageView = imageList.get(index);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (index == i){
                imageView.setScaleX(0.8f);
                imageView.setScaleY(0.8f);
            }else {
                imageView.setScaleX(0.6f);
                imageView.setScaleY(0.6f);
            }
        }

    }

    private void updateSkinColor (final UserBean user, final int skincolor)
    {
        // onNext acts only on a successful HTTP status; an error is just logged in onError and
        // nothing is saved.
        Subscriber<Response<TUserBean>> subscriber = new Subscriber<Response<TUserBean>>()
        {
            @Override
            public void onCompleted ()
            {
                this.unsubscribe();
            }

            @Override
            public void onError (Throwable e)
            {
                Logger.t(TAG).d("update info onError");
            }

            @Override
            public void onNext (Response<TUserBean> response)
            {
                if (response.isSuccessful())
                {
                    Logger.t(TAG).d("update info success");
                    saveSkin(user,skincolor);
                } else
                {
                    response.code();
                }
            }
        };
        Map<String, String> params = new ArrayMap<>();
        // The colour is sent as its decimal string, so 5 becomes "5".
        params.put("SkinColor", skincolor +"");
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).updatePersonInfo(params, subscriber);
    }

    private void saveSkin (UserBean user, int skincolor)
    {
        user.setSkinColor(skincolor);
        // The colour is saved through the bean's own save and again through SqlHelperUtil, and
        // updateAccount runs only after the preference below is written.
        user.save();
        SqlHelperUtil.saveUserBean(mContext, user);
        // Colours 5 and 6 turn the wear-detect preference off; 1 to 4 and any other value turn it
        // on, so 3 gives true and 6 gives false.
        if(skincolor > 4 && skincolor<=6){
            SpUtil.saveBoolean(mContext, "is_open_wear_detect_skin", false);
        }else {
            SpUtil.saveBoolean(mContext, "is_open_wear_detect_skin", true);
        }
        Logger.t(TAG).i("save,use=" + user.toString());
        SqlHelperUtil.updateAccount(mContext);

        startActivity(new Intent(RegisterPerSkinColorActivity.this, MainActivity.class));
    }
}
