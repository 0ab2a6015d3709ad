/*
 * Three activity levels, each tied to a drawable resource shown for it.
 */
package com.zendevio.enums;

import com.zendevio.R;

public enum EnumActive {
	REGULARLY(R.drawable.active_regularly),
	INCONSISTENTLY(R.drawable.active_medium),
	NEWBIE(R.drawable.active_newbie);

	private final int drawable;

	EnumActive(int drawable) {
		this.drawable = drawable;
	}


	public int getDrawable() {
		return drawable;
	}

}
