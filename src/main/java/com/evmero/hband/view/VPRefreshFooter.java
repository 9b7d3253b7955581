/*
 * Provides a custom load-more footer for a SmartRefreshLayout that changes its icon and text as
 * the layout reports refresh states. The layout calls onInitialized, which turns off auto
 * load-more, and then passes each state change to onStateChanged. setNoMoreData stores whether the
 * list is exhausted, and that flag is read when the footer is pulled, so the pull-up prompt
 * becomes an end-of-list message. The drag, release and animation callbacks are empty, so the
 * footer has no drag-driven animation of its own.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.evmero.hband.R;

import java.util.Random;

public class VPRefreshFooter extends ConstraintLayout implements RefreshFooter {
    private static final String TAG = "VPRefreshFooter";
    private  ImageView ivFooterLoading;
    private  TextView tvLoading;
    /**
     * Set only by setNoMoreData and read only in the PullUpToLoad branch.
     */
    private  boolean isNoMoreData = false;
    /**
     * Six loading frames; getRandomRes picks one of them when the footer reaches the release
     * threshold.
     */
    private final int[] imgArray = {R.drawable.watchface_icon_loading_01,
            R.drawable.watchface_icon_loading_02,
            R.drawable.watchface_icon_loading_03,
            R.drawable.watchface_icon_loading_04,
            R.drawable.watchface_icon_loading_05,
            R.drawable.watchface_icon_loading_06};


    /**
     * Each constructor inflates the same layout into this view and caches the icon and the label;
     * this two-argument form passes a default style attribute of 0.
     */
    public VPRefreshFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        View view = View.inflate(context, R.layout.view_refresh_footer, this);
        ivFooterLoading = view.findViewById(R.id.ivFooterLoading);
        tvLoading = view.findViewById(R.id.tvLoading);


    }

    public VPRefreshFooter(@NonNull Context context) {
        super(context, null);
        View view = View.inflate(context, R.layout.view_refresh_footer, this);
        ivFooterLoading = view.findViewById(R.id.ivFooterLoading);
        tvLoading = view.findViewById(R.id.tvLoading);

    }

    public VPRefreshFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_refresh_footer, this);
        ivFooterLoading = view.findViewById(R.id.ivFooterLoading);
        tvLoading = view.findViewById(R.id.tvLoading);

    }
    /**
     * Only records the flag; the visible text changes the next time the footer enters
     * PullUpToLoad. Returning true tells the layout that this footer handles the no-more-data
     * state.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        Logger.t(TAG).e("-setNoMoreData-           noMoreData = " + noMoreData);
        this.isNoMoreData = noMoreData;
        return true;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /**
     * With auto load-more off, scrolling to the bottom of the list does not start loading by
     * itself; the user has to drag the footer.
     */
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        kernel.getRefreshLayout().setEnableAutoLoadMore(false);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /**
     * The returned value is the delay in milliseconds before the footer hides, and it is the same
     * whether or not loading succeeded.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        //返回500毫秒后消失
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        //是否支持水平滚动
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

        switch (newState) {
            case PullUpToLoad:
                // With no more data, pulling up shows the end-of-list icon and text instead of the
                // swipe-up prompt.
                if (isNoMoreData) {
                    ivFooterLoading.setImageResource(R.drawable.icon_to_bottom);
                    tvLoading.setText(R.string.ai_dial_market_loading_slide_end);
                } else {
                    ivFooterLoading.setImageResource(R.drawable.icon_drop_down);
                    tvLoading.setText(R.string.ai_dial_market_loading_swipe_up);
                }
                break;
            case ReleaseToLoad:

                // Shows one random frame from imgArray. The label ends up with the swipe-up string
                // resource, because the literal text set just before it is overwritten at once.
                ivFooterLoading.setImageResource(getRandomRes());
                tvLoading.setText("松手以加载更多");
                tvLoading.setText(R.string.ai_dial_market_loading_swipe_up);

                break;

            // Only the text changes, so the frame picked on release stays visible. Falling through
            // into default has no effect, because default only breaks.
            case Loading:
                tvLoading.setText(R.string.ai_dial_market_loading);
            default:

                break;
        }


    }

    /**
     * Creates a new Random on each call. nextInt(imgArray.length) returns an index from 0 to 5, so
     * every frame is equally likely.
     */
    private int getRandomRes(){
        int index = new Random().nextInt(imgArray.length);
        return imgArray[index];
    }
}
