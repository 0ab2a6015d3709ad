/*
 * Ties spiceManager to the fragment's start and stop, so subclasses can run requests only between
 * onStart and onStop.
 */
package com.zendevio.ui.fragments;

import android.app.Fragment;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

/**
 * Fragment whose spiceManager runs requests while the fragment is started.
 */
public class SpiceFragment extends Fragment {

    protected SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        // The manager is started again on every onStart, so it may be stopped here each time.
        spiceManager.shouldStop();
        super.onStop();
    }
}
