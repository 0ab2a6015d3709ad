/*
 * Builds briefing page fragments one at a time in fluent style. A new* method creates the fragment
 * in currentBlank with a fresh arguments Bundle, and each setter writes one resource id into that
 * Bundle under one of the keys below. create returns the fragment, and the page classes read those
 * keys back when they build their views. Setters need a new* call first, since currentBlank starts
 * null, and create hands back the same instance until the next new* call replaces it.
 */
package com.zendevio.ui.fragments.briefing;

import android.app.Fragment;
import android.os.Bundle;

import com.zendevio.R;

public class BriefingFragmentFactory {

    /**
     * Bundle keys shared with the page fragments. Values stored under them are resource ids
     * (drawables, strings, colors) or flags, resolved by the reader, not by this class.
     */
    public static final String NEXT_BUTTON_BACKGROUND = "NEXT_BUTTON_BACKGROUND";
    public static final String NEXT_BUTTON_TEXT = "NEXT_BUTTON_TEXT";
    public static final String NEXT_BUTTON_TEXT_COLOR = "NEXT_BUTTON_TEXT_COLOR";
    public static final String ICON_DRAWABLE = "ICON_DRAWABLE";
    public static final String INFO_CONTENT_BACKGROUND = "INFO_CONTENT_BACKGROUND";
    public static final String INFO_TEXT = "INFO_TEXT";
    public static final String WARNING_ICON = "WARNING_ICON";
    public static final String WARNING_HEADER = "WARNING_HEADER";
    public static final String DIALOG_CONTENT_BACKGROUND = "DIALOG_CONTENT_BACKGROUND";
    public static final String DIALOG_ICON_DRAWABLE = "DIALOG_ICON_DRAWABLE";
    public static final String DIALOG_IM_OK_BUTTON_BACKGROUND = "DIALOG_IM_OK_BUTTON_BACKGROUND";
    public static final String DIALOG_SHOW_WARNING_BUTTON_BACKGROUND = "DIALOG_SHOW_WARNING_BUTTON_BACKGROUND";
    public static final String SHOW_WARNING_BUTTON_TEXT = "SHOW_WARNING_BUTTON_TEXT";
    public static final String DIALOG_BUTTON_TEXT_COLOR = "DIALOG_BUTTON_TEXT_COLOR";
    public static final String IM_OK_BUTTON_TEXT = "IM_OK_BUTTON_TEXT";
    public static final String QUESTION_TEXT = "QUESTION_TEXT";
    public static final String ORDER_NUMBER = "ORDER_NUMBER";
    public static final String IT_IS_WARNING = "IT_IS_WARNING";
    public static final String IS_TEXT_WITH_BOLD = "IS_TEXT_WITH_BOLD";


    /**
     * The fragment being configured. Each new* call replaces it, so an earlier fragment not yet
     * taken by create is dropped.
     */
    Fragment currentBlank;

    /**
     * Base for both dialog pages: a DoubleSideItemFragment with white next-button text, the
     * not-allowed warning icon and bold text on by default. Later setters overwrite these because
     * a Bundle put replaces the value under the same key; for example, setWarningIcon after
     * newWarningDialog swaps the icon.
     */
    private void newDialog(int orderNumber, boolean isWarning) {
        currentBlank = new DoubleSideItemFragment();
        Bundle args = new Bundle();
        args.putInt(ORDER_NUMBER, orderNumber);
        args.putBoolean(IT_IS_WARNING, isWarning);
        args.putInt(NEXT_BUTTON_TEXT_COLOR, android.R.color.white);
        args.putInt(WARNING_ICON, R.drawable.user_not_allowed_icon);
        args.putBoolean(IS_TEXT_WITH_BOLD, true);
        currentBlank.setArguments(args);
    }

    public BriefingFragmentFactory newInfo(int orderNumber) {
        currentBlank = new InfoBriefingItemFragment();
        Bundle args = new Bundle();
        args.putInt(ORDER_NUMBER, orderNumber);
        // Info pages always carry the warning flag set to true, unlike dialog pages, where the
        // caller chooses it.
        args.putBoolean(IT_IS_WARNING, true);
        currentBlank.setArguments(args);
        return this;
    }

    /**
     * Same as newInfo followed by the bold flag. The order matters because setBoldTextInfo writes
     * into the Bundle that newInfo has just created.
     */
    public BriefingFragmentFactory newInfoBold(int orderNumber) {
        newInfo(orderNumber);
        setBoldTextInfo(true);
        return this;
    }

    private BriefingFragmentFactory setBoldTextInfo(boolean isBold) {
        currentBlank.getArguments().putBoolean(IS_TEXT_WITH_BOLD, isBold);
        return this;
    }

    /**
     * A confirmation page flagged as a warning, with the yellow look and the trauma warning text.
     * newSorryDialog below is the red, non-warning variant with the not-allowed text.
     */
    public BriefingFragmentFactory newWarningDialog(int orderNumber) {
        newDialog(orderNumber, true);
        setNextButtonBackground(R.drawable.button_yellow_up_border_rect);
        setNextButtonText(R.string.i_confirm);
        setIconDrawable(R.drawable.briefing_doctor);
        setInfoContentBackground(R.drawable.safety_briefing_page_yellow_bg);
        setInfoText(R.string.warning_trauma);
        setHeaderText(R.string.warning);
        return this;
    }

    public BriefingFragmentFactory newSorryDialog(int orderNumber) {
        newDialog(orderNumber, false);
        setNextButtonBackground(R.drawable.button_dark_red_up_border_rect);
        setNextButtonText(R.string.ok);
        setIconDrawable(R.drawable.stop_icon);
        setInfoContentBackground(R.drawable.safety_briefing_page_red_bg);
        setInfoText(R.string.user_not_allowed);
        setHeaderText(R.string.we_are_sorry);
        return this;
    }

    /**
     * Each setter overwrites any value already stored for its key and returns this so calls chain,
     * for example newInfo(3).setInfoText(id).setIconDrawable(id).create().
     */
    public BriefingFragmentFactory setNextButtonBackground(int nextButtonBackground) {
        currentBlank.getArguments().putInt(NEXT_BUTTON_BACKGROUND, nextButtonBackground);
        return this;
    }


    public BriefingFragmentFactory setNextButtonText(int nextButtonText) {
        currentBlank.getArguments().putInt(NEXT_BUTTON_TEXT, nextButtonText);
        return this;
    }

    /**
     * Writes the same key that newDialog presets to white, so this call replaces that default.
     */
    public BriefingFragmentFactory setButtonTextColor(int nextButtonTextColor) {
        currentBlank.getArguments().putInt(NEXT_BUTTON_TEXT_COLOR, nextButtonTextColor);
        return this;
    }


    public BriefingFragmentFactory setIconDrawable(int iconDrawable) {
        currentBlank.getArguments().putInt(ICON_DRAWABLE, iconDrawable);
        return this;
    }

    public BriefingFragmentFactory setInfoContentBackground(int infoContentBackground) {
        currentBlank.getArguments().putInt(INFO_CONTENT_BACKGROUND, infoContentBackground);
        return this;
    }


    public BriefingFragmentFactory setInfoText(int text) {
        currentBlank.getArguments().putInt(INFO_TEXT, text);
        return this;
    }


    /**
     * Replaces the not-allowed icon that newDialog presets for dialog pages.
     */
    public BriefingFragmentFactory setWarningIcon(int drawable) {
        currentBlank.getArguments().putInt(WARNING_ICON, drawable);
        return this;
    }


    public BriefingFragmentFactory setHeaderText(int header) {
        currentBlank.getArguments().putInt(WARNING_HEADER, header);
        return this;
    }


    public BriefingFragmentFactory setDialogContentBackground(int dialogContentBackground) {
        currentBlank.getArguments().putInt(DIALOG_CONTENT_BACKGROUND, dialogContentBackground);
        return this;
    }


    public BriefingFragmentFactory setDialogIconDrawable(int dialogIconDrawable) {
        currentBlank.getArguments().putInt(DIALOG_ICON_DRAWABLE, dialogIconDrawable);
        return this;
    }

    public BriefingFragmentFactory setDialogImOkButtonBackground(int dialogImOkButtonBackground) {
        currentBlank.getArguments().putInt(DIALOG_IM_OK_BUTTON_BACKGROUND, dialogImOkButtonBackground);
        return this;
    }


    public BriefingFragmentFactory setDialogShowWarningButtonBackground(int dialogShowWarningButtonBackground) {
        currentBlank.getArguments().putInt(DIALOG_SHOW_WARNING_BUTTON_BACKGROUND, dialogShowWarningButtonBackground);
        return this;
    }


    public BriefingFragmentFactory setShowWarningButtonText(int showWarningButtonText) {
        currentBlank.getArguments().putInt(SHOW_WARNING_BUTTON_TEXT, showWarningButtonText);
        return this;
    }


    public BriefingFragmentFactory setDialogButtonTextColor(int dialogButtonTextColor) {
        currentBlank.getArguments().putInt(DIALOG_BUTTON_TEXT_COLOR, dialogButtonTextColor);
        return this;
    }


    public BriefingFragmentFactory setImOkButtonText(int imOkButtonText) {
        currentBlank.getArguments().putInt(IM_OK_BUTTON_TEXT, imOkButtonText);
        return this;
    }

    public BriefingFragmentFactory setQuestionText(int text) {
        currentBlank.getArguments().putInt(QUESTION_TEXT, text);
        return this;
    }

    /**
     * Returns the configured fragment without resetting the builder, so a second call yields the
     * same instance.
     */
    public Fragment create() {
        return currentBlank;
    }


}
