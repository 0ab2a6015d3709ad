/*
 * Assembles a three-stage program under EnumPrograms.RESISTANCE: shared warm-up at index 0, a main
 * phase with one subphase at index 1, and shared recovery at index 2. Its main subphase sits
 * between Endurance and Resistance2 in both frequency and contraction count. Each main setting
 * gets a starting value and a min–max range. The Context supplies the localized phase names.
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

public class ResistanceProtocol extends StimulationProtocol {

    public ResistanceProtocol(EnumMuscleGroups muscleGroup, Context context){
        super(3, muscleGroup, EnumPrograms.RESISTANCE);

        StimulationPhase warmUpPhase = new QuickWarmUpPhase(context);
        StimulationPhase recoveryPhase = new QuickRecoveryPhase(context);
        this.addPhase(0, warmUpPhase);

        StimulationPhase mainPhase = new StimulationPhase(EnumPhase.MAIN_PHASE, 1);
        mainPhase.setOnlyStoppable(false);
        mainPhase.setPhaseName(context.getString(R.string.main_phase));

        StimulationSubphase subphase0 = new StimulationSubphase();
        subphase0.setContractionSec((byte)7);
        subphase0.setRestSec((byte)7);
        subphase0.setFrequency((byte)35);
        subphase0.setRestFreq((byte)5);
        subphase0.setIntensityShift(0);
        // 100 contractions, computed with the isUnsynchStimulation() value read during
        // construction.
        subphase0.setSsTimeInContractions(100, isUnsynchStimulation());
        subphase0.setRampUp(4);
        subphase0.setRampDown(2);
        // Starting values against ranges: contraction 7 in 6–10, rest 7 in 5–12, frequency 35 in
        // 30–50, rest frequency 5 at the top of 0–5 and count 100 in 75–125.
        subphase0.setContractionSecRange((byte)6, (byte)10);
        subphase0.setRestSecRange((byte)5, (byte)12);
        subphase0.setFrequencyRange((byte)30, (byte)50);
        subphase0.setRestFreqRange((byte)0, (byte)5);
        byte numContractionsMin = (byte)75;
        byte numContractionsMax = (byte)125;
        subphase0.setNumContractionsRange(numContractionsMin, numContractionsMax);
        mainPhase.addSubphase(0, subphase0);

        // append main Phase
        this.addPhase(1, mainPhase);
        // Recovery goes last at index 2, after the main phase at index 1.
        this.addPhase(2, recoveryPhase);
    }
}
