/*
 * Turns GATT events, possibly from several devices, into calls on one registered
 * IBluetoothControlCallback. After discovery it picks characteristics by UUID prefix, enables
 * notifications on readable ones and remembers a write characteristic per device address. Each
 * device's notification descriptors are queued and written one at a time: onDescriptorWrite starts
 * the next one and then reports the write characteristic.
 */
package com.zendevio.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.zendevio.objects.DeviceRecord;
import com.zendevio.objects.GlobalStaticData;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BTGattCallback extends BluetoothGattCallback {
	/**
	 * The single listener; registerControlCallback replaces any earlier one, and most calls are
	 * skipped while it is null.
	 */
	private IBluetoothControlCallback controlCallback;
	/**
	 * Keyed by device address; a write-no-response characteristic overrides a notifying one found
	 * earlier in the same discovery.
	 */
	private Map<String, BluetoothGattCharacteristic> writeChars;
	
	private Map<String, Boolean> descriptorWritten;
	// Only one GATT operation may be pending, so a device's descriptors are written one at a time,
	// each when the one before it completes.
	private Map<String, Queue<BluetoothGattDescriptor>> descriptorQueues;
    
	public void registerControlCallback(IBluetoothControlCallback callback) {
    	controlCallback = callback;
    }
	
	@Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if(newState == BluetoothProfile.STATE_CONNECTED) {
			if(controlCallback != null) {
				controlCallback.onConnect(gatt);
			}
		} else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
			// Every record in GlobalStaticData.devices with this address is marked disconnected,
			// and onDisconnect fires once per match; no match means no call.
			for(DeviceRecord device : GlobalStaticData.devices) {
				if(device != null && device.getDeviceAddress() != null && device.getDeviceAddress().equals(gatt.getDevice().getAddress())) {
					device.setConnected(false);
					if(controlCallback != null) {
						controlCallback.onDisconnect(gatt);
					}
				}
			}
		}
		
		// Reported for every state change, after the handling above.
		if(controlCallback != null) {
			controlCallback.reportConnectionStatus(gatt, status);
		}
    }
	
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if(status == BluetoothGatt.GATT_SUCCESS) {
			//find the characteristics of interest and remember them per device address
			List<BluetoothGattService> services = gatt.getServices();
			
			BluetoothGattCharacteristic chr = null, writeChr = null;
			// A fresh queue replaces any left from an earlier discovery of this address.
			Queue<BluetoothGattDescriptor> queue = new LinkedList<BluetoothGattDescriptor>();
			descriptorQueues.put(gatt.getDevice().getAddress(), queue);
			
			for(BluetoothGattService service : services) {
				List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
				
				for(BluetoothGattCharacteristic characteristic : characteristics) {
					// UUID.toString gives lowercase hex, so the prefixes must be written in
					// lowercase.
					if(characteristic.getUuid().toString().startsWith("00002a4d")
							|| characteristic.getUuid().toString().startsWith("81eb77bd")
							|| characteristic.getUuid().toString().startsWith("9eca0002")
							|| characteristic.getUuid().toString().startsWith("9eca0003")) {
						int properties = characteristic.getProperties();
						
						// A characteristic that is both readable and write-no-response takes this
						// branch, so it is never set up as a write characteristic.
						if((properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0 || characteristic.getUuid().toString().startsWith("9eca0003")) {
							chr = characteristic;
							
							gatt.setCharacteristicNotification(chr, true);
							
							//enable notifications on the device side
							BluetoothGattDescriptor descriptor = chr.getDescriptor(
					                 UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
							// Without this descriptor the characteristic is neither queued nor
							// recorded as the write target.
							if(descriptor != null) {
								descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								// A write characteristic found earlier stays the write target.
								if (writeChr == null)
									writeChars.put(gatt.getDevice().getAddress(), chr);
								descriptorWritten.put(gatt.getDevice().getAddress(), new Boolean(false));
								
								controlCallback.writingDescriptor(gatt, descriptor);
							
								queue.add(descriptor);
								// Only the first descriptor is written here; the rest wait for
								// onDescriptorWrite. Example: with three found, the second starts
								// when the first completes, and the third after that.
								if (queue.size() == 1)
									gatt.writeDescriptor(descriptor);
							}
						} else if((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0 || characteristic.getUuid().toString().startsWith("9eca0002")) {
							writeChars.put(gatt.getDevice().getAddress(), characteristic);
							writeChr = characteristic;
							characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						}
					}
				}
			}
		}
		
		if(controlCallback != null) {
			if(status == BluetoothGatt.GATT_SUCCESS) {
				// Runs after the first descriptor write has been issued, not after the writes complete.
				controlCallback.endOfDiscovery(gatt);
			} else {
				// A failed discovery sets up nothing.
				controlCallback.discoveryError(gatt, status);
			}
		}
	}
	
	// Events of two devices can come at once, on different threads.
	public BTGattCallback() {
		writeChars = new ConcurrentHashMap<String, BluetoothGattCharacteristic>();
		descriptorWritten = new ConcurrentHashMap<String, Boolean>();
		descriptorQueues = new ConcurrentHashMap<String, Queue<BluetoothGattDescriptor>>();
	}
	
	@Override
    public void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descr,
            int status) {
        // The head is the descriptor just written; removing it and peeking at the next keeps one
        // write pending. A descriptor not in the queue starts nothing, whatever the status.
        Queue<BluetoothGattDescriptor> queue = descriptorQueues.get(gatt.getDevice().getAddress());
        if (queue != null && queue.remove(descr) && !queue.isEmpty())
        	gatt.writeDescriptor(queue.peek());
        // Runs after every completed descriptor write, so with two descriptors and a known write
        // characteristic, it is reported twice.
        if(writeChars.get(gatt.getDevice().getAddress()) != null) {
        	if(controlCallback != null) {
        		descriptorWritten.remove(gatt.getDevice().getAddress());
        		controlCallback.iGateWriteChrFound(gatt, writeChars.get(gatt.getDevice().getAddress()));
        	}
        }
    }
	
	@Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        // Only failed writes reach the listener.
        if (status != BluetoothGatt.GATT_SUCCESS) {
        	if(controlCallback != null) {
    			controlCallback.onWriteError(gatt);
    		}
        }
    }
	
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		// Bytes are decoded with the platform default charset.
		String str = new String(characteristic.getValue());
		if(controlCallback != null) {
			controlCallback.receivedFromIGate(gatt, str);
		}
	}
}
