package com.zendevio.adapters;

import android.app.FragmentManager;

import com.zendevio.ui.fragments.DosFragment;

import java.util.List;

/**
 * Pages through the given DosFragments.
 */
public class DosPagerAdapter extends FragmentListPagerAdapter {

    /**
     * Pages keep the order of the list, and the list is used as given.
     */
    public DosPagerAdapter(FragmentManager fragmentManager, List<DosFragment> fragments) {
        super(fragmentManager, fragments);
    }
}
