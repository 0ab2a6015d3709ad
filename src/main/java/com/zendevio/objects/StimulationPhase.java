/*
 * Serializable phase of a stimulation program. It holds a fixed-size array of subphases sized at
 * construction, plus a name, intensity advice text and a stop-only flag. Subphases are placed by
 * slot number, and the phase's duration is the sum of their times.
 */
package com.zendevio.objects;

import com.zendevio.enums.EnumPhase;

import java.io.Serializable;

public class StimulationPhase implements Serializable {
	
	private StimulationSubphase[] subphases;
	private String phaseName;
	private boolean onlyStoppable;
	private String intensityAdvice;
	private int totalTime = 0;
	private EnumPhase enumPhase;
	
	public StimulationPhase (EnumPhase _enumPhase, int totalSubphases){
		enumPhase = _enumPhase;
		subphases = new StimulationSubphase[totalSubphases];
	}
	
	public void addSubphase(int num, StimulationSubphase subphase){
		
		// A num at or beyond the array length is silently ignored; a negative num still throws
		// ArrayIndexOutOfBoundsException.
		if (subphases != null)
			if (num < subphases.length)
				subphases[num] = subphase;
		return;
	}
	
	public StimulationSubphase getSubphase(int num) {
		// Returns null for a num past the end or for a slot that was never filled.
		return (num < subphases.length) ? subphases[num] : null;
		}


	/**
	 * @return the total of number of subphases in this phase
	 */
	public int totalSubphases() {
		return (subphases != null) ? subphases.length : 0;
	}

	public String getPhaseName() {
		return phaseName;
	}

	public void setPhaseName(String phaseName) {
		this.phaseName = phaseName;
	}
	
	/**
	 * @return the total time in seconds for this phase
	 */
	public int getTimeInSecs(){
		int sum = 0;
		// Empty slots are skipped. For example, subphases of 30 s, unset and 45 s give 75.
		for (int i = 0; i < subphases.length; i++)
			if (subphases[i] != null)
				sum += subphases[i].getSsTimeInSecs();
		
		return sum;
	}

	public boolean isOnlyStoppable() {
		return onlyStoppable;
	}

	public void setOnlyStoppable(boolean onlyStoppable) {
		this.onlyStoppable = onlyStoppable;
	}

	public String getIntensityAdvice() {
		return intensityAdvice;
	}

	public void setIntensityAdvice(String intensityAdvice) {
		this.intensityAdvice = intensityAdvice;
	}

	public EnumPhase getEnumPhase(){
		return enumPhase;
	}

}
