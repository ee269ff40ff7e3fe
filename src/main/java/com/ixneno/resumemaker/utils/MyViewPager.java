/*
 * Makes the editor's pager handle touches only while the static flag
 * ResumeDetailActivity.isPagingEnabled is true; the flag is read again on every event.
 */
package com.ixneno.resumemaker.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixneno.resumemaker.activities.ResumeDetailActivity;

/**
 * ViewPager of the editor that ignores swipes while ResumeDetailActivity.isPagingEnabled is false.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is disabled, the short-circuit skips super entirely, so no drag starts.
        // Calls to setCurrentItem still change pages.
        return ResumeDetailActivity.isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here also leaves horizontal drags to the child views.
        return ResumeDetailActivity.isPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
