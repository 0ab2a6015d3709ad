/*
 * Assembles a three-phase strength program: a quick warm-up at index 0, one configured main phase
 * at index 1 and a quick recovery at index 2, with the context supplying phase names. The main
 * phase's single subphase gets default values plus a permitted range for each of them.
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

public class StrengthProtocol extends StimulationProtocol {
    public StrengthProtocol(EnumMuscleGroups muscleGroup, Context context) {
        super(3, muscleGroup, EnumPrograms.STRENGTH);

        StimulationPhase quickWarmUpPhase = new QuickWarmUpPhase(context);
        StimulationPhase quickRecoveryPhase = new QuickRecoveryPhase(context);

        addPhase(0, quickWarmUpPhase);

        // ===============================================
        StimulationPhase mainPhase = new StimulationPhase(EnumPhase.MAIN_PHASE, 1);
        mainPhase.setOnlyStoppable(false);
        mainPhase.setPhaseName(context.getString(R.string.main_phase));

        StimulationSubphase subphase = new StimulationSubphase();
        subphase.setContractionSec((byte) 4);
        subphase.setRestSec((byte) 24);
        subphase.setFrequency((byte) 85);
        subphase.setRestFreq((byte) 4);
        subphase.setIntensityShift(0);
        // The contraction count depends on isUnsynchStimulation() from the base class, so it is
        // computed only after super has run.
        subphase.setSsTimeInContractions(40, isUnsynchStimulation());
        subphase.setRampUp(8);
        subphase.setRampDown(2);

        // Each default above lies inside its range: contraction 4 in 3–6, rest 24 in 15–50,
        // frequency 85 in 75–100, rest frequency 4 in 0–5, contractions 40 in 30–50.
        subphase.setContractionSecRange((byte) 3, (byte) 6);
        subphase.setRestSecRange((byte) 15, (byte) 50);
        subphase.setFrequencyRange((byte) 75, (byte) 100);
        subphase.setRestFreqRange((byte) 0, (byte) 5);
        subphase.setNumContractionsRange((byte) 30, (byte) 50);
        mainPhase.addSubphase(0, subphase);
        // ===============================================
        addPhase(1, mainPhase);
        addPhase(2, quickRecoveryPhase);
    }
}
