/*
 * Robolectric tests that drive the app's pairing, program-setting and stimulation screens against
 * StandInPod objects, then check the pods, the views and the dialogs. The helpers build on each
 * other: pair pairs pods through the devices screen, setting opens program setting for a strength
 * program on the quads, and startShown waits for its start button. session builds on these,
 * putting a short protocol made by sub, phase and protocol in place of the chosen one before
 * pressing start. Waits go through Host.pumpUntil with conditions that read pod fields and view
 * text, and DevicesTest's dialog and answer find and answer dialogs.
 */
package com.zendevio;

import static com.zendevio.DevicesTest.answer;
import static com.zendevio.DevicesTest.dialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPhase;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.objects.StimulationSubphase;
import com.zendevio.stubs.StandInPod;
import com.zendevio.ui.activities.PlanActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Rule
	public final Host.Running host = new Host.Running();

	@Before
	public void plan() {
		// Each test starts with the plan screen built and taken through its whole start-up by
		// setup().
		Robolectric.buildActivity(PlanActivity.class).setup();
	}

	/** Pairs the pods on the devices screen and closes it by its back arrow. */
	static void pair(StandInPod... pods) throws Exception {
		ActivityController<AddDevicesActivity> c = Robolectric.buildActivity(AddDevicesActivity.class).setup();
		AddDevicesActivity a = c.get();
		// Scan is pressed only when the screen has not already raised the prepare-to-scan dialog
		// by itself; either way the dialog is then answered yes.
		if (dialog(R.string.prepare_to_scan) == null)
			a.findViewById(R.id.scan_devices_button).performClick();
		answer(R.string.prepare_to_scan, true);
		// Waits until every given pod has a row; with no pods allMatch is true at once and nothing
		// is paired.
		assertTrue(Host.pumpUntil(5000, () -> Arrays.stream(pods).allMatch(p -> DevicesTest.row(a, p) != null)));
		for (StandInPod p : pods) {
			DevicesTest.row(a, p).performClick();
			// Pods are paired one at a time, each row click having to reach AUTHENTICATED before
			// the next row is clicked.
			assertTrue(Host.pumpUntil(10000, () -> "AUTHENTICATED".equals(DevicesTest.state(a, p))));
		}
		a.findViewById(R.id.button_back).performClick();
		// The devices screen is destroyed so that later screens in the test start without it.
		c.destroy();
	}

	/** Opens program setting as muscle choice does. */
	static ActivityController<ProgramSettingActivity> setting() {
		Application app = RuntimeEnvironment.getApplication();
		// These two extras choose the program and the muscle group, so every caller gets the
		// strength program on the quads.
		return Robolectric.buildActivity(ProgramSettingActivity.class, new Intent(app, ProgramSettingActivity.class)
				.putExtra("PROTOCOL_TYPE_ARG", EnumPrograms.STRENGTH).putExtra("MUSCLE_GROUP_ARG", EnumMuscleGroups.QUADS)).setup();
	}

	/**
	 * Records each distinct status text seen while pumping into the caller's list, skipping
	 * repeats. It returns true once the flipper shows the start button and false if that does not
	 * happen within the wait.
	 */
	static boolean startShown(ProgramSettingActivity a, List<String> states) throws Exception {
		TextView text = a.findViewById(R.id.deviceStatuses);
		return Host.pumpUntil(15000, () -> {
			if (!states.contains(text.getText().toString()))
				states.add(text.getText().toString());
			return ((ViewFlipper) a.findViewById(R.id.viewFlipper2)).getDisplayedChild() == ProgramSettingActivity.START_BUTTON_INDEX;
		});
	}

	@Test
	public void programSetting() throws Exception {
		StandInPod pod = new StandInPod("00:5E:00:00:00:01", "-R");
		pair(pod);
		ActivityController<ProgramSettingActivity> c = setting();
		ProgramSettingActivity a = c.get();
		List<String> states = new ArrayList<>();
		assertTrue(startShown(a, states));
		// AUTHENTICATED must have been shown at some point during the wait; the list of texts seen
		// becomes the failure message.
		assertTrue(states.toString(), states.contains("AUTHENTICATED"));
		a.findViewById(R.id.startButton).performClick();
		// Robolectric records the started intent without launching anything, so the test reads the
		// stimulation screen's protocol straight from its extras.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StimulationActivity.class.getName(), next.getComponent().getClassName());
		StimulationProtocol p = (StimulationProtocol) next.getSerializableExtra(StimulationActivity.PROTOCOL_ARG);
		assertEquals(EnumPrograms.STRENGTH, p.getProgram());
		assertEquals(EnumMuscleGroups.QUADS, p.getMuscleGroup());
		// The service must hold the very object the screen chose, not an equal copy.
		assertSame(a.selectedProtocol, Host.service.get().getProtocol());
		a.findViewById(R.id.button_back).performClick();
		assertTrue(a.isFinishing());
		c.destroy();
	}

	@Test
	public void programSettingWarnings() throws Exception {
		StandInPod red = new StandInPod("00:5E:00:00:00:02", "-R"), white = new StandInPod("00:5E:00:00:00:03", "-W");
		pair(red);
		ActivityController<ProgramSettingActivity> c = setting();
		// This first visit, with the pod's battery as it came, reaches start without a warning and
		// gives the baseline for the two visits below.
		assertTrue(startShown(c.get(), new ArrayList<>()));
		c.get().findViewById(R.id.button_back).performClick();
		c.destroy();

		// Each visit asks the pod again: drained, then charged.
		red.battery = 20;
		c = setting();
		// At a battery of 20 the warning comes up and the status reads NOT ENOUGH BATTERY;
		// answering it yes closes the screen.
		assertTrue(Host.pumpUntil(10000, () -> dialog(R.string.low_battery_warning) != null));
		assertEquals("NOT ENOUGH BATTERY", ((TextView) c.get().findViewById(R.id.deviceStatuses)).getText().toString());
		answer(R.string.low_battery_warning, true);
		assertTrue(c.get().isFinishing());
		c.destroy();
		red.battery = 215;
		c = setting();
		assertTrue(startShown(c.get(), new ArrayList<>()));
		assertNull(dialog(R.string.low_battery_warning));
		c.destroy();

		// With two pods, one hanging, one pod is offered.
		pair(white);
		white.goOutOfRange();
		c = setting();
		// The white pod, paired but out of range, brings up the use_uno_device_only dialog;
		// answering yes goes on with the red pod only, so one device is in use.
		assertTrue(Host.pumpUntil(15000, () -> dialog(R.string.use_uno_device_only) != null));
		answer(R.string.use_uno_device_only, true);
		assertTrue(startShown(c.get(), new ArrayList<>()));
		assertEquals(1, Host.service.get().getTotalDevicesUsed());
		c.destroy();
	}

	/**
	 * The casts keep only the low byte or low two bytes, so values past 127 for a byte wrap to
	 * negative; the frequency is always 50.
	 */
	static StimulationSubphase sub(int contraction, int rest, int secs) {
		StimulationSubphase sub = new StimulationSubphase();
		sub.setContractionSec((byte) contraction);
		sub.setRestSec((byte) rest);
		sub.setFrequency((byte) 50);
		sub.setSsTimeInSecs((short) secs);
		return sub;
	}

	static StimulationPhase phase(EnumPhase e, String name, StimulationSubphase... subs) {
		// The phase is sized to the number of sub-phases, and each one goes in at its own index.
		StimulationPhase p = new StimulationPhase(e, subs.length);
		p.setPhaseName(name);
		for (int i = 0; i < subs.length; i++)
			p.addSubphase(i, subs[i]);
		return p;
	}

	static StimulationProtocol protocol(EnumMuscleGroups group, StimulationPhase... phases) {
		// Every protocol built here is a strength program, whatever the muscle group.
		StimulationProtocol p = new StimulationProtocol(phases.length, group, EnumPrograms.STRENGTH);
		for (int i = 0; i < phases.length; i++)
			p.addPhase(i, phases[i]);
		return p;
	}

	/** Program setting with a short program in place of its own; its start button opens the session. */
	static ActivityController<StimulationActivity> session(StimulationProtocol p) throws Exception {
		ProgramSettingActivity a = setting().get();
		assertTrue(startShown(a, new ArrayList<>()));
		// The protocol is swapped in only after start is shown, so the click below sends p and not
		// the one the screen chose for itself.
		a.selectedProtocol = p;
		a.findViewById(R.id.startButton).performClick();
		// The stimulation screen is built from the intent that the start click recorded.
		return Robolectric.buildActivity(StimulationActivity.class, shadowOf(a).getNextStartedActivity()).setup();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(View v) {
		// A raw down/up pair at (1,1) runs the view's touch handling, which performClick would
		// skip; both events carry time 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** How often the analytics client has stored an event of this type. */
	static int logged(String type) throws Exception {
		// The client's private dbHelper and its getEvents are reached by reflection, and the
		// events are matched by their event_type field.
		Field f = AmplitudeClient.class.getDeclaredField("dbHelper");
		f.setAccessible(true);
		Object db = f.get(Amplitude.getInstance());
		Method events = db.getClass().getDeclaredMethod("getEvents", long.class, long.class);
		events.setAccessible(true);
		int n = 0;
		for (Object e : (List<?>) events.invoke(db, -1L, -1L))
			n += type.equals(((JSONObject) e).getString("event_type")) ? 1 : 0;
		return n;
	}

	@Test
	public void session() throws Exception {
		StandInPod red = new StandInPod("00:5E:00:00:00:04", "-R"), white = new StandInPod("00:5E:00:00:00:06", "-W");
		// Baselines taken before the session, so the later checks count only what this session
		// adds.
		int starts = logged("Start Training"), stops = logged("Stop Training");
		pair(red);
		pair(white);
		// A 30-second warm-up followed by a short main phase with 2 and 2 in its single sub-phase.
		ActivityController<StimulationActivity> c = session(protocol(EnumMuscleGroups.QUADS, phase(EnumPhase.WARM_UP_PHASE,
				"warm", sub(5, 0, 30)), phase(EnumPhase.MAIN_PHASE, "main", sub(2, 2, 5))));
		StimulationActivity a = c.get();
		View first = a.findViewById(R.id.firstDevice);
		assertEquals(a.getString(EnumPrograms.STRENGTH.getResId()).toUpperCase(), text(a, R.id.program_name));
		assertEquals("WARM", text(a, R.id.phase_name));
		// The two phases add up to 35 seconds and the warm-up to 30, so 00:33 and 00:28 mean two
		// seconds have run on both clocks.
		assertTrue(Host.pumpUntil(5000, () -> red.running && white.running && text(a, R.id.program_remaining_time).equals("00:33")
				&& text(a, R.id.phase_remaining_time).equals("00:28")));

		// The battery follows the pod scrolled to, down to the second and back to the first. Robolectric
		// draws no frames, so each drag is followed by the scroll report that a drawn frame makes.
		white.setBattery(45);
		View pods = a.findViewById(R.id.mainDevicesScroll), battery = a.findViewById(R.id.battery_view);
		Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
		scrolled.setAccessible(true);
		// Each pair is a drag distance and the drawable expected after it: -600 reaches the white
		// pod at battery 45, shown as level 2, and 600 returns to the red one, shown as level 6.
		for (int[] to : new int[][] {{-600, R.drawable.stimulation_battery_level_2}, {600, R.drawable.stimulation_battery_level_6}}) {
			PlanTest.drag(pods, 0, to[0]);
			scrolled.invoke(pods.getViewTreeObserver());
			assertTrue(Host.pumpUntil(2000, () -> shadowOf(battery.getBackground()).getCreatedFromResId() == to[1]));
		}

		// Both channels of a pod, one channel, then, pods linked, both pods.
		tap(first.findViewById(R.id.mid_plus_button));
		assertTrue(Host.pumpUntil(2000, () -> red.amplitude.get(0) == 1 && red.amplitude.get(1) == 1
				&& text(a, R.id.first_device_ampl).equals("0.7")));
		// After this click the separate left and right buttons are shown, so each channel can be
		// set on its own.
		first.findViewById(R.id.link_channels_button).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.left_plus_button).getVisibility());
		tap(first.findViewById(R.id.left_plus_button));
		assertTrue(Host.pumpUntil(2000, () -> red.amplitude.get(0) == 2));
		tap(first.findViewById(R.id.right_minus_button));
		View left = first.findViewById(R.id.first_channel_value), right = first.findViewById(R.id.second_channel_value);
		// Left at 2 shows 1.5 and right at 0 shows 0.0.
		assertTrue(Host.pumpUntil(2000, () -> red.amplitude.get(0) == 2 && red.amplitude.get(1) == 0
				&& ((TextView) left.findViewById(R.id.channel_value)).getText().toString().equals("1.5")
				&& ((TextView) right.findViewById(R.id.channel_value)).getText().toString().equals("0.0")));
		tap(first.findViewById(R.id.left_plus_button));
		assertTrue(Host.pumpUntil(2000, () -> red.amplitude.get(0) == 3));
		// Until the pods are linked, the white pod is not moved.
		assertEquals(0, white.amplitude.get(0));
		// Once the pods are linked, one left-plus tap moves both pods: red from 3 to 4 and white
		// from 0 to 1.
		a.findViewById(R.id.linkDevices).performClick();
		tap(first.findViewById(R.id.left_plus_button));
		assertTrue(Host.pumpUntil(2000, () -> red.amplitude.get(0) == 4 && white.amplitude.get(0) == 1));
		// The pods keep their gap of averages (1.5 - 0 rounds up to 2): the white one is not moved again.
		assertFalse(Host.pumpUntil(1500, () -> white.amplitude.get(0) != 1 || white.amplitude.get(1) != 0));

		ToggleButton play = a.findViewById(R.id.play_pause_button);
		// Pausing stops both pods and halves the red channel from 4 to 2.
		play.performClick();
		assertTrue(Host.pumpUntil(2000, () -> !red.running && !white.running && red.amplitude.get(0) == 2
				&& text(a, R.id.progress_text_view).equals("STIMULATION PAUSED")));
		play.performClick();
		assertTrue(Host.pumpUntil(2000, () -> red.running && white.running));

		// Out of range, the session waits for the pod and then resumes as usual.
		white.goOutOfRange();
		String away = a.getString(R.string.outofrange_status);
		// The out-of-range text must appear and then stay for the next 1500 as well.
		assertTrue(Host.pumpUntil(3000, () -> !red.running && text(a, R.id.progress_text_view).equals(away)));
		assertFalse(Host.pumpUntil(1500, () -> !text(a, R.id.progress_text_view).equals(away)));
		// A tap refused while the pod is away leaves play/pause as it was.
		assertTrue(play.isEnabled());
		play.performClick();
		// Checked means paused here, as the running checks elsewhere show, so the refused tap left
		// the session paused.
		assertTrue(play.isChecked());
		white.comeBack();
		assertTrue(Host.pumpUntil(12000, () -> play.isEnabled() && text(a, R.id.progress_text_view).equals("READY TO GO")));
		play.performClick();
		tap(first.findViewById(R.id.left_plus_button));
		// After resuming, one tap lifts red from the halved 2 to 3, and play shows running.
		assertTrue(Host.pumpUntil(2000, () -> red.running && white.running && !play.isChecked() && red.amplitude.get(0) == 3));

		a.findViewById(R.id.next_button).performClick();
		// Skipping asks first; once confirmed, the session moves to the main phase, which is the
		// last, so next is then disabled.
		answer(R.string.skip_confirmation, true);
		assertTrue(Host.pumpUntil(2000, () -> text(a, R.id.phase_name).equals("MAIN")));
		assertFalse(a.findViewById(R.id.next_button).isEnabled());
		// The main phase's rest and contraction are announced in turn, the timer text ending in
		// SECS.
		assertTrue(Host.pumpUntil(3000, () -> text(a, R.id.progress_text_view).equals(a.getString(R.string.next_rest))
				&& text(a, R.id.progress_timer_view).endsWith("SECS")));
		assertTrue(Host.pumpUntil(3000, () -> text(a, R.id.progress_text_view).equals(a.getString(R.string.next_contraction))));

		assertTrue(Host.pumpUntil(8000, () -> dialog(R.string.stimulation_completed) != null));
		// When the completion dialog appears, both pods have already stopped.
		assertFalse(red.running || white.running);
		answer(R.string.stimulation_completed, true);
		assertTrue(a.isFinishing());
		// logged declares Exception, so the condition rethrows it unchecked; each count must be
		// exactly one above its baseline.
		assertTrue(Host.pumpUntil(3000, () -> {
			try {
				return logged("Start Training") == starts + 1 && logged("Stop Training") == stops + 1;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
		c.destroy();

		// The next session: a ringing call halves the intensity once.
		c = session(protocol(EnumMuscleGroups.QUADS, phase(EnumPhase.MAIN_PHASE, "main", sub(5, 0, 60))));
		StimulationActivity next = c.get();
		for (int i = 1; i <= 2; i++) {
			// A copy of i, because the lambda below needs a variable that does not change.
			int level = i;
			tap(next.findViewById(R.id.firstDevice).findViewById(R.id.mid_plus_button));
			assertTrue(Host.pumpUntil(2000, () -> red.amplitude.get(0) == level));
		}
		// One telephony manager holds every listener, the closed session's too.
		shadowOf((TelephonyManager) next.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// The ringing call stops the pod and halves 2 to 1, and the wait after it shows it is not
		// halved a second time.
		assertTrue(Host.pumpUntil(2000, () -> !red.running));
		assertFalse(Host.pumpUntil(1000, () -> red.amplitude.get(0) != 1));
		c.destroy();
	}

	@Test
	public void podEvents() throws Exception {
		StandInPod pod = new StandInPod("00:5E:00:00:00:05", "-R");
		pair(pod);
		ActivityController<StimulationActivity> c = session(protocol(EnumMuscleGroups.QUADS,
				phase(EnumPhase.MAIN_PHASE, "main", sub(2, 2, 300))));
		StimulationActivity a = c.get();
		ToggleButton play = a.findViewById(R.id.play_pause_button);
		// The battery view and the middle plus of the first pod, used throughout the test below.
		View battery = a.findViewById(R.id.battery_view), plus = a.findViewById(R.id.firstDevice).findViewById(R.id.mid_plus_button);
		// Four taps take the pod to amplitude 4, each tap checked before the next.
		for (int i = 1; i <= 4; i++) {
			int level = i;
			tap(plus);
			assertTrue(Host.pumpUntil(2000, () -> pod.amplitude.get(0) == level));
		}
		pod.setBattery(100);
		// A battery of 100 is shown as level 3.
		assertTrue(Host.pumpUntil(2000, () -> shadowOf(battery.getBackground()).getCreatedFromResId() == R.drawable.stimulation_battery_level_3));

		// Stop asks first; "no" goes on.
		((ViewGroup) play.getParent()).getChildAt(3).performClick();
		assertTrue(Host.pumpUntil(2000, () -> !pod.running));
		answer(R.string.stop_stimulation_text, false);
		assertTrue(Host.pumpUntil(2000, () -> pod.running));

		// The pod's stop button, then its electrodes: paused at half intensity each time.
		pod.pressStop();
		// A press of the pod's own stop button pauses it, halves 4 to 2 and shows the emergency
		// text in capitals.
		assertTrue(Host.pumpUntil(2000, () -> !pod.running && play.isChecked() && pod.amplitude.get(0) == 2
				&& text(a, R.id.progress_text_view).equals(a.getString(R.string.stimulation_paused_emgcy).toUpperCase())));
		play.performClick();
		assertTrue(Host.pumpUntil(2000, () -> pod.running && !play.isChecked()));
		pod.setElectrodes(false);
		// Taking the electrodes off halves 2 to 1, shown as 0.7.
		assertTrue(Host.pumpUntil(2000, () -> !pod.running && pod.amplitude.get(0) == 1 && text(a, R.id.first_device_ampl).equals("0.7")));
		pod.setElectrodes(true);
		// Putting them back does not resume; the session stays paused until play is pressed.
		assertTrue(Host.pumpUntil(3000, () -> play.isChecked() && text(a, R.id.progress_text_view).equals("STIMULATION PAUSED")));
		play.performClick();
		assertTrue(Host.pumpUntil(2000, () -> pod.running));

		// A ringing call pauses.
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Halving 1 rounds down to 0, as 4 went to 2 and 2 went to 1 before.
		assertTrue(Host.pumpUntil(2000, () -> !pod.running && pod.amplitude.get(0) == 0));

		pod.goOutOfRange();
		assertTrue(Host.pumpUntil(3000, () -> text(a, R.id.progress_text_view).equals(a.getString(R.string.outofrange_status))));
		pod.comeBack();
		// A pod that comes back after a pause brings the session back to paused, not to READY TO
		// GO.
		assertTrue(Host.pumpUntil(10000, () -> text(a, R.id.progress_text_view).equals("STIMULATION PAUSED")));
		pod.switchOff();
		// A pod that is switched off shows the powered-off text and disables play, unlike a pod
		// that is only out of range.
		assertTrue(Host.pumpUntil(3000, () -> text(a, R.id.progress_text_view).equals(a.getString(R.string.poweredoff_status)) && !play.isEnabled()));
		pod.comeBack();
		assertTrue(Host.pumpUntil(10000, () -> play.isEnabled() && text(a, R.id.progress_text_view).equals("READY TO GO")));
		pod.drainBattery();
		// A flat battery during the session brings up the no-battery dialog.
		assertTrue(Host.pumpUntil(3000, () -> dialog(R.string.stimulation_no_battery) != null));
		c.destroy();
	}

	@Test
	public void bluetoothSwitchedOff() throws Exception {
		ActivityController<ProgramSettingActivity> c = setting();
		// The check itself is DevicesTest.switchedBackOn, run while program setting is open.
		assertTrue(DevicesTest.switchedBackOn());
		c.destroy();
	}
}
