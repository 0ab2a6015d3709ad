/*
 * Holds the helpers that drive account screens as a user would, and tests of the full sign-up,
 * sign-in, password-restore and Facebook flows. open() builds an ActivityController from an
 * intent, records it in the static screens list, sets it up and idles the main looper. click()
 * checks that the view is visible and enabled, taps it and idles for two seconds. Tests then read
 * results back from the latest dialog, from started intents, or from the current ParseUser.
 * close() destroys every recorded screen before stopping the stimulation service; AccountRulesTest
 * shares these helpers and the screens list. mail() makes a fresh address on each call, so
 * sign-ups do not collide with existing accounts.
 */
package com.zendevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.parse.ParseUser;
import com.zendevio.adapters.BriefingSlidePagerAdapter;
import com.zendevio.ui.activities.PlanActivity;
import com.zendevio.ui.activities.RestorePasswordActivity;
import com.zendevio.ui.activities.SignUpActivity;
import com.zendevio.ui.fragments.briefing.BriefingContainerFragment;
import com.zendevio.ui.fragments.briefing.BriefingFragmentFactory;
import com.zendevio.ui.views.QuestionWithTransitionView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public final Host.Running host = new Host.Running();

	/** Screens of this test, closed at its end (a live welcome screen would answer later Facebook sessions). */
	static final List<ActivityController<?>> screens = new ArrayList<>();

	@After
	public void tearDown() {
		close();
	}

	/**
	 * Screens are destroyed in the order they were opened, and the list is cleared so the next
	 * test starts empty.
	 */
	static void close() {
		for (ActivityController<?> c : screens)
			c.pause().stop().destroy();
		screens.clear();
		Host.stop();
	}

	/**
	 * The arguments fill the resource's format placeholders; for example,
	 * str(R.string.email_taken, email) gives the message with the address in it.
	 */
	static String str(int res, Object... args) {
		return RuntimeEnvironment.getApplication().getString(res, args);
	}

	static void idle() {
		// The main looper is paused under Robolectric, so this advances its clock by two seconds
		// and runs every task posted in that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Closes the screen while its request runs: its dialog goes with it, and the late answer finds nothing to show. */
	static void closeMidRequest(ActivityController<?> c) {
		// The screen is destroyed while its request is in flight; the assertion requires its
		// progress dialog to have closed with it, and idling then lets the late reply arrive.
		c.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		idle();
	}

	/** Taps a view the user can see and use. */
	static void click(View v) {
		// Failing here stops a test from tapping a view that a user could not see or use.
		assertTrue(v.isShown() && v.isEnabled());
		v.performClick();
		idle();
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String answer(Activity a, int question) {
		return ((QuestionWithTransitionView) a.findViewById(question)).getText();
	}

	static String dialog() {
		// This reads the latest dialog; if the action showed none, the text of an earlier dialog
		// is returned.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent i) throws Exception {
		// The class is taken from the intent's component, so intents captured with
		// getNextStartedActivity can be opened as real screens.
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i);
		// The controller is recorded before setup, so close() still destroys it if setup throws.
		screens.add(c);
		c.setup();
		idle();
		return c.get();
	}

	/** The screen the activity started last. */
	static <T extends Activity> T next(Activity a) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so each call yields the
		// following start; with none queued, open fails on the null intent.
		return open(shadowOf(a).getNextStartedActivity());
	}

	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package's launch intent opens the launcher screen, the welcome screen.
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	static Class<?> started(Activity a) throws Exception {
		// This also consumes the queued intent, so a later next() or started() sees only newer
		// starts.
		return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Types into the field, or into the edit text inside a compound field. */
	static void type(Activity a, int id, String s) {
		View v = a.findViewById(id);
		((EditText) (v instanceof EditText ? v : ((ViewGroup) v).getChildAt(0))).setText(s);
		idle();
	}

	static void form(Activity a, String first, String last, String email, String pass, String repeat) {
		type(a, R.id.first_name, first);
		type(a, R.id.last_name, last);
		type(a, R.id.email, email);
		type(a, R.id.password, pass);
		type(a, R.id.repeat_password, repeat);
	}

	/** The chooser on top of the sign-up form. */
	static View chooser(Activity a) {
		return a.getFragmentManager().findFragmentById(R.id.fragment_holder).getView();
	}

	/** Opens the chooser of the question, taps the rows (or picks the one row of a single-choice list), goes back. */
	static void pick(Activity a, int question, int... rows) {
		click(a, question);
		ListView l = chooser(a).findViewById(R.id.listView);
		// Single-choice lists are chosen by an item click on the list, with r as both position and
		// id; multi-choice rows are tapped through click(), so they must be visible and enabled.
		for (int r : rows)
			if (l.getChoiceMode() == ListView.CHOICE_MODE_SINGLE)
				l.performItemClick(l.getChildAt(r), r, r);
			else
				click(l.getChildAt(r));
		click(chooser(a).findViewById(R.id.button_back));
	}

	static String mail() {
		// nanoTime differs on each call, so every test signs up a fresh account.
		return "u" + System.nanoTime() + "@mail.com";
	}

	static void signUp(String email, String pass) {
		ParseUser u = new ParseUser();
		u.setUsername(email);
		u.setEmail(email);
		u.setPassword(pass);
		// The callback fails the test on any sign-up error; idle gives it time to run, and logOut
		// leaves the screens with no current user.
		u.signUpInBackground(e -> assertNull(e));
		idle();
		ParseUser.logOut();
	}

	static BriefingSlidePagerAdapter pages(Activity a) {
		// The fragment in fragment_holder must be the briefing container; its pager field is read
		// directly.
		return (BriefingSlidePagerAdapter) ((BriefingContainerFragment) a.getFragmentManager().findFragmentById(R.id.fragment_holder)).briefingPager.getAdapter();
	}

	/** Goes through the briefing page by page; "yes" to the questions that only warn when yes is true. */
	static void brief(Activity a, boolean yes) {
		// The briefing has 23 pages.
		brief(a, yes, 23);
	}

	/** Goes through the first pages of the briefing. */
	static void brief(Activity a, boolean yes, int pages) {
		for (int i = 0; i < pages; i++) {
			View p = pages(a).getItem(i).getView();
			if (p.findViewById(R.id.show_warning) == null) {
				click(p.findViewById(R.id.button_next_fragment));
			} else if (yes && pages(a).getItem(i).getArguments().getBoolean(BriefingFragmentFactory.IT_IS_WARNING)) {
				click(p.findViewById(R.id.show_warning));
				assertEquals(str(R.string.warning), text(p, R.id.warning_header));
				click(p.findViewById(R.id.button_next_fragment));
			} else {
				click(p.findViewById(R.id.button_im_ok));
			}
			// After page i the counter reads i+1 of 22 (after i = 0, "1 OF 22"). The tap on the
			// 23rd page (i = 22) is not followed by this check.
			if (i < 22)
				assertEquals((i + 1) + " OF 22", text(a.getWindow().getDecorView(), R.id.page_numbers));
		}
	}

	@Test
	public void launchShowsWelcome() throws Exception {
		Activity a = launch();
		// All four entry buttons of the welcome screen must be visible at launch.
		for (int id : new int[]{R.id.button_sign_up, R.id.button_sign_in, R.id.button_sign_with_fb, R.id.buy_now})
			assertTrue(a.findViewById(id).isShown());
	}

	@Test
	public void briefingLeadsToSignUp() throws Exception {
		Activity a = launch();
		click(a, R.id.button_sign_up);
		brief(a, true);
		Activity s = next(a);
		assertTrue(s instanceof SignUpActivity);
		screens.get(0).pause().stop(); // the sign-up screen covers the welcome screen
		// Back on the sign-up screen starts a new welcome screen, which runs the briefing again.
		click(s, R.id.button_back);
		Activity w = next(s);
		click(w, R.id.button_sign_up);
		brief(w, true);
		assertTrue(next(w) instanceof SignUpActivity);
		// The first welcome screen started nothing more: its one sign-up start was already
		// consumed by next(a).
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void signUpByEmail() throws Exception {
		String email = mail();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class);
		Activity a = open(i);
		form(a, "Ann", "Lee", email, "secret123", "secret123");
		click(a, R.id.female);
		click(a, R.id.date_of_birth);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from zero, so month 4 is May, and the field shows "May 17, 1990".
		d.updateDate(1990, 4, 17);
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		// Activity row 2, goal rows 0 and 2, and difficulty row 1 give the labels expected in the
		// stored user below.
		pick(a, R.id.how_active, 2);
		pick(a, R.id.what_goals, 0, 2);
		pick(a, R.id.what_make, 1);
		assertEquals("May 17, 1990", text(a.getWindow().getDecorView(), R.id.date_of_birth));
		click(a, R.id.sign_up_button);
		assertEquals(PlanActivity.class, started(a));
		ParseUser u = ParseUser.getCurrentUser();
		assertEquals(Arrays.asList("Ann", "Lee", email, "female", "I am new to training", Arrays.asList("Build strength", "Recover faster"), Arrays.asList("Lack of motivation")),
				Arrays.asList(u.get("firstName"), u.get("lastName"), u.getEmail(), u.get("gender"), u.get("activity"), u.get("goals"), u.get("difficulties")));
		// A GregorianCalendar built from a date alone is set to midnight, so the stored date must
		// carry no time of day.
		assertEquals(new GregorianCalendar(1990, 4, 17).getTime(), u.getDate("dateOfBirth"));
		// A second sign-up with the same address must fail with email_taken.
		a = open(i);
		form(a, "Bob", "Ray", email, "another12", "another12");
		click(a, R.id.sign_up_button);
		assertEquals(str(R.string.email_taken, email), dialog());
	}

	@Test
	public void signInByEmail() throws Exception {
		String email = mail();
		// The account is created directly through Parse, so only sign-in runs through the screens.
		signUp(email, "secret123");
		Activity w = launch();
		click(w, R.id.button_sign_in);
		Activity a = next(w);
		type(a, R.id.email, email);
		type(a, R.id.password, "wrong1234");
		click(a, R.id.email_sign_in_button);
		assertEquals(str(R.string.wrong_credentials), dialog());
		type(a, R.id.password, "secret123");
		click(a, R.id.email_sign_in_button);
		assertEquals(PlanActivity.class, started(a));
		// Reopening sign-in from welcome prefills the address used at the last sign-in.
		click(w, R.id.button_sign_in);
		assertEquals(email, text(next(w).getWindow().getDecorView(), R.id.email));
		// The controller is taken off the list, so closeMidRequest destroys it once and close()
		// does not destroy it again.
		ActivityController<?> c = screens.remove(screens.size() - 1);
		type(c.get(), R.id.password, "secret123");
		// performClick without idle leaves the sign-in request still running when the screen
		// closes.
		c.get().findViewById(R.id.email_sign_in_button).performClick();
		closeMidRequest(c);
	}

	@Test
	public void restorePassword() throws Exception {
		String email = mail();
		signUp(email, "secret123");
		Activity w = launch();
		click(w, R.id.button_sign_in);
		Activity a = next(w);
		// With the password empty, the button acts as "forgot" and starts the restore screen.
		click(a, R.id.show_hide_forgot_button);
		a = next(a);
		assertTrue(a instanceof RestorePasswordActivity);
		type(a, R.id.restore_email, email);
		click(a, R.id.restore_button);
		assertEquals(str(R.string.password_reset_sent, email), dialog());
	}

	@Test
	public void signInWithFacebook() throws Exception {
		Activity w = launch();
		click(w, R.id.button_sign_with_fb);
		// With no test account set, the session does not open and nothing is started.
		assertFalse(Session.getActiveSession().isOpened());
		assertNull(shadowOf(w).getNextStartedActivity());
		// An account with a null email gets the cant_login_fb dialog.
		Session.setTestAccount(new GraphUser("41", null, "Al", "Bee", "male"));
		click(w, R.id.button_sign_with_fb);
		assertEquals(str(R.string.cant_login_fb), dialog());
		String email = mail();
		Session.setTestAccount(new GraphUser("42", email, "Fay", "Bee", "female"));
		click(w, R.id.button_sign_with_fb);
		// A new account with an email leads to the briefing; the reply comes off the main thread,
		// so the looper is pumped until the fragment appears.
		assertTrue(Host.pumpUntil(5000, () -> w.getFragmentManager().findFragmentById(R.id.fragment_holder) instanceof BriefingContainerFragment));
		brief(w, false);
		assertEquals(PlanActivity.class, started(w));
		assertEquals(Arrays.asList(email, "Fay", "facebook"), Arrays.asList(ParseUser.getCurrentUser().getEmail(), ParseUser.getCurrentUser().get("firstName"), ParseUser.getCurrentUser().get("socialNetwork")));
		ParseUser.logOut();
		// The same account signs in again straight to the plan screen, without the briefing.
		Activity again = launch();
		click(again, R.id.button_sign_with_fb);
		assertTrue(Host.pumpUntil(5000, () -> shadowOf(again).peekNextStartedActivity() != null));
		assertEquals(PlanActivity.class, started(again));
		assertEquals(email, ParseUser.getCurrentUser().getEmail());
		ParseUser.logOut();
		// The screens and service are closed before the third account, so earlier welcome screens
		// cannot answer its session.
		close();
		Session.setTestAccount(new GraphUser("43", mail(), "Gus", "Ray", "male"));
		Activity b = launch();
		click(b, R.id.button_sign_with_fb);
		assertTrue(Host.pumpUntil(5000, () -> b.getFragmentManager().findFragmentById(R.id.fragment_holder) instanceof BriefingContainerFragment));
		// Only 22 pages are passed with the helper; the last tap skips idle, so the sign-up is
		// still running when the screen closes.
		brief(b, false, 22);
		pages(b).getItem(22).getView().findViewById(R.id.button_next_fragment).performClick();
		closeMidRequest(screens.remove(screens.size() - 1)); // while the sign-up runs
		ParseUser.logOut();
		// The tap skips idle, and each runOneTask below moves the login one step.
		launch().findViewById(R.id.button_sign_with_fb).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the session opens and asks Facebook for the user
		shadowOf(Looper.getMainLooper()).runOneTask(); // the user comes and the account is asked for
		closeMidRequest(screens.remove(screens.size() - 1)); // while the sign-in runs
	}

	/** No network is connected. */
	static void offline() {
		// No active network, and both Wi-Fi and mobile report disconnected, so the app sees no
		// connection whichever it checks.
		ShadowConnectivityManager c = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		c.setActiveNetworkInfo(null);
		for (int t : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
			c.setNetworkInfo(t, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, t, 0, false, NetworkInfo.State.DISCONNECTED));
	}
}
