/*
 * Draws a drawable as a divider above each visible RecyclerView child, spanning the parent's width
 * inside its left and right padding. It reserves the drawable's intrinsic height above every item
 * except adapter position 0.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Its intrinsic height sets both the reserved gap and the height of the drawn band.
     */
    private Drawable mDrawable;

    public LinearLayoutItemDecoration(Context context, int itemDrawableId) {
        mDrawable = ContextCompat.getDrawable(context, itemDrawableId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        Rect rect = new Rect();
        rect.left = parent.getPaddingLeft();
        rect.right = parent.getWidth() - parent.getPaddingRight();
        for ( int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            rect.bottom = view.getTop();
            // The band fills the gap just above the child's top edge; at position 0 no gap is
            // reserved, so the band lands above the first child.
            rect.top = rect.bottom - mDrawable.getIntrinsicHeight();
            mDrawable.setBounds(rect);
            mDrawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childPosition = parent.getChildAdapterPosition(view);
        // Skipping position 0 keeps the list from starting with an empty gap.
        if (childPosition != 0) {
            outRect.top = mDrawable.getIntrinsicHeight();
        }
    }
}
