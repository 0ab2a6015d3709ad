/*
 * Builds a two-faced briefing page. addViews inflates the info item into the inherited
 * safetyDialogContainer, and onViewCreated fills both faces from the arguments
 * BriefingFragmentFactory supplies. Between onViewCreated and onDestroyView the page listens on
 * the EventBus. A ShowWarningEvent with this page's order flips the container to its next child.
 * The next button then advances or leaves the briefing, depending on IT_IS_WARNING.
 */
package com.zendevio.ui.fragments.briefing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zendevio.R;
import com.zendevio.ui.events.ShowWarningEvent;

import de.greenrobot.event.EventBus;

/**
 * A question page whose "yes" turns the switcher to its back: a warning that goes on when
 * confirmed, or a "sorry" page that leaves the briefing.
 */
public class DoubleSideItemFragment extends DialogBriefingItemFragment {

    @Override
    void addViews() {
        super.addViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflater.inflate(R.layout.briefing_info_item, safetyDialogContainer);
        ViewGroup textHolder = ButterKnife.findById(rootView, R.id.info_text_holder);
        // A missing IS_TEXT_WITH_BOLD key reads as false, which selects the plain text layout.
        inflater.inflate(getArguments().getBoolean(BriefingFragmentFactory.IS_TEXT_WITH_BOLD) ? R.layout.briefing_info_text_with_bold : R.layout.briefing_info_text, textHolder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        final boolean itIsWarning = args.getBoolean(BriefingFragmentFactory.IT_IS_WARNING);
        Button nextButton = ButterKnife.findById(view, R.id.button_next_fragment);
        // Each of these keys must hold a resource id. A missing key reads as 0: text or colour
        // from id 0 throws, and an image or background from id 0 shows nothing.
        nextButton.setBackgroundResource(args.getInt(BriefingFragmentFactory.NEXT_BUTTON_BACKGROUND));
        nextButton.setText(args.getInt(BriefingFragmentFactory.NEXT_BUTTON_TEXT));
        // The argument is a colour resource id, which is resolved here to its colour value.
        nextButton.setTextColor(getResources().getColor(args.getInt(BriefingFragmentFactory.NEXT_BUTTON_TEXT_COLOR)));
        ((ImageView) ButterKnife.findById(view, R.id.safety_icon)).setImageResource(args.getInt(BriefingFragmentFactory.ICON_DRAWABLE));
        ButterKnife.findById(view, R.id.info_content).setBackgroundResource(args.getInt(BriefingFragmentFactory.INFO_CONTENT_BACKGROUND));
        ((TextView) ButterKnife.findById(view, R.id.warning_text)).setText(args.getInt(BriefingFragmentFactory.INFO_TEXT));
        ((ImageView) ButterKnife.findById(view, R.id.warning_icon)).setImageResource(args.getInt(BriefingFragmentFactory.WARNING_ICON));
        ((TextView) ButterKnife.findById(view, R.id.warning_header)).setText(args.getInt(BriefingFragmentFactory.WARNING_HEADER));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A warning page moves on to the next briefing page; any other page ends the
                // briefing.
                if (itIsWarning) {
                    nextFragment();
                } else {
                    exitBriefing();
                }
            }
        });
        // Registered only after the views exist, because onEvent uses safetyDialogContainer.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views go, so no event reaches a dead container. It also keeps the
        // next onViewCreated from registering an already registered subscriber, which EventBus
        // rejects with an exception.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEvent(ShowWarningEvent event) {
        // Every live page receives the event, but only the page whose order matches flips. For
        // example, an event with order 3 flips only page 3.
        if (event.getOrder() == order) {
            safetyDialogContainer.showNext();
        }
    }
}
