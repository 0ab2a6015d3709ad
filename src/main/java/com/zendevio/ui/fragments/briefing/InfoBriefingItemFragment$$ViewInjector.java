/*
 * Binds the views of an InfoBriefingItemFragment to its fields and wires up its next button.
 * inject looks up each id in source through the finder, casts the view to the field's type and
 * stores it on target. reset nulls the same seven fields, so the two methods must be changed
 * together whenever a field is added or removed.
 */
package com.zendevio.ui.fragments.briefing;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class InfoBriefingItemFragment$$ViewInjector<T extends InfoBriefingItemFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent and puts the quoted description in the
        // message, so the layout the target shows must contain every id below. The button view is
        // used both as the field and as the click source.
        view = (View) finder.findRequiredView(source, R.id.button_next_fragment, "field 'nextFragmentBtn' and method 'buttonNextClick'");
        target.nextFragmentBtn = (Button) finder.castView(view, R.id.button_next_fragment, "field 'nextFragmentBtn'");
        // The debouncing listener lets one click through and ignores the others until that click
        // has been handled, so a double tap calls buttonNextClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buttonNextClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.safety_icon, "field 'safetyIcon'");
        target.safetyIcon = (ImageView) finder.castView(view, R.id.safety_icon, "field 'safetyIcon'");
        view = (View) finder.findRequiredView(source, R.id.info_content, "field 'infoContent'");
        target.infoContent = (RelativeLayout) finder.castView(view, R.id.info_content, "field 'infoContent'");
        // The warning_text id feeds the infoText field. The names differ, so renaming one side
        // means changing both the id and the description string.
        view = (View) finder.findRequiredView(source, R.id.warning_text, "field 'infoText'");
        target.infoText = (TextView) finder.castView(view, R.id.warning_text, "field 'infoText'");
        view = (View) finder.findRequiredView(source, R.id.warning_icon, "field 'warningIcon'");
        target.warningIcon = (ImageView) finder.castView(view, R.id.warning_icon, "field 'warningIcon'");
        view = (View) finder.findRequiredView(source, R.id.warning_header, "field 'warningHeader'");
        target.warningHeader = (TextView) finder.castView(view, R.id.warning_header, "field 'warningHeader'");
        view = (View) finder.findRequiredView(source, R.id.holder, "field 'infoHolder'");
        target.infoHolder = (RelativeLayout) finder.castView(view, R.id.holder, "field 'infoHolder'");
    }

    @Override
    public void reset(T target) {
        // Dropping the references stops the target from holding on to these views after reset.
        target.nextFragmentBtn = null;
        target.safetyIcon = null;
        target.infoContent = null;
        target.infoText = null;
        target.warningIcon = null;
        target.warningHeader = null;
        target.infoHolder = null;
    }
}
