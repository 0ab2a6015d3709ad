/*
 * Lets the user find, activate and deactivate up to two Bluetooth LE units, keeping a SQLite
 * table, the two-slot GlobalStaticData.devices array and the on-screen list in step. A scan fills
 * recentlyFoundRecords and connectedDevices. Tapping a row either opens a GATT connection or
 * writes a command on an existing characteristic, and text replies arriving through
 * receivedFromIGate finish the step: "Pa!" persists and activates, "Un!" deletes and deactivates.
 * While an activation or deactivation is pending, this screen is the GATT control callback, and it
 * hands that role back to the stimulation service when the step ends or times out. A background
 * task copies the service's per-slot readiness into the row flags every 500 ms.
 */
package com.zendevio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendevio.adapters.DeviceListAdapter;
import com.zendevio.bluetooth.BTAdapterCallback;
import com.zendevio.bluetooth.BTGattCallback;
import com.zendevio.bluetooth.IBluetoothControlCallback;
import com.zendevio.db.ZendeVioDbHelper;
import com.zendevio.enums.EnumDeviceReadiness;
import com.zendevio.objects.DeviceRecord;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.ui.activities.BaseActivity;
import com.zendevio.ui.activities.PlanActivity;
import com.zendevio.ui.views.swipelistview.BaseSwipeListViewListener;
import com.zendevio.ui.views.swipelistview.SwipeListView;
import com.zendevio.util.AppUIUtil;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves both as the GATT control callback, through IBluetoothControlCallback, and as the adapter
 * on/off listener, through BTAdapterCallback, for as long as the screen exists.
 */
public class AddDevicesActivity extends BaseActivity implements IBluetoothControlCallback, BTAdapterCallback {

    private Button scanDevicesButton;

    private SwipeListView foundDevices;
    private RelativeLayout cantFindDevices;

    /**
     * Keyed by the exact address string from BluetoothDevice.getAddress(). It holds active devices
     * restored from the database and every device added by a scan. Concurrent maps and
     * copy-on-write lists are used because the polling task iterates them while the UI thread and
     * Bluetooth callbacks change them.
     */
    private Map<String, DeviceRecord> connectedDevices = new ConcurrentHashMap<>();
    /**
     * Backing list of the adapter, so each change is followed by notifyDataSetChanged on the UI
     * thread. Each scan starts it as a copy of activeDevices and appends new devices after them.
     */
    private List<DeviceRecord> recentlyFoundRecords = new CopyOnWriteArrayList<>();
    /**
     * Devices with a stored PIN or a completed "Pa!" exchange; its size is compared against 2 to
     * hide the scan button.
     */
    private List<DeviceRecord> activeDevices = new CopyOnWriteArrayList<>();
    /**
     * Addresses whose fresh GATT connection was started by ActualPair and has not yet been
     * confirmed or deactivated.
     */
    private Map<String, DeviceRecord> currentlyInActivation = new ConcurrentHashMap<>();
    /**
     * Each new use replaces mHandler, so only the latest Handler is referenced; Runnables already
     * posted still run.
     */
    private Handler mHandler, mConnectTimeoutHandler;
    private DeviceListAdapter deviceListAdapter;
    private ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * True from activateDevice until a "Pa!" reply or the PairingError timeout; PairingError does
     * nothing once it is false.
     */
    private boolean mPairing;
    private boolean mScanning;

    private ZendeVioDbHelper dbHelper;

    private ProgressDialog addDeviceDialog;
    private Dialog scanDialog;

    private Thread deviceStatusThread;

    /**
     * Blocks a second activation or deactivation from a tap while one is pending; the success,
     * failure and timeout paths reset it.
     */
    private boolean actionInProgress;

    /**
     * True while waiting for "Un!" after writing "u"; whichever of the reply or the 5 s timeout
     * sees it first clears it.
     */
    private boolean mUnpairing;
    private int internalPairingAttempts;
    private ProgressDialog pairingDialog;

    /**
     * Collects a short tag for each Bluetooth step (connect, bond, characteristic found, send,
     * receive, errors) and is replaced by an empty builder at the start of each activation.
     */
    private StringBuilder debugStr = new StringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devices_fragment);
        // onDestroy registers null in the same place, so this callback lives only as long as the
        // screen.
        PlanActivity.registerBTAdapterCallback(this);

        GlobalStaticData.deviceSettingsRunning = true;

        scanDevicesButton = (Button) findViewById(R.id.scan_devices_button);
        scanDevicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onScreenScanButtonClick();
            }
        });
        foundDevices = (SwipeListView) findViewById(R.id.found_devices_list);
        cantFindDevices = (RelativeLayout) findViewById(R.id.cant_find_anything_layout);

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        connectedDevices.clear();
        recentlyFoundRecords.clear();


        // Shows a toast and closes the screen when the hardware lacks Bluetooth LE.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        dbHelper = new ZendeVioDbHelper(this);
        deviceListAdapter = new DeviceListAdapter(this, recentlyFoundRecords);
        foundDevices.setAdapter((deviceListAdapter));
        foundDevices.setLayoutManager(new LinearLayoutManager(this));
        foundDevices.setSwipeListViewListener(new BaseSwipeListViewListener() {

            @Override
            public void onClickFrontView(int position) {
                // Tapping a connected, activated row starts deactivation. Tapping a row that is
                // not yet activated starts activation, unless its name starts with "apowerdot":
                // such devices are listed by the scan but cannot be activated from here. Both
                // paths are ignored while actionInProgress is set.
                DeviceRecord record = recentlyFoundRecords.get(position);
                if (record != null && !actionInProgress) {
                    if (record.isActivated() && record.isConnected()) {
                        deactivateDevice(record);
                    } else if (!(record.getDeviceName().toLowerCase().startsWith("apowerdot")) && !record.isActivated()) {
                        actionInProgress = true;
                        activateDevice(record);
                    }
                }
            }

            @Override
            public int onChangeSwipeMode(int position) {
                DeviceRecord r = recentlyFoundRecords.get(position);
                // Returns 0 for rows that are connected or not activated, and -1 for an activated
                // row that is not connected.
                return (r.isConnected() || !r.isActivated()) ? 0 : -1;
            }

            @Override
            public void onListChanged() {
                // Shows the empty-state layout whenever the list has no rows.
                cantFindDevices.setVisibility(recentlyFoundRecords.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        });
        foundDevices.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The swipe offset leaves 70 dp of each row visible; on a 1080 px wide screen at density 3
        // the offset is 1080 - 210 = 870 px.
        foundDevices.setOffsetLeft(PowerDotApplication.width - AppUIUtil.convertDpToPixel(70, this));
        connectedDevices.clear();


        // populate from DB previously found devices
        for (DeviceRecord record : getDevicesFromDB(dbHelper)) {
            addPreviouslyActiveRecord(record);
        }
        recentlyFoundRecords.addAll(activeDevices);
        deviceListAdapter.notifyDataSetChanged();

        // With two stored devices both slots are in use, so the option to scan for more is hidden.
        if (activeDevices.size() == 2)
            scanDevicesButton.setVisibility(View.INVISIBLE);

        // The shared GATT callback is created once and reused; registerControlCallback chooses who
        // receives its events.
        if (GlobalStaticData.btCallback == null)
            GlobalStaticData.btCallback = new BTGattCallback();
        // Pairs with the unregisterReceiver in onDestroy; an IllegalArgumentException from
        // registering is ignored.
        try {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            registerReceiver(mPairReceiver, filter);
        } catch (IllegalArgumentException e) {
        }

        String scanStr = getString(R.string.prepare_to_scan);


        // The scan prompt appears only when no active device was restored from the database.
        if (connectedDevices.size() == 0 && scanDialog == null) {
            scanDialog = AppUIUtil.createDialog(this, scanStr,
                    getString(R.string.scan),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            scanLeDevices();
                        }
                    },
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            scanDialog.setCancelable(false);
            scanDialog.show();
        }

        // Starts the stimulation service's connection handling when it exists and is not running,
        // so stored devices get reconnected and the polling task can read their readiness.
        if (GlobalStaticData.stimulationService != null && !GlobalStaticData.stimulationService.isConnectionHandlerRunning()) {
            GlobalStaticData.stimulationService.connect();
        }

        // The executor runs the Runnable on a pool thread; onDestroy ends it by shutting the
        // executor down, which interrupts that thread.
        deviceStatusThread = new Thread(deviceStatusCheck);
        executor.execute(deviceStatusThread);
    }


    /**
     * Adds a database record to activeDevices once per address and copies live state
     * (characteristic, GATT, device, connected, verified) from a matching GlobalStaticData.devices
     * slot. It then indexes the record in connectedDevices. Records without a PIN are skipped
     * entirely.
     */
    private void addPreviouslyActiveRecord(DeviceRecord record) {
        if (record.getDevicePin() != null) {
            for (DeviceRecord activeRecord : activeDevices) {
                if (activeRecord.getDeviceAddress().equals(record.getDeviceAddress())) {
                    return;
                }
            }
            activeDevices.add(record);
            record.setActivated(true);

            for (int i = 0; i < GlobalStaticData.devices.length; i++) {
                if (GlobalStaticData.devices[i] != null && GlobalStaticData.devices[i].getDeviceAddress().equals(record.getDeviceAddress())) {

                    record.setCh(GlobalStaticData.devices[i].getCh());
                    record.setGatt(GlobalStaticData.devices[i].getGatt());
                    record.setConnected(GlobalStaticData.devices[i].isConnected());
                    record.setDevice(GlobalStaticData.devices[i].getDevice());
                    record.setVerified(GlobalStaticData.devices[i].isVerified());
                }
            }
            connectedDevices.put(record.getDeviceAddress(), record);
        }
    }

    /**
     * An unverified record is removed locally after a confirmation, without any write to the
     * device. A verified one is sent "u", and removal waits for the "Un!" reply handled in
     * receivedFromIGate. Registering this activity as control callback first routes that reply
     * here.
     */
    public void deactivateDevice(final DeviceRecord record) {

        actionInProgress = true;
        GlobalStaticData.btCallback.registerControlCallback(AddDevicesActivity.this);
        mUnpairing = true;
        currentlyInActivation.remove(record.getDeviceAddress());

        if (!record.isVerified()) {
            Dialog dialog = AppUIUtil.createDialog(this, getString(R.string.remove_without_deactivation),
                    getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // Removing the DB row and the active record frees a slot, so the scan
                            // button is shown again.
                            removeDeviceFromDB(record.getDeviceAddress());
                            removeActiveRecord(record);

                            actionInProgress = false;
                            scanDevicesButton.setVisibility(View.VISIBLE);
                            dialog.dismiss();

                        }
                    },
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            actionInProgress = false;
                            dialog.dismiss();

                        }
                    }
            );
            dialog.setCancelable(false);
            dialog.show();
        }
        else {
            pairingDialog = ProgressDialog.show(this, getText(R.string.unpairing_device),
                    getText(R.string.please_wait), true);

            if (record.isVerified()) {
                record.getCh().setValue("u");
                record.getGatt().writeCharacteristic(record.getCh());
            }

            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The control callback returns to the stimulation service whether or not the
                    // reply came.
                    GlobalStaticData.btCallback.registerControlCallback(GlobalStaticData.stimulationService);
                    // mUnpairing is still true only if no "Un!" arrived within 5 s.
                    if (mUnpairing) {
                        mUnpairing = false;
                        actionInProgress = false;
                        pairingDialog.dismiss();
                        AppUIUtil.createToast(AddDevicesActivity.this, R.string.unpairing_timeout, 2000).show();
                    }
                }
            }, 5000);
        }
    }

    /**
     * Takes one of two paths. A record with no connection and no characteristic gets a fresh GATT
     * connection through ActualPair, with a 25 s timeout. A record already holding a
     * characteristic gets "b" written directly, with a 5 s PairingError timeout. Success is the
     * "Pa!" reply, which clears mPairing so the timeout finds nothing to do.
     */
    public void activateDevice(final DeviceRecord record) {
        GlobalStaticData.btCallback.registerControlCallback(AddDevicesActivity.this);
        internalPairingAttempts = 0;
        debugStr = new StringBuilder();

        // A running LE scan is stopped before connecting.
        if (mScanning) {
            mScanning = false;
            GlobalStaticData.bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        pairingDialog = ProgressDialog.show(this, getText(R.string.pairing_with_device),
                getText(R.string.please_wait_activation), true);
        mPairing = true;

        if (!record.isConnected() && record.getCh() == null) {
            record.setPairing(true);
            record.setActivating(true);

            mHandler = new Handler();
            // post queues ActualPair on this thread's looper, so it runs after the current
            // message, once the progress dialog is up.
            mHandler.post(new ActualPair(record));
        } else {

            record.getCh().setValue("b");
            record.getGatt().writeCharacteristic(record.getCh());

            record.setActivating(true);
            mHandler = new Handler();
            mHandler.postDelayed(new PairingError(record), 5000);
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(mPairReceiver);

        connectedDevices.clear();
        recentlyFoundRecords.clear();
        activeDevices.clear();
        actionInProgress = false;

        if (deviceStatusThread != null)
            deviceStatusThread.interrupt();
        executor.shutdownNow();

        // Restarts the stimulation service's timer and command-processor threads when the screen
        // goes away.
        if (GlobalStaticData.stimulationService != null) {
            GlobalStaticData.stimulationService.startTimerThread();
            GlobalStaticData.stimulationService.startCommandProcessorThread();
        }

        GlobalStaticData.deviceSettingsRunning = false;
        currentlyInActivation.clear();
        PlanActivity.registerBTAdapterCallback(null);

        super.onDestroy();

    }

    /**
     * Every 500 ms, first rewrites the notification descriptor for known records that are not
     * connected. Then, for each filled GlobalStaticData.devices slot whose address is also in
     * connectedDevices, it copies the slot's GATT objects and PIN into the listed record. It maps
     * the service's readiness for that slot onto the connecting, connected and verified flags, and
     * refreshes the adapter only when some flag changed.
     */
    private Runnable deviceStatusCheck = new Runnable() {
        @Override
        public void run() {
            while(!Thread.currentThread().isInterrupted()) {
                boolean changedStatus = false;
                for (DeviceRecord record : connectedDevices.values()) {
                    if (!record.isConnected() && record.getDesc() != null && record.getGatt() != null) {
                        // make sure iGate is programmed to send us stuff
                        record.getGatt().writeDescriptor(record.getDesc());
                    }
                }
                // i counts every slot, skipped ones included, so getReadiness(i) asks about the
                // same slot as record; with slot 0 empty and slot 1 live, the live record is
                // queried with i = 1.
                int i = 0;
                for (DeviceRecord record : GlobalStaticData.devices) {
                    if (record == null || record.getGatt() == null || GlobalStaticData.stimulationService == null) {
                        i++;
                        continue;
                    }

                    if (connectedDevices.get(record.getDeviceAddress()) == null) {
                        i++;
                        continue;
                    }

                    EnumDeviceReadiness readiness = GlobalStaticData.stimulationService.getReadiness(i);

                    DeviceRecord deviceRecord = connectedDevices.get(record.getDeviceAddress());
                    deviceRecord.setActivated(true);
                    deviceRecord.setCh(record.getCh());
                    deviceRecord.setGatt(record.getGatt());
                    deviceRecord.setDevice(record.getDevice());
                    deviceRecord.setDevicePin(record.getDevicePin());

                    // A null readiness is treated as still connecting.
                    if (readiness == null) {
                        deviceRecord.setConnecting(true);
                        deviceRecord.setConnected(false);
                        deviceRecord.setVerified(false);
                        changedStatus = true;
                    }
                    else {
                        switch (readiness) {
                            case DEVICE_NOT_CONNECTED:
                                if (deviceRecord.isConnected()) {
                                    deviceRecord.setConnected(false);
                                    deviceRecord.setConnecting(false);
                                    deviceRecord.setVerified(false);
                                    changedStatus = true;
                                }
                                break;
                            case DEVICE_CONNECTING:
                            case DEVICE_CONNECTING_REST:
                                if (!deviceRecord.isConnecting()) {
                                    deviceRecord.setConnecting(true);
                                    deviceRecord.setConnected(false);
                                    deviceRecord.setVerified(false);
                                    changedStatus = true;
                        }
                        break;
                        case DEVICE_SERVICE_DISCOVERED:
                            // we need to send "r" and get response
                            if (deviceRecord.getDevice() != null && deviceRecord.getGatt() != null && deviceRecord.getCh() != null) {
                                // This "r" write repeats on each 500 ms pass while the slot stays
                                // in DEVICE_SERVICE_DISCOVERED; the reply, handled in
                                // receivedFromIGate, updates the battery value.
                                deviceRecord.getCh().setValue("r");
                                deviceRecord.getGatt().writeCharacteristic(deviceRecord.getCh());
                            }
                        break;
                            case DEVICE_CONNECTED:
                                if (!deviceRecord.isConnected()) {
                                    deviceRecord.setConnected(true);
                                    deviceRecord.setConnecting(false);
                                    deviceRecord.setVerified(false);
                                    changedStatus = true;
                                }
                            break;
                        // Any of these readiness values counts as connected and verified.
                        case DEVICE_CONNECTED_AUTH:
                        case DEVICE_READY:
                        case DEVICE_LOW_BATTERY:
                        case DEVICE_NO_BATTERY:
                        case DEVICE_NO_ELECTRODES:
                            if (!deviceRecord.isVerified()) {
                                deviceRecord.setVerified(true);
                                deviceRecord.setConnected(true);
                                deviceRecord.setConnecting(false);
                                changedStatus = true;
                            }
                        break;
                        }
                    }

                    i++;
                }

                // The adapter is notified through runOnUiThread because this loop runs on an
                // executor thread.
                if (changedStatus) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deviceListAdapter.notifyDataSetChanged();
                        }
                    });
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    // The InterruptedException clears the thread's interrupt flag, so the loop
                    // must break here rather than rely on the while condition.
                    break;
                }
            }
        }
    };


    @Override
    public void onWriteError(BluetoothGatt gatt) {
        Log.d("GATT", "Write error");
    }

    /**
     * Timeout for an activation attempt, acting only while mPairing is still true, meaning no
     * "Pa!" has arrived. When it gives up, it marks the record disconnected and returns the
     * control callback to the stimulation service. On the UI thread it then closes the progress
     * dialog and shows an error dialog whose text depends on Build.MANUFACTURER.
     */
    private class PairingError implements Runnable {
        private DeviceRecord record;

        public PairingError(DeviceRecord record) {
            this.record = record;
        }
        @Override
        public void run() {
            if (mPairing) {
                internalPairingAttempts++;
                if (internalPairingAttempts < 1) {
                    if (record.getGatt() != null)
                        record.getGatt().close();
                    new ActualPair(record).run();
                }
                else {
                    mPairing = false;
                    record.setConnected(false);
                    // Hands the GATT events back to the stimulation service once this screen
                    // gives up on pairing.
                    GlobalStaticData.btCallback.registerControlCallback(GlobalStaticData.stimulationService);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pairingDialog.dismiss();

                            if (Build.MANUFACTURER.toLowerCase().equals("lge")) {
                                AppUIUtil.createDialog(AddDevicesActivity.this, getString(R.string.pairing_error_lge),
                                        getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                ).show();
                            } else {
                                AppUIUtil.createDialog(AddDevicesActivity.this, getString(R.string.pairing_error),
                                        getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                ).show();
                            }
                        }
                    });
                    // Resets the state so the next tap can start a new activation.
                    actionInProgress = false;
                    internalPairingAttempts = 0;
                }
            }
        }
    }

    /**
     * Opens a new GATT connection for the record and arms a 25 s PairingError. Any earlier GATT on
     * the record is closed first, so the same record does not keep two connections open.
     */
    private class ActualPair implements Runnable {
        private DeviceRecord record;

        public ActualPair(DeviceRecord record) {
            this.record = record;
        }

        @Override
        public void run() {
            currentlyInActivation.put(record.getDeviceAddress(), record);

            if (record.getGatt() != null)
                record.getGatt().close();

            // When removeBondBeforeConnect is set, the hidden BluetoothDevice.removeBond method is
            // called through reflection to drop an existing bond. Any exception is swallowed and
            // connecting goes on.
            if (GlobalStaticData.removeBondBeforeConnect) {
                try {
                    Method m = record.getDevice().getClass()
                            .getMethod("removeBond", (Class[]) null);
                    m.invoke(record.getDevice(), (Object[]) null);
                } catch (Exception e) {
                }
            }
            Log.d("GATT", "Connecting...");

            debugStr.append("Cn:");

            // The device object is fetched again from the adapter by address. connectGatt with
            // autoConnect false tries a direct connection whose events go to the shared
            // btCallback.
            record.setDevice(GlobalStaticData.bluetoothAdapter.getRemoteDevice(record.getDeviceAddress()));
            record.setGatt(
                    record.getDevice().connectGatt(AddDevicesActivity.this, false, GlobalStaticData.btCallback));

            mConnectTimeoutHandler = new Handler();
            // The 25 s covers connecting, service discovery and the reply exchange; if "Pa!"
            // arrives first, mPairing is false and this timeout does nothing.
            mConnectTimeoutHandler.postDelayed(new PairingError(record), 25000);
        }
    }


    @Override
    public void iGateWriteChrFound(BluetoothGatt gatt, BluetoothGattCharacteristic chr) {
        DeviceRecord record = connectedDevices.get(gatt.getDevice().getAddress());

        Log.d("GATT", "In iGateWriteChrFound call...");

        debugStr.append("ChrF:");

        if (record != null) {
            record.setCh(chr);
            record.setConnected(true);

            synchronizeWithGlobalDevices(record);
        }
        else {
            for (DeviceRecord r : activeDevices) {
                if (r.getDeviceAddress().equalsIgnoreCase(gatt.getDevice().getAddress())) {
                    r.setCh(chr);
                    r.setConnected(true);
                    synchronizeWithGlobalDevices(r);
                    record = r;
                }
            }
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException ie) {
        }

        debugStr.append("Snd:");

        for (int i = 0; i < 5; i++) {
            if (record != null && record.getCh() != null && record.getGatt() != null) {
                record.getCh().setValue("b");
                record.getGatt().writeCharacteristic(record.getCh());
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
        }
    }


    @Override
    public void endOfDiscovery(BluetoothGatt gatt) {
    }

    @Override
    public void reportConnectionStatus(BluetoothGatt gatt, int status) {

        if (status == 133) {
            debugStr.append("Err133:");
            onWriteError(gatt);
        }

        // Service discovery starts only after a successful connection change.
        if (status == BluetoothGatt.GATT_SUCCESS) {

            debugStr.append("Dv:");

            gatt.discoverServices();
        }
        if (status == 22) {
            debugStr.append("Err22:");
            onWriteError(gatt);
        }
    }

    @Override
    public void discoveryError(BluetoothGatt gatt, int status) {
    }

    @Override
    public void onConnect(BluetoothGatt gatt) {
    }

    @Override
    public void onDisconnect(BluetoothGatt gatt) {
        Log.d("GATT", "Disconnected called");

        debugStr.append("Disc:");

        for (DeviceRecord r : activeDevices) {
            if (r != null && r.getDeviceAddress().equalsIgnoreCase(gatt.getDevice().getAddress())) {
                r.setConnected(false);
                r.setVerified(false);
                synchronizeWithGlobalDevices(r);
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deviceListAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void receivedFromIGate(final BluetoothGatt gatt, String str) {

        int battVal;
        DeviceRecord record = connectedDevices.get(gatt.getDevice().getAddress());

        // if the string has trailing 0, let's get rid of it
        if (str != null && str.length() > 1 && str.charAt(str.length()-1) == 0) {
            str = str.substring(0, str.length()-1);
        }

        debugStr.append("Rcv" + str + ":");

        Log.d("GATT", "Received: " + str);


        if (record != null && record.getCh() != null && record.getGatt() != null) {
            if (str != null && str.startsWith("b")) {
                // The first and last characters are cut before parsing. For "b128x" the number is
                // 128, and 128 / 255.0 * 100 = 50.19, stored as 50. The reply is answered with
                // "p_" plus a PIN: the one in devicePins for this address, or a newly generated
                // one.
                battVal = Integer.parseInt(str.substring(1, str.length() - 1));
                record.setBatteryCharge((int) (battVal / 255.0 * 100));
                String pin = GlobalStaticData.devicePins.get(record.getDeviceAddress());
                if (pin == null)
                    pin = generatePin(record);
                record.getCh().setValue("p_" + pin);
                record.getGatt().writeCharacteristic(record.getCh());
            }
            // An "r" reply only updates the battery value and refreshes the list.
            if (str != null && str.startsWith("r")) {
                battVal = Integer.parseInt(str.substring(1, str.length() - 1));
                record.setBatteryCharge((int) (battVal / 255.0 * 100));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deviceListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        if (record == null) {
            for (DeviceRecord r : activeDevices) {
                if (r.getDeviceAddress().equalsIgnoreCase(gatt.getDevice().getAddress())) {
                    record = r;
                    break;
                }
            }
        }

        if (record == null) {
            for (DeviceRecord r : recentlyFoundRecords) {
                if (r.getDeviceAddress().equalsIgnoreCase(gatt.getDevice().getAddress())) {
                    record = r;
                    break;
                }
            }
        }

        if (record != null && !record.isConnected()) {
            record.setConnected(true);
            actionInProgress = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceListAdapter.notifyDataSetChanged();
                }
            });
        }

        final DeviceRecord deviceRecord = record;
        // On "Pa!" the record becomes verified, leaves currentlyInActivation, and the control
        // callback goes back to the stimulation service. The database write and the list
        // reordering run on the UI thread.
        if (str.equals("Pa!")) {
            actionInProgress = false;
            deviceRecord.setVerified(true);

            currentlyInActivation.remove(record.getDeviceAddress());

            GlobalStaticData.btCallback.registerControlCallback(GlobalStaticData.stimulationService);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDeviceToActives(deviceRecord);


                    // this is needed to order list parts
                    for (DeviceRecord dr : recentlyFoundRecords) {
                        if (dr != null && gatt.getDevice().getAddress().equals(dr.getDeviceAddress())) {
                            // CopyOnWriteArrayList iterates over a snapshot, so removing and
                            // re-adding dr inside the loop is allowed and moves that row to the
                            // end.
                            recentlyFoundRecords.remove(dr);
                            recentlyFoundRecords.add(dr);
                        }
                    }
                    deviceListAdapter.notifyDataSetChanged();
                    if (mPairing) {
                        pairingDialog.dismiss();
                        mPairing = false;
                    }
                }
            });
        } else if (str.equals("Un!")) {
            // On "Un!" the database row is deleted first. Then, on the UI thread, each listed
            // record with that address is deactivated and dropped from activeDevices and the
            // global slots, and the scan button reappears.
            removeDeviceFromDB(gatt.getDevice().getAddress());
            actionInProgress = false;

            GlobalStaticData.btCallback.registerControlCallback(GlobalStaticData.stimulationService);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing mUnpairing here makes the 5 s deactivation timeout in
                    // deactivateDevice do nothing.
                    if (mUnpairing) {
                        pairingDialog.dismiss();
                        mUnpairing = false;
                    }
                    for (DeviceRecord record : recentlyFoundRecords) {
                        if (record != null && gatt.getDevice().getAddress().equals(record.getDeviceAddress())) {
                            record.setActivated(false);
                            record.setVerified(false);
                            removeActiveRecord(record);
                            scanDevicesButton.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        } else {
            // Other replies go to the stimulation service, whose global slot state
            // backSynchWithGlobalDevices then copies into this record.
            if (GlobalStaticData.stimulationService != null)
                GlobalStaticData.stimulationService.receivedFromIGate(gatt, str);

            backSynchWithGlobalDevices(record);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds an 8-digit decimal PIN from SecureRandom. There are 10^8 possible values, and leading
     * zeros are kept because digits are appended as text. The PIN is stored on the record and in
     * GlobalStaticData.devicePins by address, then returned.
     */
    private String generatePin(DeviceRecord record) {
        StringBuilder randomNum = new StringBuilder();
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < 8; i++) {
            randomNum.append(random.nextInt(10));
        }
        record.setDevicePin(randomNum.toString());

        GlobalStaticData.devicePins.put(record.getDeviceAddress(), record.getDevicePin());
        return record.getDevicePin();
    }


    @Override
    public void writingDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor desc) {
        DeviceRecord record = connectedDevices.get(gatt.getDevice().getAddress());
        if (record != null) {
            record.setDesc(desc);
        }
    }


    /**
     * Shows the same scan prompt as onCreate; confirming runs scanLeDevices.
     */
    public void onScreenScanButtonClick() {
        scanDialog = AppUIUtil.createDialog(this, getString(R.string.prepare_to_scan),
                getString(R.string.scan),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        scanDialog.dismiss();
                        scanLeDevices();
                    }
                },
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scanDialog.dismiss();
                    }
                }
        );
        scanDialog.setCancelable(false);
        scanDialog.show();
    }

    /**
     * Scan results are handled on the UI thread. A device is listed only if its name starts with
     * one of the three prefixes, ignoring case, and its address is not already in
     * recentlyFoundRecords, or in activeDevices once the list is non-empty. Each new device goes
     * into both the list and connectedDevices. The scan stops when connectedDevices reaches two
     * entries, and the progress dialog closes after each addition.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {

                    final StringBuilder debug = new StringBuilder();
                    debug.append(device.getName());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                             if (device != null && device.getName() != null &&
                                    (device.getName().toLowerCase().startsWith("powerdot")
                                            || device.getName().toLowerCase().startsWith("apowerdot")
                                            || device.getName().toLowerCase().startsWith("igate"))) {

                                if (connectedDevices.get(device.getAddress()) == null || recentlyFoundRecords.size() == 0) {
                                    for (DeviceRecord rec : recentlyFoundRecords) {
                                        if (rec.getDeviceAddress().equals(device.getAddress()))
                                            return;
                                    }
                                    if (recentlyFoundRecords.size() > 0) {
                                        for (DeviceRecord rec : activeDevices) {
                                            if (rec.getDeviceAddress().equals(device.getAddress()))
                                                return;
                                        }
                                    }

                                    DeviceRecord record = new DeviceRecord();
                                    record.setDeviceAddress(device.getAddress());
                                    record.setDeviceName(device.getName());
                                    record.setDevice(GlobalStaticData.bluetoothAdapter.getRemoteDevice(device.getAddress()));
                                    recentlyFoundRecords.add(record);
                                    deviceListAdapter.notifyDataSetChanged();
                                    connectedDevices.put(device.getAddress(), record);

                                    if (connectedDevices.size() == 2) {
                                        mScanning = false;
                                        GlobalStaticData.bluetoothAdapter.stopLeScan(mLeScanCallback);
                                    }
                                    addDeviceDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            };

    /**
     * Watches bond-state changes and acts only on the BONDING to BONDED transition. It then writes
     * the notification descriptor again for matching records that are connected but not yet
     * activated.
     */
    private final BroadcastReceiver mPairReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int prevState = intent
                        .getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (state == BluetoothDevice.BOND_BONDED && prevState == BluetoothDevice.BOND_BONDING) {
                    Log.d("GATT", "Device bonded...");

                    debugStr.append("Bnd:");

                    // onReceive runs on the main thread, so this 500 ms pause blocks it before the
                    // descriptor write.
                    try {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException ie) {}

                    for (DeviceRecord record : connectedDevices.values()) {
                        // make sure iGate is programmed to send us stuff
                        if (!record.isActivated() && record.getDeviceAddress().equals(device.getAddress()) && record.isConnected()) {
                            if (record.getDesc() != null && record.getGatt() != null)
                                record.getGatt().writeDescriptor(record.getDesc());
                        }
                    }
                }
            }
        }
    };

    /**
     * Shows a progress dialog, resets the list to the active devices, clears connectedDevices and
     * starts an LE scan. A posted Runnable stops the scan after 10 s unless the scan callback
     * already stopped it. The adapter is fetched from BluetoothManager and stored in
     * GlobalStaticData for the other methods here.
     */
    private void scanLeDevices() {

        addDeviceDialog = ProgressDialog.show(this, getText(R.string.scanning_for_devices),
                getText(R.string.please_wait), true);

        recentlyFoundRecords.clear();
        recentlyFoundRecords.addAll(activeDevices);
        deviceListAdapter.notifyDataSetChanged();

        mHandler = new Handler();
        mScanning = true;

        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        GlobalStaticData.bluetoothAdapter = bluetoothManager.getAdapter();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mScanning) {
                    mScanning = false;
                    GlobalStaticData.bluetoothAdapter.stopLeScan(mLeScanCallback);

                    if (addDeviceDialog.isShowing())
                        addDeviceDialog.dismiss();

                }
            }
        }, 10000);

        // After this clear, the scan callback's two-entry limit counts only devices found in this
        // scan.
        connectedDevices.clear();

        // Stopping before starting ends any scan still running from an earlier call.
        GlobalStaticData.bluetoothAdapter.stopLeScan(mLeScanCallback);
        GlobalStaticData.bluetoothAdapter.startLeScan(mLeScanCallback);

    }

    /**
     * Pushes characteristic, connected, PIN and verified from a local record into each global slot
     * with the same address; backSynchWithGlobalDevices copies connected and verified the other
     * way.
     */
    private void synchronizeWithGlobalDevices(DeviceRecord record) {
        for (DeviceRecord globalRecord : GlobalStaticData.devices) {
            if (globalRecord != null && record.getDeviceAddress().equals(globalRecord.getDeviceAddress())) {
                globalRecord.setCh(record.getCh());
                globalRecord.setConnected(record.isConnected());
                globalRecord.setDevicePin(record.getDevicePin());
                globalRecord.setVerified(record.isVerified());
            }
        }
    }
    private void backSynchWithGlobalDevices(DeviceRecord record) {
        for (DeviceRecord globalRecord : GlobalStaticData.devices) {
            if (globalRecord != null && record != null && globalRecord.getDeviceAddress() != null
                    && record.getDeviceAddress().equals(globalRecord.getDeviceAddress())) {
                record.setConnected(globalRecord.isConnected());
                record.setVerified(globalRecord.isVerified());
            }
        }
    }


    /**
     * Drops the record from activeDevices and from the list, re-adding it at the end if it is
     * still connected, then compacts the two global slots. If slot 0 matches, slot 1 moves down
     * and numDevices becomes 1, or both slots end empty with numDevices 0. If slot 1 matches, it
     * is cleared and numDevices becomes 1.
     */
    private void removeActiveRecord(DeviceRecord record) {
        activeDevices.remove(record);

        if (record != null) {
            record.setActivated(false);
            recentlyFoundRecords.remove(record);
            if (record.isConnected()) {
                recentlyFoundRecords.add(record);
            }
            deviceListAdapter.notifyDataSetChanged();
        }

        if (GlobalStaticData.devices[0] != null && GlobalStaticData.devices[0].getDeviceAddress().equals(record.getDeviceAddress())) {
            if (GlobalStaticData.devices[1] != null) {
                GlobalStaticData.devices[0] = GlobalStaticData.devices[1];
                GlobalStaticData.devices[1] = null;
                GlobalStaticData.numDevices = 1;
            }
            else {
                GlobalStaticData.devices[0] = null;
                GlobalStaticData.numDevices = 0;
            }
        }
        else if(GlobalStaticData.devices[1] != null && GlobalStaticData.devices[1].getDeviceAddress().equals(record.getDeviceAddress())) {
            GlobalStaticData.devices[1] = null;
            GlobalStaticData.numDevices = 1;
        }
    }



    /**
     * Inserts one row; insert returns the new row id, or -1 on failure, and the result is only
     * logged.
     */
    private void addDeviceToDB(String name, String addr, String pin) {
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("deviceAddress", addr);
        values.put("devicePin", pin);
        values.put("deviceName", name);

        long key = db.insert("devices", null, values);

        Log.i("TAG", "Inserted key: " + key);

        db.close();
    }

    /**
     * Reads every row of the devices table into new records marked activated. An empty table gives
     * an empty list because isAfterLast is true right after moveToFirst. Being static, it needs
     * only a db helper.
     */
    public static List<DeviceRecord> getDevicesFromDB(ZendeVioDbHelper dbHelper) {
        String[] allColumns = {
                "deviceAddress",
                "devicePin",
                "deviceName"
        };

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(
                "devices",
                allColumns,
                null,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();
        List<DeviceRecord> records = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            DeviceRecord record = new DeviceRecord();
            record.setDeviceAddress(cursor.getString(0));
            record.setDevicePin(cursor.getString(1));
            record.setDeviceName(cursor.getString(2));
            record.setActivated(true);
            records.add(record);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return records;
    }

    /**
     * Deletes the rows whose deviceAddress equals addr exactly, passing addr as a bound argument.
     */
    private void removeDeviceFromDB(String addr) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Define 'where' part of query.
        String selection = "deviceAddress= ?";
        String[] selectionArgs = {addr};

        db.delete("devices", selection, selectionArgs);
        db.close();
    }

    /**
     * Marks the record activated and replaces any database row for its address, matched ignoring
     * case, with one holding the PIN from devicePins. If the address is not yet in activeDevices,
     * it is added there and to a global slot. The stimulation service is then told how many
     * devices are active.
     */
    private void addDeviceToActives(DeviceRecord record) {
        record.setActivated(true);
        boolean isInDbAlready = false;
        boolean isInActiveListAlready = false;

        for (DeviceRecord r: getDevicesFromDB(dbHelper)) {
            if (r.getDeviceAddress().equalsIgnoreCase(record.getDeviceAddress())) {
                isInDbAlready = true;
                break;
            }
        }
        for (DeviceRecord r: activeDevices) {
            if (r.getDeviceAddress().equalsIgnoreCase(record.getDeviceAddress())) {
                isInActiveListAlready = true;
                break;
            }
        }

        if (!isInDbAlready) {
            addDeviceToDB(record.getDeviceName(), record.getDeviceAddress(), GlobalStaticData.devicePins.get(record.getDeviceAddress()));
        }
        else {
            // Deleting before inserting keeps a single row per address while refreshing name and
            // PIN.
            removeDeviceFromDB(record.getDeviceAddress());
            addDeviceToDB(record.getDeviceName(), record.getDeviceAddress(), GlobalStaticData.devicePins.get(record.getDeviceAddress()));
        }

        if (!isInActiveListAlready) {
            activeDevices.add(record);
            addDevice(record.getDeviceAddress());

            if (activeDevices.size() == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanDevicesButton.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
        if (GlobalStaticData.stimulationService != null)
            GlobalStaticData.stimulationService.setTotalDevicesUsed(activeDevices.size());
    }

    /**
     * Puts the connectedDevices record with this address into GlobalStaticData.devices and tells
     * the stimulation service which slot is new. An empty slot 0 receives it, with numDevices 1.
     * Otherwise it goes to slot 1, or to slot 0 when slot 1 already holds the same address, and
     * numDevices becomes 2.
     */
    private void addDevice(String deviceAddress) {
        for (DeviceRecord record : connectedDevices.values()) {
            if (record != null && record.getDeviceAddress() != null && record.getDeviceAddress().equals(deviceAddress)) {
                if (GlobalStaticData.devices[0] != null) {
                    if (GlobalStaticData.devices[1] != null && (GlobalStaticData.devices[1] == null ||
                            record.getDeviceAddress().equals(GlobalStaticData.devices[1].getDeviceAddress()))) {
                        GlobalStaticData.devices[0] = record;
                        if (GlobalStaticData.stimulationService != null)
                            GlobalStaticData.stimulationService.markNewlyActivatedDevice(0);
                    }
                    else {
                        GlobalStaticData.devices[1] = record;
                        if (GlobalStaticData.stimulationService != null)
                            GlobalStaticData.stimulationService.markNewlyActivatedDevice(1);
                    }
                    GlobalStaticData.numDevices = 2;
                }
                else {
                    GlobalStaticData.devices[0] = record;
                    GlobalStaticData.numDevices = 1;
                    if (GlobalStaticData.stimulationService != null)
                        GlobalStaticData.stimulationService.markNewlyActivatedDevice(0);
                }
            }
        }
    }

    /**
     * Clears deviceSettingsRunning before finishing; onDestroy clears it again.
     */
    public void onBackButtonPressed(View v) {
        GlobalStaticData.deviceSettingsRunning = false;
        finish();
    }

    /**
     * Deactivates only when no action is pending, then closes any rows left swiped open.
     */
    public void removeDevice(final DeviceRecord record) {
        if (record != null && !actionInProgress) {
            deactivateDevice(record);
            foundDevices.closeOpenedItems();
        }
    }

    @Override
    public void btEnabled() {
    }

    @Override
    public void btDisabled() {
        // Turns Bluetooth back on whenever the adapter reports being disabled while this screen is
        // registered.
        GlobalStaticData.bluetoothAdapter.enable();
    }
}
