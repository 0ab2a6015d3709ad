package com.zendevio.ui.fragments.briefing;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Briefing page that can be switched on and off as a whole.
 */
public abstract class StateFragment extends Fragment {

    protected View rootView;

    public void enableItem() {
        // rootView must be set by the subclass before this is called.
        enableDisableView(rootView, true);
    }

    /**
     * Sets the enabled state of the view and of all its descendants.
     */
    protected void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The recursion reaches every descendant, so nested buttons change together with the
            // page.
            for (int i = 0; i < group.getChildCount(); i++) {
                enableDisableView(group.getChildAt(i), enabled);
            }
        }
    }
}
