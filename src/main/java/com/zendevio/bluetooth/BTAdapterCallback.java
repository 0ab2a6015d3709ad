/*
 * Callback for the Bluetooth adapter being switched on or off.
 */
package com.zendevio.bluetooth;

public interface BTAdapterCallback {
	void btEnabled();
	void btDisabled();
}
