/*
 * Assembles a three-stage program under EnumPrograms.MAX_STRENGTH: shared warm-up at index 0, a
 * main phase with one subphase at index 1, and shared recovery at index 2. Its main subphase has
 * the longest rest value and the fewest contractions of the three-phase protocols shown. Each main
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

public class MaxStrengthProtocol extends StimulationProtocol {

    public MaxStrengthProtocol(EnumMuscleGroups muscleGroup, Context context){
        super(3, muscleGroup, EnumPrograms.MAX_STRENGTH);

        StimulationPhase warmUpPhase = new QuickWarmUpPhase(context);
        StimulationPhase recoveryPhase = new QuickRecoveryPhase(context);
        this.addPhase(0, warmUpPhase);

        StimulationPhase mainPhase = new StimulationPhase(EnumPhase.MAIN_PHASE, 1);
        mainPhase.setOnlyStoppable(false);
        mainPhase.setPhaseName(context.getString(R.string.main_phase));

        StimulationSubphase subphase0 = new StimulationSubphase();
        subphase0.setContractionSec((byte)9);
        subphase0.setRestSec((byte)50);
        subphase0.setFrequency((byte)120);
        subphase0.setRestFreq((byte)0);
        // The ramp-up is 8 and the ramp-down is 2, the same pair that ExplosiveStrengthProtocol
        // uses.
        subphase0.setRampUp(8);
        subphase0.setRampDown(2);
        subphase0.setIntensityShift(0);
        // Ten contractions, counted with the isUnsynchStimulation() value read during
        // construction.
        subphase0.setSsTimeInContractions(10, isUnsynchStimulation());
        // Starting values lie inside their ranges: contraction 9 in 7–12, rest 50 in 30–60,
        // frequency 120 at the top of 110–120, rest frequency 0 at the bottom of 0–3 and count 10
        // in 8–15.
        subphase0.setContractionSecRange((byte)7, (byte)12);
        subphase0.setRestSecRange((byte)30, (byte)60);
        subphase0.setFrequencyRange((byte)110, (byte)120);
        subphase0.setRestFreqRange((byte)0, (byte)3);
        byte numContractionsMin = (byte)8;
        byte numContractionsMax = (byte)15;
        subphase0.setNumContractionsRange(numContractionsMin, numContractionsMax);
        mainPhase.addSubphase(0, subphase0);

        // append main Phase
        this.addPhase(1, mainPhase);
        this.addPhase(2, recoveryPhase);
    }
}
