/*
 * Binds the pager and page indicator of a DosContainerFragment layout to its fields and routes
 * taps on the close button to back(). reset clears the two fields, while the close listener stays
 * on its view.
 */
package com.zendevio.ui.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

import me.relex.circleindicator.CircleIndicator;

public class DosContainerFragment$$ViewInjector<T extends DosContainerFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the layout lacks this id.
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = finder.castView(view, R.id.pager, "field 'pager'");
        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
        // The close button gets a debounced listener but no field, so rapid taps call back() only
        // once.
        view = finder.findRequiredView(source, R.id.button_close, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.back();
            }
        });
    }

    @Override public void reset(T target) {
        target.pager = null;
        target.indicator = null;
    }
}
