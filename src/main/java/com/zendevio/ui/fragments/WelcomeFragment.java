/*
 * Drives the welcome screen, whose buttons lead to email sign-up, login, an external purchase page
 * or Facebook sign-in. Facebook login goes through the SDK's UiLifecycleHelper, which needs every
 * lifecycle call forwarded from this fragment and reports session changes to statusCallback. Once
 * a session opens, the callback asks the Graph /me endpoint for the user and tries a Parse login
 * with the email and a password derived from it. It then opens the plan screen, shows an error, or
 * fills the current Parse user from the Facebook profile, fetches the profile photo through the
 * spice manager and starts the briefing flow in Facebook mode. One progress dialog, created with
 * the view, spans all these steps.
 */
package com.zendevio.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.nineoldandroids.animation.ObjectAnimator;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.zendevio.R;
import com.zendevio.network.ParseFacebookPhotoRequest;
import com.zendevio.ui.activities.LoginActivity;
import com.zendevio.ui.activities.PlanActivity;
import com.zendevio.ui.fragments.briefing.BriefingContainerFragment;
import com.zendevio.util.AppUIUtil;
import com.zendevio.util.HashUtils;

import java.util.Arrays;

public class WelcomeFragment extends SpiceFragment {

    private String TAG = "WelcomeFragment";


    @InjectView(R.id.buttons_layout)
    View buttonsHolder;
    @InjectView(R.id.button_sign_with_fb)
    LoginButton signInWithFaceBookButton;

    private UiLifecycleHelper uiHelper;
    private ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome_fragment, container, false);
        ButterKnife.inject(this, view);

        // Created once here and reused: statusCallback changes its message at each step, and
        // several branches dismiss it.
        pd = new ProgressDialog(getActivity());
        // The email permission matters because the login callback cannot continue without the
        // user's email.
        signInWithFaceBookButton.setPublishPermissions(Arrays.asList("public_profile", "email"));
        // The helper gets savedInstanceState so it can read back the session state stored by
        // onSaveInstanceState below.
        uiHelper = new UiLifecycleHelper(getActivity(), statusCallback);
        uiHelper.onCreate(savedInstanceState);

        return view;
    }

    @OnClick(R.id.button_sign_up)
    public void signUp() {

        // Plain sign-up opens the same briefing flow as Facebook sign-up, with the flag set to
        // false.
        startSignUp(false);
    }

    @OnClick(R.id.button_sign_in)
    public void signIn() {
        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        // A custom enter and exit animation is used in place of the default activity transition.
        getActivity().overridePendingTransition(R.animator.view_transition_in_left, R.animator.pending_fade_out);
    }


    @OnClick(R.id.buy_now)
    public void buyNow() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/1EifQMo"));
        startActivity(browserIntent);
    }


    @OnClick(R.id.button_sign_with_fb_wrapper)
    public void signInWithFacebook() {
        // Forwarding the click lets the SDK's login button start the Facebook login; the outcome
        // reaches statusCallback through uiHelper.
        signInWithFaceBookButton.performClick();
    }

    private void startSignUp(boolean isFacebookSignUp) {
        // Replaces whatever is in fragment_holder; the named back-stack entry lets back return to
        // this welcome screen.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_holder, BriefingContainerFragment.newInstance(isFacebookSignUp)).addToBackStack("SHOW_SAFETY_BRIEFING").commit();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator;

        // Only the exit gets a custom animation; entering uses whatever super returns.
        if (!enter) {
            animator = AnimatorInflater.loadAnimator(getActivity(), android.R.animator.fade_out);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator anim) {
                    // While the fragment fades, the button block slides down by 1920 pixels.
                    ObjectAnimator.ofFloat(buttonsHolder, "translationY", 0, 1920).start();
                    super.onAnimationStart(anim);
                }

                @Override
                public void onAnimationEnd(Animator anim) {
                    super.onAnimationEnd(anim);

                }

            });
        } else {
            animator = super.onCreateAnimator(transit, enter, nextAnim);
        }

        return animator;
    }


    /**
     * The helper calls this on each session state change; only an opened state starts the login
     * flow, and any other state does nothing here.
     */
    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state.isOpened()) {
                pd.setProgressStyle(R.style.AppDialogTheme);
                pd.setTitle("Sign in with Facebook");
                pd.setMessage("Login into Facebook");
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The dialog shows an indeterminate spinner and stays up until a later step
                // dismisses it.
                pd.setIndeterminate(true);
                pd.show();
                pd.setCancelable(false);

                // make request to the /me API
                Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

                    // callback after Graph API response with user object
                    @Override
                    public void onCompleted(final GraphUser facebookUser, Response response) {
                        // A screen closed meanwhile has nothing to show, and its dialog went with it.
                        if (getActivity() == null) return;
                        // The email is the key for both logging in and signing up, so the flow
                        // continues only when the profile includes it.
                        if (facebookUser != null && facebookUser.getProperty("email") != null) {

                            final String email = facebookUser.getProperty("email").toString();
                            // The password comes from the email alone; the same pair is used to
                            // log in now and, if that fails as an unknown login, to stage the new
                            // account.
                            final String password = HashUtils.getPasswordByFBEmail(email);
                            pd.setMessage("Checking account settings");

                            // Three outcomes: a user means the account exists; an "invalid login"
                            // message leads to sign-up; any other failure shows an error.
                            ParseUser.logInInBackground(email, password, new LogInCallback() {
                                public void done(ParseUser parseUser, ParseException e) {
                                    if (getActivity() == null) return;
                                    if (parseUser != null) {
                                        pd.dismiss();
                                        Intent intent = new Intent(getActivity(), PlanActivity.class);
                                        // Clearing the task makes the plan screen the root, so
                                        // back does not return to the welcome screen.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    } else if (!e.getMessage().contains("invalid login")) {
                                        // Only an unknown account starts sign-up; any other failure is shown.
                                        pd.dismiss();
                                        AppUIUtil.createDialog(getActivity(), getString(R.string.cant_login_fb), getString(R.string.ok), null).show();
                                    } else {
                                        final ParseFacebookPhotoRequest photoRequest = new ParseFacebookPhotoRequest(facebookUser.getId());
                                        // The profile is written onto the current Parse user
                                        // rather than a new one; nothing here saves it, since the
                                        // fields are staged for the sign-up flow started next.
                                        final ParseUser user = ParseUser.getCurrentUser();
                                        user.setUsername(email);
                                        user.setPassword(password);
                                        user.setEmail(email);
                                        // Gender is stored exactly as the Graph property holds it.
                                        user.put("gender", facebookUser.getProperty("gender"));
                                        user.put("socialNetwork", "facebook");
                                        user.put("firstName", facebookUser.getFirstName());
                                        user.put("lastName", facebookUser.getLastName());

                                        // The photo is fetched through the spice manager inherited
                                        // from SpiceFragment; a failure still starts sign-up, just
                                        // without an avatar.
                                        spiceManager.execute(photoRequest, new RequestListener<ParseFile>() {
                                            @Override
                                            public void onRequestFailure(SpiceException spiceException) {
                                                pd.dismiss();
                                                startSignUp(true);
                                            }

                                            @Override
                                            public void onRequestSuccess(final ParseFile parseFile) {
                                                // A null file is handled like a failed request, so
                                                // sign-up starts without an avatar.
                                                if (parseFile == null) {
                                                    onRequestFailure(null);
                                                    return;
                                                }
                                                pd.setMessage("Downloading avatar");
                                                // The file is uploaded to Parse before it is put on
                                                // the user, and the briefing starts whatever the
                                                // save result is.
                                                parseFile.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        if (getActivity() == null) return;
                                                        pd.dismiss();
                                                        user.put("avatar", parseFile);
                                                        startSignUp(true);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            });

                        } else {
                            // An error, or a user who gave no email to sign in with.
                            pd.dismiss();
                            AppUIUtil.createDialog(getActivity(), getString(R.string.cant_login_fb), getString(R.string.ok), null).show();
                        }
                    }
                });
                // executeAsync returns at once; onCompleted runs later, when the Graph response
                // arrives.
                request.executeAsync();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // uiHelper is only created in onCreateView, so each lifecycle forward checks it first.
        if (uiHelper != null)
            uiHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uiHelper != null)
            uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (uiHelper != null)
            uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying up after the fragment is destroyed, even
        // mid-login.
        if (pd != null) pd.dismiss();
        if (uiHelper != null)
            uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the session state that uiHelper.onCreate reads back when the fragment is
        // recreated.
        if (uiHelper != null)
            uiHelper.onSaveInstanceState(outState);
    }
}
