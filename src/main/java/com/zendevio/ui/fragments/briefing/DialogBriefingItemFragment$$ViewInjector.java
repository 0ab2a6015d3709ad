package com.zendevio.ui.fragments.briefing;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendevio.R;

public class DialogBriefingItemFragment$$ViewInjector<T extends com.zendevio.ui.fragments.briefing.DialogBriefingItemFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_content, "field 'dialogContent'");
    target.dialogContent = finder.castView(view, R.id.dialog_content, "field 'dialogContent'");
    view = finder.findRequiredView(source, R.id.button_im_ok, "field 'buttonImOk' and method 'imOk'");
    target.buttonImOk = finder.castView(view, R.id.button_im_ok, "field 'buttonImOk'");
    // Debounced listener: rapid repeated taps are collapsed, so one tap posts one page event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imOk();
      }
    });
    view = finder.findRequiredView(source, R.id.show_warning, "field 'buttonShowWarning' and method 'showWaring'");
    target.buttonShowWarning = finder.castView(view, R.id.show_warning, "field 'buttonShowWarning'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showWaring();
      }
    });
    view = finder.findRequiredView(source, R.id.safety_dialog_icon, "field 'dialogIcon'");
    target.dialogIcon = finder.castView(view, R.id.safety_dialog_icon, "field 'dialogIcon'");
    view = finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
    target.questionText = finder.castView(view, R.id.question_text, "field 'questionText'");
  }

  /**
   * Nulls the view fields only; the button listeners installed by inject stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.dialogContent = null;
    target.buttonImOk = null;
    target.buttonShowWarning = null;
    target.dialogIcon = null;
    target.questionText = null;
  }
}
