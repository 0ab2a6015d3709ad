/*
 * Assembles a three-stage program under EnumPrograms.RESISTANCE2: shared warm-up at index 0, a
 * one-subphase main phase at index 1, and shared recovery at index 2. Compared with
 * ResistanceProtocol, its main subphase has a higher frequency and fewer contractions. Each main
 * setting gets a starting value and a min–max range.
 */
package com.zendevio.protocols;

import android.content.Context;

import com.zendevio.R;
import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPhase;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.objects.StimulationSubphase;

public class Resistance2Protocol extends StimulationProtocol {

    public Resistance2Protocol(EnumMuscleGroups muscleGroup, Context context){
        super(3, muscleGroup, EnumPrograms.RESISTANCE2);

        StimulationPhase warmUpPhase = new QuickWarmUpPhase(context);
        StimulationPhase recoveryPhase = new QuickRecoveryPhase(context);
        this.addPhase(0, warmUpPhase);

        StimulationPhase mainPhase = new StimulationPhase(EnumPhase.MAIN_PHASE, 1);
        mainPhase.setOnlyStoppable(false);
        mainPhase.setPhaseName(context.getString(R.string.main_phase));

        StimulationSubphase subphase0 = new StimulationSubphase();
        subphase0.setContractionSec((byte)6);
        subphase0.setRestSec((byte)8);
        subphase0.setFrequency((byte)50);
        subphase0.setRestFreq((byte)5);
        subphase0.setIntensityShift(0);
        // The contraction count is set here before the ramps, and it uses the
        // isUnsynchStimulation() value at construction time.
        subphase0.setSsTimeInContractions(75, isUnsynchStimulation());
        // Ramp-up 6 and ramp-down 2 differ from ResistanceProtocol only in the ramp-up, which is 4
        // there.
        subphase0.setRampUp(6);
        subphase0.setRampDown(2);
        // Starting values against ranges: contraction 6 at the bottom of 6–10, rest 8 in 5–12,
        // frequency 50 in 45–65, rest frequency 5 at the top of 0–5 and count 75 in 50–100.
        subphase0.setContractionSecRange((byte)6, (byte)10);
        subphase0.setRestSecRange((byte)5, (byte)12);
        subphase0.setFrequencyRange((byte)45, (byte)65);
        subphase0.setRestFreqRange((byte)0, (byte)5);
        byte numContractionsMin = (byte)50;
        byte numContractionsMax = (byte)100;
        subphase0.setNumContractionsRange(numContractionsMin, numContractionsMax);
        mainPhase.addSubphase(0, subphase0);

        // append main Phase
        this.addPhase(1, mainPhase);
        // Recovery goes last at index 2, after the main phase at index 1.
        this.addPhase(2, recoveryPhase);
    }
}
