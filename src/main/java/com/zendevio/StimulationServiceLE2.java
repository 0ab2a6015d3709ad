/*
 * A bound service (LocalBinder returns the service itself) that drives up to two pods over
 * Bluetooth LE. On create it copies stored device records into GlobalStaticData.devices and starts
 * two threads: a one-second timer and a 50 ms amplitude sender. connect() adds a third thread that
 * retries GATT connections. Bluetooth events arrive through the shared BTGattCallback as
 * IBluetoothControlCallback calls, update per-pod state kept by address, and text replies are
 * parsed in receivedFromIGate. A session runs as loadProtocol, then startProtocol, then one tick
 * per second through the subphases. Screen events are posted to guiQueue only while consumeGui is
 * set.
 */
package com.zendevio;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zendevio.bluetooth.BTGattCallback;
import com.zendevio.bluetooth.IBluetoothControlCallback;
import com.zendevio.db.ZendeVioDbHelper;
import com.zendevio.enums.EnumChannelState;
import com.zendevio.enums.EnumDeviceReadiness;
import com.zendevio.enums.EnumGUICommands;
import com.zendevio.enums.EnumPhase;
import com.zendevio.objects.DeviceRecord;
import com.zendevio.objects.GUICommand;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.objects.StimulationSubphase;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps the stored pods connected and runs a protocol on them: pod i has channels 2i and 2i+1,
 * intensities 0..134. Events for the session screen go to the GUI command queue.
 */
public class StimulationServiceLE2 extends Service implements IBluetoothControlCallback {

	/**
	 * Set by loadProtocol; current(), getPhaseName() and the other session getters dereference it,
	 * so they need a protocol loaded first.
	 */
	public StimulationProtocol protocol;
	private final IBinder binder = new LocalBinder();
	// Per pod, by address: the devices screen moves a pod to slot 0 when the pod before it is removed.
	private final Map<String, Pod> pods = new ConcurrentHashMap<String, Pod>();
	/**
	 * Intensity per channel, index 2 * slot + side, so four entries cover two pods; change(),
	 * enter() and the safer mode keep each value within 0..134.
	 */
	private final int[] ampl = new int[4];
	/**
	 * Filled by queue() only while consumeGui is true; the session screen reads and drains it
	 * through getGUICommandQueue().
	 */
	private final Queue<GUICommand> guiQueue = new ConcurrentLinkedQueue<GUICommand>();
	/**
	 * Channel numbers waiting to be sent; duplicates are allowed, and each poll sends the value in
	 * ampl at send time, not the value at the press.
	 */
	private final Queue<Integer> amplQueue = new ConcurrentLinkedQueue<Integer>();
	/**
	 * Per pod, set when that pod answers "G!"; resumeStimulation replaces the array so a sync
	 * check sees only answers to its own resume.
	 */
	private boolean[] started = new boolean[2];
	/**
	 * How many pods the session uses; getTotalDevicesUsed caps it by the number of stored pods.
	 */
	private int totalUsed = 2;
	/**
	 * Counters in seconds: the whole protocol, the current and later subphases of this phase, the
	 * current subphase, and seconds since the subphase began or the session resumed.
	 */
	private int phase, subphase, totalLeft, phaseLeft, subphaseLeft, cycle;
	/**
	 * Volatile because the three threads read these while binder and callback threads write them;
	 * alive false ends every loop.
	 */
	private volatile boolean alive = true, running, guiStop, consumeGui;
	private Thread timerThread, commandThread, connectionThread;

	/**
	 * tries counts connection attempts since the last success, tryStarted holds the time of the
	 * last attempt in ms, and dropped marks a pod left out by useOneDeviceOnly.
	 */
	private static class Pod {
		EnumDeviceReadiness readiness;
		int battery, tries;
		long tryStarted;
		boolean dropped;
	}

	public class LocalBinder extends Binder {
		public StimulationServiceLE2 getService() {
			return StimulationServiceLE2.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The callback lives in GlobalStaticData and is reused by later service instances; one is
		// made only when none exists yet.
		if (GlobalStaticData.btCallback == null)
			GlobalStaticData.btCallback = new BTGattCallback();
		// Copies stored records in order and stops at the array length, so extra records are
		// ignored; n ends as the count copied.
		int n = 0;
		for (DeviceRecord record : AddDevicesActivity.getDevicesFromDB(new ZendeVioDbHelper(this))) {
			if (n == GlobalStaticData.devices.length)
				break;
			GlobalStaticData.devices[n] = record;
			// The screens read a stored pod not reached yet as connecting.
			pod(n++).readiness = EnumDeviceReadiness.DEVICE_CONNECTING;
			GlobalStaticData.devicePins.put(record.getDeviceAddress(), record.getDevicePin());
		}
		GlobalStaticData.numDevices = n;
		// No connection attempt starts here; that waits for connect().
		startTimerThread();
		startCommandProcessorThread();
	}

	@Override
	public void onDestroy() {
		// Cleared before the interrupts so a thread woken between sleeps still sees the loop end.
		alive = false;
		// A sleeping thread ends now, not after one more pass over the pods of a later service.
		for (Thread t : new Thread[]{timerThread, commandThread, connectionThread})
			if (t != null)
				t.interrupt();
		super.onDestroy();
	}

	// Called on creation and when the devices screen closes: pod events come back to this service
	// (the screen takes them while it activates or removes a pod), and a thread that ended starts again.
	public void startTimerThread() {
		// Registration comes before the liveness check, so it is redone even while the thread is
		// still running.
		GlobalStaticData.btCallback.registerControlCallback(this);
		if (timerThread != null && timerThread.isAlive())
			return;
		timerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each second: during a session tick() advances the clock; otherwise, while the
				// screen takes events, each pod in use that reported missing electrodes is asked
				// again with "r".
				while (alive) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					if (running)
						tick();
					else if (consumeGui)
						for (int i = 0; i < 2; i++)
							if (inUse(i) && pod(i).readiness == EnumDeviceReadiness.DEVICE_NO_ELECTRODES)
								checkReadiness(i);
				}
			}
		});
		timerThread.start();
	}

	public void startCommandProcessorThread() {
		if (commandThread != null && commandThread.isAlive())
			return;
		commandThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (alive) {
					// At most one amplitude write per 50 ms, so quick presses are spread out
					// rather than sent together.
					Integer ch = amplQueue.poll();
					if (ch != null)
						sendAmplitude(ch);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		commandThread.start();
	}

	/***********************************************************************************************
	 * CONNECTION
	 **********************************************************************************************/

	public boolean isConnectionHandlerRunning() {
		return connectionThread != null && connectionThread.isAlive();
	}

	// Runs until every pod in use is connected; a try that has not connected in 5 s is made again.
	public synchronized void connect() {
		// Synchronized with the liveness check so at most one connection thread runs; onDisconnect
		// calls this from Bluetooth callbacks.
		if (isConnectionHandlerRunning())
			return;
		connectionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean pending = true;
				while (pending && alive) {
					// Sleeps before looking, so a connect() refused while this thread runs is still seen.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
					pending = false;
					// Example: a new attempt starts at once, because tryStarted begins at 0. If a
					// pod stays unconnected, tries becomes 2, 3, 4 at 5 s steps, and from the
					// fourth try the pod reads DEVICE_CONNECTING_REST. onConnect resets tries to
					// 0.
					for (int i = 0; i < GlobalStaticData.numDevices; i++) {
						DeviceRecord d = GlobalStaticData.devices[i];
						Pod p = pod(i);
						// Empty, dropped and connected slots need nothing; when a whole pass finds
						// none pending, the thread ends.
						if (d == null || p.dropped || d.isConnected())
							continue;
						pending = true;
						if (System.currentTimeMillis() - p.tryStarted > 5000) {
							// The old GATT is closed before a new connectGatt, so each pod holds
							// at most one open connection object.
							if (d.getGatt() != null)
								d.getGatt().close();
							p.tryStarted = System.currentTimeMillis();
							p.readiness = ++p.tries > 3 ? EnumDeviceReadiness.DEVICE_CONNECTING_REST : EnumDeviceReadiness.DEVICE_CONNECTING;
							d.setDevice(GlobalStaticData.bluetoothAdapter.getRemoteDevice(d.getDeviceAddress()));
							d.setGatt(d.getDevice().connectGatt(StimulationServiceLE2.this, false, GlobalStaticData.btCallback));
						}
					}
				}
			}
		});
		connectionThread.start();
	}

	// Also forgets the pods' last answers to "r": a connected pod reads as authenticated until it is asked again.
	public void resetDeviceRestartData() {
		// Also clears every drop mark and attempt count, and sets the session back to two pods.
		for (Pod p : pods.values()) {
			p.tries = 0;
			p.dropped = false;
			if (p.readiness == EnumDeviceReadiness.DEVICE_READY || p.readiness == EnumDeviceReadiness.DEVICE_LOW_BATTERY
					|| p.readiness == EnumDeviceReadiness.DEVICE_NO_BATTERY || p.readiness == EnumDeviceReadiness.DEVICE_NO_ELECTRODES)
				p.readiness = EnumDeviceReadiness.DEVICE_CONNECTED_AUTH;
		}
		totalUsed = 2;
	}

	/**
	 * Matches by device address across the whole array; -1 means a GATT that belongs to no stored
	 * pod, and the callbacks then ignore it.
	 */
	private int slotOf(BluetoothGatt gatt) {
		for (int i = 0; i < GlobalStaticData.devices.length; i++)
			if (GlobalStaticData.devices[i] != null && gatt.getDevice().getAddress().equals(GlobalStaticData.devices[i].getDeviceAddress()))
				return i;
		return -1;
	}

	// The state of the pod in slot i; an empty slot has none.
	private Pod pod(int i) {
		DeviceRecord d = GlobalStaticData.devices[i];
		if (d == null)
			return new Pod();
		Pod p = pods.get(d.getDeviceAddress());
		if (p == null)
			pods.put(d.getDeviceAddress(), p = new Pod());
		return p;
	}

	/**
	 * In use means within the stored count, filled and not dropped; being connected is not
	 * required.
	 */
	private boolean inUse(int i) {
		return i < GlobalStaticData.numDevices && GlobalStaticData.devices[i] != null && !pod(i).dropped;
	}

	@Override
	public void onConnect(BluetoothGatt gatt) {
		int i = slotOf(gatt);
		if (i < 0)
			return;
		Pod p = pod(i);
		p.readiness = EnumDeviceReadiness.DEVICE_CONNECTED;
		GlobalStaticData.devices[i].setConnected(true);
		p.tries = 0;
		// Discovery results come back through endOfDiscovery and iGateWriteChrFound.
		gatt.discoverServices();
	}

	@Override
	public void endOfDiscovery(BluetoothGatt gatt) {
		int i = slotOf(gatt);
		if (i >= 0)
			pod(i).readiness = EnumDeviceReadiness.DEVICE_SERVICE_DISCOVERED;
	}

	@Override
	public void discoveryError(BluetoothGatt gatt, int errorCode) {
		// The disconnect leads to onDisconnect, which restarts connection attempts.
		gatt.disconnect();
	}

	@Override
	public void writingDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor desc) {
		int i = slotOf(gatt);
		if (i >= 0)
			GlobalStaticData.devices[i].setDesc(desc);
	}

	@Override
	public void iGateWriteChrFound(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		int i = slotOf(gatt);
		if (i < 0)
			return;
		DeviceRecord d = GlobalStaticData.devices[i];
		d.setCh(characteristic);
		d.setGatt(gatt);
		// The PIN goes out once the write characteristic is known; the pod's answer "Pa!" or "Pe!"
		// is handled in receivedFromIGate.
		write(i, "p_" + d.getDevicePin());
	}

	@Override
	public void onDisconnect(BluetoothGatt gatt) {
		int i = slotOf(gatt);
		if (i < 0)
			return;
		pod(i).readiness = EnumDeviceReadiness.DEVICE_NOT_CONNECTED;
		GlobalStaticData.devices[i].setVerified(false);
		// Only a pod in use stops the session and notifies the screen; connect() below runs for
		// any stored pod and does nothing while the retry thread is alive.
		if (inUse(i)) {
			halt();
			queue(i, EnumGUICommands.DISCONNECT);
		}
		connect();
	}

	@Override
	public void reportConnectionStatus(BluetoothGatt gatt, int status) {
	}

	@Override
	public void onWriteError(BluetoothGatt gatt) {
	}

	@Override
	public synchronized void receivedFromIGate(BluetoothGatt gatt, String str) {
		int i = slotOf(gatt);
		if (i < 0)
			return;
		Pod p = pod(i);
		if (str.equals("Pa!")) {
			p.readiness = EnumDeviceReadiness.DEVICE_CONNECTED_AUTH;
			GlobalStaticData.devices[i].setVerified(true);
		} else if (str.equals("Pe!")) {
			p.readiness = EnumDeviceReadiness.DEVICE_AUTH_ERROR;
		} else if (str.equals("G!")) {
			started[i] = true;
		} else if (str.equals("Ee!")) {
			podEvent(i, EnumDeviceReadiness.DEVICE_NO_ELECTRODES, EnumGUICommands.ELECTRODE_ERR);
		} else if (str.equals("Es!")) {
			podEvent(i, p.readiness, EnumGUICommands.EMERGENCY_STOP);
		} else if (str.equals("Bo!")) {
			p.battery = 0;
			podEvent(i, EnumDeviceReadiness.DEVICE_NO_BATTERY, EnumGUICommands.NO_BATTERY);
		} else if (str.equals("Of!")) {
			podEvent(i, p.readiness, EnumGUICommands.DEVICE_OFF);
		} else if (str.startsWith("r") || str.startsWith("e") || str.startsWith("b")) {
			int val = Integer.parseInt(str.substring(1, str.length() - 1));
			p.battery = (int) (val / 255.0 * 100);
			GlobalStaticData.devices[i].setBatteryCharge(p.battery);
			if (str.startsWith("b"))
				queue(i, EnumGUICommands.BATTERY_LEVEL_UPDATED);
			else {
				// Electrodes back on while stopped: the session now waits for the screen's play, as a paused one.
				if (str.startsWith("r") && p.readiness == EnumDeviceReadiness.DEVICE_NO_ELECTRODES && !running)
					guiStop = true;
				p.readiness = str.startsWith("e") ? EnumDeviceReadiness.DEVICE_NO_ELECTRODES
						: val == 0 ? EnumDeviceReadiness.DEVICE_NO_BATTERY
						: p.battery < 15 ? EnumDeviceReadiness.DEVICE_LOW_BATTERY : EnumDeviceReadiness.DEVICE_READY;
			}
		}
	}

	/**
	 * Sets the pod's state, stops a running session and posts the event for the screen.
	 */
	private void podEvent(int i, EnumDeviceReadiness r, EnumGUICommands command) {
		pod(i).readiness = r;
		halt();
		queue(i, command);
	}

	/***********************************************************************************************
	 * DEVICES
	 **********************************************************************************************/

	public EnumDeviceReadiness getReadiness(int i) {
		return pod(i).readiness;
	}

	/**
	 * The pod's answer arrives in receivedFromIGate and sets readiness and battery.
	 */
	public void checkReadiness(int d) {
		write(d, "r");
	}

	public int getBatteryLevel(int i) {
		return pod(i).battery;
	}

	/**
	 * Battery comes from the record, as last stored for that pod.
	 */
	public void markNewlyActivatedDevice(int slot) {
		Pod p = pod(slot);
		p.readiness = EnumDeviceReadiness.DEVICE_CONNECTED_AUTH;
		p.battery = GlobalStaticData.devices[slot].getBatteryCharge();
		p.dropped = false;
		p.tries = 0;
	}

	public void setTotalDevicesUsed(int n) {
		totalUsed = n;
	}

	/**
	 * Example: totalUsed 2 with one stored pod gives 1.
	 */
	public int getTotalDevicesUsed() {
		return Math.min(totalUsed, GlobalStaticData.numDevices);
	}

	// Keeps the connected pod and lets the other go.
	public void useOneDeviceOnly() {
		// Every stored pod not connected at this moment is dropped and its GATT closed, so the
		// connection thread skips it and inUse() is false for it.
		for (int i = 0; i < GlobalStaticData.numDevices; i++) {
			DeviceRecord d = GlobalStaticData.devices[i];
			if (d != null && !d.isConnected()) {
				pod(i).dropped = true;
				if (d.getGatt() != null)
					d.getGatt().close();
				d.setGatt(null);
			}
		}
		totalUsed = 1;
	}

	/**
	 * Synchronized because setValue and writeCharacteristic share one characteristic object;
	 * another thread writing between them would send its command instead. It does nothing until
	 * the characteristic and GATT are known.
	 */
	private synchronized void write(int d, String command) {
		DeviceRecord r = GlobalStaticData.devices[d];
		if (r != null && r.getCh() != null && r.getGatt() != null) {
			r.getCh().setValue(command);
			r.getGatt().writeCharacteristic(r.getCh());
		}
	}

	/***********************************************************************************************
	 * SESSION
	 **********************************************************************************************/

	public synchronized void loadProtocol(StimulationProtocol p) {
		protocol = p;
		running = false;
		totalLeft = p.getTotalTime();
		for (int c = 0; c < ampl.length; c++)
			ampl[c] = 0;
		locate(0, 0);
	}

	public StimulationProtocol getProtocol() {
		return protocol;
	}

	// Moves to the first subphase at or after (p, s); false when the protocol has none left.
	private boolean locate(int p, int s) {
		for (; p < protocol.totalPhases(); p++, s = 0) {
			StimulationPhase ph = protocol.getPhase(p);
			for (; ph != null && s < ph.totalSubphases(); s++) {
				if (ph.getSubphase(s) == null)
					continue;
				phase = p;
				subphase = s;
				cycle = 0;
				subphaseLeft = ph.getSubphase(s).getSsTimeInSecs();
				phaseLeft = 0;
				for (int k = s; k < ph.totalSubphases(); k++)
					if (ph.getSubphase(k) != null)
						phaseLeft += ph.getSubphase(k).getSsTimeInSecs();
				return true;
			}
		}
		return false;
	}

	/**
	 * Past the last subphase the session halts and STIMULATION_DONE is posted under pod 0.
	 */
	private void enter(int p, int s) {
		if (!locate(p, s)) {
			halt();
			queue(0, EnumGUICommands.STIMULATION_DONE);
			return;
		}
		// The subphase's shift is added to all four channels and clamped; example: 130 with shift
		// 10 gives 134, and 3 with shift -5 gives 0.
		int shift = current().getIntensityShift();
		for (int c = 0; c < ampl.length; c++)
			ampl[c] = Math.max(0, Math.min(134, ampl[c] + shift));
		// New settings go to the pods only during a run; a paused session sends them on resume.
		if (running)
			for (int i = 0; i < 2; i++)
				if (inUse(i))
					sendSubphase(i);
	}

	/**
	 * Called once per second by the timer thread during a run. Example: a 3 s subphase reaches 0
	 * on the third tick, and enter() may roll into the next phase through locate().
	 */
	private synchronized void tick() {
		totalLeft--;
		phaseLeft--;
		cycle++;
		if (--subphaseLeft <= 0)
			enter(phase, subphase + 1);
	}

	/**
	 * Removing the rest of the phase from the total keeps the total in step with the jump to the
	 * next phase.
	 */
	public synchronized void skipPhase() {
		totalLeft -= phaseLeft;
		enter(phase + 1, 0);
	}

	private StimulationSubphase current() {
		return protocol.getPhase(phase).getSubphase(subphase);
	}

	/**
	 * In a contraction/rest subphase with unsynchronised mode, the odd channel lags by one full
	 * contraction length; otherwise the subphase's own shift applies.
	 */
	private int channelShift() {
		return isContractionRestSubphase() && isUnsynchStimulation() ? current().getContractionSec() : current().getChannelShift();
	}

	/**
	 * The "s" command lists frequency, pulse width (the subphase's fixed width when nonzero, else
	 * the protocol's), contraction, rest, rest frequency, ramp up, ramp down and channel shift.
	 * Both channels of the pod follow.
	 */
	private void sendSubphase(int d) {
		StimulationSubphase sp = current();
		write(d, "s" + sp.getFrequency() + "," + (sp.getFixedPulseWidth() != 0 ? sp.getFixedPulseWidth() : protocol.getPulseWidth())
				+ "," + sp.getContractionSec() + "," + sp.getRestSec() + "," + sp.getRestFreq() + "," + sp.getRampUp()
				+ "," + sp.getRampDown() + "," + channelShift() + ";");
		sendAmplitude(2 * d);
		sendAmplitude(2 * d + 1);
	}

	/**
	 * Example: channel 3 goes to pod 1 as "a1," then its intensity and ";".
	 */
	private void sendAmplitude(int ch) {
		write(ch / 2, "a" + ch % 2 + "," + ampl[ch] + ";");
	}

	/**
	 * Clears events left from before and opens the queue before the first resume, so the
	 * STIMULATION_ON event is kept.
	 */
	public synchronized void startProtocol() {
		guiQueue.clear();
		consumeGui = true;
		resumeStimulation(false);
	}

	public synchronized void resumeStimulation(boolean gui) {
		running = true;
		cycle = 0;
		// The thread below checks this array; a later resume replaces started, so later answers do
		// not reach this check.
		final boolean[] confirmed = started = new boolean[2];
		int used = 0;
		for (int i = 0; i < 2; i++)
			if (inUse(i)) {
				used++;
				sendSubphase(i);
				write(i, "g");
			}
		queue(0, EnumGUICommands.STIMULATION_ON);
		// With two pods, after 2 s exactly one of them having answered "G!" posts SYNCH_ERROR; if
		// both or neither answered, nothing is posted.
		if (used == 2)
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						return;
					}
					if (confirmed[0] != confirmed[1])
						queue(0, EnumGUICommands.SYNCH_ERROR);
				}
			}).start();
	}

	public synchronized void suspendStimulation(boolean gui) {
		// Records whether the screen asked for the stop; halt() passes false.
		guiStop = gui;
		running = false;
		for (int i = 0; i < 2; i++)
			if (inUse(i))
				write(i, "h");
	}

	/**
	 * Only a running session is suspended, so an event while stopped leaves guiStop as it was.
	 */
	private void halt() {
		if (running)
			suspendStimulation(false);
	}

	public boolean isRunningStimu() {
		return running;
	}

	public boolean isGuiInitiatedStop() {
		return guiStop;
	}

	public int getTotalTimeLeft() {
		return totalLeft;
	}

	public int getPhaseTimeLeft() {
		return phaseLeft;
	}

	public String getPhaseName() {
		return protocol.getPhase(phase).getPhaseName();
	}

	public EnumPhase getCurrentPhaseEnum() {
		return protocol.getPhase(phase).getEnumPhase();
	}

	/**
	 * Null phases after the current one do not count as later phases.
	 */
	public boolean isLastPhaseInProgram() {
		for (int p = phase + 1; p < protocol.totalPhases(); p++)
			if (protocol.getPhase(p) != null)
				return false;
		return true;
	}

	public boolean isContractionRestSubphase() {
		return current().getRestSec() > 0;
	}

	public boolean isUnsynchStimulation() {
		return protocol.isUnsynchStimulation() || GlobalStaticData.asynchModeEnabled;
	}

	/**
	 * Example: contraction 4, rest 6, shift 2, channel 1: cycle 1 gives t = -1, SHIFT; cycle 5
	 * gives t = 3, CONTRACTION; cycle 8 gives t = 6, REST. Even channels have no shift.
	 */
	public EnumChannelState getChannelState(int ch) {
		StimulationSubphase sp = current();
		int t = cycle - (ch % 2 == 1 ? channelShift() : 0);
		if (t < 0)
			return EnumChannelState.SHIFT;
		return t % (sp.getContractionSec() + sp.getRestSec()) < sp.getContractionSec() ? EnumChannelState.CONTRACTION : EnumChannelState.REST;
	}

	public long getCurrentContractionTime() {
		return current().getContractionSec();
	}

	public long getCurrentRestTime() {
		return current().getRestSec();
	}

	/***********************************************************************************************
	 * INTENSITY
	 **********************************************************************************************/

	public int getAmplitudeContraction(int ch) {
		return ampl[ch];
	}

	/**
	 * Clamped, then queued for the command thread; example: 132 raised at high speed gives 134.
	 */
	private void change(int ch, int step) {
		ampl[ch] = Math.max(0, Math.min(134, ampl[ch] + step));
		amplQueue.add(ch);
	}

	public void increaseIntensity(int ch, boolean highSpeed) {
		change(ch, highSpeed ? 5 : 1);
	}

	public void decreaseIntensity(int ch) {
		change(ch, -1);
	}

	public void increaseIntensityDual(int device, boolean highSpeed) {
		increaseIntensity(2 * device, highSpeed);
		increaseIntensity(2 * device + 1, highSpeed);
	}

	public void decreaseIntensityDual(int device) {
		decreaseIntensity(2 * device);
		decreaseIntensity(2 * device + 1);
	}

	/**
	 * Pending sends are dropped, but the values already changed in ampl stay.
	 */
	public void clearCommandThrottle() {
		amplQueue.clear();
	}

	/**
	 * Integer halving, e.g. 45 becomes 22. These sends go out directly rather than through the 50
	 * ms queue.
	 */
	public synchronized void allIntensitiesToSaferMode(boolean off) {
		for (int c = 0; c < ampl.length; c++)
			ampl[c] = off ? 0 : ampl[c] / 2;
		for (int c = 0; c < ampl.length; c++)
			if (inUse(c / 2))
				sendAmplitude(c);
	}

	/***********************************************************************************************
	 * SCREEN
	 **********************************************************************************************/

	public Queue<GUICommand> getGUICommandQueue() {
		return guiQueue;
	}

	/**
	 * Events posted after this are discarded until startProtocol opens the queue again.
	 */
	public void stopGUICommandConsumption() {
		consumeGui = false;
		guiQueue.clear();
	}

	private void queue(int device, EnumGUICommands command) {
		if (consumeGui)
			guiQueue.add(new GUICommand(device, command));
	}
}
