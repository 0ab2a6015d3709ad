/*
 * Binds the briefing container's pager and page-number label from the inflated layout and routes
 * close-button taps to closeFragment. If any of the three views is absent, binding fails straight
 * away.
 */
package com.zendevio.ui.fragments.briefing;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class BriefingContainerFragment$$ViewInjector<T extends com.zendevio.ui.fragments.briefing.BriefingContainerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.briefing_pager, "field 'briefingPager'");
    target.briefingPager = finder.castView(view, R.id.briefing_pager, "field 'briefingPager'");
    view = finder.findRequiredView(source, R.id.page_numbers, "field 'pageNumbers'");
    target.pageNumbers = finder.castView(view, R.id.page_numbers, "field 'pageNumbers'");
    view = finder.findRequiredView(source, R.id.button_close, "method 'closeFragment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeFragment();
      }
    });
  }

  /**
   * Clears only the two view fields. The click listener stays on the close button, so reset alone
   * does not stop a tap from reaching closeFragment.
   */
  @Override public void reset(T target) {
    target.briefingPager = null;
    target.pageNumbers = null;
  }
}
