package com.melremex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class SearchToolScrollView extends NestedScrollView {

    private boolean scrollable = true;

    public SearchToolScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While scrollable is false no touch is intercepted, so children get every gesture, and
     * onTouchEvent takes none that they leave, so this view never starts a scroll from one.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.scrollable) return false;
        else return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.scrollable) return false;
        else return super.onTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
