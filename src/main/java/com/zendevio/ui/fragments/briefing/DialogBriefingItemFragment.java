/*
 * A yes/no question page. addViews inflates the dialog layout into the base page's container, and
 * onViewCreated styles it from the arguments written by BriefingFragmentFactory. One button posts
 * a ShowWarningEvent with the page's order; the other advances through the base class.
 */
package com.zendevio.ui.fragments.briefing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.zendevio.R;
import com.zendevio.ui.events.ShowWarningEvent;

import de.greenrobot.event.EventBus;

public class DialogBriefingItemFragment extends BriefingItemFragment {


    @InjectView(R.id.dialog_content)
    RelativeLayout dialogContent;

    @InjectView(R.id.button_im_ok)
    Button buttonImOk;

    @InjectView(R.id.show_warning)
    Button buttonShowWarning;

    @InjectView(R.id.safety_dialog_icon)
    ImageView dialogIcon;

    @InjectView(R.id.question_text)
    TextView questionText;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the injected views already exist. The order read here is
        // sent by both button handlers with their events.
        order = getArguments().getInt(BriefingFragmentFactory.ORDER_NUMBER, 0);

        // Every lookup falls back to a default when its key is absent. For example, a page created
        // with no DIALOG_* or QUESTION_TEXT arguments shows the atrophy icon, the white rounded
        // background and the muscle-atrophy question.
        dialogIcon.setImageResource(getArguments().getInt(BriefingFragmentFactory.DIALOG_ICON_DRAWABLE, R.drawable.briefing_atrophy));
        dialogContent.setBackgroundResource(getArguments().getInt(BriefingFragmentFactory.DIALOG_CONTENT_BACKGROUND, R.drawable.white_rounded_rect));
        buttonShowWarning.setBackgroundResource(getArguments().getInt(BriefingFragmentFactory.DIALOG_SHOW_WARNING_BUTTON_BACKGROUND, R.drawable.button_up_border_rect_with_corners));
        buttonShowWarning.setText(getArguments().getInt(BriefingFragmentFactory.SHOW_WARNING_BUTTON_TEXT, R.string.briefing_yes_i_do));
        // Both buttons read one shared DIALOG_BUTTON_TEXT_COLOR key, a color resource id resolved
        // here, defaulting to black.
        buttonShowWarning.setTextColor(getResources().getColor(getArguments().getInt(BriefingFragmentFactory.DIALOG_BUTTON_TEXT_COLOR, android.R.color.black)));

        buttonImOk.setBackgroundResource(getArguments().getInt(BriefingFragmentFactory.DIALOG_IM_OK_BUTTON_BACKGROUND, R.drawable.button_up_border_rect));
        buttonImOk.setText(getArguments().getInt(BriefingFragmentFactory.IM_OK_BUTTON_TEXT, R.string.briefing_no_i_dont));
        buttonImOk.setTextColor(getResources().getColor(getArguments().getInt(BriefingFragmentFactory.DIALOG_BUTTON_TEXT_COLOR, android.R.color.black)));

        questionText.setText(getArguments().getInt(BriefingFragmentFactory.QUESTION_TEXT, R.string.dialog_muscle_atrophy));
    }

    @OnClick(R.id.show_warning)
    public void showWaring() {
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(new ShowWarningEvent(order));
    }

    @OnClick(R.id.button_im_ok)
    public void imOk() {
        // Goes through nextFragment, which disables this page and asks the container to advance,
        // or requests sign-up at order 22.
        super.nextFragment();

    }

    @Override
    void addViews() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Passing the container as root attaches the inflated layout to it, so the injection that
        // follows in onCreateView can find these views.
        inflater.inflate(R.layout.briefing_dialog_item, safetyDialogContainer);
    }
}
