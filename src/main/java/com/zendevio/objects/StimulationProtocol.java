/*
 * Serializable stimulation protocol for one muscle group and program. It holds an array of phases
 * sized at construction, and it derives the pulse width and the unsynchronized-stimulation flag
 * from the muscle group. Its total duration is the sum of each phase's subphase times.
 */
package com.zendevio.objects;

import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPrograms;

import java.io.Serializable;

public class StimulationProtocol implements Serializable{

	private StimulationPhase[] phases;
	private EnumMuscleGroups muscleGroup;
	private int pulseWidth;
	private boolean unsynchStimulation;
	private EnumPrograms program;
	
	public StimulationProtocol(int totalphases, EnumMuscleGroups _muscleGroup, EnumPrograms _program)
	{
		// The muscle group must be assigned before applyChannelsWidthSelection runs, because that
		// method switches on it; a null group throws NullPointerException there.
		phases = new StimulationPhase[totalphases];
		muscleGroup = _muscleGroup;
		program = _program;
		applyChannelsWidthSelection();
	}
	
	public StimulationPhase getPhase(int num){
		// Throws ArrayIndexOutOfBoundsException for num outside 0..totalPhases-1, and returns null
		// for an unfilled slot.
		return phases[num];
	}

	/**
	 * @return the number of phases
	 */
	public int totalPhases() {
		return phases.length;
	}
	
	/**
	 * Adds a phase to main stimulation phases structure
	 * @param num ordinal number of phase
	 * @param phase StimulationPhase instance to be added in this program
	 */
	public void addPhase(int num, StimulationPhase phase) {
		
		// A num past the end is ignored, but a negative num throws.
		if (phases != null)
			if (num < phases.length)
				phases[num] = phase;
		return;
	}
	
	public int getTotalTime() {
		int sum = 0;
		for (int i = 0; i < phases.length; i++)
			if (phases[i] != null)
				sum += phases[i].getTimeInSecs();
		
		return sum;
	}

	public EnumMuscleGroups getMuscleGroup() {
		return muscleGroup;
	}

	public void setMuscleGroup(EnumMuscleGroups muscleGroup) {
		this.muscleGroup = muscleGroup;
		// derived again from the new group, as on construction
		setUnsynchStimulation(false);
		// A group with no case in the switch keeps the previous pulse width here, or 0 when this
		// runs from the constructor.
		applyChannelsWidthSelection();
	}

	public int getPulseWidth() {
		return pulseWidth;
	}
	
	private void applyChannelsWidthSelection()  {
		/**
		 * Choose the pulse width (and unsynchronized stimulation) from the muscle group
		 */


        switch (muscleGroup) {
        	// TRAPS, LATS and PECS share the 300 width.
        	case TRAPS:
        	case LATS:	
            case PECS:  // 300
                this.pulseWidth = 300;
                break;
            // No break here. TRICEPS sets the flag and then falls into DELTS, ending with width
            // 150 and unsynch true; DELTS alone gives 150 and leaves the flag untouched.
            case TRICEPS:
            	setUnsynchStimulation(true);
            case DELTS: // 150
            	this.pulseWidth = 150;
            	break;
            case FOREARMS: // 150
            	this.pulseWidth = 150;
            	setUnsynchStimulation(true);
            	break;
            case ABS: // 300
            	this.pulseWidth = 300;
            	break;
            case LOWER_BACK: // 300
            	this.pulseWidth = 300;
            	break;
            case GLUTS: // 300
            	this.pulseWidth = 300;
            	break;
            case ADDUCTORS: // 345
            case CALF: // 345
            	this.pulseWidth = 345;
            	break;
            case QUADS: // 405
            case HAMSTRINGS: // 405
            	this.pulseWidth = 405;
            	break;
           	// Falls through into default, which only breaks, so BICEPS ends the same as FOREARMS:
           	// width 150 and unsynch true.
           	case BICEPS://150
           		this.pulseWidth = 150;
           		setUnsynchStimulation(true);
			default:
				break;
        }	

		
	}

	public EnumPrograms getProgram() {
		return program;
	}

	public boolean isUnsynchStimulation() {
		return unsynchStimulation;
	}

	public void setUnsynchStimulation(boolean unsynchStimulation) {
		this.unsynchStimulation = unsynchStimulation;
	}
	


}
