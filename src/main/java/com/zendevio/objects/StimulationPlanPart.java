/*
 * Plain settings holder for one part of a stimulation plan. It stores the program to run, a
 * minimum and maximum frequency, a length in weeks and a randomize flag, plus a program for use
 * after a long break and two recurring programs. No setter checks its input, so nothing enforces
 * minFrequency <= maxFrequency or a positive week count. Unlike the phase and protocol classes, it
 * is not Serializable.
 */
package com.zendevio.objects;

import com.zendevio.enums.EnumPrograms;

public class StimulationPlanPart {

	private EnumPrograms program;
	private int minFrequency;
	private int maxFrequency;
	private int numWeeks;
	private boolean randomize;
	/**
	 * Same enum type as program, and null until set.
	 */
	private EnumPrograms useAfterLongBreak;
	private EnumPrograms recurringProgram1;
	private EnumPrograms recurringProgram2;
	
	public EnumPrograms getProgram() {
		return program;
	}
	public void setProgram(EnumPrograms program) {
		this.program = program;
	}
	public int getMinFrequency() {
		return minFrequency;
	}
	public void setMinFrequency(int minFrequency) {
		this.minFrequency = minFrequency;
	}
	public int getMaxFrequency() {
		return maxFrequency;
	}
	public void setMaxFrequency(int maxFrequency) {
		this.maxFrequency = maxFrequency;
	}
	public int getNumWeeks() {
		return numWeeks;
	}
	public void setNumWeeks(int numWeeks) {
		this.numWeeks = numWeeks;
	}
	public boolean isRandomize() {
		return randomize;
	}
	public void setRandomize(boolean randomize) {
		this.randomize = randomize;
	}
	public EnumPrograms getUseAfterLongBreak() {
		return useAfterLongBreak;
	}
	public void setUseAfterLongBreak(EnumPrograms useAfterLongBreak) {
		this.useAfterLongBreak = useAfterLongBreak;
	}
	public EnumPrograms getRecurringProgram1() {
		return recurringProgram1;
	}
	public void setRecurringProgram1(EnumPrograms recurringProgram1) {
		this.recurringProgram1 = recurringProgram1;
	}
	public EnumPrograms getRecurringProgram2() {
		return recurringProgram2;
	}
	public void setRecurringProgram2(EnumPrograms recurringProgram2) {
		this.recurringProgram2 = recurringProgram2;
	}
	
	
}
