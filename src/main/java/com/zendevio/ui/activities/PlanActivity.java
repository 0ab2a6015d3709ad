/*
 * Hosts the plan chooser and keeps two links open while the activity lives. A receiver forwards
 * Bluetooth adapter state changes to the BTAdapterCallback last passed to the static setter. A
 * binding to StimulationServiceLE2 keeps its connection and service instance in GlobalStaticData's
 * static fields. Both are set up in onCreate and undone in onDestroy, so each pair must stay
 * matched.
 */
package com.zendevio.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.zendevio.R;
import com.zendevio.StimulationServiceLE2;
import com.zendevio.bluetooth.BTAdapterCallback;
import com.zendevio.objects.GlobalStaticData;
import com.zendevio.ui.fragments.ChoicePlanFragment;

/**
 * The plan screen. It binds the stimulation service and tells the registered screen when
 * Bluetooth is switched on or off.
 */
public class PlanActivity extends BaseActivity {

    /**
     * Static, so one callback is shared by every instance and outlives any single activity; while
     * it is null, nobody is told of state changes.
     */
    private static BTAdapterCallback btAdapterCallback;

    private final BroadcastReceiver btStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no callback registered, the broadcast is dropped.
            if (btAdapterCallback == null) {
                return;
            }
            // A missing extra reads as ERROR, which matches neither branch. Transitional states
            // such as turning on are ignored too, so the callback hears only STATE_ON or
            // STATE_OFF.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                btAdapterCallback.btEnabled();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                btAdapterCallback.btDisabled();
            }
        }
    };

    /**
     * Replaces any earlier callback; passing null stops the notifications.
     */
    public static void registerBTAdapterCallback(BTAdapterCallback callback) {
        btAdapterCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        // replace rather than add, so the container holds only this chooser even after the
        // framework restores fragments on recreation.
        getFragmentManager().beginTransaction().replace(R.id.fragment_holder, new ChoicePlanFragment()).commit();
        registerReceiver(btStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The connection object is made once and reused, so the object given to bindService here
        // is the same one given to unbindService in onDestroy.
        if (GlobalStaticData.mConnection == null) {
            GlobalStaticData.mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Expects the service's own LocalBinder; any other binder makes this cast
                    // throw ClassCastException.
                    GlobalStaticData.stimulationService = ((StimulationServiceLE2.LocalBinder) service).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Called when the connection is lost, not on unbindService, so the field is
                    // cleared only in that case.
                    GlobalStaticData.stimulationService = null;
                }
            };
        }
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected runs later, so
        // stimulationService is still null right after the first bind.
        bindService(new Intent(this, StimulationServiceLE2.class), GlobalStaticData.mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that is not registered throws, so this must stay paired with
        // the registration in onCreate.
        unregisterReceiver(btStateReceiver);
        unbindService(GlobalStaticData.mConnection);
        super.onDestroy();
    }
}
