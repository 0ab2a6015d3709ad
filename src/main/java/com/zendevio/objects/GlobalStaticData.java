/*
 * Process-wide mutable state held in public static fields. It covers the device records, the
 * stimulation service, the GATT callback, the Bluetooth adapter, the service connection, the
 * string-keyed PIN and name maps and several mode flags. Nothing here synchronizes access.
 */
package com.zendevio.objects;

import android.bluetooth.BluetoothAdapter;
import android.content.ServiceConnection;

import com.zendevio.StimulationServiceLE2;
import com.zendevio.bluetooth.BTGattCallback;

import java.util.HashMap;
import java.util.Map;

public class GlobalStaticData {
	
	public static int numDevices = 0;
	public static boolean deviceSettingsRunning = false;
	/**
	 * Fixed at two DeviceRecord slots, both null until assigned.
	 */
	public static DeviceRecord[] devices = new DeviceRecord[2];
	public static StimulationServiceLE2 stimulationService;
	public static BTGattCallback btCallback;
	public static Map<String, String> devicePins = new HashMap<String, String>();
	public static BluetoothAdapter bluetoothAdapter;
	public static Map<String, String> deviceNames = new HashMap<String, String>();
	public static boolean bluetoothJustEnabled = false;
	public static boolean removeBondBeforeConnect = true;
	public static ServiceConnection mConnection;
	public static boolean asynchModeEnabled = false;
	
}
