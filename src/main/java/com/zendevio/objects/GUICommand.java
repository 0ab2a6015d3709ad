/*
 * Value that pairs an integer device number with an EnumGUICommands value. Both are set at
 * construction, and either can be replaced later through its setter.
 */
package com.zendevio.objects;

import com.zendevio.enums.EnumGUICommands;

public class GUICommand {
	
	private int device;
	private EnumGUICommands command;
	
	public GUICommand (int _device, EnumGUICommands _command) {
		device = _device;
		command = _command;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public EnumGUICommands getCommand() {
		return command;
	}

	public void setCommand(EnumGUICommands command) {
		this.command = command;
	}

}
