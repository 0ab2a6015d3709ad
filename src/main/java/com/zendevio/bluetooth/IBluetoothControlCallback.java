/*
 * Listener that BTGattCallback calls with connection changes, discovery results, descriptor
 * writes, write failures and received text, each call naming the BluetoothGatt involved.
 */
package com.zendevio.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface IBluetoothControlCallback {
	void discoveryError(BluetoothGatt gatt, int errorCode);
	void receivedFromIGate(BluetoothGatt gatt, String iGateCode);
	/**
	 * Called after each completed descriptor write once a write characteristic is known.
	 */
	void iGateWriteChrFound(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
	void onConnect(BluetoothGatt gatt);
	void onDisconnect(BluetoothGatt gatt);
	void endOfDiscovery(BluetoothGatt gatt);
	void onWriteError(BluetoothGatt gatt);
	void writingDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor desc);
	void reportConnectionStatus(BluetoothGatt gatt, int status);
}
