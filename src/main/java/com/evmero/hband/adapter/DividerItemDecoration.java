/*
 * getItemOffsets reserves a strip of mDividerSize pixels after each item that hasDivider allows,
 * below it in a vertical list or to its right in a horizontal one, and onDraw paints that strip
 * with mPaint. Both ask hasDivider for each child, so the reserved space and the drawn lines
 * always match.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;

/**
 * 列表分隔线：orientation 为 0 时画竖线（横向列表），为 1 时画横线（纵向列表）；
 * isDrawLast 为 true 时最后一项下面也画线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDividerSize;
    private int mOrientation;
    private final boolean isDrawLast;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, true);
    }

    public DividerItemDecoration(Context context, int orientation, boolean isDrawLast) {
        // Any value other than HORIZONTAL_LIST, not only 1, is treated as a vertical list.
        this.mOrientation = orientation == HORIZONTAL_LIST ? HORIZONTAL_LIST : VERTICAL_LIST;
        this.isDrawLast = isDrawLast;
        mPaint.setColor(context.getResources().getColor(R.color.divider_line_color));
        mPaint.setStyle(Paint.Style.FILL);
        // Half a density-independent pixel, but at least 1 px: density 1.0 gives 0, which is
        // raised to 1; density 3.0 gives 1.5, truncated to 1; density 4.0 gives 2.
        mDividerSize = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        // With isDrawLast false and 5 items, positions 0 to 3 get a divider and position 4 does
        // not. A child with no adapter position, such as one being removed, gets none.
        return isDrawLast || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL_LIST) {
                // The line starts just past the child's bottom margin, inside the space
                // getItemOffsets reserved, and spans the list width within its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
