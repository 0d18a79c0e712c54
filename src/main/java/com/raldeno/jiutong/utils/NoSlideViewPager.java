/*
 * Wraps the ViewPager so user swiping can be switched off at runtime while page changes made in
 * code keep working. One flag, off by default, is checked in both touch hooks. When it is set,
 * both hooks decline the event, so the pager neither intercepts gestures from its children nor
 * scrolls on a drag, yet setCurrentItem still moves pages.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoSlideViewPager extends ViewPager {
    private boolean noSlide = false;
    public NoSlideViewPager(@NonNull Context context) {
        super(context);
    }

    public NoSlideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Can be toggled at any time and takes effect from the next touch event.
     */
    public void setNoSlide(boolean noSlide) {
        this.noSlide = noSlide;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noSlide) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noSlide) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
