/*
 * Hosts the briefing pages in a swipe pager and drives it through event-bus messages that the
 * pages post. A page's NextBriefingItemEvent advances the pager and enables the next page, and an
 * ExitBriefingEvent closes the screen. A StartSignUpEvent begins sign-up, either through a Parse
 * background sign-up of the current user or by opening the sign-up screen; the flag stored by
 * newInstance chooses which. Events are handled only while the view exists, since registration is
 * tied to onCreateView and onDestroyView, and page events only when they come from the page
 * currently shown.
 */
package com.zendevio.ui.fragments.briefing;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.zendevio.R;
import com.zendevio.adapters.BriefingSlidePagerAdapter;
import com.zendevio.ui.activities.PlanActivity;
import com.zendevio.ui.activities.SignUpActivity;
import com.zendevio.ui.events.ExitBriefingEvent;
import com.zendevio.ui.events.NextBriefingItemEvent;
import com.zendevio.ui.events.StartSignUpEvent;
import com.zendevio.ui.fragments.SpiceFragment;
import com.zendevio.util.AppUIUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

public class BriefingContainerFragment extends SpiceFragment {


    /**
     * Argument key for the sign-up route flag; newInstance writes it and the StartSignUpEvent
     * handler reads it.
     */
    private static final String IS_FACEBOOK_SIGN_UP = "IS FACEBOOK SIGN UP";
    private static final String TAG = "BriefingContainer";
    private BriefingSlidePagerAdapter pagerAdapter;
    private ProgressDialog pd;

    @InjectView(R.id.briefing_pager)
    public ViewPager briefingPager;
    @InjectView(R.id.page_numbers)
    TextView pageNumbers;

    private View rootView;

    /**
     * Completion of the background sign-up started in signInWithFacebook; it closes that method's
     * progress dialog before acting on the result.
     */
    SignUpCallback callback = new SignUpCallback() {
        @Override
        public void done(ParseException e) {
            // A screen closed meanwhile has nothing to show, and its dialog went with it.
            if (getActivity() == null) return;
            pd.dismiss();
            if (e == null) {
                // On success these two flags clear the current task, so Back from the plan screen
                // does not return to the briefing.
                Intent intent = new Intent(getActivity(), PlanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // On failure the briefing stays open and a message dialog is shown over it.
                AppUIUtil.createDialog(getActivity(), getString(R.string.cant_login_fb), getString(R.string.ok), null).show();
            }
        }
    };


    public static BriefingContainerFragment newInstance(boolean isFacebookSignUp) {
        BriefingContainerFragment fragment = new BriefingContainerFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_FACEBOOK_SIGN_UP, isFacebookSignUp);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.briefing_container_fragment, container, false);
        // Registered on every onCreateView and unregistered in onDestroyView, so a closed
        // briefing answers no later events.
        EventBus.getDefault().register(this);
        // Injection must come before setAdapter, because briefingPager stays null until
        // ButterKnife fills it.
        ButterKnife.inject(this, rootView);
        pagerAdapter = new BriefingSlidePagerAdapter(getChildFragmentManager());
        briefingPager.setAdapter(pagerAdapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (pd != null) pd.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator result;
        // Only the entering transition is customised. Once the slide-in from the top finishes, the
        // root view is shifted 120 pixels down and eased back to 0 with an elastic curve, giving a
        // short bounce. Exits keep the default animator.
        if (enter) {
            result = AnimatorInflater.loadAnimator(getActivity(), R.animator.view_transition_in_top);
            result.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator bounce = ObjectAnimator.ofFloat(rootView, "translationY", 120f, 0f);
                    animatorSet.playSequentially(Glider.glide(Skill.ElasticEaseOut, 300, bounce));
                    animatorSet.setDuration(500);
                    animatorSet.start();

                }
            });
        } else {
            result = super.onCreateAnimator(transit, enter, nextAnim);
        }
        return result;
    }

    public void onEvent(NextBriefingItemEvent event) {
        // Acts only when the posting page is the one on screen. Example: with five adapter pages
        // and page 0 showing, an event with order 0 moves to page 1 and the label reads "1 OF 4",
        // the count minus one.
        if (briefingPager.getCurrentItem() == event.getOrder()) {

            int nextItem = briefingPager.getCurrentItem() + 1;
            pageNumbers.setText((nextItem) + " OF " + (pagerAdapter.getCount() - 1));
            briefingPager.setCurrentItem(nextItem, true);

            // Pages disable themselves when their view is created, so the next page is switched on
            // here after the move.
            StateFragment fragment = (StateFragment) pagerAdapter.getItem(nextItem);
            fragment.enableItem();
        }

    }

    public void onEvent(ExitBriefingEvent event) {
        // Same order check as above, so an exit request from a page that is not on screen is
        // ignored.
        if (briefingPager.getCurrentItem() == event.getOrder()) {
            closeFragment();
        }
    }

    public void onEvent(StartSignUpEvent event) {
        // Skipped unless resumed: a briefing under another screen opens no second sign-up screen.
        if (isResumed()) {
            // A missing flag reads as false, which opens the sign-up screen.
            if (getArguments().getBoolean(IS_FACEBOOK_SIGN_UP, false)) {
                signInWithFacebook();
            } else
                startActivity(new Intent(getActivity(), SignUpActivity.class));
        }
    }


    @OnClick(R.id.button_close)
    public void closeFragment() {
        // Leaves through the activity's back handling, so the host decides how the fragment is
        // removed. Skipped when the fragment is already detached.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    // Drops the child fragment manager via reflection once the fragment is detached
    @Override
    public void onDetach() {
        super.onDetach();
        // On a platform Fragment without this private field, the detach throws instead of carrying
        // on.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows a non-cancelable spinner, then starts the Parse sign-up of the current user. The
     * dialog stays up until callback dismisses it or onDestroyView does.
     */
    public void signInWithFacebook() {
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(R.style.AppDialogTheme);
        pd.setTitle("Sign in with Facebook");
        pd.setMessage("Login into Facebook");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        pd.show();
        pd.setCancelable(false);
        pd.setMessage("Initialize your account");
        ParseUser.getCurrentUser().signUpInBackground(callback);
    }
}
