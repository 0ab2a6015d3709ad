/*
 * Builds the briefing pager's pages once, in the constructor. The factory is injected from a
 * Dagger graph built on BriefingModule. The constructor passes an empty list to the superclass,
 * which keeps the same list, and the pages added afterwards are what the pager shows. Pages are
 * info pages, question dialogs of two kinds, and warning dialogs that may add info text.
 */
package com.zendevio.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import com.zendevio.R;
import com.zendevio.modules.BriefingModule;
import com.zendevio.ui.fragments.briefing.BriefingFragmentFactory;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The safety briefing pages, made once; page i has order i and the last one (22) starts sign-up.
 */
public class BriefingSlidePagerAdapter extends FragmentListPagerAdapter {

    /**
     * Injected in the constructor, before any page is built.
     */
    @Inject
    BriefingFragmentFactory factory;

    public BriefingSlidePagerAdapter(FragmentManager fragmentManager) {
        // The pages list is created here so the private constructor can fill it after super() has
        // stored it.
        this(fragmentManager, new ArrayList<Fragment>());
    }

    private BriefingSlidePagerAdapter(FragmentManager fragmentManager, List<Fragment> pages) {
        super(fragmentManager, pages);
        // Injection must come before the first factory call; before it, factory is null.
        ObjectGraph.create(new BriefingModule()).inject(this);
        pages.add(factory.newInfoBold(0).setInfoText(R.string.briefing_intro).create());
        pages.add(factory.newInfo(1).setInfoText(R.string.briefing_how_it_works).create());
        // Each argument is the page's place in the list, so inserting a page means renumbering
        // every later one.
        pages.add(factory.newSorryDialog(2).setQuestionText(R.string.briefing_q_implant).create());
        pages.add(factory.newSorryDialog(3).setQuestionText(R.string.briefing_q_heart).create());
        pages.add(factory.newSorryDialog(4).setQuestionText(R.string.briefing_q_epilepsy).create());
        // Pages 5, 8 and 14 set the two button texts to yes and no; the others keep the factory's
        // defaults.
        pages.add(factory.newSorryDialog(5).setQuestionText(R.string.briefing_q_pregnant)
                .setShowWarningButtonText(R.string.yes).setImOkButtonText(R.string.no).create());
        pages.add(factory.newSorryDialog(6).setQuestionText(R.string.briefing_q_cancer).create());
        pages.add(factory.newSorryDialog(7).setQuestionText(R.string.briefing_q_thrombosis).create());
        pages.add(factory.newWarningDialog(8).setQuestionText(R.string.briefing_q_surgery)
                .setShowWarningButtonText(R.string.yes).setImOkButtonText(R.string.no).setInfoText(R.string.briefing_w_surgery).create());
        pages.add(factory.newWarningDialog(9).setQuestionText(R.string.briefing_q_skin).setInfoText(R.string.briefing_w_skin).create());
        // Page 10 has no info text, and pages 12 and 13 share the same one.
        pages.add(factory.newWarningDialog(10).setQuestionText(R.string.briefing_q_injury).create());
        pages.add(factory.newWarningDialog(11).setQuestionText(R.string.briefing_q_hernia).setInfoText(R.string.briefing_w_hernia).create());
        pages.add(factory.newWarningDialog(12).setQuestionText(R.string.briefing_q_blood_pressure).setInfoText(R.string.briefing_w_doctor).create());
        pages.add(factory.newWarningDialog(13).setQuestionText(R.string.briefing_q_diabetes).setInfoText(R.string.briefing_w_doctor).create());
        pages.add(factory.newWarningDialog(14).setQuestionText(R.string.briefing_q_numbness)
                .setShowWarningButtonText(R.string.yes).setImOkButtonText(R.string.no).setInfoText(R.string.briefing_w_numbness).create());
        pages.add(factory.newWarningDialog(15).setQuestionText(R.string.briefing_q_metal).setInfoText(R.string.briefing_w_metal).create());
        // Pages 16 to 22 are plain info pages.
        pages.add(factory.newInfo(16).setInfoText(R.string.briefing_placement).create());
        pages.add(factory.newInfo(17).setInfoText(R.string.briefing_when_not).create());
        pages.add(factory.newInfo(18).setInfoText(R.string.briefing_intensity).create());
        pages.add(factory.newInfo(19).setInfoText(R.string.briefing_pads).create());
        pages.add(factory.newInfo(20).setInfoText(R.string.briefing_children).create());
        pages.add(factory.newInfo(21).setInfoText(R.string.briefing_unsure).create());
        pages.add(factory.newInfo(22).setInfoText(R.string.briefing_done).create());
    }
}
