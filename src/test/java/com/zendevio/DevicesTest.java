package com.zendevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zendevio.db.ZendeVioDbHelper;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.stubs.StandInPod;
import com.zendevio.ui.activities.PlanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	AddDevicesActivity a;

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The dialog showing the text of res; its positive or negative button is clicked. */
	static void answer(int res, boolean yes) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = d.findViewById(R.id.text);
			if (d.isShowing() && t != null && t.getText().toString().equals(RuntimeEnvironment.getApplication().getString(res))) {
				d.findViewById(yes ? R.id.dialogPositiveButton : R.id.dialogNegativeButton).performClick();
				return;
			}
		}
		fail("no dialog " + RuntimeEnvironment.getApplication().getString(res));
	}

	View row(StandInPod pod) {
		View list = a.findViewById(R.id.found_devices_list);
		for (View v : list.getTouchables())
			if (v.getId() == R.id.front && ((TextView) v.findViewById(R.id.device_name)).getText().equals(pod.name))
				return v;
		return null;
	}

	String state(StandInPod pod) {
		View r = row(pod);
		return r == null ? null : ((TextView) r.findViewById(R.id.device_state)).getText().toString();
	}

	List<String> stored() {
		List<String> l = new ArrayList<>();
		for (com.zendevio.objects.DeviceRecord r : AddDevicesActivity.getDevicesFromDB(new ZendeVioDbHelper(a)))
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
		answer(R.string.prepare_to_scan, true);
		assertTrue(Host.pumpUntil(5000, () -> a.findViewById(R.id.found_devices_list).getTouchables().size() >= 4));
		Thread.sleep(1000);
		Host.pumpUntil(0, () -> true);
		List<StandInPod> found = new ArrayList<>();
		for (StandInPod p : new StandInPod[]{red, white, black})
			if (row(p) != null)
				found.add(p);
		assertEquals(2, found.size());
		assertEquals(View.INVISIBLE, empty.getVisibility());

		for (StandInPod p : found) {
			row(p).performClick();
			assertTrue(Host.pumpUntil(10000, () -> "AUTHENTICATED".equals(state(p))));
			assertNotNull(p.pin);
			assertEquals("78%", ((TextView) row(p).findViewById(R.id.device_battery)).getText().toString());
			assertTrue(stored().contains(p.address + "/" + p.pin));
		}
		assertEquals(2, GlobalStaticData.numDevices);
		assertEquals(found.get(1).address, GlobalStaticData.devices[1].getDeviceAddress());
		assertEquals(View.INVISIBLE, scan.getVisibility());
		c.destroy();
	}
}
