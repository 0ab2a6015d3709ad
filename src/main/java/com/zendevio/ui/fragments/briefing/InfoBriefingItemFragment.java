/*
 * Shows one info or warning page of a briefing, configured entirely from its argument Bundle.
 * addViews inflates the info layout into safetyDialogContainer and then a plain or bold text
 * layout into its text holder. onViewCreated reads the arguments to set the order, the button's
 * look, the icons and the texts, and removes optional views whose resource id argument is missing.
 * The next button either advances or leaves the briefing, depending on the IT_IS_WARNING flag read
 * there.
 */
package com.zendevio.ui.fragments.briefing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zendevio.R;

public class InfoBriefingItemFragment extends BriefingItemFragment {

    @InjectView(R.id.button_next_fragment)
    Button nextFragmentBtn;
    @InjectView(R.id.safety_icon)
    ImageView safetyIcon;
    @InjectView(R.id.info_content)
    RelativeLayout infoContent;
    @InjectView(R.id.warning_text)
    TextView infoText;
    @InjectView(R.id.warning_icon)
    ImageView warningIcon;
    @InjectView(R.id.warning_header)
    TextView warningHeader;
    @InjectView(R.id.holder)
    RelativeLayout infoHolder;

    /**
     * Set from IT_IS_WARNING in onViewCreated. It is false until then, and also when the argument
     * is absent.
     */
    private boolean itIsWarning;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        order = getArguments().getInt("ORDER_NUMBER", 0);
        itIsWarning = getArguments().getBoolean("IT_IS_WARNING", false);

        nextFragmentBtn.setBackgroundResource(getArguments().getInt("NEXT_BUTTON_BACKGROUND", R.drawable.button_up_border_rect));
        nextFragmentBtn.setText(getArguments().getInt("NEXT_BUTTON_TEXT", R.string.i_confirm));
        // The argument holds a color resource id, not a color, so it is resolved through
        // getResources. Without the argument the text is black.
        nextFragmentBtn.setTextColor(getResources().getColor(getArguments().getInt("NEXT_BUTTON_TEXT_COLOR", android.R.color.black)));
        safetyIcon.setImageResource(getArguments().getInt("ICON_DRAWABLE", R.drawable.briefing_atrophy));
        infoContent.setBackgroundResource(getArguments().getInt("INFO_CONTENT_BACKGROUND", R.drawable.white_rounded_rect));


        // getInt returns 0 for a missing key, so a zero id means no text: the view is removed from
        // infoHolder instead of being given an invalid resource. The warning icon and header below
        // follow the same rule.
        if (getArguments().getInt("INFO_TEXT") == 0) {
            infoHolder.removeView(infoText);
        } else
            infoText.setText(getArguments().getInt("INFO_TEXT"));

        if (getArguments().getInt("WARNING_ICON") == 0) {
            infoHolder.removeView(warningIcon);
        } else
            warningIcon.setImageResource(getArguments().getInt("WARNING_ICON"));


        if (getArguments().getInt("WARNING_HEADER") == 0) {
            infoHolder.removeView(warningHeader);
        } else
            warningHeader.setText(getArguments().getInt("WARNING_HEADER"));

        // Passes the same IS_TEXT_WITH_BOLD flag that addViews used to pick the text layout.
        enableDisableView(rootView, getArguments().getBoolean("IS_TEXT_WITH_BOLD"));
    }

    @Override
    void addViews() {
        LayoutInflater.from(getActivity()).inflate(R.layout.briefing_info_item, safetyDialogContainer);
        // findById returns the view with this id inside rootView. The chosen text layout is then
        // inflated into it as a child.
        RelativeLayout textHolder = ButterKnife.findById(rootView, R.id.info_text_holder);
        LayoutInflater.from(getActivity()).inflate(getArguments().getBoolean("IS_TEXT_WITH_BOLD") ? R.layout.briefing_info_text_with_bold : R.layout.briefing_info_text, textHolder);
    }

    @OnClick(R.id.button_next_fragment)
    void buttonNextClick() {
        // A warning page moves on through the base class's nextFragment. Any other page ends the
        // briefing on confirm.
        if (itIsWarning) {
            super.nextFragment();
        } else
            exitBriefing();
    }
}
