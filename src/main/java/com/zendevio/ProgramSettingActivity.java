/*
 * Prepares a stimulation session for the chosen program and muscle group: it builds the matching
 * StimulationProtocol, starts a Bluetooth connection if the shared stimulation service is not
 * already connecting, and shows each device's readiness until a start button can be offered. A
 * background DisplayRunnable polls GlobalStaticData.stimulationService every 2 seconds and posts
 * messages to connHandler, which runs on the main thread, asks the service to recheck readiness
 * and redraws the status area through updateDeviceStatuses. Per-device arrays such as prevStates
 * and stateChangeTimers are indexed 0 or 1 and are shared by the handler and the dialogs. Tapping
 * start stops the polling, loads the protocol into the service and opens StimulationActivity; when
 * that returns, this screen finishes too.
 */
package com.zendevio;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendevio.bluetooth.BTAdapterCallback;
import com.zendevio.enums.EnumDeviceColors;
import com.zendevio.enums.EnumDeviceReadiness;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.protocols.ActiveRecoveryProtocol;
import com.zendevio.protocols.AntiStressMassageProtocol;
import com.zendevio.protocols.EMCTestProtocol;
import com.zendevio.protocols.EMCTestProtocol2;
import com.zendevio.protocols.EnduranceProtocol;
import com.zendevio.protocols.ExplosiveStrengthProtocol;
import com.zendevio.protocols.MaxStrengthProtocol;
import com.zendevio.protocols.PotentiationProtocol;
import com.zendevio.protocols.RelaxingMassageProtocol;
import com.zendevio.protocols.Resistance2Protocol;
import com.zendevio.protocols.ResistanceProtocol;
import com.zendevio.protocols.RevivingMassageProtocol;
import com.zendevio.protocols.StrengthProtocol;
import com.zendevio.ui.activities.BaseActivity;
import com.zendevio.ui.activities.PlanActivity;
import com.zendevio.ui.fragments.DosContainerFragment;
import com.zendevio.util.AppFont;
import com.zendevio.util.AppResource;
import com.zendevio.util.AppUIUtil;

public class ProgramSettingActivity extends BaseActivity implements BTAdapterCallback {

	/**
	 * Request codes for startActivityForResult; onActivityResult finishes on MAIN_ACTIVITY_REQUEST
	 * and chains the two Bluetooth codes into a settings screen and then an adapter off/on cycle.
	 */
	private static final int MAIN_ACTIVITY_REQUEST = 1;
	private static final int AFTER_BT_SETTINGS = 2;
	private static final int AFTER_BT_SETTINGS2 = 3;
	/**
	 * Message codes posted by DisplayRunnable to connHandler; they are a separate namespace from
	 * the request codes, so sharing the value 1 does not clash.
	 */
	private static final int MESSAGE_CONNECTING = 1;
	private static final int MESSAGE_CONNECTED = 2;
	private static final int MESSAGE_DISCOVERED = 3;
	private static final int MESSAGE_CONNECTED_AUTH = 4;
	private static final int MESSAGE_READY = 5;
	private static final int MESSAGE_OTHER = 6;

	/**
	 * Intent extra keys; onCreate reads the program from PROTOCOL_TYPE_ARG and the muscle group
	 * from MUSCLE_GROUP_ARG.
	 */
	public static final String MUSCLE_GROUP_ARG = "MUSCLE_GROUP_ARG";
	public static final String PROTOCOL_TYPE_ARG = "PROTOCOL_TYPE_ARG";
	public static final String LEVELS_TO_USE_ARG = "LEVELS_TO_USE_ARG";
	/**
	 * Child indices of viewFlipper2: the prompt text, the device status text and the start button.
	 */
	public static final int START_TEXT_INDEX = 0;
	public static final int DEVICE_STATUS_INDEX = 1;
	public static final int START_BUTTON_INDEX = 2;

	private EnumPrograms protocol;
	private EnumMuscleGroups selectedMuscleGroup = null;
	public DisplayRunnable displayRunnable;
	StimulationProtocol selectedProtocol = null;
	/**
	 * Time of the first connecting, connected or discovered message; it is cleared when the start
	 * button appears and on resume.
	 */
	private long timeFromOn = 0;
	private ImageView imgMuscleGroup;
	private ViewFlipper viewFlipper2;
	private Button btnStart;
	private Dialog useOneDeviceDialog;
	/**
	 * onResume puts this back to 0 unless it holds 3, so the value 3 survives a pause.
	 */
	private int toastState = 0;
	/**
	 * Per-device time of the last status change, for at most two devices; 0 means not yet stamped,
	 * and the one-device prompt measures 7500 ms from it.
	 */
	private long[] stateChangeTimers = new long[2];
	/**
	 * Status shown on the previous redraw for each device, used to detect a change and read by the
	 * one-device check.
	 */
	private EnumDeviceReadiness[] prevStates = new EnumDeviceReadiness[2];
	private Thread connectThread;
	/**
	 * Counts, per device, each move into DEVICE_CONNECTED after the device was marked not
	 * connected, or the first connection, since connectedOrNot starts false.
	 */
	private int[] stateShifts = new int[2];
	private boolean[] connectedOrNot = new boolean[2];
	/**
	 * Keeps showLowBatteryDialog from opening another dialog on each 2-second poll while a low
	 * battery is still reported.
	 */
	private boolean batteryDialogVisible;
	private Thread displayRunnableThread;

	/**
	 * Built on the main thread during activity construction, so handleMessage may touch views even
	 * though DisplayRunnable posts from its own thread. The device index sent in msg.obj is not
	 * read: each case looks at every device.
	 */
	final Handler connHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CONNECTING:
			case MESSAGE_CONNECTED:
			case MESSAGE_DISCOVERED:

				// Only the first such message sets the time; later ones leave it unchanged until
				// it is cleared.
				if (timeFromOn == 0)
					timeFromOn = System.currentTimeMillis();

				updateDeviceStatuses();
				break;
			case MESSAGE_CONNECTED_AUTH:
			// For authenticated and other states, the service is asked to recheck readiness before
			// the text is redrawn.
			case MESSAGE_OTHER:
				checkReadiness();
				updateDeviceStatuses();
				break;
			case MESSAGE_READY: {
				// Counts every device that is ready right now, not only the one that sent the
				// message. With one device in use out of two and that one ready, readyCount is 1 and
				// the start button appears.
				int readyCount = 0;
				for (int i = 0; i < GlobalStaticData.numDevices; i++) {
					if (GlobalStaticData.stimulationService.getReadiness(i) == EnumDeviceReadiness.DEVICE_READY)
						readyCount++;
				}

				// The displayed-child test keeps the flip and the toast from repeating on every
				// 2-second poll. Example: two devices in use, both ready, readyCount 2 equals
				// getTotalDevicesUsed 2, so the button shows with the duo toast.
				if (readyCount == GlobalStaticData.stimulationService.getTotalDevicesUsed()
						&& viewFlipper2.getDisplayedChild() != START_BUTTON_INDEX) {
					viewFlipper2.setDisplayedChild(START_BUTTON_INDEX);
					timeFromOn = 0;
					if (readyCount == 1)
						AppUIUtil.createToast(ProgramSettingActivity.this, R.string.time_to_attach, 5000).show();
					if (readyCount == 2)
						AppUIUtil.createToast(ProgramSettingActivity.this, R.string.time_to_attach_duo, 5000).show();

				} else if (readyCount != GlobalStaticData.numDevices) {
					updateDeviceStatuses();
				}
				break;
			}
			}
		}
	};

	/***********************************************************************************************
	 * LIFE CYCLE
	 **********************************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: extras must be read before findViewAndInitilizeListeners, which
		// dereferences protocol and selectedMuscleGroup and also starts the poller.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_select_layout);
		// Makes btDisabled on this screen get called; onDestroy clears the registration.
		PlanActivity.registerBTAdapterCallback(this);

		batteryDialogVisible = false;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			protocol = (EnumPrograms) extras.get(PROTOCOL_TYPE_ARG);
			selectedMuscleGroup = (EnumMuscleGroups) extras.get(MUSCLE_GROUP_ARG);
		}

		// The connected pods are asked again: readiness from an earlier visit is not shown.
		if (GlobalStaticData.stimulationService != null)
			GlobalStaticData.stimulationService.resetDeviceRestartData();

		findViewAndInitilizeListeners();
		// Runs after the view lookup because it uses btnStart, which is set there.
		applyFont();

		// Connection starts only when the service exists and its connection handler is not already
		// running, so a second connect is not begun.
		if (GlobalStaticData.stimulationService != null && !GlobalStaticData.stimulationService.isConnectionHandlerRunning()) {// connect
			// Waiting is done off the main thread because it sleeps in 100 ms steps until the
			// adapter is on.
			connectThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// wait until Bluetooth is switched on, or until this screen closes
					while (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// An interrupt from onDestroy ends the wait without connecting.
							return;
						}
					}

					// A 250 ms pause after the adapter turns on; an interrupt during this pause is
					// ignored and the connect still runs.
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
					}

					// Restart data is cleared again right before connect, since time may have
					// passed waiting for Bluetooth.
					GlobalStaticData.stimulationService.resetDeviceRestartData();
					GlobalStaticData.stimulationService.connect();
				}
			});
			connectThread.start();

		}
	}

	private void applyFont() {

		Typeface typefaceMed = AppFont.getTypeface(this, AppFont.GOTHAM_MEDIUM);
		btnStart.setTypeface(typefaceMed);
		((TextView) findViewById(R.id.prestim_text)).setTypeface(typefaceMed);
		((TextView) findViewById(R.id.deviceStatuses)).setTypeface(typefaceMed);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from StimulationActivity closes this screen as well, whatever the result
		// code.
		if (requestCode == MAIN_ACTIVITY_REQUEST) {
			finish();
		}
		// The settings activity is opened from a worker thread and tagged AFTER_BT_SETTINGS2 so
		// that its return triggers the next step.
		if (requestCode == AFTER_BT_SETTINGS) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent intentOpenBluetoothSettings = new Intent();
					intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
					startActivityForResult(intentOpenBluetoothSettings, AFTER_BT_SETTINGS2);
				}
			}).start();
		}
		// The adapter is turned off and back on 2 seconds later; the sleep runs on its own thread
		// so the UI does not block.
		if (requestCode == AFTER_BT_SETTINGS2) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					GlobalStaticData.bluetoothAdapter.disable();

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					GlobalStaticData.bluetoothAdapter.enable();
				}
			}).start();
		}
	}

	@Override
	public void onResume() {
		if (toastState != 3) {
			toastState = 0;
		}
		// Clearing the timers to 0 makes the next updateDeviceStatuses stamp the current time, so
		// the 7500 ms prompt counts from after the return.
		timeFromOn = 0;
		for (int i = 0; i < stateShifts.length; i++) {
			stateShifts[i] = 0;
			stateChangeTimers[i] = 0;
		}
		super.onResume();
	}

	/***********************************************************************************************
	 * CLICKS
	 **********************************************************************************************/

	public void onGetStartedClick(View view) {

		// Polling stops before leaving so connHandler no longer redraws this screen behind
		// StimulationActivity; the thread returns at its next sleep.
		if (displayRunnableThread != null)
			displayRunnableThread.interrupt();
		// Needs selectedProtocol to be set, which only happens when the program matched a case in
		// setupProtocolAndConnect.
		GlobalStaticData.stimulationService.loadProtocol(selectedProtocol);

		Intent stimulationActivity = new Intent(this, StimulationActivity.class);
		stimulationActivity.putExtra("Protocol", selectedProtocol);
		startActivityForResult(stimulationActivity, MAIN_ACTIVITY_REQUEST);

	}

	/***********************************************************************************************
	 * INITIAL HELPERS
	 **********************************************************************************************/

	public void setupProtocolAndConnect() {
		// The first eight programs get this activity as a constructor argument, the rest only the
		// muscle group; a program with no case leaves selectedProtocol null.
		switch (protocol) {

		case STRENGTH:
			selectedProtocol = new StrengthProtocol(selectedMuscleGroup, this);
			break;
		case ENDURANCE:
			selectedProtocol = new EnduranceProtocol(selectedMuscleGroup, this);
			break;
		case RESISTANCE:
			selectedProtocol = new ResistanceProtocol(selectedMuscleGroup, this);
			break;
		case RESISTANCE2:
			selectedProtocol = new Resistance2Protocol(selectedMuscleGroup, this);
			break;
		case EXPLOSIVE_STRENGTH:
			selectedProtocol = new ExplosiveStrengthProtocol(selectedMuscleGroup, this);
			break;
		case MAX_STRENGTH:
			selectedProtocol = new MaxStrengthProtocol(selectedMuscleGroup, this);
			break;
		case EMC_TEST:
			selectedProtocol = new EMCTestProtocol(selectedMuscleGroup, this);
			break;
		case EMC_TEST_C:
			selectedProtocol = new EMCTestProtocol2(selectedMuscleGroup, this);
			break;
		case POTENTIATION:
			selectedProtocol = new PotentiationProtocol(selectedMuscleGroup);
			break;
		case ACTIVE_RECOVERY:
			selectedProtocol = new ActiveRecoveryProtocol(selectedMuscleGroup);
			break;
		case RELAXING_MASSAGE:
			selectedProtocol = new RelaxingMassageProtocol(selectedMuscleGroup);
			break;
		case REVIVING_MASSAGE:
			selectedProtocol = new RevivingMassageProtocol(selectedMuscleGroup);
			break;
		case ANTISTRESS_MASSAGE:
			selectedProtocol = new AntiStressMassageProtocol(selectedMuscleGroup);
			break;
		}

		// The poller is started once; the fields are not cleared after an interrupt, so a later
		// call does not start another thread.
		if (displayRunnable == null && displayRunnableThread == null) {
			displayRunnable = new DisplayRunnable();
			displayRunnableThread = new Thread(displayRunnable);
			displayRunnableThread.start();
		}
	}

	public void findViewAndInitilizeListeners() {
		// Must run after setContentView, since every view here is looked up by id.
		viewFlipper2 = (ViewFlipper) findViewById(R.id.viewFlipper2);

		findViewById(R.id.start_dos_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Slides a DosContainerFragment for the current muscle group and program into
				// fragment_holder.
				getFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.animator.slide_down_in, R.animator.slide_up_out,
								R.animator.slide_up_in, R.animator.slide_down_out)
						.replace(R.id.fragment_holder, DosContainerFragment.newInstance(selectedMuscleGroup, protocol))
						.commit();
			}
		});
		imgMuscleGroup = (ImageView) findViewById(R.id.muscleGroupImg);
		btnStart = (Button) findViewById(R.id.startButton);
		((TextView) findViewById(R.id.muscleGroup)).setText(getString(protocol.getResId()));

		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// Starts on the prompt text; the handler later flips to the status text or the start
		// button.
		viewFlipper2.setDisplayedChild(START_TEXT_INDEX);

		// The program name set above is replaced by the upper-cased English muscle group name, and
		// the same name selects the muscle group image.
		String shortName = selectedMuscleGroup.getEnglishName();
		((TextView) findViewById(R.id.muscleGroup)).setText(shortName.toUpperCase());
		Drawable muscleGroupDrawable = AppResource.getMuscleGroupDrawable(shortName, this);
		imgMuscleGroup.setBackground(muscleGroupDrawable);
		// Called last, after the views exist, because the poller's messages touch viewFlipper2.
		setupProtocolAndConnect();
	}

	/***********************************************************************************************
	 * OVERRIDE METHODS
	 **********************************************************************************************/

	@Override
	public void onDestroy() {
		// Interrupting both threads ends the poller and, if it is still waiting for the adapter,
		// the connect thread.
		if (displayRunnableThread != null)
			displayRunnableThread.interrupt();
		if (connectThread != null)
			connectThread.interrupt();
		PlanActivity.registerBTAdapterCallback(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.animator.view_transition_in_right, R.animator.view_transition_out_right);
	}

	/**
	 * For each device that has an object and a channel, asks the service to recheck readiness once
	 * the device is authenticated or later. A null readiness ends the whole loop, so later devices
	 * are skipped on that pass.
	 */
	private void checkReadiness() {
		for (int i = 0; i < GlobalStaticData.numDevices; i++) {
			final int d = i;
			if (GlobalStaticData.devices[d] == null || GlobalStaticData.devices[d].getCh() == null)
				continue;

			EnumDeviceReadiness readiness = GlobalStaticData.stimulationService.getReadiness(d);
			if (readiness == null)
				return;

			switch (readiness) {
			case DEVICE_CONNECTED_AUTH:
			case DEVICE_READY:
			case DEVICE_LOW_BATTERY:
			case DEVICE_NO_BATTERY:
			case DEVICE_NO_ELECTRODES:
				GlobalStaticData.stimulationService.checkReadiness(d);
				break;
			}
		}
	}

	/**
	 * One device: always shows the status child with a single line. Two devices: builds one line
	 * per device and chooses between the status text and the start button. There is no
	 * DEVICE_READY case in the one-device switch, so that text keeps its last value there.
	 */
	private void updateDeviceStatuses() {
		if (GlobalStaticData.numDevices == 1) {
			EnumDeviceReadiness status = GlobalStaticData.stimulationService.getReadiness(0);
			viewFlipper2.setDisplayedChild(DEVICE_STATUS_INDEX);
			if (status == null)
				status = EnumDeviceReadiness.DEVICE_CONNECTING;

			// The timer is restamped only on a change or when unset, so now minus the timer is how
			// long the current status has held.
			if (status != prevStates[0] || stateChangeTimers[0] == 0)
				stateChangeTimers[0] = System.currentTimeMillis();

			switch (status) {
			case DEVICE_NOT_CONNECTED:
				connectedOrNot[0] = false;
				((TextView) findViewById(R.id.deviceStatuses)).setText(getString(R.string.not_connected).toUpperCase());
				break;
			case DEVICE_CONNECTING:
			case DEVICE_BONDED:
				((TextView) findViewById(R.id.deviceStatuses)).setText(getString(R.string.connecting).toUpperCase());
				break;
			case DEVICE_BONDING:
				((TextView) findViewById(R.id.deviceStatuses)).setText(getString(R.string.bonding).toUpperCase());
				break;
			case DEVICE_CONNECTING_REST:
				((TextView) findViewById(R.id.deviceStatuses)).setText(getString(R.string.device_restart_required)
						.toUpperCase());
				break;
			case DEVICE_CONNECTED:
				if (!connectedOrNot[0])
					stateShifts[0] += 1;
				connectedOrNot[0] = true;
				((TextView) findViewById(R.id.deviceStatuses)).setText(getString(R.string.discovering_services)
						.toUpperCase());
				break;
			case DEVICE_SERVICE_DISCOVERED:
				((TextView) findViewById(R.id.deviceStatuses))
						.setText(getString(R.string.authenticating).toUpperCase());
				break;
			case DEVICE_CONNECTED_AUTH:
				((TextView) findViewById(R.id.deviceStatuses))
						.setText(getString(R.string.authenticated).toUpperCase());
				break;
			case DEVICE_AUTH_ERROR:
				((TextView) findViewById(R.id.deviceStatuses)).setText(getString(R.string.auth_error).toUpperCase());
				break;
			case DEVICE_LOW_BATTERY:
			case DEVICE_NO_BATTERY:
				((TextView) findViewById(R.id.deviceStatuses))
						.setText(getString(R.string.not_enough_battery).toUpperCase());
				showLowBatteryDialog();
				break;
			case DEVICE_NO_ELECTRODES:
				((TextView) findViewById(R.id.deviceStatuses)).setText(getString(R.string.connect_electrode_cable));
				break;
			}
			prevStates[0] = status;
		} else {
			StringBuilder builder = new StringBuilder();

			int readyCount = 0;
			String[] itemNames = new String[2];
			// Labels come from each device's colour enum; a missing device shows "???". If both
			// map to the same text X, they become X1 and X2.
			itemNames[0] = "???";
			if (GlobalStaticData.devices[0] != null)
				itemNames[0] = getString(EnumDeviceColors.deviceNameToEnum(GlobalStaticData.devices[0].getDeviceName())
						.getTextId());
			itemNames[1] = "???";
			if (GlobalStaticData.devices[1] != null)
				itemNames[1] = getString(EnumDeviceColors.deviceNameToEnum(GlobalStaticData.devices[1].getDeviceName())
						.getTextId());

			if (itemNames[0].equals(itemNames[1])) {
				itemNames[0] += "1";
				itemNames[1] += "2";
			}
			for (int i = 0; i < GlobalStaticData.numDevices; i++) {

				builder.append(itemNames[i]);
				builder.append(": ");

				EnumDeviceReadiness status = GlobalStaticData.stimulationService.getReadiness(i);

				// A device not reached yet reads as connecting, here and in the two-device check below.
				if (status == null)
					status = EnumDeviceReadiness.DEVICE_CONNECTING;

				if (status != prevStates[i] || stateChangeTimers[i] == 0)
					stateChangeTimers[i] = System.currentTimeMillis();

				switch (status) {
				case DEVICE_NOT_CONNECTED:
					connectedOrNot[i] = false;
					builder.append(getString(R.string.not_connected).toUpperCase());
					break;
				case DEVICE_CONNECTING:
				case DEVICE_BONDED:
					builder.append(getString(R.string.connecting).toUpperCase());
					break;
				case DEVICE_CONNECTING_REST:
					builder.append(getString(R.string.device_restart_required).toUpperCase());
					break;
				case DEVICE_CONNECTED:
					if (!connectedOrNot[i])
						stateShifts[i] += 1;
					connectedOrNot[i] = true;
					builder.append(getString(R.string.discovering_services).toUpperCase());
					break;
				case DEVICE_SERVICE_DISCOVERED:
					builder.append(getString(R.string.authenticating).toUpperCase());
					break;
				case DEVICE_CONNECTED_AUTH:
					builder.append(getString(R.string.authenticated).toUpperCase());
					break;
				case DEVICE_AUTH_ERROR:
					builder.append(getString(R.string.auth_error).toUpperCase());
					break;
				case DEVICE_READY:
					builder.append(getString(R.string.device_ready).toUpperCase());
					readyCount++;
					break;
				case DEVICE_LOW_BATTERY:
				case DEVICE_NO_BATTERY:
					builder.append(getString(R.string.not_enough_battery).toUpperCase());
					showLowBatteryDialog();
					break;
				case DEVICE_NO_ELECTRODES:
					builder.append(getString(R.string.connect_electrode_cable).toUpperCase());
					break;
				}
				// Lines are separated by a newline, with none after the last.
				if (i != GlobalStaticData.numDevices - 1)
					builder.append("\n");

				prevStates[i] = status;
			}

			boolean displayed = false;
			// Every device ready means the start button, with no toast from this path.
			if (readyCount == GlobalStaticData.numDevices) {
				displayed = true;
				viewFlipper2.setDisplayedChild(START_BUTTON_INDEX);
			} else if (GlobalStaticData.numDevices > 1) {
				// These hold the statuses just written by the loop; null was already turned into
				// DEVICE_CONNECTING, so equals cannot hit null here.
				EnumDeviceReadiness status1 = prevStates[0];
				EnumDeviceReadiness status2 = prevStates[1];

				// one device is up while the other has been stuck connecting for too long
				if (((((status1.equals(EnumDeviceReadiness.DEVICE_SERVICE_DISCOVERED) || (status1
						.equals(EnumDeviceReadiness.DEVICE_READY)))
						&& status2.equals(EnumDeviceReadiness.DEVICE_CONNECTING) && System.currentTimeMillis()
						- stateChangeTimers[0] > 7500))
						|| (((status2.equals(EnumDeviceReadiness.DEVICE_SERVICE_DISCOVERED)) || (status2
								.equals(EnumDeviceReadiness.DEVICE_READY)))
								&& status1.equals(EnumDeviceReadiness.DEVICE_CONNECTING) && System.currentTimeMillis()
								- stateChangeTimers[1] > 7500))
						&& (useOneDeviceDialog == null || !useOneDeviceDialog.isShowing())) {

					useOneDeviceDialog = AppUIUtil.createDialog(this, getString(R.string.use_uno_device_only),
							getString(R.string.use_uno),

							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {

									// Tells the service to use one device, then restamps both
									// timers so the prompt cannot come back for at least another
									// 7500 ms.
									GlobalStaticData.stimulationService.useOneDeviceOnly();
									stateChangeTimers[0] = System.currentTimeMillis();
									stateChangeTimers[1] = System.currentTimeMillis();
									useOneDeviceDialog.dismiss();
								}
							},

							getString(R.string.use_duo),

							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Keeps both devices; restamping the timers means the prompt
									// reappears only after another 7500 ms of the same state.
									stateChangeTimers[0] = System.currentTimeMillis();
									stateChangeTimers[1] = System.currentTimeMillis();
									useOneDeviceDialog.dismiss();
								}
							});
					useOneDeviceDialog.show();
				}
				// With only one device in use, either one being ready is enough for the start
				// button, whatever the other reports.
				if (GlobalStaticData.stimulationService.getTotalDevicesUsed() == 1 && ((status1
						.equals(EnumDeviceReadiness.DEVICE_READY)) || status2.equals(EnumDeviceReadiness.DEVICE_READY))) {
					viewFlipper2.setDisplayedChild(START_BUTTON_INDEX);
					displayed = true;
				}
			}

			if (!displayed) {
				viewFlipper2.setDisplayedChild(DEVICE_STATUS_INDEX);
			}

			((TextView) findViewById(R.id.deviceStatuses)).setText(builder.toString());

		}
	}

	/**
	 * Each pass reads every present device's readiness several times, so the status can change
	 * between reads. A device in DEVICE_CONNECTED gets both MESSAGE_CONNECTED and MESSAGE_OTHER,
	 * since the last check falls through to its else branch.
	 */
	public class DisplayRunnable implements Runnable {

		@Override
		public void run() {

			// polls device readiness every 2 seconds until interrupted
			while (true) {
				if (GlobalStaticData.stimulationService != null) {
					for (int i = 0; i < GlobalStaticData.numDevices; i++) {
						if (GlobalStaticData.devices[i] == null)
							continue;

						if (GlobalStaticData.stimulationService.getReadiness(i) == EnumDeviceReadiness.DEVICE_CONNECTED) {
							connHandler.obtainMessage(MESSAGE_CONNECTED, i).sendToTarget();
						}
						if (GlobalStaticData.stimulationService.getReadiness(i) == EnumDeviceReadiness.DEVICE_SERVICE_DISCOVERED) {
							connHandler.obtainMessage(MESSAGE_DISCOVERED, i).sendToTarget();
						}
						if (GlobalStaticData.stimulationService.getReadiness(i) == EnumDeviceReadiness.DEVICE_CONNECTED_AUTH) {
							connHandler.obtainMessage(MESSAGE_CONNECTED_AUTH, i).sendToTarget();
						}
						if (GlobalStaticData.stimulationService.getReadiness(i) == EnumDeviceReadiness.DEVICE_READY) {
							connHandler.obtainMessage(MESSAGE_READY, i).sendToTarget();
						} else if (GlobalStaticData.stimulationService.getReadiness(i) == EnumDeviceReadiness.DEVICE_CONNECTING) {
							connHandler.obtainMessage(MESSAGE_CONNECTING, i).sendToTarget();
						} else {
							connHandler.obtainMessage(MESSAGE_OTHER, i).sendToTarget();
						}
					}
				}
				try {
					// An interrupt during this sleep is the only way the loop ends.
					Thread.sleep(2000);
				} catch (InterruptedException e) {

					return;
				}
			}
		}
	}

	@Override
	public void btEnabled() {
	}

	/**
	 * Switches the adapter straight back on whenever it is reported off while this screen is
	 * registered.
	 */
	@Override
	public void btDisabled() {
		BluetoothAdapter.getDefaultAdapter().enable();
	}

	/**
	 * Shows one dialog at a time that cannot be cancelled; pressing OK clears the flag and
	 * finishes this screen, so a low battery report always ends the session setup.
	 */
	private void showLowBatteryDialog() {
		if (batteryDialogVisible == false) {
			batteryDialogVisible = true;
			Dialog d = AppUIUtil.createDialog(this, getString(R.string.low_battery_warning), getString(R.string.ok),
					new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							batteryDialogVisible = false;
							dialog.dismiss();
							ProgramSettingActivity.this.finish();
						}
					});
			d.setCancelable(false);
			d.show();
		}

	}

}
