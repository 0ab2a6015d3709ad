/*
 * Contract for a vertically scrollable view: set a touch-interception parent and a callbacks
 * listener, scroll to a y offset, read the current offset.
 */
package com.zendevio.ui.views.scrollview;

import android.view.ViewGroup;

public interface Scrollable {

    public void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    public void scrollVerticallyTo(int y);

    public int getCurrentScrollY();
}
