/*
 * Fills a grid with theme previews from a list of TUiTheme items. Each cell loads the preview
 * image from its URL with rounded corners, shows the item's progress value on a progress bar, and
 * shows a check mark when the item is checked. The cell layout is item_gridview_pretheme unless
 * setServerDialConfig supplies another, and that layout must contain the three view ids looked up
 * in getView.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evmero.hband.R;
import com.evmero.hband.ble.ServerDialConfig;
import com.evmero.hband.httputil.bean.TUiTheme;

import java.util.List;

public class ThemePreViewAdatper extends BaseAdapter {

    private int dialRes = R.layout.item_gridview_pretheme;
    private Context mContext;
    private List<TUiTheme> mUiThemeList;
    private LayoutInflater mLayoutInflater;
    private ServerDialConfig serverDialConfig;

    public ThemePreViewAdatper(Context context, List<TUiTheme> UiThemeList) {
        this.mContext = context;
        this.mUiThemeList = UiThemeList;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null config keeps the current layout. A new layout applies only to cells inflated after
     * the call, since recycled cells keep the layout they were built with.
     */
    public void setServerDialConfig(ServerDialConfig serverDialConfig) {
        if (serverDialConfig != null) {
            this.dialRes = serverDialConfig.preLayoutRes;
        }
    }


    @Override
    public int getCount() {
        return mUiThemeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUiThemeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHold holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(dialRes, null);
            holder = new GridHold();
            holder.preView = (ImageView) convertView.findViewById(R.id.item_gridview_src);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.item_gridview_progress);
            holder.check = (ImageView) convertView.findViewById(R.id.item_gridview_check);
            convertView.setTag(holder);
        } else {
            holder = (GridHold) convertView.getTag();
        }

        TUiTheme uiTheme = mUiThemeList.get(position);

        String previewUrl = uiTheme.getPreviewUrl();
        int progress = uiTheme.getProgress();
        // The bar is switched to determinate on every bind so the stored progress value is
        // displayed.
        holder.progress.setIndeterminate(false);
        holder.progress.setProgress(progress);
        setUiImg(holder.preView, previewUrl);

        // Visibility is set in both branches because a recycled cell may still show the previous
        // item's check.
        if (uiTheme.isCheck()) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class GridHold {
        ImageView preView;
        ImageView check;
        ProgressBar progress;
    }

    private void setUiImg(ImageView imageView, String url) {
        // A default configuration and new display options are built on every call. Images are
        // cached in memory and on disk and drawn with a corner radius of 5.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mContext);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // Loading is asynchronous, so the cell shows its image once the library finishes loading
        // or finds it in cache.
        imageLoader.displayImage(url, imageView, options);
    }
}
