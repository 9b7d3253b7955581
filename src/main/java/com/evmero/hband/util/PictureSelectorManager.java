/*
 * Runs a single-image gallery or camera pick through PictureSelector, crops it with uCrop to a
 * watch-face size, and turns the result into a PNG file and bitmap that match that face. The
 * singleton holds the crop folder, the application context of the last Activity used, and the
 * result mode. openPicture and photograph store the context, configure a model and pass it to
 * forSelectResult or forOnlyCameraResult; in callback mode the listener leads to
 * handlerCropResult. That method moves the sandbox copy to a timestamped PNG, optionally overlays
 * a round frame, rescales to the exact face size and reports through
 * OnPictureSelectAndCropListener. WatchFaceConfig maps a device flag byte to a face size, circle
 * flag and drawables.
 */
package com.evmero.hband.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.luck.picture.lib.utils.StyleUtils;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PictureSelectorManager {
    /**
     * Log tag shared by Logger and android.util.Log calls, including those in the static resize
     * helpers.
     */
    public static final String TAG = PictureSelectorManager.class.getSimpleName();


    /**
     * Chooses how the selector delivers its result: 1 means onActivityResult, 2 means the
     * listener, anything else means launcherResult. Nothing in this class changes it, so the
     * listener path, and with it handlerCropResult, is the one taken.
     */
    private int resultMode = 2;
    /**
     * Read only by forSelectResult when resultMode is neither 1 nor 2; until setLauncherResult is
     * called it is null.
     */
    private ActivityResultLauncher<Intent> launcherResult; // resultMode=3时，使用这个变量

    /**
     * Passed to both models as the preselected data; nothing in this class adds to it, so each
     * selection starts empty.
     */
    private final ArrayList<LocalMedia> list = new ArrayList<>();
    private static final int ACTIVITY_RESULT = 1;  //resultMode=1
    private static final int CALLBACK_RESULT = 2; //resultMode=2
    private static final int LAUNCHER_RESULT = 3; //resultMode=3

    /**
     * Overwritten on every handlerCropResult, so after a flow these hold the most recent result's
     * name and full path.
     */
    private String cropFileName;
    private String cropFilePath;

    /**
     * Marks configs that have no frame drawable; every WatchFaceConfig using it has
     * isNeedCrop2Circle false, so getRoundBmp never decodes it.
     */
    public static final int NO_RES = -1;
    /**
     * Application context of the Activity from the latest openPicture or photograph call;
     * handlerCropResult, filePath2RoundBitmap and the crop engine read it later, so it is null
     * until one of those calls has run.
     */
    private Context context;
    /**
     * Set once in the constructor; cropFilePath is made by plain string concatenation with the
     * file name, so this value has to end with a separator for the PNG to land inside the folder.
     */
    private String cropFileDir;


    //获取本类单例
    public static PictureSelectorManager getInstance() {
        // Holder idiom: the JVM creates INSTANCE when ClassHolder is first initialised, which is
        // the first call here, and class initialisation makes that creation thread-safe.
        return ClassHolder.INSTANCE;
    }

    //内部类
    private static final class ClassHolder {
        private static final PictureSelectorManager INSTANCE = new PictureSelectorManager();
    }

    /**
     * Runs once, on the first getInstance, so HBandApplication.mContext must already be set. mkdirs
     * also creates any missing parent folders, such as the HBand folder.
     */
    private PictureSelectorManager() {
        if (null == cropFileDir) {
            cropFileDir = new FileUtilQ(HBandApplication.mContext).get_pack_files_hband_ui_select();
        }

        File file = new File(cropFileDir);
        if (!file.exists()) file.mkdirs();
    }

    /**
     * Needed only for the launcher result mode; the other modes ignore it.
     */
    public void setLauncherResult(ActivityResultLauncher<Intent> launcherResult) {
        this.launcherResult = launcherResult;
    }

    /**
     * Opens the gallery for one picture with no video, direct return on single select, and a crop
     * engine sized to the face width and height that writes into cropFileDir. A picked result goes
     * to handlerCropResult; a cancel goes straight to the caller's listener.
     */
    public void openPicture(Activity activity, WatchFaceConfig testConfig, OnPictureSelectAndCropListener onPictureSelectAndCropListener) {
        // Stored before launching because the crop engine and handlerCropResult run later and read
        // this field instead of taking a context argument.
        this.context = activity.getApplicationContext();
        //进入相册
        forSelectResult(PictureSelector.create(activity)
                .openGallery(1)
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(new ImageFileCropEngine(testConfig.width, testConfig.height, cropFileDir))
                .setSandboxFileEngine(new MeSandboxFileEngine())
                .setCameraInterceptListener(null)

                .setSelectionMode(1)
                .setLanguage(-1)
                .setQuerySortOrder("date_modified ASC")
                .setOutputCameraDir(cropFileDir)
                .setOutputAudioDir(cropFileDir)
                .setQuerySandboxDir(cropFileDir)
                .isDisplayTimeAxis(true)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(true)
                .isOriginalControl(false)
                .isDisplayCamera(true)
                .isOpenClickSound(true)
                .isFastSlidingSelect(false)
                .isWithSelectVideoImage(false)
                .isPreviewFullScreenMode(false)
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)
                .isPreviewVideo(false)
                .isPreviewAudio(false)
                .isMaxSelectEnabledMask(false)
                .isDirectReturnSingle(true)

                .setMaxSelectNum(1)
                .setMaxVideoSelectNum(0)
                .setRecyclerAnimationMode(2)
                .isGif(false)
                .setSelectedData(list),
                //回调
                new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        handlerCropResult(result, testConfig, onPictureSelectAndCropListener);
                    }

                    @Override
                    public void onCancel() {
                        onPictureSelectAndCropListener.onCancel();
                    }
                });
    }

    /**
     * Camera counterpart of openPicture: same crop size and sandbox engine, but the crop engine
     * gets an empty output folder, and results go through forOnlyCameraResult.
     */
    public void photograph(Activity activity, WatchFaceConfig testConfig, OnPictureSelectAndCropListener onPictureSelectAndCropListener) {
        this.context = activity.getApplicationContext();
        //拍照
        forOnlyCameraResult(PictureSelector.create(activity)
                        .openCamera(1)
                        .setCameraInterceptListener(null)
                        .setCropEngine(new ImageFileCropEngine(testConfig.width, testConfig.height, ""))
                        .setAddBitmapWatermarkListener(null)
                        .setVideoThumbnailListener(null)
                        .setLanguage(-1)
                        .setSandboxFileEngine(new MeSandboxFileEngine())
                        .isOriginalControl(false)
                        .setPermissionDescriptionListener(null)
                        .setOutputAudioDir("")
                        .setSelectedData(list)
                ,
                //回调
                new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        handlerCropResult(result, testConfig, onPictureSelectAndCropListener);
                    }

                    @Override
                    public void onCancel() {
                        onPictureSelectAndCropListener.onCancel();
                    }
                });
    }

    /**
     * Uses only the first media item: fills in missing sizes and logs each item, renames its
     * sandbox file into cropFileDir, shapes and sizes the bitmap to testConfig, then calls exactly
     * one of onCropFail or onCropSuccess.
     */
    private void handlerCropResult(ArrayList<LocalMedia> result, WatchFaceConfig testConfig, OnPictureSelectAndCropListener onPictureSelectAndCropListener) {
        // An empty list cannot yield a file, so the caller is told of failure instead of indexing
        // into it.
        if (result.isEmpty()) {
            Logger.t(TAG).e("返回结果为空，不能进行图片操作");
            onPictureSelectAndCropListener.onCropFail();
            return;
        }
        for (LocalMedia media : result) {

            // Fills in width and height when the selector left them at zero, reading them from the
            // file with MediaUtils; this changes the LocalMedia that is later handed to
            // onCropSuccess.
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(context, media.getPath());
                    media.setWidth(imageExtraInfo.getWidth());
                    media.setHeight(imageExtraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(context, media.getPath());
                    media.setWidth(videoExtraInfo.getWidth());
                    media.setHeight(videoExtraInfo.getHeight());
                }
            }
            Log.i(TAG, "文件名: " + media.getFileName());
            Log.i(TAG, "是否压缩:" + media.isCompressed());
            Log.i(TAG, "压缩:" + media.getCompressPath());
            Log.i(TAG, "初始路径:" + media.getPath());
            Log.i(TAG, "绝对路径:" + media.getRealPath());
            Log.i(TAG, "是否裁剪:" + media.isCut());
            Log.i(TAG, "裁剪:" + media.getCutPath());
            Log.i(TAG, "是否开启原图:" + media.isOriginal());
            Log.i(TAG, "原图路径:" + media.getOriginalPath());
            Log.i(TAG, "沙盒路径:" + media.getSandboxPath());
            Log.i(TAG, "水印路径:" + media.getWatermarkPath());
            Log.i(TAG, "视频缩略图:" + media.getVideoThumbnailPath());
            Log.i(TAG, "原始宽高: " + media.getWidth() + "x" + media.getHeight());
            Log.i(TAG, "裁剪宽高: " + media.getCropImageWidth() + "x" + media.getCropImageHeight());
            Log.i(TAG, "文件大小: " + media.getSize());
        }

        // 把沙盒文件改名保存，并且把名字作回调传递
        cropFileName = DateUtil.getSystemTimeSimple() + ".png";
        cropFilePath = cropFileDir + cropFileName;
        // URI form of the final path, handed to the listener with the name, path and bitmap.
        Uri cropUri = Uri.parse("file:///" + cropFilePath);

        LocalMedia media = result.get(0);
        String sandboxPath = media.getSandboxPath();
        // Moves the sandbox copy under the new name. renameFile returns a File even when the move
        // fails, so the exists() check below is what detects failure, including an empty sandbox
        // path that makes it return null.
        File cropFile = getInstance().renameFile(sandboxPath, cropFilePath);
        if (cropFile == null || !cropFile.exists()) {
            onPictureSelectAndCropListener.onCropFail();
            return;
        }
        Bitmap cropBitmap;

        //根据设置信息进行处理
        //是否需要裁剪成圆形
        if (testConfig.isNeedCrop2Circle) {
            // For round faces, the file is overwritten with the frame-overlaid square image, width
            // by width; e.g. WF_240ROUND yields 240x240, which already matches 240x240, so the
            // resize step below is skipped.
            cropBitmap = getInstance().filePath2RoundBitmap(cropFilePath, testConfig.resPierced, testConfig.width);
        } else {
            cropBitmap = BitmapFactory.decodeFile(cropFilePath);
        }

        //是否需要缩放
        if (testConfig.width != cropBitmap.getWidth()
                || testConfig.height != cropBitmap.getHeight()) {
            Log.i(TAG, "裁剪的大小: " + cropBitmap.getWidth() + " X " + cropBitmap.getHeight());
            Log.i(TAG, "表盘的大小: " + testConfig.width + " X " + testConfig.height);

            // Re-decodes from the file, not from cropBitmap, so it scales whatever was last
            // written there; saving afterwards keeps the file and the returned bitmap the same
            // size.
            cropBitmap = toResizeBmp(cropFilePath, testConfig.width, testConfig.height);
            //保存文件
            saveBitmap2File(cropFilePath, cropBitmap);
        }
        onPictureSelectAndCropListener.onCropSuccess(media, cropFileName, cropFilePath, cropBitmap, cropUri);
    }

    /**
     * Returns null for an empty path; otherwise decodes the file, composes it with the frame
     * drawable at outSizeOriginal square using the stored context, overwrites the same file as PNG
     * and returns the composed bitmap.
     */
    public Bitmap filePath2RoundBitmap(String filePath, int resPierced, int outSizeOriginal) {
        if (TextUtils.isEmpty(filePath)) return null;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        Bitmap out = getRoundBmp(context, bitmap, resPierced, outSizeOriginal);
        saveBitmap2File(filePath, out);
        return out;
    }

    //只选择图片不剪切
    public Bitmap filePath2Bitmap(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        saveBitmap2File(filePath, bitmap);
        return bitmap;
    }

    /**
     * Overwrites the file at filePath with a PNG encoding of out; Android ignores the quality
     * value for PNG because the format is lossless. Any exception is only printed, so callers get
     * no signal that the write failed.
     */
    private void saveBitmap2File(String filePath, Bitmap out) {
        try {
            //保存到指定路径下
            //文件
            File file = new File(filePath);
            //根据文件创建文件流
            OutputStream outputStream = new FileOutputStream(file);

            //压缩为png
            out.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            //将输出流的缓冲区数据，全部写入到文件中
            outputStream.flush();
            //关闭输出流
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //把图片和圆形镂空框缩放到同一大小后叠加
    public Bitmap getRoundBmp(Context context, Bitmap bmp1, int resId, int outSizeOriginal) {
        //获取内圆
        Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(), resId);

        //缩放图片
        Bitmap circleBm = Bitmap.createScaledBitmap(bmp2, outSizeOriginal, outSizeOriginal, true);

        //重新生成图片
        Bitmap bmOverlay = Bitmap.createBitmap(outSizeOriginal, outSizeOriginal, circleBm.getConfig());
        //缩放图片
        Bitmap backgroundBm = Bitmap.createScaledBitmap(bmp1, outSizeOriginal, outSizeOriginal, true);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(backgroundBm, 0, 0, null);//画图片
        // Drawn after the photo so the frame stays on top; reversing the two draws would hide the
        // frame.
        canvas.drawBitmap(circleBm, 0, 0, null);//画出圆型框，把圆型框覆盖到图片上最后才能显示出圆型

        return bmOverlay;
    }

    /**
     * 跳转相册页面并处理结果
     *
     * @param model           model
     * @param callbackLisener 回调监听
     */
    private void forSelectResult(PictureSelectionModel model, OnResultCallbackListener<LocalMedia> callbackLisener) {
        switch (resultMode) {
            case ACTIVITY_RESULT:
                model.forResult(188);
                break;
            case CALLBACK_RESULT:
                model.forResult(callbackLisener);
                break;
            default:
                model.forResult(launcherResult);
                break;
        }
    }

    /**
     * 拍照返回处理结果
     *
     * @param model           model
     * @param callbackLisener 回调监听
     */
    private void forOnlyCameraResult(PictureSelectionCameraModel model, OnResultCallbackListener<LocalMedia> callbackLisener) {
        // Only callback mode passes the listener; otherwise forResult() is called with no listener
        // and no handling happens in this class.
        if (resultMode == CALLBACK_RESULT) {
            model.forResult(callbackLisener);
        } else {
            model.forResult();
        }
    }

    /**
     * Copies each source file into the app sandbox with SandboxTransformUtils and reports the
     * source path with the copy's path; that copy is the sandbox file handlerCropResult later
     * renames.
     */
    private static class MeSandboxFileEngine implements UriToFileTransformEngine {
        @Override
        public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
            if (call != null) {
                call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
            }
        }
    }

    /**
     * Returns null when either name is empty. The result of renameTo is ignored and a File for
     * newName is always returned, so callers must check exists() to know whether the move
     * happened.
     */
    public File renameFile(String oldName, String newName) {

        if (TextUtils.isEmpty(oldName)) return null;
        if (TextUtils.isEmpty(newName)) return null;

        File oldfile = new File(oldName);
        File newFlie = new File(newName);
        oldfile.renameTo(newFlie);
        return new File(newName);
    }

    /**
     * Result contract of both open methods in callback mode: a cancel calls onCancel, and a
     * returned result leads to either onCropFail or onCropSuccess.
     */
    public interface OnPictureSelectAndCropListener {
        void onCancel();

        void onCropFail();

        void onCropSuccess(LocalMedia media, String cropFileName, String cropFilePath, Bitmap cropBitmap, Uri cropUri);
    }


    /**
     * Crop engine given to PictureSelector. The two aspect fields hold the face width and height
     * and serve as both the fixed crop ratio and the maximum result size; e.g. 240 and 280 give a
     * 240:280 frame and output no larger than 240x280.
     */
    private static class ImageFileCropEngine implements CropFileEngine {

        private PictureSelectorStyle selectorStyle;
        private final String outputDir;
        private final int aspect_ratio_x;
        private final int aspect_ratio_y;

        ImageFileCropEngine(int aspect_ratio_x, int aspect_ratio_y, String cropFileDir) {
            this.selectorStyle = new PictureSelectorStyle();
            this.aspect_ratio_x = aspect_ratio_x;
            this.aspect_ratio_y = aspect_ratio_y;
            this.outputDir = cropFileDir;
        }

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = buildOptions();
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Returns early without loading when ImageLoaderUtils rejects the context,
                    // leaving the view as it was.
                    if (!ImageLoaderUtils.assertValidRequest(context)) {
                        return;
                    }
                    // Small views are filled with a 180x180 load.
                    Glide.with(context).load(url).override(180, 180).into(imageView);
                }

                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    if (!ImageLoaderUtils.assertValidRequest(context)) {
                        return;
                    }
                    // Loads the bitmap no larger than maxWidth by maxHeight and passes it to call;
                    // a failed load passes null instead, so call always gets an answer.
                    Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (call != null) {
                                call.onCall(null);
                            }
                        }
                    });
                }
            });
            uCrop.start(fragment.getActivity(), fragment, requestCode);
        }

        /**
         * 配制UCrop，可根据需求自我扩展
         *
         * @return 裁剪配置
         */
        private UCrop.Options buildOptions() {
            UCrop.Options options = new UCrop.Options();
            options.setHideBottomControls(false);
            options.setFreeStyleCropEnabled(false);
            options.setShowCropFrame(true);
            options.setShowCropGrid(true);
            options.setCircleDimmedLayer(false);
            //默认宽高比
            options.withAspectRatio(aspect_ratio_x, aspect_ratio_y);
            //返回的压缩图片数据
            options.withMaxResultSize(aspect_ratio_x, aspect_ratio_y);
            options.isCropDragSmoothToCenter(true);


            // Gallery flows pass cropFileDir here; the camera flow passes an empty string.
            options.setCropOutputPathDir(outputDir);
            options.isUseCustomLoaderBitmap(true);
            options.setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP());
            options.isForbidCropGifWebp(true);
            options.isForbidSkipMultipleCrop(false);

            options.setMaxScaleMultiplier(100);
            // The style is created in the constructor, so this branch depends only on whether its
            // default status bar colour is non-zero.
            if (selectorStyle != null && selectorStyle.getSelectMainStyle().getStatusBarColor() != 0) {
                SelectMainStyle mainStyle = selectorStyle.getSelectMainStyle();
                boolean isDarkStatusBarBlack = mainStyle.isDarkStatusBarBlack();
                int statusBarColor = mainStyle.getStatusBarColor();
                options.isDarkStatusBarBlack(isDarkStatusBarBlack);
                if (StyleUtils.checkStyleValidity(statusBarColor)) {
                    options.setStatusBarColor(statusBarColor);
                    options.setToolbarColor(statusBarColor);
                } else {
                    options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.ps_color_grey));
                    options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.ps_color_grey));
                }
                TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
                if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                    options.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
                } else {
                    options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), R.color.ps_color_white));
                }
            } else {
                options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.ps_color_grey));
                options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.ps_color_grey));
                options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), R.color.ps_color_white));
            }
            return options;
        }

        /**
         * Returns a "Sandbox" folder under the app's external files directory, with a trailing
         * separator, creating it first if needed.
         */
        private String getSandboxPath() {
            File externalFilesDir = getContext().getExternalFilesDir("");  //  sdcard\Android\data\com.evmero.hband\files\
            File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
            if (!customFile.exists()) {
                customFile.mkdirs();
            }
            return customFile.getAbsolutePath() + File.separator;
        }

        /**
         * The static nested class has no outer instance, so it reads the singleton's context; this
         * is null until openPicture or photograph has run.
         */
        private Context getContext() {
            return getInstance().context;
        }
    }

    /**
     * Decodes the file and stretches width and height independently to exactly the target size, so
     * aspect ratio is not kept; e.g. 240x279 to 240x280 gives scaleWidth 1.0 and scaleHeight
     * 280/279, about 1.0036, producing 240x280. Returns null when the file cannot be decoded.
     */
    public static Bitmap toResizeBmp(String filePath, float width, float height) {
        Log.e(TAG, "缩放图片：路径 = " + filePath + " ，  缩放参数 : [width = " + width + " , height = " + height + "]");

        Bitmap tmp = BitmapFactory.decodeFile(filePath);
        if (tmp != null) {

            int outWidth = tmp.getWidth();
            int outHeight = tmp.getHeight();
            Log.e(TAG, "缩放图片：Bitmap 参数 : [width = " + outWidth + " , height = " + outHeight + "]");

            //原始宽高和定义的长宽比值
            float scaleWidth = width / outWidth;
            float scaleHeight = height / outHeight;

            Log.e(TAG, "缩放图片：Bitmap 缩放参数 : [scaleWidth = " + scaleWidth + " , scaleHeight = " + scaleHeight + "]");

            Matrix matrix = new Matrix();
            //图片压缩时宽和高均要进行压缩
            matrix.postScale(scaleWidth, scaleHeight);
            //图片生成
            Bitmap image = Bitmap.createBitmap(tmp, 0, 0, outWidth, outHeight, matrix, true);

            Log.e(TAG, "缩放图片：Bitmap 缩放尺寸 : [Width = " + image.getWidth() + " , Height = " + image.getHeight() + "]");

            return image;
        }
        return null;
    }

    //采用拉伸的方式缩放图片
    public static Bitmap toBigZoom1(String filePath, float width, float height) {
        Log.e(TAG, "缩放图片：路径 = " + filePath + " ，  缩放参数 : [width = " + width + " , height = " + height + "]");
        Bitmap tmp = BitmapFactory.decodeFile(filePath);
        if (tmp != null) {
            int outWidth = tmp.getWidth();
            int outHeight = tmp.getHeight();

            Log.e(TAG, "缩放图片：Bitmap 参数 : [width = " + outWidth + " , height = " + outHeight + "]");

            float sx;
            float sy;
            // Landscape or square sources take the branch below, whose factors use the target
            // height for x and the target width for y; e.g. a 400x300 file with width 240 and
            // height 280 gets sx 0.7 and sy 0.8, giving 280x240. A 300x400 file takes the else
            // branch and gives 240x280.
            if (outWidth / (float) outHeight >= 1) {
                sx = height / (float) outWidth;
                sy = width / (float) outHeight;
            } else {
                sy = height / (float) outHeight;
                sx = width / (float) outWidth;
            }

            Log.e(TAG, "缩放图片：Bitmap 缩放参数 : [sx = " + sx + " , sy = " + sy + "]");

            Matrix matrix = new Matrix();
            //图片压缩时宽和高均要进行压缩
            matrix.postScale(sx, sy);
            //图片生成
            Bitmap image = Bitmap.createBitmap(tmp, 0, 0, outWidth, outHeight, matrix, true);

            Log.e(TAG, "缩放图片：Bitmap 缩放尺寸 : [Width = " + image.getWidth() + " , Height = " + image.getHeight() + "]");


            return image;
        }

        return null;
    }


    /**
     * Each constant holds the face width and height, the device flag byte, whether the picture is
     * made round, the frame drawable used when it is, and a default preview drawable. Every flag
     * value occurs once, so a lookup by flag finds at most one constant.
     */
    public enum WatchFaceConfig {
        WF_240_240(240, 240, (byte) 1, false, NO_RES, R.drawable.hb_dialpic_default_240x240s),
        WF_80_160(80, 160, (byte) 13, false, NO_RES, R.drawable.hb_dialpic_default_80x160),
        WF_240_280(240, 280, (byte) 8, false, NO_RES, R.drawable.hb_dialpic_default_240x280),
        WF_240ROUND(240, 240, (byte) 9, true, R.drawable.dial_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        WF_240_295(240, 295, (byte) 11, false, NO_RES, R.drawable.hb_dialpic_default_240x280),
        WF_360ROUND(360, 360, (byte) 12, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        WF_134_240(134, 240, (byte) 15, false, NO_RES, R.drawable.hb_dialpic_default_135x240),
        WF_172_320(172, 320, (byte) 16, false, NO_RES, R.drawable.hb_dialpic_default_172x320),
        WF_240_284(240, 284, (byte) 17, false, NO_RES, R.drawable.hb_dialpic_default_240x280),
        WF_240_286(240, 286, (byte) 18, false, NO_RES, R.drawable.hb_dialpic_default_240x280),
        WF_320_380(320, 380, (byte) 19, false, NO_RES, R.drawable.hb_dialpic_default_320x380),
        WF_166_240(167, 240, (byte) 20, false, NO_RES, R.drawable.hb_dialpic_default_167x240),
        WF_200_320(200, 320, (byte) 21, false, NO_RES, R.drawable.hb_dialpic_default_200x320),

        WF_JL_360ROUND(360, 360, (byte) 48, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        WF_JL_240_280(240, 280, (byte) 49, false, NO_RES, R.drawable.hb_dialpic_default_240x280),
        WF_JL_240_284(240, 284, (byte) 50, false, NO_RES, R.drawable.hb_dialpic_default_240x280),
        WF_JL_240_286(240, 286, (byte) 51, false, NO_RES, R.drawable.hb_dialpic_default_240x280),
        WF_JL_368_448(368, 448, (byte) 52, false, NO_RES, R.drawable.hb_dialpic_default_368x448),
        WF_JL_466ROUND(466, 466, (byte) 53, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        WF_JL_412ROUND(412, 412, (byte) 54, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        WF_JL_320_380(320, 380, (byte) 55, false, NO_RES, R.drawable.hb_dialpic_default_320x380),
        WF_JL_240_296(240, 296, (byte) 56, false, NO_RES, R.drawable.hb_dialpic_default_240x280),
        WF_JL_320_386(320, 386, (byte) 57, false, NO_RES, R.drawable.hb_dialpic_default_320x380),
        WF_JL_410_502(410, 502, (byte) 58, false, NO_RES, R.drawable.hb_dialpic_default_320x380),
        WF_JL_240_292(240, 292, (byte) 59, false, NO_RES, R.drawable.hb_dialpic_default_240x280),
        WF_JL_240ROUND(240, 240, (byte) 60, true, R.drawable.dial_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        WF_JL_200_320(200, 320, (byte) 61, false, NO_RES, R.drawable.hb_dialpic_default_200x320),
        WF_JL_172_320(172, 320, (byte) 62, false, NO_RES, R.drawable.hb_dialpic_default_172x320),
        WF_JL_390ROUND(390, 390, (byte) 63, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        WF_JL_390_450(390, 450, (byte) 64, false, NO_RES, R.drawable.hb_dialpic_default_172x320),
        WF_JL_416ROUND(416, 416, (byte) 65, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        WF_JL_320ROUND(320, 320, (byte) 67, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        /**
         * Carries a drawable as its frame, but with isNeedCrop2Circle false handlerCropResult
         * never uses it.
         */
        WF_JL_240_240(240, 240, (byte) 68, false, R.drawable.hb_dialpic_default_240x240s, R.drawable.hb_dialpic_default_240x240s),

        WF_ZK_466ROUND(466, 466, (byte) 75, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        WF_ZK_360ROUND(360, 360, (byte) 76, true, R.drawable.dial360_edit_bg_black_circle_frame, R.drawable.hb_dialpic_default_240x240c),
        WF_ZK_240_296(240, 296, (byte) 77, false, NO_RES, R.drawable.hb_dialpic_default_240x280),
        ;

        /**
         * Private, yet the outer class reads these directly because the enum is nested in it.
         */
        private final int width;
        private final int height;
        /**
         * Both initialisers are always replaced by the constructor, which every constant calls.
         */
        private boolean isNeedCrop2Circle = false;
        private int resPierced = R.drawable.dial_edit_bg_black_circle_frame;
        /**
         * Device-side identifier and the only key used by getWatchFaceConfigByFlag.
         */
        private byte flag;
        private int defaultPreViewRes;

        WatchFaceConfig(int width, int height, byte flag, boolean isNeedCrop2Circle, int resPierced, int defaultPreViewRes) {
            this.width = width;
            this.height = height;
            this.isNeedCrop2Circle = isNeedCrop2Circle;  //是否圆形裁剪框
            this.resPierced = resPierced;   //圆形镂空
            this.flag = flag;
            this.defaultPreViewRes = defaultPreViewRes;
        }

        /**
         * Linear scan over all constants; an unmatched flag falls back to WF_240ROUND, e.g. flag
         * 66, which no constant has.
         */
        public static WatchFaceConfig getWatchFaceConfigByFlag(byte flag) {
            WatchFaceConfig[] all = WatchFaceConfig.values();
            for (WatchFaceConfig every : all) {
                if (every.flag == flag) {
                    return every;
                }
            }
            return WF_240ROUND;
        }
    }
}
