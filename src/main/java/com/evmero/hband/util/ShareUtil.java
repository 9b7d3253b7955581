/*
 * Shares a bitmap as a JPEG through the system send sheet. shareAction prepares the share
 * directory and removes earlier share_ files, writes the image on a background thread, then
 * returns to the UI thread to call shareImghFile. shareImghFile wraps the file in a Uri from
 * getUri and starts an ACTION_SEND intent. The Activity passed to the constructor supplies the
 * context and the UI thread, shows the toasts and starts the chooser.
 */
package com.evmero.hband.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;

import java.io.File;
import java.io.IOException;

public class ShareUtil {

    Activity mActivity;
    String TAG = "ShareUtil";


    public ShareUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 保存图片后分享
     */
    public void shareAction(final Bitmap bitmap) {

        // The file name is appended straight onto this directory path, so the path has to end with
        // a separator.
        FileUtilQ fileUtilQ = new FileUtilQ(mActivity.getApplicationContext());

        final String pathOfQ_pack = fileUtilQ.get_pack_files_hbands();

        File mfile = new File(pathOfQ_pack);
        if (!mfile.exists()) {
            // mkdir creates only the final directory level, not missing parents.
            mfile.mkdir();
        }else{
            // Earlier share images are removed before the new one is written, so the cleanup
            // cannot catch the new file.
            deleteHistory();
        }

        final String fileNameShare = pathOfQ_pack + "share_" + DateUtil.getSystemTimeSimple() + ".jpeg";


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean saved = ImageUtil.saveImage(fileNameShare, bitmap);

                    // A false result ends the thread with no toast and no share; only an
                    // IOException reports failure to the user.
                    if (saved) {
                        if (mActivity == null) return;
                        // Sharing and toasts use the Activity and must run on the main thread,
                        // hence the hop back.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.t(TAG).i("shareAction =》  " + fileNameShare);
                                shareImghFile(fileNameShare);
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if (mActivity == null) return;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.share_fail), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Removes every file in the share directory whose name contains share_ anywhere, not only as a
     * prefix; listFiles gives null when the directory is missing, and the check skips that case.
     */
    public void deleteHistory(){

        FileUtilQ fileUtilQ = new FileUtilQ(mActivity.getApplicationContext());
        final String pathOfQ_pack = fileUtilQ.get_pack_files_hbands();

        File fileHistory = new File(pathOfQ_pack);
        File[] files = fileHistory.listFiles();
        if (files!=null&&files.length>0){
            for (File file : files) {
                if (file.getName().contains("share_")){
                    file.delete();
                }
            }
        }
    }

    /**
     * Must run on the main thread, because it shows toasts and starts an activity.
     */
    public void shareImghFile(String pathImg) {

        File fileShare = new File(pathImg);

        Logger.t(TAG).i("shareImghFile fileShare:"+fileShare.getAbsolutePath());

        if (!fileShare.exists()) {
            Logger.t(TAG).i("shareImghFile fileShare unexists");
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.share_fail), Toast.LENGTH_LONG).show();
        } else {
            Uri uri;
            Logger.t(TAG).i("shareImghFile fileShare exists");
            // Tries the chooser titled 发送 first. If building the Uri or starting the chooser
            // throws, the catch rebuilds the Uri and starts the plain intent without a chooser,
            // and it shows share_fail if that also throws.
            try {
                uri = getUri(fileShare, HBandApplication.appProvider);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                mActivity.startActivity(Intent.createChooser(shareIntent, "发送"));
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    Uri uriQ = getUri(fileShare, HBandApplication.appProvider);
                    Intent shareIntentQ = new Intent(Intent.ACTION_SEND);
                    shareIntentQ.setType("image/jpeg");
                    shareIntentQ.putExtra(Intent.EXTRA_STREAM, uriQ);
                    mActivity.startActivity(shareIntentQ);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.share_fail), Toast.LENGTH_LONG).show();
                }

                e.printStackTrace();
            }

        }


    }

    /**
     * 获取uri
     *
     * @param file
     * @param provider
     * @return
     */
    private Uri getUri(File file, String provider) {
        // From API 24 (N) this returns a FileProvider content Uri. Its authority must match a
        // provider declared in the manifest and the file must lie under that provider's configured
        // paths, or getUriForFile throws IllegalArgumentException. Older versions get a file Uri.
        Uri uri;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.N) {
            /*使用provider的适配方法
             *    provider与在XML文件里配置的provider对应
             */
            uri = FileProvider.getUriForFile(mActivity.getApplicationContext(), provider, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

}
