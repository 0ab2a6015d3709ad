/*
 * Batches page changes into one fragment transaction per pager update. instantiateItem and
 * destroyItem add steps to the open transaction, and finishUpdate commits and runs it. Pages
 * leaving the screen are detached, not removed, so the manager keeps each fragment and attach
 * brings it back.
 */
package com.zendevio.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages through a list of android.app.Fragments, adding each into the pager through the fragment
 * manager; page i is always the same instance.
 */
public class FragmentListPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<? extends Fragment> fragments;
    /**
     * Open from the first instantiateItem or destroyItem of an update until finishUpdate; null
     * otherwise.
     */
    private FragmentTransaction transaction;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = fragments.get(position);
        // A detached fragment is attached again, one never added goes into the pager's container,
        // and one already attached needs no step.
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching destroys the fragment's view but keeps the fragment in the manager.
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss does not throw after the activity has saved its state;
            // executePendingTransactions runs the commit at once so views exist when the pager
            // matches them.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment whose view is not yet created has a null view and matches no page view.
        return ((Fragment) object).getView() == view;
    }
}
