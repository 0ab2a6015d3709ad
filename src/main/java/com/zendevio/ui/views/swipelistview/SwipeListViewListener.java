package com.zendevio.ui.views.swipelistview;

/**
 * Callbacks for a swipe list: open and close animations, choice mode, clicks on the front and back
 * views, dismissal and reaching either end of the list.
 */
public interface SwipeListViewListener {

	/**
	 * Called when open animation finishes
	 * 
	 * @param position      Position of the item that was passed in
	 *                      {@link #onStartOpen(int, int, boolean)}
	 * @param toRight       If should be opened toward the right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when open animation starts
	 * 
	 * @param position		Position to open
	 * @param action		Current action
	 * @param right         Should be opened toward the right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when close animation finishes
	 * 
	 * @param position      Position of the item that was passed in
	 *                      {@link #onStartClose(int, boolean)}
	 * @param fromRight     If should be opened toward the right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when close animation starts. In case of closing using
	 * non-animation, it will be called before closing
	 * 
	 * @param position      Position to close
	 * @param right         if open toward right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when an item click is checked
	 * 
	 * @param position      Position checked
	 * @param selected      If item was selected or unselected
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Called when user starts to take some choice
	 */
	void onChoiceStarted();

	/**
	 * Called when user finishes to take some choice
	 */
	void onChoiceEnded();

	/**
	 * Called when the view is unselected with the list
	 */
	void onListChanged();

	/**
	 * Called when user is moving an open item
	 * 
	 * @param position      Position that is moved
	 * @param x             Current position
	 */
	void onMove(int position, float x);


	/**
	 * Called when the view is clicked
	 *
	 * @param position      Position clicked
	 */
	void onClickFrontView(int position);

	/**
	 * Called when the view is clicked
	 *
	 * @param position      Position clicked
	 */
	void onClickBackView(int position);

	/**
	 * Called when dismissing an item
	 *
	 * @param reverseSortedPositions Positions of the dismissed items
	 */
	void onDismiss(int[] reverseSortedPositions);

    /**
     * @param position Position of the row being swiped
     *
     * @return Change the swipe mode
     */
    int onChangeSwipeMode(int position);

	/**
	 * Called when the last list item is visible
	 */
	void onLastListItem();

	/**
	 * Called when the first list item is visible
	 */
	void onFirstListItem();
}
