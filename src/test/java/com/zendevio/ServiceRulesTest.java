/*
 * Robolectric tests of the stimulation service's rules against StandInPod objects, whose address,
 * pin, battery, electrodes and running state the tests set and read. connect stores the pods in
 * the devices table, binds the service through Host and connects. until then pumps for up to ten
 * seconds, draining the service's GUI command queue into commands before each check. This lets
 * tests assert on both state and emitted events. The tests cover readiness and battery decoding,
 * the two-pod limit, phase timing and parameters, channel states, intensity limits and events from
 * two pods.
 */
package com.zendevio;

import static com.zendevio.SessionTest.phase;
import static com.zendevio.SessionTest.protocol;
import static com.zendevio.SessionTest.sub;
import static com.zendevio.enums.EnumChannelState.*;
import static com.zendevio.enums.EnumDeviceReadiness.*;
import static org.junit.Assert.*;

import android.content.ContentValues;

import com.zendevio.db.ZendeVioDbHelper;
import com.zendevio.enums.EnumChannelState;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPhase;
import com.zendevio.objects.GUICommand;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.objects.StimulationSubphase;
import com.zendevio.stubs.StandInPod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

	/**
	 * Set by connect, so every test calls connect before using the service.
	 */
	StimulationServiceLE2 s;
	/**
	 * Builds up across calls to until and is only emptied by an explicit clear.
	 */
	final List<String> commands = new ArrayList<>();

	@Rule
	public final Host.Running host = new Host.Running();

	/** Stores the pods with one pin, starts the service on them and connects. */
	void connect(StandInPod... pods) {
		for (StandInPod p : pods) {
			ContentValues v = new ContentValues();
			v.put("deviceAddress", p.address);
			// Every row gets the same pin, so a pod given a different pin fails authentication.
			v.put("devicePin", "12345678");
			v.put("deviceName", p.name);
			new ZendeVioDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("devices", null, v);
		}
		Host.bindStimulationService();
		s = Host.service.get();
		s.connect();
	}

	/** Waits, collecting the GUI commands as "COMMAND@pod". */
	boolean until(BooleanSupplier condition) throws Exception {
		return Host.pumpUntil(10000, () -> {
			// Polls until the queue is empty, so each pump records every command queued so far, in
			// order.
			for (GUICommand c; (c = s.getGUICommandQueue().poll()) != null; )
				commands.add(c.getCommand() + "@" + c.getDevice());
			return condition.getAsBoolean();
		});
	}

	@Test
	public void readinessFromRepliesAndTwoPodLimit() throws Exception {
		StandInPod other = new StandInPod("00:5A:00:00:00:01", "-R"), pod = new StandInPod("00:5A:00:00:00:02", "-W"),
				third = new StandInPod("00:5A:00:00:00:03", "-B");
		other.pin = "87654321";
		connect(other, pod, third);
		// Three pods are stored but only two are used; the third never connects.
		assertEquals(2, GlobalStaticData.numDevices);
		assertEquals(2, s.getTotalDevicesUsed());
		assertTrue(until(() -> s.getReadiness(0) == DEVICE_AUTH_ERROR && s.getReadiness(1) == DEVICE_CONNECTED_AUTH));
		assertFalse(third.isConnected());
		// Each row holds the pod's battery reply, the expected readiness and the expected level:
		// 38 gives low battery at level 14, while 39 is ready at level 15.
		Object[][] replies = {{200, DEVICE_READY, 78}, {38, DEVICE_LOW_BATTERY, 14}, {39, DEVICE_READY, 15}, {0, DEVICE_NO_BATTERY, 0}};
		for (Object[] r : replies) {
			pod.battery = (Integer) r[0];
			s.checkReadiness(1);
			assertTrue(until(() -> s.getReadiness(1) == r[1] && s.getBatteryLevel(1) == (Integer) r[2]));
		}
		pod.battery = 200;
		pod.setElectrodes(false);
		s.checkReadiness(1);
		assertTrue(until(() -> s.getReadiness(1) == DEVICE_NO_ELECTRODES));
	}

	@Test
	public void phasesAndCountdowns() throws Exception {
		StandInPod pod = new StandInPod("00:5A:00:00:00:04", "-R");
		connect(pod);
		StimulationSubphase second = sub(5, 0, 2);
		second.setFrequency((byte) 20);
		s.loadProtocol(protocol(EnumMuscleGroups.QUADS, phase(EnumPhase.WARM_UP_PHASE, "warm", sub(5, 0, 2), second),
				phase(EnumPhase.MAIN_PHASE, "main", sub(2, 2, 30))));
		// The expected totals match the subphases' last arguments: 2 + 2 + 30 = 34 overall and 2 +
		// 2 = 4 for the warm-up.
		assertEquals(34, s.getTotalTimeLeft());
		assertEquals(4, s.getPhaseTimeLeft());
		assertFalse(s.isLastPhaseInProgram());
		assertTrue(until(() -> s.getReadiness(0) == DEVICE_CONNECTED_AUTH));
		s.startProtocol();
		assertTrue(until(() -> pod.running && commands.contains("STIMULATION_ON@0")));
		// The first field of the parameter string is the frequency, 50 here and 20 once the second
		// subphase starts.
		assertEquals("s50,405,5,0,1,6,2,0;", pod.parameters);
		assertTrue(until(() -> s.getTotalTimeLeft() == 33));
		assertEquals(3, s.getPhaseTimeLeft());
		assertTrue(until(() -> "s20,405,5,0,1,6,2,0;".equals(pod.parameters)));
		assertEquals("warm", s.getPhaseName());
		assertTrue(until(() -> s.getCurrentPhaseEnum() == EnumPhase.MAIN_PHASE && "main".equals(s.getPhaseName())));
		assertTrue(s.isLastPhaseInProgram());
		// Skipping the last phase ends the program: STIMULATION_DONE is sent, the pod stops and no
		// time is left.
		s.skipPhase();
		assertTrue(until(() -> commands.contains("STIMULATION_DONE@0") && !pod.running));
		assertEquals(0, s.getTotalTimeLeft());
	}

	@Test
	public void contractionRestAndUnsynchronisedShift() throws Exception {
		StandInPod pod = new StandInPod("00:5A:00:00:00:05", "-R");
		connect(pod);
		assertTrue(until(() -> s.getReadiness(0) == DEVICE_CONNECTED_AUTH));
		s.loadProtocol(protocol(EnumMuscleGroups.QUADS, phase(EnumPhase.MAIN_PHASE, "main", sub(2, 1, 30))));
		s.startProtocol();
		assertTrue(s.isContractionRestSubphase());
		// Channel 1 starts in contraction right away.
		assertEquals(CONTRACTION, s.getChannelState(1));
		List<EnumChannelState> seen = new ArrayList<>();
		// Records channel 0 only when its state changes, until three states are collected.
		assertTrue(until(() -> {
			if (seen.isEmpty() || seen.get(seen.size() - 1) != s.getChannelState(0))
				seen.add(s.getChannelState(0));
			return seen.size() == 3;
		}));
		assertEquals(List.of(CONTRACTION, REST, CONTRACTION), seen);
		assertTrue(until(() -> "s50,405,2,1,1,6,2,0;".equals(pod.parameters)));

		// Forearms are stimulated unsynchronised: the second channel starts one contraction later.
		s.loadProtocol(protocol(EnumMuscleGroups.FOREARMS, phase(EnumPhase.MAIN_PHASE, "main", sub(2, 1, 30))));
		s.startProtocol();
		// For forearms channel 1 waits in SHIFT; the parameter string also differs, with 150 in
		// its second field and 2 in its last.
		assertEquals(CONTRACTION, s.getChannelState(0));
		assertEquals(SHIFT, s.getChannelState(1));
		assertTrue(until(() -> "s50,150,2,1,1,6,2,2;".equals(pod.parameters)));
		assertTrue(until(() -> s.getChannelState(1) == CONTRACTION));
	}

	@Test
	public void intensityBoundsAndSaferMode() throws Exception {
		StandInPod pod = new StandInPod("00:5A:00:00:00:06", "-R");
		connect(pod);
		assertTrue(until(() -> s.getReadiness(0) == DEVICE_CONNECTED_AUTH));
		s.loadProtocol(protocol(EnumMuscleGroups.QUADS, phase(EnumPhase.MAIN_PHASE, "main", sub(2, 1, 30))));
		// Thirty synchronous increases on channel 0 and one dual increase end at 134, while
		// channel 1 goes down once to 1; the pod must report the same amplitudes.
		for (int i = 0; i < 30; i++)
			s.increaseIntensity(0, true);
		s.decreaseIntensity(1);
		s.increaseIntensityDual(0, false);
		assertEquals(134, s.getAmplitudeContraction(0));
		assertEquals(1, s.getAmplitudeContraction(1));
		assertTrue(until(() -> pod.amplitude.get(0) == 134 && pod.amplitude.get(1) == 1));
		// With false, safer mode halves the amplitudes, 134 to 67 and 1 to 0; with true, channel 0
		// drops to 0.
		s.allIntensitiesToSaferMode(false);
		assertTrue(until(() -> pod.amplitude.get(0) == 67 && pod.amplitude.get(1) == 0));
		s.allIntensitiesToSaferMode(true);
		assertTrue(until(() -> pod.amplitude.get(0) == 0));
	}

	@Test
	public void podEventsOfTwoPods() throws Exception {
		StandInPod red = new StandInPod("00:5A:00:00:00:07", "-R"), white = new StandInPod("00:5A:00:00:00:08", "-W");
		connect(red, white);
		assertTrue(until(() -> s.getReadiness(0) == DEVICE_CONNECTED_AUTH && s.getReadiness(1) == DEVICE_CONNECTED_AUTH));
		s.loadProtocol(protocol(EnumMuscleGroups.QUADS, phase(EnumPhase.MAIN_PHASE, "main", sub(2, 1, 60))));
		white.setElectrodes(false);
		s.startProtocol();
		// The white pod has no electrodes, so starting gives an electrode error for pod 1 and a
		// sync error for pod 0, and the red pod stops.
		assertTrue(until(() -> commands.containsAll(List.of("STIMULATION_ON@0", "ELECTRODE_ERR@1", "SYNCH_ERROR@0")) && !red.running));
		assertEquals(DEVICE_NO_ELECTRODES, s.getReadiness(1));

		white.setElectrodes(true);
		commands.clear();
		s.resumeStimulation(true);
		assertTrue(until(() -> red.running && white.running));
		// A real 2.5-second pause followed by a drain checks that a steady run adds no command
		// beyond STIMULATION_ON.
		Thread.sleep(2500);
		assertTrue(until(() -> true));
		assertEquals(List.of("STIMULATION_ON@0"), commands);
		white.setBattery(100);
		white.goOutOfRange();
		assertTrue(until(() -> commands.containsAll(List.of("BATTERY_LEVEL_UPDATED@1", "DISCONNECT@1")) && !red.running));
		// A battery reply of 100 is expected to read as level 39.
		assertEquals(39, s.getBatteryLevel(1));

		// Once command consumption stops, pressing stop on the red pod leaves the GUI queue empty.
		s.stopGUICommandConsumption();
		red.pressStop();
		Thread.sleep(500);
		assertTrue(until(() -> true));
		assertTrue(s.getGUICommandQueue().isEmpty());
	}
}
