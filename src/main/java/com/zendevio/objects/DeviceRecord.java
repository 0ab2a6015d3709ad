/*
 * Mutable record for one Bluetooth device. It holds the platform handles (device, GATT connection,
 * a characteristic and a descriptor) together with the address, name, PIN, battery charge and a
 * set of status flags. Nothing links the flags to each other, so callers set and clear each one as
 * their connection and pairing steps proceed. The only logic sits in the name accessors, which
 * keep the last non-null name so that writing null later does not erase the label.
 */
package com.zendevio.objects;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class DeviceRecord {

	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic ch;
	private BluetoothGattDescriptor desc;
	private String deviceAddress;
	private String deviceName;
	/**
	 * Holds the last non-null name passed to setDeviceName; it is the fallback whenever deviceName
	 * is null.
	 */
	private String prevName;
	private boolean connected;
	private boolean activated;
	private boolean pairing;
	private boolean verified;
	private String devicePin;
	private boolean bonding;
	private boolean connecting;
	private int batteryCharge;
	private boolean verifyError;
	private boolean activating;
	
	public BluetoothDevice getDevice() {
		return device;
	}
	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	public BluetoothGatt getGatt() {
		return gatt;
	}
	public void setGatt(BluetoothGatt gatt) {
		this.gatt = gatt;
	}
	public String getDeviceAddress() {
		return deviceAddress;
	}
	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}
	public String getDeviceName() {
		// Falls back to prevName. For example, after setDeviceName("A") and then
		// setDeviceName(null), both fields hold "A" and "A" is returned.
		return (deviceName == null) ? prevName : deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
		// Once a name has been set, a null argument cannot clear it: the stored value reverts to
		// the previous name. Before any non-null name is set, both fields stay null.
		if (deviceName != null)
			prevName = deviceName;
		else
			this.deviceName = prevName;
	}
	public boolean isConnected() {
		return connected;
	}
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	public boolean isActivated() {
		return activated;
	}
	public void setActivated(boolean activated) {
		this.activated = activated;
	}
	public BluetoothGattCharacteristic getCh() {
		return ch;
	}
	public void setCh(BluetoothGattCharacteristic ch) {
		this.ch = ch;
	}
	public boolean isPairing() {
		return pairing;
	}
	public void setPairing(boolean pairing) {
		this.pairing = pairing;
	}
	public String getDevicePin() {
		return devicePin;
	}
	public void setDevicePin(String devicePin) {
		this.devicePin = devicePin;
	}
	public boolean isVerified() {
		return verified;
	}
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	public boolean isBonding() {
		return bonding;
	}
	public void setBonding(boolean bonding) {
		this.bonding = bonding;
	}
	public boolean isConnecting() {
		return connecting;
	}
	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}
	public int getBatteryCharge() {
		return batteryCharge;
	}
	public void setBatteryCharge(int batteryCharge) {
		this.batteryCharge = batteryCharge;
	}
	public boolean isVerifyError() {
		return verifyError;
	}
	public void setVerifyError(boolean verifyError) {
		this.verifyError = verifyError;
	}
	
	public boolean isActivating() {
		return activating;
	}
	public void setActivating(boolean activating) {
		this.activating = activating;
	}
	public BluetoothGattDescriptor getDesc() {
		return desc;
	}
	public void setDesc(BluetoothGattDescriptor desc) {
		this.desc = desc;
	}
	
	
	
	
}
