/*
 * Binds stored DeviceRecords to list rows. The list is held by reference, so changes made by the
 * activity show after it notifies the adapter. A row's colour comes from the pod's name, its state
 * text only appears for activated pods, and the remove button calls back into AddDevicesActivity.
 */
package com.zendevio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevio.AddDevicesActivity;
import com.zendevio.R;
import com.zendevio.enums.EnumDeviceColors;
import com.zendevio.objects.DeviceRecord;

import java.util.List;

/**
 * Rows of the devices list: the front shows a pod's name, colour, battery and state; the back,
 * shown by a swipe, holds its remove button. The context is the AddDevicesActivity.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    /**
     * Must be an AddDevicesActivity: the click handler casts it, and any other context throws
     * ClassCastException on a remove tap.
     */
    private Context context;
    private List<DeviceRecord> records;

    public DeviceListAdapter(Context context, List<DeviceRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DeviceRecord record = records.get(position);
        holder.name.setText(record.getDeviceName());
        EnumDeviceColors color = EnumDeviceColors.deviceNameToEnum(record.getDeviceName());
        // A name with no known colour gives resource 0, which clears the background.
        holder.color.setBackgroundResource(color == EnumDeviceColors.RED ? R.drawable.red_stimulator_bg
                : color == EnumDeviceColors.BLACK ? R.drawable.black_stimulator_bg
                : color == EnumDeviceColors.WHITE ? R.drawable.white_stimulator_bg : 0);
        holder.color.setContentDescription(context.getString(color.getTextId()));
        // The charge is a percentage, known once the pod has answered.
        holder.battery.setText(record.getBatteryCharge() > 0 ? record.getBatteryCharge() + "%" : "");
        // The state text is shown upper-cased, and only for activated pods.
        holder.state.setText(record.isActivated() ? context.getString(stateResId(record)).toUpperCase() : "");
        // Set again on every bind, so a recycled row removes the record now bound to it.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddDevicesActivity) context).removeDevice(record);
            }
        });
    }

    /**
     * State of an activated pod: verified, connected (still authenticating), connecting, or not
     * connected.
     */
    private int stateResId(DeviceRecord record) {
        if (record.isVerified()) return R.string.authenticated;
        if (record.isConnected()) return R.string.authenticating;
        if (record.isConnecting()) return R.string.connecting;
        return R.string.not_connected;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Finds the row's views once per inflated row, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView battery;
        TextView state;
        View color;
        View removeButton;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.device_name);
            battery = (TextView) itemView.findViewById(R.id.device_battery);
            state = (TextView) itemView.findViewById(R.id.device_state);
            color = itemView.findViewById(R.id.device_color);
            removeButton = itemView.findViewById(R.id.remove_device);
        }
    }
}
