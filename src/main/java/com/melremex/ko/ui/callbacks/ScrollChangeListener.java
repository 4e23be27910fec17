/*
 * Callback contract for scroll position changes of a NestedScrollView.
 */
package com.melremex.ko.ui.callbacks;

import androidx.core.widget.NestedScrollView;

public interface ScrollChangeListener {
    void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
