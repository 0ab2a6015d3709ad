/*
 * Robolectric UI tests for the plan screen, its menu, profile and password editing, picture
 * cropping, the profile screen, muscle choice and the dos-and-don'ts cards. Each test signs a
 * fresh Parse user up, builds an activity and works its views through the static helpers. After a
 * click the helpers idle the main looper, so queued callbacks and background Parse calls finish
 * before anything is asserted. The current screen is read as the fragment in the fragment holder.
 * The touch helpers feed hand-built MotionEvents to a TouchImageView, and png writes a
 * solid-colour picture that is returned as a pick result.
 */
package com.zendevio;

import static com.zendevio.enums.EnumPrograms.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.parse.ParseUser;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.DeviceRecord;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.ui.activities.MyProfileActivity;
import com.zendevio.ui.activities.PlanActivity;
import com.zendevio.ui.activities.SplashActivity;
import com.zendevio.ui.fragments.ChangePasswordFragment;
import com.zendevio.ui.fragments.ChoicePlanFragment;
import com.zendevio.ui.fragments.DosContainerFragment;
import com.zendevio.ui.fragments.EditPictureFragment;
import com.zendevio.ui.fragments.EditProfileFragment;
import com.zendevio.ui.fragments.MenuFragment;
import com.zendevio.ui.fragments.SelectMuscleFragment;
import com.zendevio.ui.views.ClearableEditText;
import com.zendevio.ui.views.ShowHidePasswordView;
import com.zendevio.ui.views.TouchImageView;
import com.zendevio.util.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import me.relex.circleindicator.CircleIndicator;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {

	/**
	 * Counts sign-ups in this JVM and is never reset; together with the nano time it keeps each
	 * generated email distinct across tests.
	 */
	static int users;

	@Rule
	public final Host.Running host = new Host.Running();

	/** Signs a fresh user up (password "password1"); returns the email. */
	static String signUp(String gender, String activity) {
		// The pre-increment makes the first email use 1, as in "plan1.<nanos>@example.com".
		String email = "plan" + ++users + "." + System.nanoTime() + "@example.com";
		// Fills in the current user object instead of creating one, so a current user must already
		// exist when this runs.
		ParseUser u = ParseUser.getCurrentUser();
		u.setUsername(email);
		u.setPassword("password1");
		u.setEmail(email);
		u.put("firstName", "Ann");
		u.put("lastName", "Lee");
		u.put("gender", gender);
		u.put("activity", activity);
		// The callback, and so its assertion, only runs once the looper is idled, which is why
		// idle() follows before the email is returned.
		u.signUpInBackground(e -> assertNull(e));
		idle();
		return email;
	}

	/**
	 * The one-slot array lets the callback hand its result out; a failed login leaves null there,
	 * which tests use to prove a password no longer works.
	 */
	static ParseUser logIn(String email, String password) {
		ParseUser[] u = new ParseUser[1];
		ParseUser.logInInBackground(email, password, (user, e) -> u[0] = user);
		idle();
		return u[0];
	}

	static void idle() {
		// Advances two seconds of simulated time, so delayed posts run too and not only those
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static PlanActivity plan() {
		// setup() takes the activity through create, start and resume, so its views and first
		// fragment exist on return.
		return Robolectric.buildActivity(PlanActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	static <F extends Fragment> F top(Activity a) {
		// The cast is unchecked, so a wrong fragment type only fails with ClassCastException where
		// the result is assigned; an empty holder yields null.
		return (F) a.getFragmentManager().findFragmentById(R.id.fragment_holder);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void click(View v, int id) {
		v.findViewById(id).performClick();
		idle();
	}

	static int res(ImageView v) {
		// Gives the resource id the view's drawable was inflated from, so tests can compare
		// against R.drawable constants.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** The shown dialog's message; its button is clicked. */
	static String answer() {
		// Reads the message of the most recent dialog, clicks its positive button to dismiss it,
		// then idles so the click's effects run.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String s = text(d.findViewById(android.R.id.content), R.id.text);
		d.findViewById(R.id.dialogPositiveButton).performClick();
		idle();
		return s;
	}

	static String next(Activity a) {
		// Consumes the next started activity from the shadow's queue; if none was started, this
		// throws on the null intent.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static void touch(View v, int action, float... xy) {
		// The coordinates are flat x,y pairs, one per pointer, so six floats give three pointers
		// and an odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, and meta state, button state, device, edge flags,
		// source and flags are all zero; each event is followed by 20 ms of idling so time moves
		// between events.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Two fingers from the centre ±d0 to ±d1 along x. */
	static void pinch(View v, float d0, float d1) {
		// Both fingers sit on the horizontal line through the view's centre, mirrored around it.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		touch(v, MotionEvent.ACTION_DOWN, x - d0, y);
		// The second finger is pointer index 1, encoded into the action bits above the action
		// code.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - d0, y, x + d0, y);
		// Ten moves spread the fingers linearly from offset d0 to d1; for d0 = 90 and d1 = 300
		// each step adds 21, so the offsets run 111, 132, and so on up to 300.
		for (int i = 1; i <= 10; i++)
			touch(v, MotionEvent.ACTION_MOVE, x - d0 - (d1 - d0) * i / 10, y, x + d0 + (d1 - d0) * i / 10, y);
		// The second finger lifts at the final spread, and then the first finger ends the gesture.
		touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - d1, y, x + d1, y);
		touch(v, MotionEvent.ACTION_UP, x - d1, y);
	}

	static void drag(View v, float dx, float dy) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		// The halfway move gives the view an intermediate position before the full offset.
		touch(v, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	static Uri png(int w, int h, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// The name depends only on the size, so two calls with the same size write to the same
		// cache file.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + w + "x" + h + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality argument has no effect on the pixels.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	@Test
	public void plan_listsProgramsShrinksHeaderAndSendsToDevicesWithoutPods() {
		// A female user with no activity level makes the header show the woman avatar asserted
		// below.
		signUp("female", null);
		PlanActivity a = plan();
		LinearLayout list = a.findViewById(R.id.program_list);
		EnumPrograms[] shown = {ENDURANCE, RESISTANCE, RESISTANCE2, STRENGTH, EXPLOSIVE_STRENGTH, MAX_STRENGTH,
				ACTIVE_RECOVERY, POTENTIATION, RELAXING_MASSAGE, ANTISTRESS_MASSAGE};
		assertEquals(10, list.getChildCount());
		for (int i = 0; i < 10; i++) {
			View row = list.getChildAt(i);
			// The displayed number is the enum ordinal plus one, so it follows the enum's order
			// rather than the row's position.
			assertEquals(String.valueOf(shown[i].ordinal() + 1), text(row, R.id.program_number));
			assertTrue(text(row, R.id.time).matches("[1-9]\\d* MIN"));
			assertEquals(a.getString(shown[i].getResId()), text(row, R.id.header));
			assertEquals(a.getString(shown[i].getDescResId()), text(row, R.id.text));
			assertEquals(shown[i].getRecommendation(a), text(row, R.id.text_recommendation));
		}
		assertEquals(R.drawable.woman_avatar, res(a.findViewById(R.id.avatar)));

		View header = a.findViewById(R.id.avatar_parent);
		View scroll = a.findViewById(R.id.scrollView);
		int band = a.getResources().getDimensionPixelSize(R.dimen.text_space);
		// Scrolling one text band plus half the image margin is expected to scale the header to
		// about 0.7; the far scroll below pins it at 0.4, and scrolling back to the top restores
		// 1.
		scroll.scrollTo(0, band + a.getResources().getDimensionPixelSize(R.dimen.image_margin) / 2);
		assertEquals(0.7f, header.getScaleX(), 0.01f);
		scroll.scrollTo(0, 5000);
		assertEquals(0.4f, header.getScaleX(), 0f);
		scroll.scrollTo(0, 0);
		assertEquals(1f, header.getScaleX(), 0f);

		// No device is registered, so choosing a program shows a dialog; dismissing it starts the
		// device-adding screen.
		list.getChildAt(0).performClick();
		assertEquals(a.getString(R.string.no_active_devices), answer());
		assertEquals(AddDevicesActivity.class.getName(), next(a));
	}

	@Test
	public void menu_linksSwitchesCloseAndLogOut() {
		signUp("male", null);
		PlanActivity a = plan();
		Toolbar toolbar = a.findViewById(R.id.toolbar);
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0));
		idle();
		MenuFragment m = top(a);
		LinearLayout links = m.getView().findViewById(R.id.menu_list);
		// Link 1 opens a web page through a view intent; link 2 wraps an email send intent in a
		// chooser, which is why the send intent is read from EXTRA_INTENT.
		links.getChildAt(1).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://bit.ly/1wXrK6J", help.getDataString());
		links.getChildAt(2).performClick();
		Intent report = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, report.getAction());
		assertEquals("support@vendor.example", report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		LinearLayout params = m.getView().findViewById(R.id.params_menu_list);
		// The first parameter row is the asynchronous-contractions switch, off by default; the
		// second is remove-bonding, on by default. One click each flips both, and the new values
		// appear in UserInfoManager and in GlobalStaticData.
		Switch async = params.getChildAt(0).findViewById(R.id.item_switch), bonding = params.getChildAt(1).findViewById(R.id.item_switch);
		assertFalse(async.isChecked());
		assertTrue(bonding.isChecked());
		async.performClick();
		bonding.performClick();
		assertTrue(UserInfoManager.getInstance().asynchContractions());
		assertTrue(GlobalStaticData.asynchModeEnabled);
		assertFalse(UserInfoManager.getInstance().removeBonding());
		assertFalse(GlobalStaticData.removeBondBeforeConnect);

		// Closing the menu brings back the program choice; the menu is then opened again to reach
		// the log-out button.
		click(m.getView(), R.id.button_close);
		assertTrue(top(a) instanceof ChoicePlanFragment);
		toolbar.getMenu().performIdentifierAction(R.id.action_menu, 0);
		idle();
		click(top(a).getView(), R.id.button_log_out);
		Intent out = shadowOf(a).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), out.getComponent().getClassName());
		// Log-out starts the splash screen with a cleared task, and the current user left behind
		// has no email.
		assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(ParseUser.getCurrentUser().getEmail());
	}

	@Test
	public void editProfile_filledCheckedAndSaved() {
		String email = signUp("female", null);
		PlanActivity a = plan();
		click(a.findViewById(android.R.id.content), R.id.avatar_parent);
		View v = top(a).getView();
		ClearableEditText first = v.findViewById(R.id.first_name), last = v.findViewById(R.id.last_name);
		TextView save = v.findViewById(R.id.save_button);
		assertEquals("Ann", first.getText());
		assertEquals("Lee", last.getText());
		assertEquals(email, text(v, R.id.email));
		// The save button turns red only while the form is invalid, so its colour is first checked
		// against red.
		int red = a.getColor(R.color.red_button_color);
		assertNotEquals(red, save.getCurrentTextColor());

		first.setText("");
		// A last name of a single space counts as empty, just as the cleared first name does.
		last.setText(" ");
		assertEquals(red, save.getCurrentTextColor());
		// The save is refused: each field shows its inline error and the edit screen stays on top.
		click(v, R.id.save_button);
		assertEquals(a.getString(R.string.please_enter_first_name), text(v.findViewById(R.id.error_shell_first_name), R.id.errorText));
		assertEquals(a.getString(R.string.please_enter_last_name), text(v.findViewById(R.id.error_shell_last_name), R.id.errorText));
		assertTrue(top(a) instanceof EditProfileFragment);

		first.setText("Bea");
		last.setText("Moe");
		click(v, R.id.male);
		click(v, R.id.save_button);
		assertTrue(top(a) instanceof ChoicePlanFragment);
		// Logging in again reads the saved fields back, which proves the save was stored and not
		// only shown.
		ParseUser stored = logIn(email, "password1");
		assertEquals("Bea", stored.getString("firstName"));
		assertEquals("Moe", stored.getString("lastName"));
		assertEquals("male", stored.getString("gender").toLowerCase());
		assertNull(stored.getParseFile("avatar"));

		// A second activity starts a save and is closed while the request is still running;
		// AccountTest.closeMidRequest handles that closing.
		var c = Robolectric.buildActivity(PlanActivity.class).setup();
		click(c.get().findViewById(android.R.id.content), R.id.avatar_parent);
		((ClearableEditText) top(c.get()).getView().findViewById(R.id.first_name)).setText("Cy");
		top(c.get()).getView().findViewById(R.id.save_button).performClick();
		AccountTest.closeMidRequest(c); // while the save runs
	}

	@Test
	public void changePassword_shortWrongAndRight() {
		String email = signUp("male", null);
		PlanActivity a = plan();
		click(a.findViewById(android.R.id.content), R.id.avatar_parent);
		click(top(a).getView(), R.id.error_shell_password);
		ChangePasswordFragment f = top(a);
		View v = f.getView();
		EditText current = v.findViewById(R.id.current_password);
		TextView fresh = ((ShowHidePasswordView) v.findViewById(R.id.new_password)).getPasswordView();

		current.setText("password1");
		fresh.setText("short");
		// A password that is too short is refused inline with the password rule, before the
		// current password is checked.
		click(v, R.id.change_password_button);
		assertEquals(a.getString(R.string.password_must_be), text(v.findViewById(R.id.error_shell_password), R.id.errorText));

		current.setText("wrong-one");
		fresh.setText("longer-secret");
		click(v, R.id.change_password_button);
		// A wrong current password is reported in a dialog, and the change-password screen stays
		// added.
		assertEquals(a.getString(R.string.current_password_is_invalid), answer());
		assertTrue(f.isAdded());

		current.setText("password1");
		click(v, R.id.change_password_button);
		// With the right current password the screen removes itself, returning to profile editing,
		// which is then saved.
		assertFalse(f.isAdded());
		((ClearableEditText) top(a).getView().findViewById(R.id.first_name)).setText("Bea");
		click(top(a).getView(), R.id.save_button);
		assertTrue(top(a) instanceof ChoicePlanFragment);
		// The old password no longer logs in, while the new one does.
		assertNull(logIn(email, "password1"));
		assertEquals(email, logIn(email, "longer-secret").getEmail());

		var c = Robolectric.buildActivity(PlanActivity.class).setup();
		click(c.get().findViewById(android.R.id.content), R.id.avatar_parent);
		click(top(c.get()).getView(), R.id.error_shell_password);
		((ShowHidePasswordView) top(c.get()).getView().findViewById(R.id.new_password)).getPasswordView().setText("third-secret");
		top(c.get()).getView().findViewById(R.id.change_password_button).performClick();
		AccountTest.closeMidRequest(c); // while the check runs
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editPicture_panZoomAndCropToAvatar() throws Exception {
		RuntimeEnvironment.setQualifiers("+land"); // the device is held sideways
		signUp("male", null);
		PlanActivity a = plan();
		click(a.findViewById(android.R.id.content), R.id.avatar_parent);
		EditProfileFragment profile = top(a);
		click(profile.getView(), R.id.image_avatar);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 400 by 200 red PNG is handed back as the result of the pick intent, which opens the
		// picture editor.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(400, 200, Color.RED)));
		idle();
		EditPictureFragment edit = top(a);
		TouchImageView image = edit.getView().findViewById(R.id.editing_picture);
		// The zoomed rectangle is in fractions of the image, so (0, 0, 1, 1) means the whole
		// picture is visible.
		assertEquals(new RectF(0, 0, 1, 1), image.getZoomedRect());

		// Choosing the whole wide picture is refused with a toast, and the editor stays on top.
		click(edit.getView(), R.id.choose_button);
		assertEquals(a.getString(R.string.choose_cutout_inside_image_bounds), text(ShadowToast.getLatestToast().getView(), R.id.message));
		assertSame(edit, top(a));

		// Spreading the fingers from 90 to 300 pixels zooms in to under half the width; left plus
		// right equal to 1 means the view is still centred.
		pinch(image, 90, 300);
		RectF zoomed = image.getZoomedRect();
		assertTrue(zoomed.width() < 0.5f);
		assertEquals(1, zoomed.left + zoomed.right, 0.01f);
		// Dragging the content 20 pixels to the right shows more of its left side, so the
		// rectangle's left edge moves left.
		drag(image, 20, 0);
		RectF panned = image.getZoomedRect();
		assertTrue(panned.left < zoomed.left);
		drag(image, 0, -1000); // the cutout would reach past the bottom edge
		click(edit.getView(), R.id.choose_button);
		assertEquals(a.getString(R.string.choose_cutout_inside_image_bounds), text(ShadowToast.getLatestToast().getView(), R.id.message));
		// Dragging 200 back down brings the cutout inside the image, so the choice is accepted and
		// profile editing returns.
		drag(image, 0, 200);
		click(edit.getView(), R.id.choose_button);
		assertSame(profile, top(a));
		Bitmap avatar = ((BitmapDrawable) ((ImageView) profile.getView().findViewById(R.id.image_avatar)).getDrawable()).getBitmap();
		// The avatar is square; its corner is fully transparent while its centre keeps the picked
		// red.
		assertEquals(avatar.getWidth(), avatar.getHeight());
		assertEquals(0, Color.alpha(avatar.getPixel(0, 0)));
		assertEquals(Color.RED, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
	}

	@Test
	public void myProfile_greetingRankAvatarAndButtons() {
		// Index 1 of the activity-level array is expected to show the medium rank badge.
		signUp("female", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.active)[1]);
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The avatar is set on the application itself, and both profile screens must show that
		// same bitmap instance.
		PowerDotApplication.getInstance().setUserAvatar(picture);
		MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		View v = a.findViewById(android.R.id.content);
		assertEquals(a.getString(R.string.howdy, "Ann"), text(v, R.id.hello_string));
		assertEquals(R.drawable.active_medium, res(a.findViewById(R.id.rank)));
		assertSame(picture, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.avatar)).getDrawable()).getBitmap());

		click(v, R.id.my_devices);
		assertEquals(AddDevicesActivity.class.getName(), next(a));
		click(v, R.id.shop_powerdot);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		click(v, R.id.edit_profile_parent);
		assertTrue(top(a) instanceof EditProfileFragment);
		((ClearableEditText) top(a).getView().findViewById(R.id.first_name)).setText("Bea");
		click(top(a).getView(), R.id.save_button);
		assertFalse(top(a) instanceof EditProfileFragment);
		// A fresh profile screen built after the save still shows the same bitmap, so saving the
		// name does not replace the avatar.
		MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		assertSame(picture, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.avatar)).getDrawable()).getBitmap());
		// The click goes to the first profile screen's views, and log-out starts the splash screen
		// and leaves a user without an email.
		click(v, R.id.button_log_out);
		assertEquals(SplashActivity.class.getName(), next(a));
		assertNull(ParseUser.getCurrentUser().getEmail());
	}

	@Test
	public void muscleChoice_fourteenGroupsOpenProgramSetting() {
		signUp("male", null);
		// With one device record and a count of 1, a program click opens muscle choice instead of
		// the no-devices dialog.
		GlobalStaticData.devices[0] = new DeviceRecord();
		GlobalStaticData.numDevices = 1;
		PlanActivity a = plan();
		((LinearLayout) a.findViewById(R.id.program_list)).getChildAt(3).performClick();
		idle();
		SelectMuscleFragment f = top(a);
		assertEquals(a.getString(R.string.strength).toUpperCase(), text(f.getView(), R.id.program));
		ListView list = f.getView().findViewById(R.id.listView);
		// The list has 15 entries; positions 1 to 14 are muscle groups and position 0 is not read
		// as one.
		assertEquals(15, list.getCount());
		Set<EnumMuscleGroups> groups = new HashSet<>();
		for (int i = 1; i < 15; i++) {
			EnumMuscleGroups g = (EnumMuscleGroups) list.getItemAtPosition(i);
			groups.add(g);
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(a.getString(g.getName()), text(row, R.id.muscle_name));
			assertEquals(a.getString(g.getDesc()), text(row, R.id.muscle_description));
			// Only ABS has its own picture; every other group shows the empty image.
			assertEquals(g == EnumMuscleGroups.ABS ? R.drawable.muscle_group_abs : R.drawable.muscle_group_empty,
					res(row.findViewById(R.id.muscle_image)));
		}
		assertEquals(14, groups.size());

		// Clicking position 14 starts program setting with the program and that position's group
		// as serializable extras.
		shadowOf(list).performItemClick(14);
		Intent setting = shadowOf(a).getNextStartedActivity();
		assertEquals(ProgramSettingActivity.class.getName(), setting.getComponent().getClassName());
		assertEquals(STRENGTH, setting.getSerializableExtra(ProgramSettingActivity.PROTOCOL_TYPE_ARG));
		assertEquals(list.getItemAtPosition(14), setting.getSerializableExtra(ProgramSettingActivity.MUSCLE_GROUP_ARG));
	}

	/** Opens dos and don'ts from program setting; returns the card texts; closes. */
	static Set<String> dos(EnumPrograms program, EnumMuscleGroups group, int dots) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProgramSettingActivity.class)
				.putExtra(ProgramSettingActivity.PROTOCOL_TYPE_ARG, program).putExtra(ProgramSettingActivity.MUSCLE_GROUP_ARG, group);
		var c = Robolectric.buildActivity(ProgramSettingActivity.class, i).setup();
		ProgramSettingActivity a = c.get();
		click(a.findViewById(android.R.id.content), R.id.start_dos_button);
		DosContainerFragment d = top(a);
		ViewPager pager = d.getView().findViewById(R.id.pager);
		CircleIndicator indicator = d.getView().findViewById(R.id.indicator);
		// When dots is 0 the indicator is gone and its children are not counted; otherwise it has
		// exactly dots children.
		assertEquals(dots == 0 ? View.GONE : View.VISIBLE, indicator.getVisibility());
		assertEquals(dots, dots == 0 ? 0 : indicator.getChildCount());
		Set<String> cards = new HashSet<>();
		// Every page is selected in turn, and the texts of all pager children are gathered each
		// time; the set drops the duplicates from neighbouring pages the pager keeps.
		for (int p = 0; p < pager.getAdapter().getCount(); p++) {
			pager.setCurrentItem(p);
			idle();
			for (int k = 0; k < pager.getChildCount(); k++)
				cards.add(text(pager.getChildAt(k), R.id.do_text));
		}
		click(d.getView(), R.id.button_close);
		assertFalse(d.isAdded());
		c.destroy();
		return cards;
	}

	static Set<String> strings(int... ids) {
		Set<String> s = new HashSet<>();
		for (int id : ids)
			s.add(RuntimeEnvironment.getApplication().getString(id));
		return s;
	}

	@Test
	public void dosAndDonts_cardsOfTheGroupWithDots() {
		// Strength on the pecs gives three cards with three dots, while relaxing massage gives a
		// single card with no indicator.
		assertEquals(strings(R.string.dos11, R.string.dos8, R.string.dos9), dos(STRENGTH, EnumMuscleGroups.PECS, 3));
		assertEquals(strings(R.string.dos4), dos(RELAXING_MASSAGE, EnumMuscleGroups.PECS, 0));
	}
}
