/*
 * Receives scroll position updates and touch down, up or cancel events from a scrollable view,
 * with the final scroll state.
 */
package com.zendevio.ui.views.scrollview;

import com.zendevio.ui.views.ObservableScrollView;

public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ObservableScrollView.ScrollState scrollState);
}
