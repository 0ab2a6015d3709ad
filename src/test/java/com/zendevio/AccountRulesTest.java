/*
 * Checks the validation rules and exits of the account screens under Robolectric: the sign-up,
 * sign-in and restore forms, the order and exits of the briefing pager, and the selection limits
 * of the sign-up choosers. Screens are opened through the helpers statically imported from
 * AccountTest, which record every controller in one shared list that tearDown destroys. The
 * Host.Running rule resets process-wide state before each test. Errors are read back in two ways:
 * from the inline error shells under the sign-up fields, or from the text of the latest dialog.
 */
package com.zendevio;

import static com.zendevio.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevio.adapters.BriefingSlidePagerAdapter;
import com.zendevio.ui.activities.LoginActivity;
import com.zendevio.ui.activities.RestorePasswordActivity;
import com.zendevio.ui.activities.SignUpActivity;
import com.zendevio.ui.fragments.WelcomeFragment;
import com.zendevio.ui.fragments.briefing.BriefingFragmentFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/**
	 * Host.start runs before each test and Host.stop after it, so no user, pods, EventBus
	 * subscribers or stimulation service carry over from another test.
	 */
	@Rule
	public final Host.Running host = new Host.Running();

	@After
	public void tearDown() {
		// This @After runs before the rule's after(), so Host.stop runs twice; the second call
		// finds service already null and does nothing.
		close();
	}

	static Activity open(Class<?> c) throws Exception {
		// Building an explicit intent lets AccountTest.open record the controller in the shared
		// screens list, so tearDown destroys it.
		return AccountTest.open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** The errors shown under the sign-up fields, in form order (null where none). */
	static List<String> errors(Activity a) {
		String[] e = new String[5];
		// The shells are in form order, so index i of the result belongs to the i-th field filled
		// by form().
		int[] shells = {R.id.error_shell_first_name, R.id.error_shell_last_name, R.id.error_shell_email, R.id.error_shell_password, R.id.error_shell_repeat_password};
		for (int i = 0; i < 5; i++) {
			View t = a.findViewById(shells[i]).findViewById(R.id.errorText);
			// isShown is false when the view or any ancestor is hidden, so a hidden shell gives
			// null rather than its last text.
			e[i] = t.isShown() ? ((TextView) t).getText().toString() : null;
		}
		return Arrays.asList(e);
	}

	@Test
	public void signUpFormRules() throws Exception {
		Activity a = open(SignUpActivity.class);
		// A first name of one space still gets the empty-name error, so blank input counts as
		// missing; both passwords are empty and therefore equal, so only the length error shows
		// and the fifth slot stays null.
		form(a, " ", "", "ann@", "", "");
		click(a, R.id.sign_up_button);
		assertEquals(Arrays.asList(str(R.string.please_enter_first_name), str(R.string.please_enter_last_name), str(R.string.please_enter_valid_email), str(R.string.password_must_be), null), errors(a));
		// The two passwords differ only in their last character, which is enough to show the match
		// error alone.
		form(a, "Ann", "Lee", mail(), "secret123", "secret124");
		click(a, R.id.sign_up_button);
		assertEquals(Arrays.asList(null, null, null, null, str(R.string.password_must_match)), errors(a));
		// Five characters fail the length rule; the repeat matches, so no match error appears.
		form(a, "Ann", "Lee", mail(), "short", "short");
		click(a, R.id.sign_up_button);
		assertEquals(Arrays.asList(null, null, null, str(R.string.password_must_be), null), errors(a));
		// With all fields valid and no network, no inline error shows and the check_internet
		// dialog does, so the connection is checked only after the fields pass.
		offline();
		form(a, "Ann", "Lee", mail(), "secret123", "secret123");
		click(a, R.id.sign_up_button);
		assertEquals(Arrays.asList(null, null, null, null, null), errors(a));
		assertEquals(str(R.string.check_internet), dialog());
	}

	@Test
	public void signInFormRules() throws Exception {
		Activity a = open(LoginActivity.class);
		// Each row holds the email, the password and the expected dialog text; the third row pairs
		// a valid address with an empty password.
		String[][] cases = {{"", "x", str(R.string.please_enter_your_email)}, {"ann@", "x", str(R.string.please_enter_valid_email)},
				{"ann@mail.com", "", str(R.string.please_enter_your_password)}};
		for (String[] c : cases) {
			type(a, R.id.email, c[0]);
			type(a, R.id.password, c[1]);
			click(a, R.id.email_sign_in_button);
			assertEquals(c[2], dialog());
		}
		// With the password still empty from the last case, the one button reads "forgot"; once
		// text is typed it switches to "show".
		assertEquals(str(R.string.forgot), text(a.getWindow().getDecorView(), R.id.show_hide_forgot_button));
		type(a, R.id.password, "secret123");
		EditText p = a.findViewById(R.id.password);
		assertEquals(str(R.string.show), text(a.getWindow().getDecorView(), R.id.show_hide_forgot_button));
		click(a, R.id.show_hide_forgot_button);
		// After "show" the field drops its password mask, and a second tap restores it.
		assertFalse(p.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(str(R.string.hide), text(a.getWindow().getDecorView(), R.id.show_hide_forgot_button));
		click(a, R.id.show_hide_forgot_button);
		assertTrue(p.getTransformationMethod() instanceof PasswordTransformationMethod);
		// The form still holds a valid address and a password, so going offline leaves only the
		// connection check to fail.
		offline();
		click(a, R.id.email_sign_in_button);
		assertEquals(str(R.string.check_internet), dialog());
	}

	@Test
	public void restoreRules() throws Exception {
		Activity a = open(RestorePasswordActivity.class);
		// Each pair is the typed email and the dialog text it must produce.
		for (String[] c : new String[][]{{"", str(R.string.please_enter_your_email)}, {"ann@", str(R.string.please_enter_valid_email)}}) {
			type(a, R.id.restore_email, c[0]);
			click(a, R.id.restore_button);
			assertEquals(c[1], dialog());
		}
		type(a, R.id.restore_email, "nobody@mail.com");
		click(a, R.id.restore_button);
		String m = dialog();
		// An unknown address gets a message that names it but differs from the reset_sent text,
		// which tells the failure apart from success without pinning its wording.
		assertTrue(m.contains("nobody@mail.com") && !m.equals(str(R.string.password_reset_sent, "nobody@mail.com")));
	}

	@Test
	public void briefingOrderAndExits() throws Exception {
		Activity w = launch();
		click(w, R.id.button_sign_up);
		// The fragment is kept so the test can later check that leaving the briefing unregisters
		// it from EventBus.
		Fragment briefing = w.getFragmentManager().findFragmentById(R.id.fragment_holder);
		BriefingSlidePagerAdapter pages = pages(w);
		// There are 23 pages, and each page's ORDER_NUMBER argument equals its position.
		assertEquals(23, pages.getCount());
		for (int i = 0; i < 23; i++)
			assertEquals(i, pages.getItem(i).getArguments().getInt(BriefingFragmentFactory.ORDER_NUMBER));
		// Page 1's next button starts disabled; click() asserts it is enabled once page 0 has been
		// passed.
		assertFalse(pages.getItem(1).getView().findViewById(R.id.button_next_fragment).isEnabled());
		click(pages.getItem(0).getView().findViewById(R.id.button_next_fragment));
		click(pages.getItem(1).getView().findViewById(R.id.button_next_fragment));
		View sorry = pages.getItem(2).getView();
		// Page 2 shows a refusal warning, and its next button then leaves the briefing for the
		// welcome fragment instead of moving on.
		click(sorry.findViewById(R.id.show_warning));
		assertEquals(Arrays.asList(str(R.string.we_are_sorry), str(R.string.user_not_allowed)), Arrays.asList(text(sorry, R.id.warning_header), text(sorry, R.id.warning_text)));
		click(sorry.findViewById(R.id.button_next_fragment));
		assertTrue(w.getFragmentManager().findFragmentById(R.id.fragment_holder) instanceof WelcomeFragment);
		assertFalse(EventBus.getDefault().isRegistered(briefing));
		// A second briefing left with close also lands on welcome, and neither exit started
		// another activity.
		click(w, R.id.button_sign_up);
		click(w, R.id.button_close);
		assertTrue(w.getFragmentManager().findFragmentById(R.id.fragment_holder) instanceof WelcomeFragment);
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	@Test
	public void chooserLimits() throws Exception {
		Activity a = open(SignUpActivity.class);
		click(a, R.id.what_goals);
		ListView l = chooser(a).findViewById(R.id.listView);
		// Rows 0, 1 and 3 are tapped, but row 3 stays unchecked, so at most two goals can be
		// chosen; the answer joins the chosen labels with ", " in row order.
		for (int r : new int[]{0, 1, 3})
			click(l.getChildAt(r));
		assertFalse(((CheckBox) l.getChildAt(3).findViewById(R.id.checkBox)).isChecked());
		assertEquals("Build strength, Improve endurance", answer(a, R.id.what_goals));
		// Unchecking row 0 frees a slot, so row 3 can be checked and the answer becomes rows 1 and
		// 3.
		click(l.getChildAt(0));
		click(l.getChildAt(3));
		assertEquals("Improve endurance, Tone my body", answer(a, R.id.what_goals));
		// a scroll binds the checked row's view to an unchecked row, then back
		assertFalse(((CheckBox) l.getAdapter().getView(2, l.getChildAt(3), l).findViewById(R.id.checkBox)).isChecked());
		// Row 3's data is bound back to the view; tapping row 1 then leaves only row 3 in the
		// answer, so its choice held through the rebinding.
		l.getAdapter().getView(3, l.getChildAt(3), l);
		click(l.getChildAt(1));
		assertEquals("Tone my body", answer(a, R.id.what_goals));
		click(chooser(a).findViewById(R.id.button_back));
		// how_active is a single-choice list, so pick() chooses row 0 by item click on the list.
		pick(a, R.id.how_active, 0);
		assertEquals("I train regularly", answer(a, R.id.how_active));
		// Tapping the two questions again, without choosing anything, leaves both answers empty.
		click(a, R.id.how_active);
		click(a, R.id.what_goals);
		assertEquals(Arrays.asList("", ""), Arrays.asList(answer(a, R.id.how_active), answer(a, R.id.what_goals)));
	}
}
