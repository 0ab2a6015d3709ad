/*
 * Gives every SwipeListViewListener callback an empty body, so a subclass overrides only the
 * callbacks it needs. onChangeSwipeMode is the one callback with a result.
 */
package com.zendevio.ui.views.swipelistview;

/**
 * SwipeListViewListener that ignores every event and keeps the default swipe mode; override what
 * is needed.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/**
	 * -1: the row keeps the list's default swipe.
	 */
	@Override
	public int onChangeSwipeMode(int position) {
		// SwipeListView blocks sliding only when this returns 0 (its SWIPE_MODE_NONE), so
		// returning -1 lets every row slide open.
		return -1;
	}

	@Override
	public void onLastListItem() {
	}

	@Override
	public void onFirstListItem() {
	}
}
