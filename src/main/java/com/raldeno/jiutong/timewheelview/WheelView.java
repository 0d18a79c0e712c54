/*
 * Draws a vertical wheel of adapter texts that the user can drag or fling, and aligns it to the
 * nearest item when the motion ends. All motion goes through doScroll. doScroll adds pixels to
 * mScrollingOffset, and each time that offset passes a whole item height it moves mCurrentItem and
 * notifies the change listeners. Touch events feed a GestureDetector for drags. Flings and
 * alignments run on a Scroller, and computeScroll turns its positions into per-frame deltas using
 * mLastScrollY. mIsScrolling brackets one scroll session between startScrolling and
 * finishScrolling, and mJustifying marks the running Scroller animation as an alignment, so its
 * end closes the session instead of starting another alignment.
 */
package com.raldeno.jiutong.timewheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，停下后自动对齐到中间一项。
 * 数据来自 {@link WheelAdapter}，选中项变化时通知 {@link OnWheelChangedListener}，
 * 滚动开始/结束时通知 {@link OnWheelScrollListener}。
 */
public class WheelView extends View {

    /**
     * 自动对齐动画时长（毫秒）
     */
    private static final int JUSTIFY_DURATION = 300;
    /**
     * Default number of rows shown; onMeasure multiplies it by mItemHeight to get the wanted
     * height.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    /**
     * Index of the selected item, kept within 0..count-1 while the adapter has items.
     */
    private int mCurrentItem = 0;
    private int mVisibleItems = DEF_VISIBLE_ITEMS;
    private boolean mCyclic = false;
    private String mLabel;

    private final Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Row height in pixels, fixed in the constructor at 2.4 times the normal text size; every
     * offset, fling step and animated jump is counted in multiples of it.
     */
    private int mItemHeight;

    /**
     * 中间项相对静止位置的偏移（像素），向下为正
     */
    private int mScrollingOffset = 0;
    /**
     * True between startScrolling and finishScrolling; computeScroll and justify do nothing while
     * it is false.
     */
    private boolean mIsScrolling = false;
    /**
     * True while the Scroller runs an alignment or an animated setCurrentItem; when that run ends,
     * computeScroll zeroes the offset and finishes the session instead of aligning again.
     */
    private boolean mJustifying = false;
    /**
     * Set on ACTION_DOWN and cleared on UP/CANCEL so computeScroll does not align while the finger
     * is still down.
     */
    private boolean mTouching = false;
    /**
     * Scroller Y at the previous frame; every Scroller run starts at 0, so this is reset to 0
     * before each run and differences give per-frame deltas.
     */
    private int mLastScrollY;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 16sp in pixels: at a scaled density of 2 this is 32px, so mItemHeight becomes (int) 76.8
        // = 76.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        mItemPaint.setTextSize(textSize);
        mItemPaint.setColor(Color.parseColor("#999999"));
        mItemPaint.setTextAlign(Paint.Align.CENTER);
        // The selected text is drawn 10% larger and bold.
        mCenterPaint.setTextSize(textSize * 1.1f);
        mCenterPaint.setColor(Color.parseColor("#333333"));
        mCenterPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#1E88E5"));
        // Divider stroke of one dp, but never thinner than one pixel.
        mLinePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        mItemHeight = (int) (textSize * 2.4f);

        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during a fling or alignment stops the Scroller so the finger takes over;
                // clearing mJustifying keeps the stopped run from being treated as a completed
                // alignment.
                if (mIsScrolling) {
                    mScroller.forceFinished(true);
                    mJustifying = false;
                }
                // Returning true from onDown is what makes the detector go on to report onScroll
                // and onFling for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous Y minus the current Y, so negating it makes downward
                // finger motion positive, matching the sign of mScrollingOffset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The fling starts from Y 0 at the finger's velocity; computeScroll applies the
                // differences between successive positions.
                mLastScrollY = 0;
                mJustifying = false;
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                postInvalidateOnAnimation();
                return true;
            }
        });
        // With long press enabled, holding the finger still would trigger a long press, after
        // which the detector stops reporting scrolls.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Clamps the selection into the new range: index 7 with 5 items becomes 4, and an empty
     * adapter gives 0. It remeasures because the width depends on the adapter's getMaximumLength.
     */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        int count = getItemsCount();
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * @param animated true 时滚动过去，false 时直接跳到该项
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // An out-of-range index wraps when cyclic (with 12 items, -1 becomes 11 and 14 becomes 2);
        // otherwise the call is ignored.
        if (index < 0 || index >= count) {
            if (mCyclic) {
                while (index < 0) {
                    index += count;
                }
                index %= count;
            } else {
                return;
            }
        }
        if (index == mCurrentItem) {
            return;
        }
        if (animated) {
            startScrolling();
            mJustifying = true;
            mLastScrollY = 0;
            // Scrolls by (current - index) item heights; going from 2 to 5 gives -3 heights, so
            // doScroll advances the selection row by row and notifies once per row crossed.
            mScroller.startScroll(0, 0, 0, (mCurrentItem - index) * mItemHeight, JUSTIFY_DURATION);
            postInvalidateOnAnimation();
            return;
        }
        // The direct jump resets the offset and notifies change listeners once; scroll listeners
        // are not called.
        int old = mCurrentItem;
        mCurrentItem = index;
        mScrollingOffset = 0;
        notifyChangingListeners(old, mCurrentItem);
        invalidate();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public void setVisibleItems(int count) {
        // Clamped to at least one row; only layout changes, because onDraw reads the value on each
        // frame.
        mVisibleItems = Math.max(1, count);
        requestLayout();
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * 选中项右侧显示的单位文字，如 "年"
     */
    public void setLabel(String label) {
        // The label is appended to every item text in getItemText and counted in onMeasure's
        // width, hence the relayout.
        mLabel = label;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener may add or remove listeners from inside its callback.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Returns null where no row exists: empty adapter, out-of-range index when not cyclic, or a
     * null adapter item; onDraw skips those rows.
     */
    private String getItemText(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return null;
            }
            // Brings negative indexes into range before the modulo: -3 with 12 items becomes 9.
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        String text = mAdapter.getItem(index);
        if (text == null) {
            return null;
        }
        return mLabel == null ? text : text + mLabel;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width is maxLength widths of "0" plus the label plus one character of margin
        // on each side; for example 4 chars of 20px with a 20px label gives 80+20+40 = 140 plus
        // padding. With no length from the adapter, two characters are assumed.
        int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
        if (maxLength <= 0) {
            maxLength = 2;
        }
        float charWidth = mCenterPaint.measureText("0");
        float labelWidth = mLabel == null ? 0 : mCenterPaint.measureText(mLabel);
        int wantWidth = (int) (maxLength * charWidth + labelWidth) + getPaddingLeft() + getPaddingRight()
                + (int) (charWidth * 2);
        int wantHeight = mVisibleItems * mItemHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most spec from the parent override the wanted size.
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int centerY = getHeight() / 2;
        float x = width / 2f;
        // 中间选中区域上下两条线
        canvas.drawLine(0, centerY - mItemHeight / 2f, width, centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, width, centerY + mItemHeight / 2f, mLinePaint);

        // Draws one extra row beyond each edge so rows sliding in during a scroll are already
        // painted: 5 visible rows gives i from -3 to 3.
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getItemText(mCurrentItem + i);
            if (text == null) {
                continue;
            }
            float itemCenter = centerY + i * mItemHeight + mScrollingOffset;
            // Whichever row lies within half a height of the centre gets the bold paint, so the
            // highlight can move to a neighbour before doScroll changes mCurrentItem.
            boolean isCenter = Math.abs(itemCenter - centerY) < mItemHeight / 2f;
            Paint paint = isCenter ? mCenterPaint : mItemPaint;
            // Shifts the baseline by half of ascent plus descent so the glyphs are centred
            // vertically on itemCenter.
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed when disabled or empty; they just do nothing.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        }
        // The detector handles UP first, so a fling it starts is already running when isFinished
        // is checked below.
        mGestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            // 没有惯性滚动时松手即对齐
            if (mScroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!mIsScrolling) {
            return;
        }
        // During a drag with no Scroller run, computeScroll waits; onTouchEvent aligns on release.
        if (mTouching && mScroller.isFinished()) {
            // 手指拖动中，松手后再对齐
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            // Scroller positions are absolute from the run's start, so only the change since the
            // last frame is applied.
            int delta = y - mLastScrollY;
            mLastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // 非循环滚到头时提前结束惯性滚动
            if (!mCyclic && !mJustifying && (mCurrentItem == 0 || mCurrentItem == getItemsCount() - 1)
                    && mScrollingOffset == 0 && delta != 0) {
                mScroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
        } else if (mJustifying) {
            // An alignment or animated jump has ended: the offset is snapped to exactly 0 and the
            // session closes.
            mJustifying = false;
            mScrollingOffset = 0;
            finishScrolling();
            invalidate();
        } else {
            // A fling ended or was stopped, so the wheel now aligns to the nearest row.
            justify();
        }
    }

    /**
     * 对齐到最近的一项
     */
    private void justify() {
        // Aligns to the nearest row. With a height of 76, an offset of 50 gives a delta of 26,
        // reaching 76, which doScroll turns into one item change; an offset of -20 gives a delta
        // of 20, back to 0.
        if (!mIsScrolling) {
            return;
        }
        int offset = mScrollingOffset;
        int delta;
        if (Math.abs(offset) <= mItemHeight / 2) {
            delta = -offset;
        } else {
            delta = offset > 0 ? mItemHeight - offset : -mItemHeight - offset;
        }
        // Already aligned: the session ends without animation.
        if (delta == 0) {
            mScrollingOffset = 0;
            finishScrolling();
            invalidate();
            return;
        }
        mJustifying = true;
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        postInvalidateOnAnimation();
    }

    private void startScrolling() {
        // Listeners fire only on the transition, so repeated calls during one gesture notify once.
        if (!mIsScrolling) {
            mIsScrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Like startScrolling, this only fires on the transition back to idle.
        if (mIsScrolling) {
            mIsScrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * 按像素滚动，越过整项时改变选中项
     */
    private void doScroll(int delta) {
        // Integer division counts the whole rows crossed, truncating toward zero. A positive
        // offset selects earlier items: with a height of 76, current item 5 and offset 30 plus
        // delta 100 gives 130, so count is 1, pos is 4, and the offset left is 54.
        int itemCount = getItemsCount();
        if (itemCount == 0 || mItemHeight == 0) {
            return;
        }
        mScrollingOffset += delta;
        int count = mScrollingOffset / mItemHeight;
        int pos = mCurrentItem - count;
        if (mCyclic) {
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else if (pos < 0) {
            // When not cyclic, count is cut to the rows that actually exist; the leftover
            // overshoot is zeroed by the end checks below. For example, current item 1 with offset
            // 200 gives count 1, pos 0, remainder 124, and then 0.
            count = mCurrentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            // This is a negative count: the rows available below the current item.
            count = mCurrentItem - itemCount + 1;
            pos = itemCount - 1;
        }
        // The remainder is based on the offset saved before listeners run, even if a listener
        // resets mScrollingOffset, for instance via setCurrentItem.
        int offset = mScrollingOffset;
        if (pos != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = pos;
            notifyChangingListeners(old, mCurrentItem);
        }
        mScrollingOffset = offset - count * mItemHeight;
        if (!mCyclic) {
            // 到头后不能继续拖出
            if (mCurrentItem == 0 && mScrollingOffset > 0) {
                mScrollingOffset = 0;
            }
            if (mCurrentItem == itemCount - 1 && mScrollingOffset < 0) {
                mScrollingOffset = 0;
            }
        }
        // Keeps the offset within one item height in either direction.
        if (mScrollingOffset > mItemHeight || mScrollingOffset < -mItemHeight) {
            mScrollingOffset %= mItemHeight;
        }
        invalidate();
    }
}
