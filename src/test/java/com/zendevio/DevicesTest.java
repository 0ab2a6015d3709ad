/*
 * Drives the device screen against pods reached over Bluetooth LE. A scan lists the pods in reach,
 * and a tap authenticates a pod, storing its address and pin in the database and in
 * GlobalStaticData.devices. A second screen lists the stored pods again; there a tap toggles
 * deactivation and activation, and a left swipe reveals removal. The app talks to the pods on its
 * own threads, so each step polls with Host.pumpUntil. A second test sends the system's
 * Bluetooth-off broadcast while the screen is open.
 */
package com.zendevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zendevio.db.ZendeVioDbHelper;
import com.zendevio.objects.DeviceRecord;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.stubs.StandInPod;
import com.zendevio.ui.activities.PlanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	/**
	 * A field rather than a local, so the lambdas passed to pumpUntil can read the screen after it
	 * is replaced.
	 */
	AddDevicesActivity a;

	@Rule
	public final Host.Running host = new Host.Running();

	/** The showing dialog with the text of res, or null. */
	static Dialog dialog(int res) {
		// Every shown dialog is checked, and the first one still showing with the resource's text
		// wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.findViewById(R.id.text);
			if (d.isShowing() && t != null && t.getText().toString().equals(RuntimeEnvironment.getApplication().getString(res)))
				return d;
		}
		return null;
	}

	static void answer(int res, boolean yes) {
		// Throws if no showing dialog carries that text.
		dialog(res).findViewById(yes ? R.id.dialogPositiveButton : R.id.dialogNegativeButton).performClick();
	}

	static View row(Activity a, StandInPod pod) {
		View list = a.findViewById(R.id.found_devices_list);
		// A pod's row is the touchable with id front whose device_name equals the pod's name.
		for (View v : list.getTouchables())
			if (v.getId() == R.id.front && ((TextView) v.findViewById(R.id.device_name)).getText().equals(pod.name))
				return v;
		return null;
	}

	static String state(Activity a, StandInPod pod) {
		View r = row(a, pod);
		return r == null ? null : ((TextView) r.findViewById(R.id.device_state)).getText().toString();
	}

	List<String> stored() {
		List<String> l = new ArrayList<>();
		for (DeviceRecord r : AddDevicesActivity.getDevicesFromDB(new ZendeVioDbHelper(a)))
			l.add(r.getDeviceAddress() + "/" + r.getDevicePin());
		return l;
	}

	@Test
	public void devices() throws Exception {
		Robolectric.buildActivity(PlanActivity.class).setup();
		StandInPod red = new StandInPod("00:DE:00:00:00:01", "-R"), white = new StandInPod("00:DE:00:00:00:02", "-W"),
				black = new StandInPod("00:DE:00:00:00:03", "-B");
		ActivityController<AddDevicesActivity> c = Robolectric.buildActivity(AddDevicesActivity.class).setup();
		a = c.get();
		View empty = a.findViewById(R.id.cant_find_anything_layout), scan = a.findViewById(R.id.scan_devices_button);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// Confirming the prepare_to_scan dialog starts the scan, with the empty view still
		// visible.
		answer(R.string.prepare_to_scan, true);
		List<StandInPod> pods = List.of(red, white, black), found = new ArrayList<>();
		// The wait ends once exactly two of the three pods are listed. After a further second,
		// pumpUntil(0, ...) skips its loop and idles once, and the count must still be two.
		assertTrue(Host.pumpUntil(5000, () -> pods.stream().filter(p -> row(a, p) != null).count() == 2));
		Thread.sleep(1000);
		Host.pumpUntil(0, () -> true);
		for (StandInPod p : pods)
			if (row(a, p) != null)
				found.add(p);
		assertEquals(2, found.size());
		// Once rows exist, the empty view is made invisible.
		assertEquals(View.INVISIBLE, empty.getVisibility());

		// Pods are tapped in list order. Each must reach AUTHENTICATED, get a pin and a battery
		// reading of 78%, and be stored as address/pin. The k-th pod lands in devices[k].
		for (StandInPod p : found) {
			row(a, p).performClick();
			assertTrue(Host.pumpUntil(10000, () -> "AUTHENTICATED".equals(state(a, p))));
			assertNotNull(p.pin);
			assertEquals("78%", ((TextView) row(a, p).findViewById(R.id.device_battery)).getText().toString());
			assertTrue(stored().contains(p.address + "/" + p.pin));
			assertEquals(p.address, GlobalStaticData.devices[found.indexOf(p)].getDeviceAddress());
		}
		// With both slots filled, the scan button is hidden.
		assertEquals(2, GlobalStaticData.numDevices);
		assertEquals(View.INVISIBLE, scan.getVisibility());
		c.destroy();

		// Listed again from the store; a tap deactivates, a second one activates with the same pin.
		c = Robolectric.buildActivity(AddDevicesActivity.class).setup();
		// The new screen lists the pods from the store and authenticates both without a scan.
		a = c.get();
		StandInPod first = found.get(0), second = found.get(1);
		// The pin is kept to check that reactivation brings back the same one.
		String pin = first.pin;
		assertTrue(Host.pumpUntil(3000, () -> "AUTHENTICATED".equals(state(a, first)) && "AUTHENTICATED".equals(state(a, second))));
		// Tapping an authenticated pod deactivates it: its pin clears, its state reads empty, one
		// record stays stored, and the scan button returns.
		row(a, first).performClick();
		assertTrue(Host.pumpUntil(5000, () -> first.pin == null && "".equals(state(a, first))));
		assertEquals(1, stored().size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.scan_devices_button).getVisibility());
		row(a, first).performClick();
		assertTrue(Host.pumpUntil(5000, () -> "AUTHENTICATED".equals(state(a, first))));
		assertEquals(pin, first.pin);

		// Out of reach, it is swiped open and removed without deactivation.
		second.goOutOfRange();
		// Out of range, the row shows CONNECTING.
		assertTrue(Host.pumpUntil(5000, () -> "CONNECTING".equals(state(a, second))));
		View front = row(a, second), list = a.findViewById(R.id.found_devices_list);
		// Touch y is the row's vertical middle in window coordinates, made relative to the list by
		// subtracting its top. x moves from 300 to 100, a leftward swipe, and all four events
		// share down time t.
		int[] at = new int[2];
		front.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		float y = at[1] + front.getHeight() / 2f;
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], y - list.getTop(), 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A negative translation means the row slid left, uncovering the remove button in its
		// parent.
		assertTrue(front.getTranslationX() < 0);
		((View) front.getParent()).findViewById(R.id.remove_device).performClick();
		answer(R.string.remove_without_deactivation, true);
		Host.pumpUntil(0, () -> true);
		assertNull(row(a, second));
		// Only the first pod remains stored, with its original pin.
		assertEquals(List.of(first.address + "/" + pin), stored());
		// The pod left moves to the first slot with its own state.
		assertEquals(first.address, GlobalStaticData.devices[0].getDeviceAddress());
		// The returned false means that for 1.5 s the first pod's state never left AUTHENTICATED
		// after the move.
		assertFalse(Host.pumpUntil(1500, () -> !"AUTHENTICATED".equals(state(a, first))));
		a.findViewById(R.id.button_back).performClick();
		assertTrue(a.isFinishing());
		// After destroy, within two seconds no thread may run code of the screen's class or its
		// nested classes, whose names share that prefix.
		c.destroy();
		// Its status poll ends with it.
		assertTrue(Host.pumpUntil(2000, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(th ->
				Arrays.stream(th.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(AddDevicesActivity.class.getName())))));

		// Closed, the screen hands the pods back: out of range and back, the pod is ready on program setting.
		first.goOutOfRange();
		// With the screen gone, the pod drops its connection when out of range; after it comes
		// back, the program setting screen must be able to start with it.
		assertTrue(Host.pumpUntil(2000, () -> !first.isConnected()));
		first.comeBack();
		ActivityController<ProgramSettingActivity> setting = SessionTest.setting();
		assertTrue(SessionTest.startShown(setting.get(), new ArrayList<>()));
		setting.destroy();
	}

	/** Sends the system's "Bluetooth is off" broadcast and tells whether Bluetooth is on again. */
	static boolean switchedBackOn() throws Exception {
		// Returns true only if the adapter was off right after the broadcast and is on again
		// within one second.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.disable();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		return !adapter.isEnabled() && Host.pumpUntil(1000, adapter::isEnabled);
	}

	@Test
	public void bluetoothSwitchedOff() throws Exception {
		Robolectric.buildActivity(PlanActivity.class).setup();
		ActivityController<AddDevicesActivity> c = Robolectric.buildActivity(AddDevicesActivity.class).setup();
		assertTrue(switchedBackOn());
		c.destroy();
	}
}
