package com.zendevio.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zendevio.ui.views.scrollview.ObservableScrollViewCallbacks;
import com.zendevio.ui.views.scrollview.Scrollable;

/**
 * ScrollView that reports its scroll position, the direction of the last scroll and the start and
 * end of each touch to an ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {

    public enum ScrollState {
        STOP, UP, DOWN
    }

    private ObservableScrollViewCallbacks callbacks;
    private ViewGroup touchInterceptionViewGroup;
    private ScrollState scrollState = ScrollState.STOP;
    private int prevScrollY;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // UP means the content moves up, i.e. scrollY grows.
        if (t > prevScrollY) {
            scrollState = ScrollState.UP;
        } else if (t < prevScrollY) {
            scrollState = ScrollState.DOWN;
        }
        // When t equals prevScrollY, the previous direction is kept.
        prevScrollY = t;
        if (callbacks != null) {
            callbacks.onScrollChanged(t, firstScroll, dragging);
            // firstScroll is true only for the first scroll report after a down. It is cleared
            // only when callbacks are there to receive it.
            firstScroll = false;
        }
    }

    /**
     * Sees every touch, including those the rows consume, so each gesture reports its down and
     * its up or cancel.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    firstScroll = dragging = true;
                    // A tap that never scrolls reports STOP at its up.
                    scrollState = ScrollState.STOP;
                    callbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    callbacks.onUpOrCancelMotionEvent(scrollState);
                    break;
            }
        }
        // The events go on unchanged; this method only observes them.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * At the top, the interception view group may take the gesture over again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        // ScrollView asks its parents not to intercept while it drags. At the top this is undone
        // so the interception view group can take the gesture.
        if (touchInterceptionViewGroup != null && getScrollY() == 0) {
            touchInterceptionViewGroup.requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks = listener;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }
}
