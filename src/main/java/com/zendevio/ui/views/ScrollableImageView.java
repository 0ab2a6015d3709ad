/*
 * Lets the user drag and fling an image by scrolling the view's content, within a margin of one
 * third of the drawable's size on each side. Touches go to a gesture detector whose listener
 * drives an OverScroller. Each frame, computeScroll reads the scroller's position, applies it with
 * scrollTo and mirrors it in positionX and positionY. When no scroll is running, it asks the
 * scroller to spring back into range.
 */
package com.zendevio.ui.views;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.OverScroller;

public class ScrollableImageView extends ImageView {

    private GestureDetectorCompat gestureDetector;
    private OverScroller overScroller;
    private int screenW;
    private int screenH;
    /**
     * The current scroll offset. computeScroll keeps it in step with scrollTo, and every new drag
     * or fling starts from it.
     */
    private int positionX = 0;
    private int positionY = 0;
    private Context context;

    public ScrollableImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ScrollableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        overScroller = new OverScroller(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event claims the whole gesture, so the later move and up events
        // keep arriving. The detector's own result is ignored.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // computeScrollOffset advances the scroller and returns true while a scroll or fling is
        // still moving.
        if (overScroller.computeScrollOffset()) {
            positionX = overScroller.getCurrX();
            positionY = overScroller.getCurrY();
            scrollTo(positionX, positionY);
        } else {
            // When the position is inside the limits, springBack starts nothing. When it is
            // outside, springBack starts an animation back to the nearest limit, and later
            // computeScroll calls apply it.
            overScroller.springBack(positionX, positionY, -getMaxHorizontalOverscroll(), getMaxHorizontalOverscroll(), -getMaxVerticalOverscroll(),
                    getMaxVerticalOverscroll());
        }

    }

    private int getMaxHorizontalOverscroll() {
        // The limit depends on the drawable bounds; with no drawable set yet there is nothing to
        // pan. A 900 px wide image allows ±300 px.
        return getDrawable() == null ? 0 : getDrawable().getBounds().width() / 3;
    }

    private int getMaxVerticalOverscroll() {
        return getDrawable() == null ? 0 : getDrawable().getBounds().height() / 3;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling or spring-back at once, so the image halts under
            // the finger.
            overScroller.forceFinished(true);
            ViewCompat.postInvalidateOnAnimation(ScrollableImageView.this);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            overScroller.forceFinished(true);
            // The velocities are negated because moving the content one way means scrolling the
            // view the other way. The fling is bounded by the same one-third limits as dragging.
            overScroller.fling(positionX, positionY, (int) -velocityX, (int) -velocityY, -getMaxHorizontalOverscroll(), getMaxHorizontalOverscroll(),
                    -getMaxVerticalOverscroll(), getMaxVerticalOverscroll());
            ViewCompat.postInvalidateOnAnimation(ScrollableImageView.this);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            overScroller.forceFinished(true);

            // distanceX is the finger's movement since the last callback, positive when the finger
            // moves left. That already matches the scroll direction, so it is added as it is.
            int dx = (int) distanceX, dy = (int) distanceY;
            int newX = positionX + dx, newY = positionY + dy;

            // The step is trimmed so the target stays within the limits. With a limit of 300,
            // positionX = 250 and distanceX = 80, newX is 330, so dx drops by 30 to 50 and the
            // target lands exactly on 300.
            if (newX < -getMaxHorizontalOverscroll()) {
                dx -= (newX + getMaxHorizontalOverscroll());
            } else if (newX > getMaxHorizontalOverscroll()) {
                dx -= (newX - getMaxHorizontalOverscroll());
            }

            if (newY < -getMaxVerticalOverscroll()) {
                dy -= (newY + getMaxVerticalOverscroll());
            } else if (newY > getMaxVerticalOverscroll()) {
                dy -= (newY - getMaxVerticalOverscroll());
            }

            // A zero-duration scroll makes the next computeScroll jump straight to the target, so
            // all position updates happen in one place.
            overScroller.startScroll(positionX, positionY, dx, dy, 0);
            ViewCompat.postInvalidateOnAnimation(ScrollableImageView.this);
            return true;
        }
    };
}
