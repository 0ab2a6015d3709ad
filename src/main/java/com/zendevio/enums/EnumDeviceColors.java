/*
 * Device colours, each with a name suffix and a string resource for its label.
 */
package com.zendevio.enums;

import com.zendevio.R;

public enum EnumDeviceColors {
	RED("-R", R.string.color_red),
	BLACK("-B", R.string.color_black),
	WHITE("-W", R.string.color_white),
	UNKNOWN("???", R.string.color_unknown);

	private String id;
	private int textId;

	EnumDeviceColors(String id, int textId) {
		this.id = id;
		this.textId = textId;
	}

	public String getId() {
		return id;
	}

	public int getTextId() {
		return textId;
	}

	/**
	 * Compares the text from the last hyphen with each suffix, ignoring case; e.g. "X-r" gives
	 * RED. With no match, no hyphen after the first character, or null, the last constant,
	 * UNKNOWN, results.
	 */
	public static EnumDeviceColors deviceNameToEnum(String name) {
		EnumDeviceColors result = UNKNOWN;
		if (name != null) {
			for (int i = 0; i < EnumDeviceColors.values().length; i++) {
				result = EnumDeviceColors.values()[i];
				if (name.lastIndexOf("-") > 0)
					if (result.getId().equalsIgnoreCase(name.substring(name.lastIndexOf("-")))) {
					break;
				}
			}
		}
		return result;
	}
}
