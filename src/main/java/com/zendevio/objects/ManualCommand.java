/*
 * Timestamped manual track command. The constructor stamps the current wall-clock time in
 * milliseconds, so each instance records when it was created unless setTimeInMillis overrides it
 * later. It also stores the command and a device number.
 */
package com.zendevio.objects;

import com.zendevio.enums.EnumManualTrackCommands;

public class ManualCommand {
	private long timeInMillis;
	private EnumManualTrackCommands command;
	private int device;
	
	public ManualCommand (EnumManualTrackCommands _command, int _device){
		timeInMillis = System.currentTimeMillis();
		command = _command;
		setDevice(_device);
	}

	public long getTimeInMillis() {
		return timeInMillis;
	}

	public void setTimeInMillis(long timeInMillis) {
		this.timeInMillis = timeInMillis;
	}

	public EnumManualTrackCommands getCommand() {
		return command;
	}

	public void setCommand(EnumManualTrackCommands command) {
		this.command = command;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}

}
