package com.zendevio.ui.views.swipelistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zendevio.R;

/**
 * RecyclerView whose rows (a back view R.id.back under a front view R.id.front) slide left by a
 * horizontal drag to show the back view; one row is open at a time.
 */
public class SwipeListView extends RecyclerView {

	/**
	 * Returned by onChangeSwipeMode for a row that must not slide.
	 */
	private static final int SWIPE_MODE_NONE = 0;

	private SwipeListViewListener swipeListViewListener;
	private float offsetLeft;
	/**
	 * This is an adapter position, or NO_POSITION when no row is open.
	 */
	private int openedPosition = NO_POSITION;
	private final int touchSlop;
	private View touchedFront;
	private int touchedPosition;
	private boolean swiping;
	private boolean swipeEnabled;
	private float downX;
	private float downY;
	private float startTranslation;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addOnItemTouchListener(new OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				switch (e.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						downX = e.getX();
						downY = e.getY();
						swiping = false;
						View child = findChildViewUnder(downX, downY);
						touchedFront = child == null ? null : child.findViewById(R.id.front);
						touchedPosition = child == null ? NO_POSITION : getChildAdapterPosition(child);
						// Touching another row or empty space closes the open row. Touching the
						// open row leaves it open so it can be dragged back.
						if (openedPosition != touchedPosition) closeOpenedItems();
						break;
					case MotionEvent.ACTION_MOVE:
						float dx = e.getX() - downX;
						// A row that may not slide still takes the drag, so it is not clicked.
						if (!swiping && touchedFront != null && touchedPosition != NO_POSITION
								&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
							swiping = true;
							swipeEnabled = swipeListViewListener.onChangeSwipeMode(touchedPosition) != SWIPE_MODE_NONE;
							// downX moves to where the swipe starts, so the row does not jump by
							// the slop distance. startTranslation lets an open row be dragged from
							// where it is.
							downX = e.getX();
							startTranslation = touchedFront.getTranslationX();
							// This keeps parents from taking over the horizontal drag.
							getParent().requestDisallowInterceptTouchEvent(true);
						}
						break;
				}
				// Once this is true, the rest of the gesture goes to onTouchEvent below.
				return swiping;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {
				// A row that may not slide gets a range of 0 and stays in place.
				float maxShift = swipeEnabled ? getOpenShift() : 0;
				switch (e.getActionMasked()) {
					case MotionEvent.ACTION_MOVE:
						// Rows only slide left, so the translation stays in -maxShift..0.
						touchedFront.setTranslationX(Math.max(-maxShift,
								Math.min(0, startTranslation + e.getX() - downX)));
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Past half way it opens, else it closes.
						boolean open = touchedFront.getTranslationX() < -maxShift / 2;
						// Example: width 1080 and offsetLeft 200 give an open shift of 880. A
						// release at -500 (past -440) opens the row to -880.
						touchedFront.animate().translationX(open ? -maxShift : 0);
						openedPosition = open ? touchedPosition : NO_POSITION;
						swiping = false;
						break;
				}
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
			}
		});
	}

	/**
	 * A row keeps the open state of its position when it is bound again.
	 */
	@Override
	public void onChildAttachedToWindow(final View child) {
		// Every row must contain an R.id.front view.
		View front = child.findViewById(R.id.front);
		front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set before clicks, swipes or data changes, because these
				// calls do not check it for null.
				swipeListViewListener.onClickFrontView(getChildAdapterPosition(child));
			}
		});
		front.setTranslationX(getChildLayoutPosition(child) == openedPosition ? -getOpenShift() : 0);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter);
		adapter.registerAdapterDataObserver(new AdapterDataObserver() {
			@Override
			public void onChanged() {
				// Only full onChanged notifications reach onListChanged; item-range ones do not.
				swipeListViewListener.onListChanged();
			}
		});
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	/**
	 * How much of the row the front view still covers when it is open.
	 */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void closeOpenedItems() {
		openedPosition = NO_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(R.id.front);
			// Only attached rows animate here. Rows attached later come back closed through
			// onChildAttachedToWindow, since openedPosition is cleared.
			if (front.getTranslationX() != 0) front.animate().translationX(0);
		}
	}

	private float getOpenShift() {
		return getWidth() - offsetLeft;
	}
}
