/*
 * Runs the screen for one stimulation session. It starts the protocol on the shared service taken
 * from GlobalStaticData and shows channel amplitudes, program and phase timers, status text, a
 * progress bar and battery bars for one or two devices. It also turns +/- presses into intensity
 * changes. A background DisplayRunnable polls the service every 50 ms, forwards queued GUICommand
 * objects to outputHandler and posts timer and status messages to connHandler, so view updates run
 * on the UI thread. A second background loop repeats a held button's step, and the display loop
 * later nudges the other device to keep linked devices at a fixed gap. Shared flags such as
 * pauseMode, poweredOff and the static adjusting link the touch listener, handlers, dialogs and
 * call listener; onDestroy suspends stimulation and interrupts both threads.
 */
package com.zendevio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amplitude.api.Amplitude;
import com.zendevio.enums.EnumChannelState;
import com.zendevio.enums.EnumDeviceReadiness;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPhase;
import com.zendevio.enums.EnumStopReason;
import com.zendevio.objects.DeviceRecord;
import com.zendevio.objects.GUICommand;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.ui.activities.BaseActivity;
import com.zendevio.ui.fragments.DosContainerFragment;
import com.zendevio.util.AppFont;
import com.zendevio.util.AppUIUtil;

import java.util.Locale;
import java.util.Queue;

import org.json.JSONObject;

/**
 * Expects GlobalStaticData.stimulationService and GlobalStaticData.devices to be set before
 * launch, and a StimulationProtocol under PROTOCOL_ARG in the intent extras; onCreate reads them
 * directly.
 */
public class StimulationActivity extends BaseActivity {
    // ID for intent with protocol
    public final static String PROTOCOL_ARG = "Protocol";

    // TAG for logging
    private static final String LOG_TAG = "StimulationActivity";

    // dos and don ts flag
    public static boolean dosAndDontsOpen = false;

    /**
     * Enumeration for representing one of the 2 devices - first or second
     */
    public enum Device {
        /**
         * First is the upper panel and index 0, Second the lower panel and index 1, as mapped by
         * indexForDevice and deviceForIndex; in single-device mode First shows whichever device is
         * actually connected.
         */
        First,
        Second
    }

    /**
     * Enumeration for representing different colors of STIM devices
     */
    public enum DeviceColor {
        /**
         * Picked from the end of the device name by deviceColorForDevice; Red is also the result
         * for a missing record or name.
         */
        Red,
        White,
        Black
    }

    /**
     * Identifiers of messages to handle on a bluetooth connection handler
     */
    private static final int MESSAGE_BT_OUTPUT = 1;
    /**
     * MESSAGE_BT_OUTPUT goes only to outputHandler; this id and the ones after it go to
     * connHandler, which may carry a device index in msg.obj.
     */
    private static final int MESSAGE_CONNECTING = 2;
    private static final int MESSAGE_STANDING_BY = 3;
    private static final int MESSAGE_STIMULATING = 4;
    private static final int MESSAGE_TIMER_UPDATE = 5;
    /**
     * Posted once from startRunnables, so amplitudes, phase name and battery are filled before the
     * first polling pass reports anything.
     */
    private static final int MESSAGE_INITIAL_UPDATES = 6;

    /**
     * TextViews for amplitudes of first device
     */
    private TextView fdFirstChannelValue;
    private TextView fdSecondChannelValue;

    /**
     * Plus buttons for first device. Index of button in this array corresponds to buttons names:
     * 0 - left channel
     * 1 - both channels
     * 2 - right channel
     * <p/>
     * Buttons themselves must have IDs as buttons in layout for first device
     */
    private ImageButton[] fdPlusButtons = new ImageButton[3];

    /**
     * Minus buttons for first device. Index of button in this array corresponds to buttons names:
     * 0 - left channel
     * 1 - both channels
     * 2 - right channel
     * <p/>
     * Buttons themselves must have IDs as buttons in layout for first device
     */
    private ImageButton[] fdMinusButtons = new ImageButton[3];

    /**
     * Toggle button for link/unlink channels for first device
     */
    private ToggleButton fdLinkChannelsButton;

    /**
     * Layouts of TextViews for first device amplitudes
     */
    private View fdFirstChannelView;
    /**
     * Both channel views are hidden while a device's channels are linked, and the single average
     * TextView is shown in their place.
     */
    private View fdSecondChannelView;

    /**
     * TextViews for amplitudes of second device
     */
    private TextView sdFirstChannelValue;
    private TextView sdSecondChannelValue;

    /**
     * Frame layout for displaying Second device panel. Hidden in case of 1 device used.
     */
    private FrameLayout sdFrameLayout;

    /**
     * Plus buttons for second device. Index of button in this array corresponds to buttons names:
     * 0 - left channel
     * 1 - both channels
     * 2 - right channel
     * <p/>
     * Buttons themselves must have IDs as buttons in layout for second device
     */
    private ImageButton[] sdPlusButtons = new ImageButton[3];

    /**
     * Minus buttons for second device. Index of button in this array corresponds to buttons names:
     * 0 - left channel
     * 1 - both channels
     * 2 - right channel
     * <p/>
     * Buttons themselves must have IDs as buttons in layout for second device
     */
    private ImageButton[] sdMinusButtons = new ImageButton[3];

    /**
     * Toggle button for link/unlink channels for second device
     */
    private ToggleButton sdLinkChannelsButton;

    /**
     * Layouts of TextViews for second device amplitudes
     */
    private View sdFirstChannelView;
    private View sdSecondChannelView;

    /**
     * Average amplitude TextView's for devices
     */
    private TextView firstDeviceAmpl;
    private TextView secondDeviceAmpl;

    /**
     * Toggle button for linking/unlinking devices
     */
    private ToggleButton linkDevicesButton;

    /**
     * Toggle button for playing/pausing stimulation
     */
    private ToggleButton playPauseButton;

    /**
     * Button for skipping to the next phase
     */
    private ImageButton nextButton;

    /**
     * Labels for program that is run - name and remaining time
     */
    private TextView programName;
    private TextView programRemainingTime;

    /**
     * Labels for phase that is being executed - name and remaining time
     */
    private TextView phaseName;
    private TextView phaseRemainingTime;

    /**
     * PROGRESS BAR
     */
    private TextView progressTextView;
    private TextView progressTimerView;
    /**
     * Phase progress is shown by this view's width in pixels, which setPhaseProgress recomputes
     * from the screen width.
     */
    private View progressView;

    /**
     * For battery level display
     */
    private View batteryView;

    /**
     * Scroll view for scrolling contents of stimulation - contains 2 devices panels
     */
    private ScrollView devicesScrollView;

    /**
     * View of the topmost panel of the first device. Both +/- buttons are inside it.
     */
    private View firstDevice;

    /**
     * Background view of the same panel
     */
    private View firstDeviceBg;

    /**
     * Similarly, views for second device
     */
    private View secondDevice;
    private View secondDeviceBg;

    /**
     * Here we're storing the currently active service instance - comes from global holder
     */
    private StimulationServiceLE2 stimulationService;

    /**
     * Flag that tells if current training session was paused
     */
    private boolean pauseMode = false;

    /**
     * Device readiness/power off state
     */
    private boolean poweredOff = false;
    /**
     * Set by the DISCONNECT command and cleared together with poweredOff once every connected
     * device reports ready in a standing-by message.
     */
    private boolean outOfRange = false;

    /**
     * Thread that updates the display + handles incoming command queue
     */
    public Thread displayRunnableThread = null;

    /**
     * Message flags
     */
    private boolean showingCompletionDialog = false;
    /**
     * Set when the completion dialog opens; from then on the display loop stops posting
     * stimulating and standing-by messages, so the status text is left alone.
     */
    private boolean stopSendingMessages = false;
    private boolean showingPauseTimeoutDialog = false;

    private int[] ampls = new int[4];

    /**
     * Battery levels for connected devices
     */
    private int[] batteryLevels = new int[2];

    /**
     * Times when the current contraction/rest periods have started - updated in case of resume as well
     */
    private long[] periodStartedTime = new long[2];

    /**
     * Becomes true after any single-channel change; while false, a new press on linked devices
     * stores a delta of zero, so the display loop pulls the two device averages together.
     */
    private boolean unlockedDevices = false;
    /**
     * Wanted gap between the selected device's channel average and the other device's, taken at
     * each press; the display loop steers the other device toward it after release.
     */
    private int intensitiesDeltaToMaintain = 0;
    /**
     * Cleared on each release or cancel and set again after the display loop's synchronisation
     * pass, so each release causes at most one such pass.
     */
    private boolean synchAdjustmentDone = true;

    /**
     * Time of the last release or cancel; synchronisation waits until at least 500 ms have passed
     * since then.
     */
    private long intensityAdjustmentStopped;
    /**
     * Panel selected when the last press began; the display loop moves the opposite device, not
     * this one.
     */
    private Device deviceSynched;

    private long lastPauseTime;

    /**
     * Channel state seen on the last stimulation update
     */
    private EnumChannelState lastChannelState = null;

    /**
     * For updating amplitude in background when user holds +/- button pressed
     */
    private static volatile boolean adjusting = false;
    /**
     * Created on the first press and reused for every later press; onDestroy interrupts it.
     */
    private Thread amplitudeChangeThread;
    /**
     * Runnable shared with amplitudeChangeThread; the touch listener hands it the latest button id
     * so the loop knows which step to repeat.
     */
    private IntensityAdjustmentThread intensityAdjustmentThread = new IntensityAdjustmentThread();

    /**
     * Last button pressed; pressing a different one first clears adjusting and the service command
     * throttle before the new hold begins.
     */
    private View intensityChangingView;

    /**
     * Currently selected device
     */
    private Device selectedDevice = Device.First;

    private boolean noElectrodes = false;

    /**
     * Index of the device in use when only one device is connected
     */
    private int singleDeviceIndex = 0;

    /**
     * Registered in onCreate and unregistered in onDestroy by listening with LISTEN_NONE.
     */
    private PhoneCallListener callListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are found before setSingleDeviceMode and setDeviceColor touch
        // them, the service reference is read before anything asks for device counts, and the
        // display thread is already polling when startProtocol is called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stimulation);

        initViews();
        // Fonts are applied after initViews because every TextView styled there must already be
        // found.
        setupFonts();

        stimulationService = GlobalStaticData.stimulationService;

        // With one device the lower panel is hidden, and the upper panel then stands for whichever
        // device has a GATT connection, remembered in singleDeviceIndex.
        setSingleDeviceMode(stimulationService.getTotalDevicesUsed() == 1);

        // Two devices give each panel its own colour; with one, the first slot whose GATT is
        // non-null wins, and if neither has one the panel keeps its layout styling and index 0.
        if (stimulationService.getTotalDevicesUsed() > 1) {
            setDeviceColor(Device.First, deviceColorForDevice(GlobalStaticData.devices[0]));
            setDeviceColor(Device.Second, deviceColorForDevice(GlobalStaticData.devices[1]));
        } else if (GlobalStaticData.devices[0] != null && GlobalStaticData.devices[0].getGatt() != null) {
            setDeviceColor(Device.First, deviceColorForDevice(GlobalStaticData.devices[0]));
            singleDeviceIndex = 0;
        } else if (GlobalStaticData.devices[1] != null && GlobalStaticData.devices[1].getGatt() != null) {
            setDeviceColor(Device.First, deviceColorForDevice(GlobalStaticData.devices[1]));
            singleDeviceIndex = 1;
        }

        // getting intent that started activity
        StimulationProtocol protocol = (StimulationProtocol) getIntent().getExtras().get(PROTOCOL_ARG);
        // now getting info from argument passed
        if (getIntent().getExtras() != null) {
            setupProtocolInfo(protocol);
        }

        logStartTrainingEvent(protocol);

        startRunnables();

        // Listening for call state lets a ringing call pause the session through
        // PhoneCallListener.
        callListener = new PhoneCallListener();
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Start protocol
        stimulationService.startProtocol();

        // Contraction and rest countdowns are measured from these start times, one per panel; they
        // restart on resume and whenever the channel state changes.
        for (int i = 0; i < periodStartedTime.length; i++) {
            periodStartedTime[i] = System.currentTimeMillis();
        }

        // Seeds the cached battery levels; later changes arrive as BATTERY_LEVEL_UPDATED commands.
        for (int i = 0; i < batteryLevels.length; i++) {
            batteryLevels[i] = stimulationService.getBatteryLevel(i);
        }

        updateBatteryForCurrentDevice();
    }

    /**
     * Sends the analytics start event with the protocol's English muscle group and program names
     * as properties.
     */
    private void logStartTrainingEvent(StimulationProtocol protocol) {
        String muscleGroup = protocol.getMuscleGroup().getEnglishName();
        String programName = protocol.getProgram().getEnglishName();

        JSONObject properties = new JSONObject();
        try {
            properties.put("Muscle Group", muscleGroup);
            properties.put("Program Type", programName);
        } catch (Exception e) {
            // ignored, the event is logged with whatever properties were set
        }

        Amplitude.getInstance().logEvent("Start Training", properties);
    }

    /**
     * Same properties as the start event plus the stop reason name; used by onDestroy,
     * completeStimulation and the stop confirmation dialog.
     */
    private void logEndTrainingEvent(StimulationProtocol protocol, EnumStopReason stopReason) {
        String muscleGroup = protocol.getMuscleGroup().getEnglishName();
        String programName = protocol.getProgram().getEnglishName();
        String stopInfo = stopReason.getName();

        JSONObject properties = new JSONObject();
        try {
            properties.put("Muscle Group", muscleGroup);
            properties.put("Program Type", programName);
            properties.put("Stop Info", stopInfo);
        } catch (Exception e) {
            // ignored, the event is logged with whatever properties were set
        }

        Amplitude.getInstance().logEvent("Stop Training", properties);
    }

    /**
     * Stop any ongoing up/down adjustment
     */
    @Override
    public void onPause() {
        // Clearing the shared flag makes the hold-repeat loop stop stepping and reset its tick
        // count on its next pass.
        adjusting = false;
        super.onPause();
    }

    /**
     * Stop any ongoing up/down adjustment
     */
    @Override
    public void onResume() {
        // A hold that began before the activity was paused does not keep repeating once it is
        // shown again.
        adjusting = false;
        super.onResume();
    }

    /**
     * Suspend running stimulation, stop command consumption and interrupt background threads
     */
    @Override
    public void onDestroy() {
        adjusting = false;

        // Clears the service command throttle first, as every button handler in this class does
        // before changing state.
        stimulationService.clearCommandThrottle();

        if (stimulationService.isRunningStimu()) {
            logEndTrainingEvent(stimulationService.protocol, EnumStopReason.AppClosed);
            stimulationService.suspendStimulation(true);
        }

        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);

        // The service stops handing out GUI commands before the thread that drains them is
        // interrupted.
        stimulationService.stopGUICommandConsumption();

        // The wait polls the thread's interrupt flag every 10 ms and gives up after about a
        // hundred polls, roughly one second, so destruction does not block longer than that.
        if (displayRunnableThread != null) {
            displayRunnableThread.interrupt();
            int i = 0;
            while (!displayRunnableThread.isInterrupted()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                if (i++ > 100) {
                    Log.d("LIFECYCLE", "Break 1...");
                    break;
                }
            }
            Log.d("LIFECYCLE", "Interrupted display runnable...");
        }

        // Same bounded wait for the hold-repeat thread, whose loop ends when its sleep is
        // interrupted.
        if (amplitudeChangeThread != null) {
            Log.d("LIFECYCLE", "Interrupting amplitude change...");
            amplitudeChangeThread.interrupt();
            int i = 0;
            while (!amplitudeChangeThread.isInterrupted()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                if (i++ > 100) {
                    Log.d("LIFECYCLE", "Break 2...");
                    break;
                }
            }
            Log.d("LIFECYCLE", "Interrupted amplitude change...");
        }

        super.onDestroy();
    }

    /**
     * Init view references
     */
    private void initViews() {
        devicesScrollView = (ScrollView) findViewById(R.id.mainDevicesScroll);
        // Selected device follows the scroll position
        devicesScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                float sdY = sdFrameLayout.getY();
                float offsetY = devicesScrollView.getScrollY();

                // Skipped while the dos and don'ts fragment is open, so scrolling under it keeps
                // the selection. Example: with the second panel at y = 1200, offsets below 800
                // select First and 800 or more select Second; the battery view follows.
                if (!dosAndDontsOpen) {
                    if (offsetY < sdY - 400) {
                        selectedDevice = Device.First;
                        updateBatteryForCurrentDevice();
                    } else {
                        selectedDevice = Device.Second;
                        updateBatteryForCurrentDevice();
                    }
                }
            }
        });
        // Both device panels use the same child IDs, so buttons and values are looked up inside
        // firstDevice or secondDevice rather than in the activity.
        firstDevice = findViewById(R.id.firstDevice);
        firstDeviceBg = firstDevice.findViewById(R.id.device_background);
        initFirstDeviceViews();

        secondDevice = findViewById(R.id.secondDevice);
        secondDeviceBg = secondDevice.findViewById(R.id.device_background);
        initSecondDeviceViews();

        linkDevicesButton = (ToggleButton) findViewById(R.id.linkDevices);

        playPauseButton = (ToggleButton) findViewById(R.id.play_pause_button);
        nextButton = (ImageButton) findViewById(R.id.next_button);
        programName = (TextView) findViewById(R.id.program_name);
        programRemainingTime = (TextView) findViewById(R.id.program_remaining_time);
        phaseName = (TextView) findViewById(R.id.phase_name);
        phaseRemainingTime = (TextView) findViewById(R.id.phase_remaining_time);
        progressTextView = (TextView) findViewById(R.id.progress_text_view);
        progressTimerView = (TextView) findViewById(R.id.progress_timer_view);
        progressView = findViewById(R.id.progress_view);
        batteryView = findViewById(R.id.battery_view);
    }

    /**
     * Init buttons for FIRST device
     */
    private void initFirstDeviceViews() {
        // Creating one listener for all buttons
        View.OnTouchListener listener = new IntensityTouchListener();

        // getButtonIDFromView compares touched views with these slots by identity, so each slot
        // must hold this panel's button in left, both, right order.
        fdPlusButtons[0] = (ImageButton) firstDevice.findViewById(R.id.left_plus_button);
        fdPlusButtons[1] = (ImageButton) firstDevice.findViewById(R.id.mid_plus_button);
        fdPlusButtons[2] = (ImageButton) firstDevice.findViewById(R.id.right_plus_button);
        for (ImageButton btn : fdPlusButtons) {
            btn.setOnTouchListener(listener);
        }

        // Read by isChannelsLinkedForDevice, where an unchecked toggle means the device's two
        // channels move together.
        fdLinkChannelsButton = (ToggleButton) firstDevice.findViewById(R.id.link_channels_button);

        fdMinusButtons[0] = (ImageButton) firstDevice.findViewById(R.id.left_minus_button);
        fdMinusButtons[1] = (ImageButton) firstDevice.findViewById(R.id.mid_minus_button);
        fdMinusButtons[2] = (ImageButton) firstDevice.findViewById(R.id.right_minus_button);
        for (ImageButton btn : fdMinusButtons) {
            btn.setOnTouchListener(listener);
        }

        // Each channel view holds its own channel_value TextView, which is why the value is found
        // inside the channel view rather than inside the panel.
        fdFirstChannelView = firstDevice.findViewById(R.id.first_channel_value);
        fdFirstChannelValue = (TextView) fdFirstChannelView.findViewById(R.id.channel_value);
        fdSecondChannelView = firstDevice.findViewById(R.id.second_channel_value);
        fdSecondChannelValue = (TextView) fdSecondChannelView.findViewById(R.id.channel_value);

        firstDeviceAmpl = (TextView) findViewById(R.id.first_device_ampl);
    }

    /**
     * Init buttons for SECOND device
     */
    private void initSecondDeviceViews() {
        // One listener for everything
        View.OnTouchListener listener = new IntensityTouchListener();

        // The scroll listener compares the scroll offset with this frame's y position, and
        // setSingleDeviceMode hides it when only one device is used.
        sdFrameLayout = (FrameLayout) findViewById(R.id.sd_frame_layout);

        sdPlusButtons[0] = (ImageButton) secondDevice.findViewById(R.id.left_plus_button);
        sdPlusButtons[1] = (ImageButton) secondDevice.findViewById(R.id.mid_plus_button);
        sdPlusButtons[2] = (ImageButton) secondDevice.findViewById(R.id.right_plus_button);
        for (ImageButton btn : sdPlusButtons) {
            btn.setOnTouchListener(listener);
        }

        sdLinkChannelsButton = (ToggleButton) secondDevice.findViewById(R.id.link_channels_button);

        sdMinusButtons[0] = (ImageButton) secondDevice.findViewById(R.id.left_minus_button);
        sdMinusButtons[1] = (ImageButton) secondDevice.findViewById(R.id.mid_minus_button);
        sdMinusButtons[2] = (ImageButton) secondDevice.findViewById(R.id.right_minus_button);
        for (ImageButton btn : sdMinusButtons) {
            btn.setOnTouchListener(listener);
        }

        sdFirstChannelView = secondDevice.findViewById(R.id.first_channel_value);
        sdFirstChannelValue = (TextView) sdFirstChannelView.findViewById(R.id.channel_value);
        sdSecondChannelView = secondDevice.findViewById(R.id.second_channel_value);
        sdSecondChannelValue = (TextView) sdSecondChannelView.findViewById(R.id.channel_value);

        secondDeviceAmpl = (TextView) findViewById(R.id.second_device_ampl);
    }

    /**
     * Apply fonts
     */
    private void setupFonts() {
        fdFirstChannelValue.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_MEDIUM));
        fdSecondChannelValue.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_MEDIUM));

        sdFirstChannelValue.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_MEDIUM));
        sdSecondChannelValue.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_MEDIUM));

        programName.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_MEDIUM));
        programRemainingTime.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_MEDIUM));

        phaseName.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_BOOK));
        phaseRemainingTime.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_BOOK));

        progressTextView.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_MEDIUM));
        progressTimerView.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_MEDIUM));

        firstDeviceAmpl.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_THIN));
        secondDeviceAmpl.setTypeface(AppFont.getTypeface(this, AppFont.GOTHAM_THIN));
    }

    /**
     * Get info from protocol used for this session and apply it to views
     */
    private void setupProtocolInfo(StimulationProtocol protocol) {
        // The header shows the program's string resource in upper case, and the program timer
        // starts from the protocol's total time until the service's first timer update arrives.
        String prName = getString(protocol.getProgram().getResId()).toUpperCase();
        programName.setText(prName);
        updateProgramRemainingTime(protocol.getTotalTime());
        // A first phase without a textual name gets the program toast instead
        String pName = protocol.getPhase(0).getPhaseName();
        if (pName != null && pName.length() > 0) {
            phaseName.setText(pName);
        } else {
            phaseName.setText("");
            showProgramToast(protocol);
        }
        // The phase timer starts from the first phase's length in seconds.
        updatePhaseRemainingTime(protocol.getPhase(0).getTimeInSecs());
    }

    /**
     * On channel linking button clicked, switch between both channel values and the device average
     *
     * @param v - view that was clicked
     */
    public void onLinkChannelsButtonClick(View v) {
        // Serves both panels' channel-link toggles; the panel is told apart by comparing the
        // clicked view with sdLinkChannelsButton.
        ToggleButton tb = (ToggleButton) v;
        // swapped because we linking their displaying
        boolean dualValueMode = !tb.isChecked();
        Device device = Device.First;
        if (tb == sdLinkChannelsButton) device = Device.Second;
        // doing what needs to be done using these params
        linkChannelsForDevice(device, dualValueMode);
    }

    /**
     * Sets the static flag before the fragment replaces fragment_holder, so the scroll listener
     * stops changing the selected device while it is shown; the transaction goes on the back
     * stack.
     */
    public void onDosAndDontsButtonClick(View v) {
        // Getting muscle group from protocol, and then showing appropriate fragment for it
        EnumMuscleGroups mg = stimulationService.protocol.getMuscleGroup();
        dosAndDontsOpen = true;

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_holder,
                        DosContainerFragment.newInstance(mg, stimulationService.protocol.getProgram()))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Pause stimulation and ask whether to stop it
     *
     * @param v - view that was clicked
     */
    public void onStopButtonClick(View v) {
        // Passing the current pauseMode as fromPause means that answering No leaves an already
        // paused session paused instead of resuming it.
        stimulationService.clearCommandThrottle();
        adjusting = false;
        // needs to pause the stimulation and ask for completion dialog
        completeStimulation(true, false, pauseMode);
    }

    /**
     * Button to pause/resume stimulation
     *
     * @param v - view that was clicked
     */
    public void onPlayPauseButtonClick(View v) {
        // The toggle has already flipped when this click handler runs, so checked means the user
        // asked to pause; both refusal paths below flip it back.
        ToggleButton btn = (ToggleButton) v;
        stimulationService.clearCommandThrottle();
        adjusting = false;
        if (!pauseMode) {
            lastPauseTime = System.currentTimeMillis();
        }
        // The click is refused when any device with a GATT connection is neither ready nor
        // connected and authenticated; slots without a GATT are skipped.
        for (int i = 0; i < GlobalStaticData.numDevices; i++) {
            if (GlobalStaticData.devices[i].getGatt() != null && GlobalStaticData.stimulationService.getReadiness(i) != EnumDeviceReadiness.DEVICE_READY && GlobalStaticData.stimulationService.getReadiness(i) != EnumDeviceReadiness.DEVICE_CONNECTED_AUTH) {
                AppUIUtil.createToast(this, R.string.device_not_ready, 3000).show();
                // the refused click leaves the toggle as it was
                btn.toggle();
                return;
            }
        }
        // nothing to toggle while devices are powered off
        if (poweredOff) {
            btn.toggle();
            return;
        }
        noElectrodes = false;
        pauseMode = !pauseMode;

        // Pausing suspends the service, lowers intensities through
        // allIntensitiesToSaferMode(false) and refreshes the values at once, since standing-by
        // messages from the display loop do not refresh amplitudes.
        if (btn.isChecked()) {
            stimulationService.suspendStimulation(true);
            stimulationService.allIntensitiesToSaferMode(false);
            updateIntensities();
            lastPauseTime = System.currentTimeMillis();
        } else {
            // Resuming restarts the period clocks, so the contraction or rest countdown starts
            // over instead of counting the paused time.
            stimulationService.resumeStimulation(true);

            for (int i = 0; i < periodStartedTime.length; i++) {
                // restart the period timers from now
                periodStartedTime[i] = System.currentTimeMillis();
            }
        }
    }

    /**
     * Next button clicked
     *
     * @param v - view that was clicked
     */
    public void onNextButtonClick(View v) {
        // Does nothing while powered off or when the service reports the last phase; otherwise a
        // confirmation dialog comes first, and the main phase uses its own confirmation text.
        stimulationService.clearCommandThrottle();
        adjusting = false;
        // devices powered off or is last phase
        if (poweredOff || stimulationService.isLastPhaseInProgram()) return;

        if (stimulationService.getCurrentPhaseEnum().equals(EnumPhase.MAIN_PHASE)) {
            Dialog dialog = AppUIUtil.createDialog(this, getString(R.string.skip_confirmation_recovery), getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // After a confirmed skip, Next is disabled once the new phase is the last,
                    // which matches the early return at the top of this handler.
                    stimulationService.skipPhase();
                    if (stimulationService.isLastPhaseInProgram()) {
                        nextButton.setEnabled(false);
                    }
                }
            }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            Dialog dialog = AppUIUtil.createDialog(this, getString(R.string.skip_confirmation), getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Same accept path as the main-phase dialog.
                    stimulationService.skipPhase();
                    if (stimulationService.isLastPhaseInProgram()) {
                        nextButton.setEnabled(false);
                    }
                }
            }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Sets the play/pause toggle state
     *
     * @param pause
     */
    private void setPlayPauseButton(boolean pause) {
        // Checked means paused; setChecked only changes the state and does not run
        // onPlayPauseButtonClick.
        if (pause) {
            playPauseButton.setChecked(true);
        } else {
            playPauseButton.setChecked(false);
        }
    }

    /**
     * For the IntensityTouchListener below - to be able to translate the view being pressed to
     * the amplitude button affected, so the adjustment thread can repeat it.
     */
    private enum ButtonID {
        /**
         * The suffix names the panel, _1 the upper one and _2 the lower one; None covers any view
         * that is not one of the twelve +/- buttons.
         */
        None,
        IncrLeft_1,
        IncrLeft_2,
        IncrRight_1,
        IncrRight_2,
        IncrBoth_1,
        IncrBoth_2,
        DecrLeft_1,
        DecrLeft_2,
        DecrRight_1,
        DecrRight_2,
        DecrBoth_1,
        DecrBoth_2
    }

    /**
     * Checks the upper panel's six slots and then the lower panel's, by identity; each middle slot
     * maps to a Both id.
     */
    private ButtonID getButtonIDFromView(View v) {
        return
                v == fdPlusButtons[0] ? ButtonID.IncrLeft_1 :
                        v == fdPlusButtons[1] ? ButtonID.IncrBoth_1 :
                                v == fdPlusButtons[2] ? ButtonID.IncrRight_1 :
                                        v == fdMinusButtons[0] ? ButtonID.DecrLeft_1 :
                                                v == fdMinusButtons[1] ? ButtonID.DecrBoth_1 :
                                                        v == fdMinusButtons[2] ? ButtonID.DecrRight_1 :
                                                                v == sdPlusButtons[0] ? ButtonID.IncrLeft_2 :
                                                                        v == sdPlusButtons[1] ? ButtonID.IncrBoth_2 :
                                                                                v == sdPlusButtons[2] ? ButtonID.IncrRight_2 :
                                                                                        v == sdMinusButtons[0] ? ButtonID.DecrLeft_2 :
                                                                                                v == sdMinusButtons[1] ? ButtonID.DecrBoth_2 :
                                                                                                        v == sdMinusButtons[2] ? ButtonID.DecrRight_2 :
                                                                                                                ButtonID.None;
    }

    private void adjustIntensityFromButtonID(ButtonID id, boolean highSpeed) {
        // In single-device mode the upper panel drives the device at singleDeviceIndex, which can
        // be 1; the lower panel always drives device 1.
        int firstPanelDevice = stimulationService.getTotalDevicesUsed() == 1 ? singleDeviceIndex : 0;
        switch (id) {
            // Left and Both make the same call with isLeftChannel true; whether both channels move
            // is decided later in doAdjustIntensity from the channel-link toggle, not from the
            // button pressed.
            case IncrLeft_1:
            case IncrBoth_1:
                adjustIntensity(firstPanelDevice, true, true, highSpeed);
                break;
            case IncrLeft_2:
            case IncrBoth_2:
                adjustIntensity(1, true, true, highSpeed);
                break;
            case IncrRight_1:
                adjustIntensity(firstPanelDevice, false, true, highSpeed);
                break;
            case IncrRight_2:
                adjustIntensity(1, false, true, highSpeed);
                break;
            case DecrLeft_1:
            case DecrBoth_1:
                adjustIntensity(firstPanelDevice, true, false, highSpeed);
                break;
            case DecrLeft_2:
            case DecrBoth_2:
                adjustIntensity(1, true, false, highSpeed);
                break;
            case DecrRight_1:
                adjustIntensity(firstPanelDevice, false, false, highSpeed);
                break;
            case DecrRight_2:
                adjustIntensity(1, false, false, highSpeed);
                break;
            default:
                // Do nothing
        }
    }

    /**
     * A press does not change intensity by itself: ACTION_DOWN arms the hold-repeat loop and
     * records the linked-device delta, and ACTION_UP applies one step, so a short tap gives a
     * single step.
     */
    private class IntensityTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
                // Switching to another button first ends the previous hold and clears the
                // throttle, so the old button's repeats stop before the new one is armed.
                if (intensityChangingView != v) {
                    adjusting = false;
                    if (stimulationService != null)
                        stimulationService.clearCommandThrottle();
                }
                intensityAdjustmentThread.setLatestButtonId(getButtonIDFromView(v));
                // The repeat thread starts once, on the first press, and then serves every later
                // press.
                if (amplitudeChangeThread == null) {
                    amplitudeChangeThread = new Thread(intensityAdjustmentThread);
                    amplitudeChangeThread.start();
                }
                intensityChangingView = v;

                // The selected panel comes from the scroll position, not from the panel whose
                // button was touched. Example with First selected: channels 40 and 42 against 30
                // and 31 give 41 minus 30.5, which is 10.5 and is stored as 11.
                if (stimulationService.getTotalDevicesUsed() > 1) {
                    if (unlockedDevices) {
                        if (indexForDevice(selectedDevice) == 0) {
                            // The delta is the first device's channel average minus the second's,
                            // rounded up; it is later held constant while the linked devices are
                            // adjusted together.
                            intensitiesDeltaToMaintain = (int) Math.ceil((stimulationService.getAmplitudeContraction(0) + stimulationService.getAmplitudeContraction(1)) / 2.0 - (stimulationService.getAmplitudeContraction(2) + stimulationService.getAmplitudeContraction(3)) / 2.0);
                        } else {
                            intensitiesDeltaToMaintain = (int) Math.ceil((stimulationService.getAmplitudeContraction(2) + stimulationService.getAmplitudeContraction(3)) / 2.0 - (stimulationService.getAmplitudeContraction(0) + stimulationService.getAmplitudeContraction(1)) / 2.0);
                        }
                    } else intensitiesDeltaToMaintain = 0;
                    deviceSynched = selectedDevice;
                }

                // Set last, so the repeat loop starts counting only after the button id and the
                // delta are in place.
                adjusting = true;

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Release applies the one final step and marks synchronisation as pending; the
                // display loop then waits 500 ms from intensityAdjustmentStopped before syncing
                // the other device.
                v.setPressed(false);
                if (stimulationService != null)
                    stimulationService.clearCommandThrottle();
                adjusting = false;
                adjustIntensityFromButtonID(getButtonIDFromView(v), false);
                synchAdjustmentDone = false;
                intensityAdjustmentStopped = System.currentTimeMillis();
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
                // Cancel or outside ends the hold like a release but applies no final step.
                v.setPressed(false);
                adjusting = false;
                if (stimulationService != null)
                    stimulationService.clearCommandThrottle();
                synchAdjustmentDone = false;
                intensityAdjustmentStopped = System.currentTimeMillis();
            }
            // Returning true consumes the event, so the button gets no click and its pressed look
            // comes only from the setPressed calls above.
            return true;
        }
    }

    /**
     * Repeats the latest intensity adjustment while a button is held down
     */
    public class IntensityAdjustmentThread implements Runnable {
        /**
         * Counts 50 ms sleeps while a hold is active and drops back to zero on the first pass
         * where adjusting is false.
         */
        private long heldTicks = 0;
        private ButtonID latestButtonId;

        public void setLatestButtonId(ButtonID latestButtonId) {
            this.latestButtonId = latestButtonId;
        }

        @Override
        public void run() {
            while (true) {
                // Repeats begin after 20 ticks of holding, about one second, and then fire on even
                // ticks, about every 100 ms. Example: a 1.5 s hold repeats at ticks 20 through 30,
                // about six steps, plus the step on release.
                if (adjusting && heldTicks % 2 == 0 && heldTicks >= 20L) {
                    adjustIntensityFromButtonID(latestButtonId, false);
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException irex) {
                    // An interrupt from onDestroy is the only way this loop ends.
                    break;
                }
                if (adjusting) heldTicks++;
                else heldTicks = 0;
            }
        }
    }

    /**
     * Adjusts the intensity when one button is touched, on both devices if they are linked
     *
     * @param deviceIndex   - index of the device the button belongs to
     * @param isLeftChannel - whether the left channel is adjusted
     * @param isPlus        - increase or decrease
     * @param highSpeed     - passed through to the service
     */
    private void adjustIntensity(int deviceIndex, boolean isLeftChannel, boolean isPlus, boolean highSpeed) {
        // With devices linked, the step is applied to every device index below numDevices, and the
        // pressed device is passed as origin so its channel-link setting applies to all of them.
        if (isDevicesLinked() && stimulationService.getTotalDevicesUsed() > 1) {
            for (int i = 0; i < GlobalStaticData.numDevices; i++) {
                doAdjustIntensity(i, isLeftChannel, isPlus, true, deviceIndex, highSpeed);
            }
        } else {
            doAdjustIntensity(deviceIndex, isLeftChannel, isPlus, false, deviceIndex, highSpeed);
        }
    }

    /**
     * Adjusts a single channel or both channels of one device, depending on channel linking
     *
     * @param deviceIndex - device to adjust
     * @param origIndex   - device whose button was pressed
     */
    private void doAdjustIntensity(int deviceIndex, boolean isLeftChannel, boolean isPlus, boolean linkMode, int origIndex, boolean highSpeed) {
        boolean isChannelsLinked = isChannelsLinkedForDevice(deviceForIndex(deviceIndex));

        // Channels are numbered two per device: device 0 has 0 and 1 and device 1 has 2 and 3, so
        // the right channel of device 1 is 3.
        int chanelIndex = isLeftChannel ? deviceIndex * 2 : deviceIndex * 2 + 1;

        // In link mode the pressed panel's channel-link toggle decides between single and dual
        // steps for every device, so both devices follow the same mode.
        boolean origChannelsLinked = isChannelsLinkedForDevice(deviceForIndex(origIndex));

        // Increases are dropped while pauseMode is set, but decreases still go through, so
        // intensity can be lowered during a pause.
        if (isPlus) {
            // ignore while paused
            if (!pauseMode)
                // device button + channels linked or device button pressed
                if ((!linkMode && isChannelsLinked) || (linkMode && origChannelsLinked))
                    increaseIntensityDual(deviceIndex, highSpeed);
                else
                    increaseIntensity(chanelIndex, highSpeed);
        } else { // minus pressed
            // device button pressed + channels linked or device button pressed
            if ((!linkMode && isChannelsLinked) || (linkMode && origChannelsLinked))
                decreaseIntensityDual(deviceIndex);
            else
                decreaseIntensity(chanelIndex);
        }
    }

    /**
     * Increases intensity of single channel in one button press gesture
     *
     * @param i channel index that corresponds to respective control button
     */
    private void increaseIntensity(int i, boolean highSpeed) {
        // Any single-channel change marks the devices as unlocked, so later presses keep the
        // current gap between devices instead of zero.
        unlockedDevices = true;
        stimulationService.increaseIntensity(i, highSpeed);
    }

    /**
     * Increases intensity of both channels of 1 device in one button press gesture
     *
     * @param i device index where plusButton results
     */
    private void increaseIntensityDual(int i, boolean highSpeed) {
        // Unlike the single-channel path, this leaves unlockedDevices as it is.
        stimulationService.increaseIntensityDual(i, highSpeed);
    }

    /**
     * Decreases intensity of single channel in one button press gesture
     *
     * @param i channel index that corresponds to respective control button
     */
    private void decreaseIntensity(int i) {
        unlockedDevices = true;
        stimulationService.decreaseIntensity(i);
        // While paused, the display loop posts no stimulating updates, so the new value is pushed
        // to the views here; runOnUiThread is needed because the hold-repeat thread and the
        // display loop also reach this method.
        if (pauseMode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateIntensities();
                }
            });
        }
    }

    /**
     * Decreases intensity of both channels of 1 device in one button press gesture
     *
     * @param i device index where minusButton results
     */
    private void decreaseIntensityDual(int i) {
        stimulationService.decreaseIntensityDual(i);
        if (pauseMode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateIntensities();
                }
            });
        }
    }

    /**
     * Starts all runnables - for displaying the stimulation parameters, etc.
     */
    private void startRunnables() {
        // The initial-update message is queued before the display thread exists, so it is handled
        // before anything the thread posts.
        connHandler.obtainMessage(MESSAGE_INITIAL_UPDATES).sendToTarget();
        displayRunnableThread = new Thread(new DisplayRunnable());
        displayRunnableThread.start();
    }

    /**
     * Handler that updates the connection and stimulation status from the display thread
     */
    final Handler connHandler = new Handler() {
        // The handler is built with the no-argument constructor while the activity is constructed,
        // so it uses the main looper, and messages posted from DisplayRunnable are handled where
        // views may be changed.
        @Override
        public void handleMessage(Message msg) {
            int devIndex = 0;

            // The display loop sends the device index as msg.obj; the initial-update message has
            // none and keeps index 0.
            if (msg.obj != null)
                devIndex = (int) msg.obj;

            switch (msg.what) {
                case MESSAGE_CONNECTING: {
                    setPhaseProgress(0);
                    setStatusText(getString(R.string.connecting).toUpperCase(), -1);
                }
                break;
                case MESSAGE_STANDING_BY: {
                    // Recovery from power-off or out of range: nothing changes until every device
                    // with a GATT connection is ready or connected and authenticated; then the
                    // ready status returns and play/pause is enabled again.
                    if (poweredOff || outOfRange) {
                        for (int i = 0; i < GlobalStaticData.numDevices; i++) {
                            if (GlobalStaticData.devices[i].getGatt() != null && stimulationService.getReadiness(i) != EnumDeviceReadiness.DEVICE_READY && stimulationService.getReadiness(i) != EnumDeviceReadiness.DEVICE_CONNECTED_AUTH)
                                return;
                        }

                        setStatusText(getString(R.string.ready_to_go).toUpperCase(), -1);
                        poweredOff = false;
                        outOfRange = false;
                        playPauseButton.setEnabled(true);
                    } else if (pauseMode) {
                        setPhaseProgress(0);
                        if (stimulationService.isGuiInitiatedStop()) {
                            setStatusText(getString(R.string.stimulation_paused).toUpperCase(), -1);
                        }

                        for (int i = 0; i < GlobalStaticData.numDevices; i++) {
                            if (stimulationService.getReadiness(i) == EnumDeviceReadiness.DEVICE_NO_ELECTRODES) {
                                setStatusText(getString(R.string.connect_electrode_cable).toUpperCase(), -1);
                            }
                        }

                        setPlayPauseButton(true);
                    } else {
                        setPhaseProgress(0);
                        setStatusText(getString(R.string.standing_by).toUpperCase(), -1);
                    }
                }
                break;
                case MESSAGE_STIMULATING: {
                    updateIntensities();

                    // Show text message in the phase progress line if we're in a contraction/rest subphase
                    if (stimulationService.isContractionRestSubphase() && !pauseMode) {
                        // Get next subphase to show
                        int selectedDeviceIndex = indexForDevice(selectedDevice);
                        // With one device the timers and the channel state come from
                        // singleDeviceIndex instead of the scroll selection.
                        if (stimulationService.getTotalDevicesUsed() == 1) selectedDeviceIndex = singleDeviceIndex;

                        // Only the first channel of the device is checked; when its state differs
                        // from the last one seen, both period clocks restart, and this is how each
                        // contraction or rest countdown begins.
                        EnumChannelState s = stimulationService.getChannelState(selectedDeviceIndex * 2);
                        if (lastChannelState == null || !lastChannelState.equals(s)) {
                            lastChannelState = s;
                            for (int i = 0; i < periodStartedTime.length; i++) {
                                periodStartedTime[i] = System.currentTimeMillis();
                            }
                        }
                        if (s != null && s.equals(EnumChannelState.CONTRACTION)) {
                            // It's a contraction period
                            long cct = stimulationService.getCurrentContractionTime();
                            long ct = System.currentTimeMillis();
                            long pst = periodStartedTime[selectedDeviceIndex];
                            long diff = ct - pst;
                            // Example: a 5 s contraction that started 2.3 s ago gives 5 - 2 = 3
                            // seconds left and a bar at 0.46 of the screen width; the count is
                            // clamped at 0 once it runs late.
                            int time = (int) (cct - (diff / 1000));
                            if (time < 0) time = 0;
                            setStatusText(getString(R.string.next_rest), time);
                            long cctMs = cct * 1000;
                            setPhaseProgress((float) diff / (float) cctMs);
                        } else if (s != null && s.equals(EnumChannelState.REST)) {
                            long cct = stimulationService.getCurrentRestTime();
                            long ct = System.currentTimeMillis();
                            long pst = periodStartedTime[selectedDeviceIndex];
                            long diff = ct - pst;
                            // Rest uses the same countdown and bar arithmetic with the current
                            // rest time.
                            int time = (int) (cct - ((ct - pst) / 1000));
                            if (time < 0) time = 0;
                            setStatusText(getString(R.string.next_contraction), time);
                            long cctMs = cct * 1000;
                            setPhaseProgress((float) diff / (float) cctMs);
                        } else {
                            setStatusText(getString(R.string.stimulation_in_progress), -1);
                            setPhaseProgress(0);
                        }
                    } else if (!pauseMode) {
                        setStatusText(getString(R.string.stimulation_in_progress), -1);
                        setPhaseProgress(0);
                    }
                    updateIntensities();
                }
                break;
                // The display loop sends this once per device on every pass, so the timers refresh
                // numDevices times each 50 ms; the values come from the service, not from local
                // counting.
                case MESSAGE_TIMER_UPDATE:
                    updateProgramRemainingTime(stimulationService.getTotalTimeLeft());
                    updatePhaseRemainingTime(stimulationService.getPhaseTimeLeft());
                    if (stimulationService.getPhaseName() != null) {
                        // Update current phase name
                        updatePhaseName(stimulationService.getPhaseName().toUpperCase());
                    }
                    break;
                // Goes through the same phase-name path as the timer update, so the first name
                // shown here can also bring up the program toast.
                case MESSAGE_INITIAL_UPDATES: {
                    updateIntensities();
                    if (stimulationService.getPhaseName() != null)
                        updatePhaseName(stimulationService.getPhaseName().toUpperCase());
                    updateBatteryForCurrentDevice();
                }
                break;
                default:
                    break;
            }
        }
    };

    /*
    Handle notifications from Service
     */
    final Handler outputHandler = new Handler() {
        // Receives each GUICommand drained from the service queue as its own message and reacts on
        // the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_BT_OUTPUT:
                    GUICommand command = (GUICommand) msg.obj;
                    if (command != null) {
                        switch (command.getCommand()) {
                            case STIMULATION_ON:
                                updateIntensities();
                                break;
                            case STIMULATION_DONE: {
                                // Program end opens the completion dialog with no stop question;
                                // its OK button finishes the activity.
                                completeStimulation(false, false, false);
                            }
                            break;
                            // An electrode error lowers intensities and sets pauseMode without
                            // touching the toggle; the paused branch of the standing-by message
                            // checks it later.
                            case ELECTRODE_ERR: {
                                stimulationService.allIntensitiesToSaferMode(false);
                                updateIntensities();
                                lastPauseTime = System.currentTimeMillis();
                                pauseMode = true;
                            }
                            break;
                            case EMERGENCY_STOP: {
                                lastPauseTime = System.currentTimeMillis();
                                pauseMode = true;
                                setStatusText(getString(R.string.stimulation_paused_emgcy).toUpperCase(), -1);
                                setPlayPauseButton(true);
                                stimulationService.allIntensitiesToSaferMode(false);
                                updateIntensities();
                            }
                            break;
                            // The empty device's panel is scrolled into view first, and the flag
                            // keeps a second NO_BATTERY from opening another dialog.
                            case NO_BATTERY: {
                                int device = command.getDevice();
                                scrollToDevice(deviceForIndex(device));
                                if (!showingCompletionDialog) completeStimulation(false, true, false);
                            }
                            break;
                            case BATTERY_LEVEL_UPDATED: {
                                // command.getDevice() indexes batteryLevels directly, so it has to
                                // be 0 or 1.
                                batteryLevels[command.getDevice()] = stimulationService.getBatteryLevel(command.getDevice());
                                updateBatteryForCurrentDevice();
                            }
                            break;
                            case DISCONNECT: {
                                // Ignored once powered off, so the power-off status is not
                                // replaced by the out-of-range one.
                                if (!poweredOff) {
                                    pauseMode = true;
                                    outOfRange = true;
                                    setStatusText(getString(R.string.outofrange_status), -1);
                                    showPhaseToast(R.string.outofrange_status_warning);
                                    setPlayPauseButton(true);
                                }
                            }
                            break;
                            case DEVICE_OFF: {
                                // Power-off calls allIntensitiesToSaferMode with true, unlike the
                                // pause paths, and disables play/pause until the recovery branch
                                // of the standing-by message enables it again.
                                stimulationService.allIntensitiesToSaferMode(true);
                                updateIntensities();
                                pauseMode = true;
                                lastPauseTime = System.currentTimeMillis();
                                poweredOff = true;
                                setPlayPauseButton(true);
                                playPauseButton.setEnabled(false);
                                setStatusText(getString(R.string.poweredoff_status), -1);
                            }
                            break;
                            case SYNCH_ERROR: {
                                AppUIUtil.createToast(StimulationActivity.this, R.string.device_synch_error, 3000).show();
                            }
                            break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Fills all four channel views and both averages. With one device the upper panel shows
     * singleDeviceIndex's channels, while the hidden lower panel still reads channels 2 and 3.
     * Example: a raw 67 shows as 50.0.
     */
    private void updateIntensities() {
        TextView[] amplViews = {fdFirstChannelValue, fdSecondChannelValue, sdFirstChannelValue, sdSecondChannelValue};
        double[] d = new double[4];

        for (int i = 0; i < amplViews.length; i++) {
            double value;
            // amplitude shown as a percentage of 134
            if (stimulationService.getTotalDevicesUsed() == 1 && i < 2) {
                value = stimulationService.getAmplitudeContraction(singleDeviceIndex * 2 + i) / 134.0 * 100.0;
            } else {
                value = stimulationService.getAmplitudeContraction(i) / 134.0 * 100.0;
            }
            amplViews[i].setText(String.format(Locale.US, "%.1f", value));
            d[i] = value;
        }
        firstDeviceAmpl.setText(String.format(Locale.US, "%.1f", av(d[0], d[1])));
        secondDeviceAmpl.setText(String.format(Locale.US, "%.1f", av(d[2], d[3])));
    }

    /**
     * Plain mean of the two displayed percentages; 50.0 and 51.0 give 50.5.
     */
    private double av(double n1, double n2) {
        return (n1 + n2) / 2f;
    }

    /**
     * Sets the width of progress view - it represents portion of screen width, so we have to
     * calculate it every time
     *
     * @param progress 0.0 to 1.0
     */
    private void setPhaseProgress(float progress) {
        // Zero or negative progress keeps a 1 pixel sliver rather than a width of 0. Example: 0.46
        // on a 1080 px wide screen gives 496 px after the cast drops the fraction.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        if (progress <= 0.0) setProgressViewWidth(1);
        else setProgressViewWidth((int) (screenWidth * progress));
    }

    /**
     * Setting the layout params back makes the view lay out again with the new width.
     */
    private void setProgressViewWidth(int pixels) {
        ViewGroup.LayoutParams lp = progressView.getLayoutParams();
        lp.width = pixels;
        progressView.setLayoutParams(lp);
    }

    private void scrollToDevice(Device device) {
        // fullScroll with FOCUS_UP jumps to the top, where the first panel is, and FOCUS_DOWN to
        // the bottom, where the second is.
        int direction = device == Device.First ? View.FOCUS_UP : View.FOCUS_DOWN;
        devicesScrollView.fullScroll(direction);
    }

    /**
     * Example: a name ending in -W gives White and one ending in -B gives Black; any other name, a
     * null name or a null record gives Red.
     */
    public static DeviceColor deviceColorForDevice(DeviceRecord record) {
        DeviceColor color;
        if (record == null) color = DeviceColor.Red;
        else {
            String dn = record.getDeviceName();
            if (dn == null) color = DeviceColor.Red;
            else color = dn.endsWith("-W") ? DeviceColor.White : dn.endsWith("-B") ? DeviceColor.Black : DeviceColor.Red;
        }
        return color;
    }

    /**
     * Show completion dialog when reached the end of protocol, or stop confirmation when stopped by the user
     */
    private synchronized void completeStimulation(boolean partially, boolean noBattery, final boolean fromPause) {
        // Suspends the service in every case. A full completion shows an OK dialog that finishes
        // the activity; a partial stop pauses and asks Yes or No, where Yes logs a premature stop
        // and finishes, and No resumes only if the session was running when Stop was pressed.
        showingCompletionDialog = true;
        stimulationService.suspendStimulation(true);
        if (!partially) {
            stopSendingMessages = true;
            String text = getString(R.string.stimulation_completed);
            if (noBattery) {
                text = getString(R.string.stimulation_no_battery);
                logEndTrainingEvent(stimulationService.protocol, EnumStopReason.StoppedPrematurely);
            } else {
                logEndTrainingEvent(stimulationService.protocol, EnumStopReason.ProgramCompleted);
            }
            Dialog dialog = AppUIUtil.createDialog(this, text, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showingCompletionDialog = false;
                    dialog.dismiss();
                    finish();
                }
            });
            // Not cancellable, so the only way out is the button that finishes the activity.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            lastPauseTime = System.currentTimeMillis();
            pauseMode = true;
            Dialog dialog = AppUIUtil.createDialog(this, getString(R.string.stop_stimulation_text), getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logEndTrainingEvent(stimulationService.protocol, EnumStopReason.StoppedPrematurely);
                    pauseMode = false;
                    showingCompletionDialog = false;
                    dialog.dismiss();
                    finish();
                }
            }, getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showingCompletionDialog = false;
                    dialog.dismiss();
                    // fromPause is true when the session was already paused at the time Stop was
                    // pressed, so No keeps it paused.
                    if (!fromPause) {
                        pauseMode = false;
                        stimulationService.resumeStimulation(true);
                        for (int i = 0; i < periodStartedTime.length; i++) {
                            // restart the period timers from now
                            periodStartedTime[i] = System.currentTimeMillis();
                        }
                    }
                }
            });
            // Not cancellable, so the user has to choose Yes or No.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Show the program specific hint toast
     *
     * @param protocol - protocol user started
     */
    private void showProgramToast(StimulationProtocol protocol) {
        // Main training programs get a hint for the current phase, potentiation always gets the
        // main-phase hint, and recovery and massage programs get the passive hint; other programs
        // show nothing.
        if (protocol.getProgram() != null) {
            switch (protocol.getProgram()) {
                case ENDURANCE:
                case RESISTANCE:
                case RESISTANCE2:
                case STRENGTH:
                case EXPLOSIVE_STRENGTH:
                case MAX_STRENGTH:
                    showMainProgramToast();
                    break;
                case POTENTIATION:
                    showPhaseToast(R.string.increase_intensities_main);
                    break;
                case ACTIVE_RECOVERY:
                case ANTISTRESS_MASSAGE:
                case RELAXING_MASSAGE:
                case REVIVING_MASSAGE:
                    showAdditionalProgramToast();
                    break;
            }
        }
    }

    private void showMainProgramToast() {
        // Only the warm-up, main and recovery phases have a hint; other phases show nothing.
        switch (stimulationService.getCurrentPhaseEnum()) {
            case WARM_UP_PHASE:
                showPhaseToast(R.string.increase_intensities_warmup);
                break;
            case MAIN_PHASE:
                showPhaseToast(R.string.increase_intensities_main);
                break;
            case RECOVERY_PHASE:
                showPhaseToast(R.string.increase_intensities_recovery);
                break;
        }
    }

    private void showAdditionalProgramToast() {
        showPhaseToast(R.string.increase_intensities_passive);
    }

    /**
     * Show single toast
     *
     * @param messageResId - resource id
     */
    private void showPhaseToast(int messageResId) {
        AppUIUtil.createToast(this, messageResId, Toast.LENGTH_LONG).show();
    }

    // AUX. UI ------------------------------------------------------------------------------------

    private void updatePhaseName(String name) {
        // a changed phase name shows the program hint toast
        if (name == null) {
            phaseName.setText("");
        } else {
            // The check runs before setText, so the toast appears only when the shown name
            // actually changes, even though the timer update calls this on every pass.
            if (!phaseName.getText().toString().equals(name)) {
                showProgramToast(stimulationService.getProtocol());
            }
            phaseName.setText(name);
        }
    }

    private int indexForDevice(Device device) {
        return device == Device.First ? 0 : 1;
    }

    /**
     * Any index other than 0 maps to Second.
     */
    private Device deviceForIndex(int index) {
        return index == 0 ? Device.First : Device.Second;
    }

    /**
     * Show battery level for current device
     */
    private void updateBatteryForCurrentDevice() {
        int index = indexForDevice(selectedDevice);
        if (stimulationService.getTotalDevicesUsed() == 1) index = singleDeviceIndex;
        int percents = batteryLevels[index];
        // Maps 0 to 100 percent onto 0 to 7 bars, rounding up: 50 percent gives ceil(3.5) = 4 bars
        // and 1 percent gives 1. A level outside that range, such as a negative one, leaves the
        // current icon in place.
        if (percents >= 0 && percents <= 100) {
            int numberOfBars = (int) Math.ceil(((float) percents / 100.0f) * 7.0f);
            batteryView.setBackground(getResources().getDrawable(AppUIUtil.resourceIdForNumberOfBars(numberOfBars)));
        }
    }

    /**
     * Set text for the status bar
     *
     * @param text              - text to display
     * @param secsRemaining - how much seconds to display as an int
     */
    private void setStatusText(String text, int secsRemaining) {
        progressTextView.setText(text);
        // A negative seconds value hides the timer view, so callers pass -1 for plain status text;
        // INVISIBLE keeps its space in the layout.
        if (secsRemaining < 0) progressTimerView.setVisibility(View.INVISIBLE);
        else {
            progressTimerView.setVisibility(View.VISIBLE);
            progressTimerView.setText(String.format("%d " + getString(R.string.secs).toUpperCase(), secsRemaining));
        }
    }

    /**
     * Update program time left in MM:SS format
     *
     * @param secs
     */
    private void updateProgramRemainingTime(int secs) {
        // Negative values show as 00:00, and minutes have no cap, so 3725 seconds shows as 62:05.
        if (secs < 0) secs = 0;
        int minutes = secs / 60;
        programRemainingTime.setText(String.format("%02d:%02d", minutes, secs % 60));
    }

    /**
     * Update current phase time left in MM:SS format
     *
     * @param secs
     */
    private void updatePhaseRemainingTime(int secs) {
        // Same format as the program timer; 125 seconds shows as 02:05.
        if (secs < 0) secs = 0;
        int minutes = secs / 60;
        phaseRemainingTime.setText(String.format("%02d:%02d", minutes, secs % 60));
    }

    private boolean isChannelsLinkedForDevice(Device device) {
        // In single-device mode the upper panel's toggle is used for either device, and an
        // unchecked toggle means the channels are linked.
        ToggleButton btn = (device == Device.First || stimulationService.getTotalDevicesUsed() == 1) ? fdLinkChannelsButton : sdLinkChannelsButton;
        return btn.isChecked() ? false : true;
    }

    private boolean isDevicesLinked() {
        // When checked, each press drives every device and the display loop keeps their gap.
        return linkDevicesButton.isChecked();
    }

    /**
     * Restyles one panel: its background, its channel-link toggle and all six +/- buttons, each
     * colour with its own drawables, and Red is the fallback branch.
     */
    private void setDeviceColor(Device device, DeviceColor color) {
        Resources r = getResources();

        View deviceBgView;
        ToggleButton linkChannelsButton;
        ImageButton[] plusButtons;
        ImageButton[] minusButtons;

        if (device == Device.First) {
            deviceBgView = firstDeviceBg;
            linkChannelsButton = fdLinkChannelsButton;
            plusButtons = fdPlusButtons;
            minusButtons = fdMinusButtons;
        } else {
            deviceBgView = secondDeviceBg;
            linkChannelsButton = sdLinkChannelsButton;
            plusButtons = sdPlusButtons;
            minusButtons = sdMinusButtons;
        }

        if (color == DeviceColor.White) {
            deviceBgView.setBackground(r.getDrawable(R.drawable.white_stimulator_bg));
            linkChannelsButton.setBackground(r.getDrawable(R.drawable.link_channels_button_white));
            for (ImageButton btn : plusButtons) setupPlusButtonForColor(btn, color);
            for (ImageButton btn : minusButtons) setupMinusButtonForColor(btn, color);
        } else if (color == DeviceColor.Black) {
            deviceBgView.setBackground(r.getDrawable(R.drawable.black_stimulator_bg));
            linkChannelsButton.setBackground(r.getDrawable(R.drawable.link_channels_button_black));
            for (ImageButton btn : plusButtons) setupPlusButtonForColor(btn, color);
            for (ImageButton btn : minusButtons) setupMinusButtonForColor(btn, color);
        } else {
            deviceBgView.setBackground(r.getDrawable(R.drawable.red_stimulator_bg));
            linkChannelsButton.setBackground(r.getDrawable(R.drawable.link_channels_button_red));
            for (ImageButton btn : plusButtons) setupPlusButtonForColor(btn, color);
            for (ImageButton btn : minusButtons) setupMinusButtonForColor(btn, color);
        }
    }

    private void setupPlusButtonForColor(ImageButton btn, DeviceColor color) {
        // The pressed entry has to be added before the empty state set, because StateListDrawable
        // uses the first entry that matches and the empty set matches every state.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressedPlusImageForColor(color));
        states.addState(new int[]{}, normalPlusImageForColor(color));
        btn.setBackground(states);
    }

    private void setupMinusButtonForColor(ImageButton btn, DeviceColor color) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressedMinusImageForColor(color));
        states.addState(new int[]{}, normalMinusImageForColor(color));
        btn.setBackground(states);
    }

    private Drawable pressedPlusImageForColor(DeviceColor color) {
        return color == DeviceColor.Black ? getResources().getDrawable(R.drawable.stimulation_plus_button_black_pressed) : color == DeviceColor.White ? getResources().getDrawable(R.drawable.stimulation_plus_button_white_pressed) : getResources().getDrawable(R.drawable.stimulation_plus_button_red_pressed);
    }

    private Drawable normalPlusImageForColor(DeviceColor color) {
        return color == DeviceColor.Black ? getResources().getDrawable(R.drawable.stimulation_plus_button_black) : color == DeviceColor.White ? getResources().getDrawable(R.drawable.stimulation_plus_button_white) : getResources().getDrawable(R.drawable.stimulation_plus_button_red);
    }

    private Drawable pressedMinusImageForColor(DeviceColor color) {
        return color == DeviceColor.Black ? getResources().getDrawable(R.drawable.stimulation_minus_button_black_pressed) : color == DeviceColor.White ? getResources().getDrawable(R.drawable.stimulation_minus_button_white_pressed) : getResources().getDrawable(R.drawable.stimulation_minus_button_red_pressed);
    }

    private Drawable normalMinusImageForColor(DeviceColor color) {
        return color == DeviceColor.Black ? getResources().getDrawable(R.drawable.stimulation_minus_button_black) : color == DeviceColor.White ? getResources().getDrawable(R.drawable.stimulation_minus_button_white) : getResources().getDrawable(R.drawable.stimulation_minus_button_red);
    }

    /**
     * Updates the user interface depending on the number of devices - the second panel must not be
     * visible, etc.
     *
     * @param singleDevice - whether the mode should be set to single device usage
     */
    private void setSingleDeviceMode(boolean singleDevice) {
        // GONE takes the lower panel, its frame and the link-devices button out of the layout,
        // unlike the INVISIBLE used for channel buttons and values.
        if (singleDevice) {
            linkDevicesButton.setVisibility(View.GONE);
            secondDevice.setVisibility(View.GONE);
            sdFrameLayout.setVisibility(View.GONE);
        } else {
            linkDevicesButton.setVisibility(View.VISIBLE);
            secondDevice.setVisibility(View.VISIBLE);
            sdFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When link is true only the middle buttons and the device average are shown; when false, the
     * left and right buttons and both channel values are shown.
     */
    private void linkChannelsForDevice(Device device, boolean link) {
        showButtonsForDevice(device, link);
        showChannelValuesForDevice(device, link);
    }

    private void showButtonsForDevice(Device device, boolean linked) {
        ImageButton[] plusButtons;
        ImageButton[] minusButtons;

        if (device == Device.First) {
            plusButtons = fdPlusButtons;
            minusButtons = fdMinusButtons;
        } else {
            plusButtons = sdPlusButtons;
            minusButtons = sdMinusButtons;
        }

        if (linked) {
            // showing just middle
            plusButtons[0].setVisibility(View.INVISIBLE);
            plusButtons[1].setVisibility(View.VISIBLE);
            plusButtons[2].setVisibility(View.INVISIBLE);
            minusButtons[0].setVisibility(View.INVISIBLE);
            minusButtons[1].setVisibility(View.VISIBLE);
            minusButtons[2].setVisibility(View.INVISIBLE);
        } else  // showing first and third buttons
        {
            plusButtons[0].setVisibility(View.VISIBLE);
            plusButtons[1].setVisibility(View.INVISIBLE);
            plusButtons[2].setVisibility(View.VISIBLE);
            minusButtons[0].setVisibility(View.VISIBLE);
            minusButtons[1].setVisibility(View.INVISIBLE);
            minusButtons[2].setVisibility(View.VISIBLE);
        }
    }

    private void showChannelValuesForDevice(Device device, boolean linked) {
        View deviceAmplView;
        View firstChannelView;
        View secondChannelView;

        if (device == Device.First) {
            deviceAmplView = firstDeviceAmpl;
            firstChannelView = fdFirstChannelView;
            secondChannelView = fdSecondChannelView;
        } else {
            deviceAmplView = secondDeviceAmpl;
            firstChannelView = sdFirstChannelView;
            secondChannelView = sdSecondChannelView;
        }

        if (linked) {
            deviceAmplView.setVisibility(View.VISIBLE);
            firstChannelView.setVisibility(View.INVISIBLE);
            secondChannelView.setVisibility(View.INVISIBLE);
        } else {
            deviceAmplView.setVisibility(View.INVISIBLE);
            firstChannelView.setVisibility(View.VISIBLE);
            secondChannelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Thread for displaying amplitudes and progression bar + handles incoming commands
     */
    public class DisplayRunnable implements Runnable {
        @Override
        public void run() {
            // Each pass drains the GUI queue to outputHandler, posts a timer update and one status
            // message per device, may run one synchronisation pass for linked devices, and then
            // sleeps 50 ms; synchronisation can hold the loop for 100 ms per step.
            try {
                while (true) {
                    final Queue<GUICommand> guiQueue = stimulationService.getGUICommandQueue();
                    if (Thread.currentThread().isInterrupted()) break;
                    // Commands are polled from the queue reference read at the top of the pass,
                    // while emptiness is checked on the service each time; a null poll is skipped.
                    if (stimulationService.getGUICommandQueue() != null && !stimulationService.getGUICommandQueue().isEmpty()) {
                        do {
                            GUICommand command = guiQueue.poll();
                            if (command != null)
                                outputHandler.obtainMessage(MESSAGE_BT_OUTPUT, command).sendToTarget();
                        } while (!stimulationService.getGUICommandQueue().isEmpty());
                    }
                    for (int i = 0; i < GlobalStaticData.numDevices; i++) {
                        connHandler.obtainMessage(MESSAGE_TIMER_UPDATE, i).sendToTarget();
                        // Ready devices get a stimulating or standing-by message unless the
                        // completion dialog has stopped messages, devices still discovering
                        // services get the connecting message, and other states post nothing.
                        if ((stimulationService.getReadiness(i) == EnumDeviceReadiness.DEVICE_READY || stimulationService.getReadiness(i) == EnumDeviceReadiness.DEVICE_CONNECTED_AUTH) && !stopSendingMessages) {
                            if (stimulationService.isRunningStimu()) {
                                connHandler.obtainMessage(MESSAGE_STIMULATING, i).sendToTarget();
                            } else {
                                connHandler.obtainMessage(MESSAGE_STANDING_BY, i).sendToTarget();
                            }
                        } else if (stimulationService.getReadiness(i) == EnumDeviceReadiness.DEVICE_SERVICE_DISCOVERED) {
                            connHandler.obtainMessage(MESSAGE_CONNECTING, i).sendToTarget();
                        }
                    }
                    // Synchronisation needs two devices linked, no press in progress, a release at
                    // least 500 ms ago that has not been handled yet, running stimulation, and no
                    // unsynchronised contraction/rest subphase.
                    if (stimulationService.getTotalDevicesUsed() > 1 && isDevicesLinked() && System.currentTimeMillis() - intensityAdjustmentStopped > 500 && !adjusting && !synchAdjustmentDone && !(stimulationService.isContractionRestSubphase() && stimulationService.isUnsynchStimulation()) && stimulationService.isRunningStimu()) {
                        // let's compare intensities and if it should change - update it
                        // get amplitudes
                        int valFirst = 0;
                        int valSecond = 2;
                        int deviceToSynch = 1;
                        int diff = intensitiesDeltaToMaintain;
                        // The device that was not selected is the one moved. When it is device 0,
                        // the two average pairs swap roles and the stored delta is negated.
                        // Example with First selected and delta 11: averages 41 and 28 give 13, so
                        // device 1 is raised, in at most 2 steps.
                        if (indexForDevice(deviceSynched) == 1) deviceToSynch = 0;
                        if (deviceToSynch == 0) {
                            valFirst = 2;
                            valSecond = 0;
                            diff = -diff;
                        }
                        // Each side is the average of one device's two channels, e.g. channels 0
                        // and 1 for the first device; the difference is rounded up.
                        int amplDiff = (int) Math.ceil(((stimulationService.getAmplitudeContraction(valFirst) + stimulationService.getAmplitudeContraction(valFirst + 1)) / 2.0 - (stimulationService.getAmplitudeContraction(valSecond) + stimulationService.getAmplitudeContraction(valSecond + 1)) / 2.0));
                        // amplDiff is re-read after every step, so the loop stops once the measured
                        // gap reaches the wanted delta, or after as many steps as the gap had at first.
                        for (int i = 0, steps = Math.abs(amplDiff - diff); i < steps && amplDiff != diff; i++) {
                            if (amplDiff > diff) {
                                doAdjustIntensity(deviceToSynch, true, true, false, deviceToSynch, false);
                            } else {
                                doAdjustIntensity(deviceToSynch, true, false, false, deviceToSynch, false);
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                // the display thread is ending: no more steps, and the flag is
                                // kept for the check at the top of the next pass
                                Thread.currentThread().interrupt();
                                break;
                            }

                            amplDiff = (int) Math.ceil(((stimulationService.getAmplitudeContraction(valFirst) + stimulationService.getAmplitudeContraction(valFirst + 1)) / 2.0 - (stimulationService.getAmplitudeContraction(valSecond) + stimulationService.getAmplitudeContraction(valSecond + 1)) / 2.0));
                        }
                        // Marked done even when the steps run out or the thread is interrupted, so
                        // one release never leads to a second pass.
                        synchAdjustmentDone = true;
                    }
                    // An interrupt ends the loop, either through this sleep and the catch below or
                    // through the flag check at the top of the next pass.
                    Thread.sleep(50);
                }
            } catch (InterruptedException irex) {
            }
        }
    }

    /**
     * Pauses the stimulation when a call comes in
     */
    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only a ringing call acts. The session stays paused after the call, and the toggle is
            // checked later by the paused branch of the standing-by message.
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                // suspend any ongoing stimulation in background service
                adjusting = false;
                lastPauseTime = System.currentTimeMillis();
                pauseMode = true;
                stimulationService.suspendStimulation(true);
                stimulationService.allIntensitiesToSaferMode(false);
                updateIntensities();
            }
        }
    }
}
