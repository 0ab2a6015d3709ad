/*
 * Binds the views of a ChoicePlanFragment layout to the fragment's fields and wires up its two
 * click handlers. inject looks up each view by resource id in the given source, casts it to the
 * field's type and assigns it. reset sets the same six fields back to null so the fragment no
 * longer holds the views. inject must run before the fragment reads any of these fields.
 */
package com.zendevio.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;
import com.zendevio.ui.views.ObservableScrollView;

public class ChoicePlanFragment$$ViewInjector<T extends ChoicePlanFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted description
        // names the field or method in that error.
        view = finder.findRequiredView(source, R.id.program_list, "field 'programList'");
        target.programList = finder.castView(view, R.id.program_list, "field 'programList'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.avatar_parent, "field 'avatarParent' and method 'openProfile'");
        // avatarParent is declared as a plain View, so it is assigned without a cast. The same
        // view then gets the listener that forwards taps to openProfile.
        target.avatarParent = view;
        // DebouncingOnClickListener collapses rapid repeated taps into one, so a double tap opens
        // the profile only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.openProfile();
            }
        });
        view = finder.findRequiredView(source, R.id.settings_icon, "field 'settingsIcon'");
        target.settingsIcon = finder.castView(view, R.id.settings_icon, "field 'settingsIcon'");
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
        target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
        // The devices button is only given a listener and no field, which is why reset has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.button_my_devices, "method 'showDevices'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.showDevices();
            }
        });
    }

    /**
     * Only the field references are cleared here. The click listeners stay attached to the views
     * themselves.
     */
    @Override public void reset(T target) {
        target.programList = null;
        target.scrollView = null;
        target.toolbar = null;
        target.avatarParent = null;
        target.settingsIcon = null;
        target.avatar = null;
    }
}
