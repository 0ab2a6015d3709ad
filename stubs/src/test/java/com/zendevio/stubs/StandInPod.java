/*
 * Every command reply and every test-made event runs on one daemon thread, so the pod's state
 * changes one step at a time and its replies leave in order. While the pod is reachable and an LE
 * scan is running, scan results are posted to the main thread every 500 ms. A connection is
 * accepted 100 ms after it is asked for. Switching off or going out of range makes the pod
 * unreachable until comeBack().
 */
package com.zendevio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Stands in for the stimulator device: one Bluetooth LE pod on Robolectric's Bluetooth shadows.
 * It advertises to LE scans, accepts GATT connections and answers the text protocol from its own
 * state; a test reads that state and makes the pod's own events happen.
 */
public class StandInPod {

	public final String address;
	public final String name;
	public final BluetoothDevice device;
	public volatile int battery = 200;
	public volatile boolean electrodes = true;
	public volatile boolean running;
	public volatile String pin;
	public volatile String parameters;
	public final AtomicIntegerArray amplitude = new AtomicIntegerArray(2);

	private volatile boolean reachable = true;
	private volatile BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notifier;
	private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});

	/** @param colour the name's colour suffix: "-R", "-B" or "-W" */
	public StandInPod(String address, String colour) {
		this.address = address;
		this.name = "iGate" + colour;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice shadowDevice = shadowOf(device);
		shadowDevice.setName(name);
		shadowDevice.setGattConnectionInterceptor(g -> radio.schedule(() -> accept(g), 100, TimeUnit.MILLISECONDS));
		ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
		Handler main = new Handler(Looper.getMainLooper());
		radio.scheduleWithFixedDelay(() -> {
			if (reachable && !shadowAdapter.getLeScanCallbacks().isEmpty())
				main.post(() -> {
					for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowAdapter.getLeScanCallbacks()))
						callback.onLeScan(device, -60, new byte[0]);
				});
		}, 200, 500, TimeUnit.MILLISECONDS);
	}

	private void accept(BluetoothGatt g) {
		if (!reachable)
			return;
		BluetoothGattService service = new BluetoothGattService(uuid("9eca0001"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(uuid("9eca0002"),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("9eca0003"),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(uuid("00002902"), BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		ShadowBluetoothGatt shadowGatt = shadowOf(g);
		BluetoothGattCallback callback = shadowGatt.getGattCallback();
		shadowGatt.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				callback.onConnectionStateChange(gatt, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				callback.onServicesDiscovered(gatt, status);
			}

			// The descriptor write completes later, as over the air.
			@Override
			public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
				radio.execute(() -> callback.onDescriptorWrite(gatt, descriptor, status));
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
				String command = new String(characteristic.getValue());
				radio.execute(() -> handle(command));
				callback.onCharacteristicWrite(gatt, characteristic, status);
			}
		});
		shadowGatt.addDiscoverableService(service);
		gatt = g;
		app = callback;
		notifier = notify;
		shadowGatt.notifyConnection(address);
	}

	private static UUID uuid(String prefix) {
		return UUID.fromString(prefix + "-0000-1000-8000-00805f9b34fb");
	}

	private void handle(String c) {
		if (c.equals("b")) {
			send("b" + battery + ";");
		} else if (c.startsWith("p_")) {
			if (pin == null)
				pin = c.substring(2);
			send(pin.equals(c.substring(2)) ? "Pa!" : "Pe!");
		} else if (c.equals("u")) {
			pin = null;
			send("Un!");
		} else if (c.equals("r")) {
			send((electrodes ? "r" : "e") + battery + ";");
		} else if (c.startsWith("s")) {
			parameters = c;
		} else if (c.startsWith("a")) {
			String[] v = c.substring(1, c.length() - 1).split(",");
			amplitude.set(Integer.parseInt(v[0]), Integer.parseInt(v[1]));
		} else if (c.equals("g")) {
			running = electrodes && battery > 0;
			send(running ? "G!" : electrodes ? "Bo!" : "Ee!");
		} else if (c.equals("h")) {
			running = false;
			send("H!");
		}
	}

	private void send(String reply) {
		BluetoothGatt g = gatt;
		if (g != null) {
			notifier.setValue(reply);
			app.onCharacteristicChanged(g, notifier);
		}
	}

	private void event(Runnable change) {
		radio.execute(change);
	}

	public boolean isConnected() {
		return gatt != null;
	}

	/** Reported unasked while stimulating; otherwise the next readiness answer tells. */
	public void setElectrodes(boolean attached) {
		event(() -> {
			electrodes = attached;
			if (!attached && running) {
				running = false;
				send("Ee!");
			}
		});
	}

	public void setBattery(int level) {
		event(() -> {
			battery = level;
			if (running)
				send("b" + level + ";");
		});
	}

	public void drainBattery() {
		event(() -> {
			battery = 0;
			running = false;
			send("Bo!");
		});
	}

	public void pressStop() {
		event(() -> {
			running = false;
			send("Es!");
		});
	}

	public void switchOff() {
		event(() -> {
			send("Of!");
			running = false;
			amplitude.set(0, 0);
			amplitude.set(1, 0);
			parameters = null;
			drop();
		});
	}

	public void goOutOfRange() {
		event(() -> {
			running = false;
			drop();
		});
	}

	/** Switched on again, or back in range: the next connection attempt succeeds. */
	public void comeBack() {
		reachable = true;
	}

	private void drop() {
		reachable = false;
		BluetoothGatt g = gatt;
		gatt = null;
		if (g != null)
			shadowOf(g).notifyDisconnection(address);
	}
}
