/*
 * Grid of the photo paths returned by FileUtilQ.addImageUrl, in cells a third of the screen width
 * wide. initData copies the paths once, shows the empty-state text when there are none, and sets
 * PictureAdapter. PictureAdapter decodes each thumbnail from its file every time a cell is bound.
 */
package com.evmero.hband.activity.connected.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.FileUtilQ;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示设备拍照拍下的照片（App图片目录下的jpg），最新的在前。
 */
public class ShowPictureActivity extends BaseActivity {

    @BindView(R.id.show_picture_grid)
    GridView mGridView;
    @BindView(R.id.show_picture_empty)
    TextView mEmptyTv;
    @BindString(R.string.show_picture_title)
    String mStrHeadTitle;

    private final Context mContext = ShowPictureActivity.this;
    private final List<String> mPictures = new ArrayList<>();

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_show_picture, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // The list is filled once in the order addImageUrl returns, so photos taken while this
        // screen is open appear only after it is created again.
        mPictures.addAll(new FileUtilQ(mContext).addImageUrl());
        mEmptyTv.setVisibility(mPictures.isEmpty() ? View.VISIBLE : View.GONE);
        mGridView.setAdapter(new PictureAdapter());
    }

    /**
     * 缩略图按格子宽度采样解码，避免整张大图进内存
     */
    private static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while half the current sampled size still covers the cell in
        // both directions, so the result is a power of two. E.g. a 4000x3000 photo with 360px
        // cells stops at 8 (500x375), because 16 would give 250x187. A file that cannot be read
        // leaves outWidth negative and keeps the sample at 1.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private class PictureAdapter extends BaseAdapter {
        /**
         * Cell edge in pixels, a third of the screen width when the adapter is created.
         */
        private final int size = DisplayUtil.getScreenMetrics(mContext).x / 3;

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public Object getItem(int position) {
            return mPictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Decoding runs on the UI thread each time a cell is bound. A file that fails to
            // decode gives null and leaves the cell blank.
            imageView.setImageBitmap(decodeThumbnail(mPictures.get(position), size));
            return imageView;
        }
    }
}
