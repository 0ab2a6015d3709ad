package com.zendevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.Session;
import com.octo.android.robospice.UncachedSpiceService;
import com.parse.ParseUser;
import com.zendevio.objects.DeviceRecord;
import com.zendevio.objects.GlobalStaticData;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/**
 * Plays the host's part under Robolectric: Bluetooth LE on, the app's services bound on request,
 * and the process-wide state of an earlier run cleared.
 */
public final class Host {

	/** Back pops the fragment back stack as the platform does, else finishes the activity as the system does. */
	@Implements(Activity.class)
	public static class Back extends ShadowActivity {
		/**
		 * popBackStackImmediate is true only when something was popped.
		 */
		@Implementation
		protected void onBackPressed() {
			if (!realActivity.getFragmentManager().popBackStackImmediate())
				realActivity.finish();
		}
	}

	/**
	 * Static, so stop() can reach it from any test.
	 */
	public static ServiceController<StimulationServiceLE2> service;

	/** A test's host: start() before it, stop() after it. */
	public static class Running extends ExternalResource {
		@Override
		protected void before() throws Exception {
			start();
		}

		@Override
		protected void after() {
			stop();
		}
	}

	/** A fresh process: no user, no Facebook account, no pods, no subscribers. */
	public static void start() throws Exception {
		GlobalStaticData.numDevices = 0;
		// Two slots, as the device tests fill at most two.
		GlobalStaticData.devices = new DeviceRecord[2];
		GlobalStaticData.stimulationService = null;
		GlobalStaticData.btCallback = null;
		GlobalStaticData.devicePins.clear();
		GlobalStaticData.deviceNames.clear();
		GlobalStaticData.mConnection = null;
		GlobalStaticData.deviceSettingsRunning = false;
		GlobalStaticData.bluetoothJustEnabled = false;
		GlobalStaticData.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Clears the default EventBus instance, so subscribers of an earlier test receive nothing;
		// getDefault() then builds a new one.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		ParseUser.logOut();
		Session.setTestAccount(null);
		Application app = RuntimeEnvironment.getApplication();
		// The app sees Bluetooth LE as present and the adapter as on.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Binding the spice service yields a binder made in this process.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UncachedSpiceService.class),
				new ComponentName(app, UncachedSpiceService.class),
				Robolectric.buildService(UncachedSpiceService.class).create().get().onBind(new Intent()));
		bindStimulationService();
	}

	/** Creates the stimulation service (it reads the stored pods) and hands it to the next bind. */
	public static void bindStimulationService() {
		// Destroys any earlier service first, so only one service holds the pods.
		stop();
		Application app = RuntimeEnvironment.getApplication();
		// Created now, so it reads the pods stored at this moment.
		service = Robolectric.buildService(StimulationServiceLE2.class).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, StimulationServiceLE2.class),
				new ComponentName(app, StimulationServiceLE2.class), service.get().onBind(new Intent()));
	}

	public static void stop() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/** Runs the main looper while the app's own threads run, until the condition holds. */
	public static boolean pumpUntil(long millis, BooleanSupplier condition) throws InterruptedException {
		// This uses the wall clock, because the app's own threads run in real time and not on the
		// looper clock.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// Gives the background threads time between idles.
			Thread.sleep(20);
		}
		// One last idle and check, so a limit of 0 still idles once.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
