/*
 * Two genders with lowercase names; reverseGender swaps them.
 */
package com.zendevio.enums;

public enum EnumGender {
	MALE("male"){
		@Override
		public EnumGender reverseGender() {
			return FEMALE;
		}
	},
	FEMALE("female"){
		@Override
		public EnumGender reverseGender() {
			return MALE;
		}
	};
	String name;

	EnumGender(String name) {
		this.name = name;
	}

	/**
	 * Any name other than "male", ignoring case, gives FEMALE; a null name throws.
	 */
	public static EnumGender getGenderByName(String name) {
		return name.equalsIgnoreCase(MALE.name) ? MALE : FEMALE;
	}
	
	public String getName() {
		return name;
	}

	public abstract EnumGender reverseGender();
}
