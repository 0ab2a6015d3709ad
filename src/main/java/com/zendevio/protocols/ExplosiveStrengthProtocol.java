/*
 * Assembles a three-stage program under EnumPrograms.EXPLOSIVE_STRENGTH: shared warm-up, one main
 * subphase, then shared recovery, added at indices 0, 1 and 2. Compared with EnduranceProtocol,
 * the main subphase pairs a short contraction value with a long rest and a high frequency. It
 * calls no setChannelShift or setIntensityShift.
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

public class ExplosiveStrengthProtocol extends StimulationProtocol {

    public ExplosiveStrengthProtocol(EnumMuscleGroups muscleGroup, Context context){
        super(3, muscleGroup, EnumPrograms.EXPLOSIVE_STRENGTH);

        StimulationPhase warmUpPhase = new QuickWarmUpPhase(context);
        StimulationPhase recoveryPhase = new QuickRecoveryPhase(context);
        this.addPhase(0, warmUpPhase);

        StimulationPhase mainPhase = new StimulationPhase(EnumPhase.MAIN_PHASE, 1);
        mainPhase.setOnlyStoppable(false);
        mainPhase.setPhaseName(context.getString(R.string.main_phase));

        StimulationSubphase subphase0 = new StimulationSubphase();
        subphase0.setContractionSec((byte)3);
        subphase0.setRestSec((byte)24);
        subphase0.setFrequency((byte)110);
        subphase0.setRestFreq((byte)1);
        // The ramp-up of 8 is four times the ramp-down of 2 here.
        subphase0.setRampUp(8);
        subphase0.setRampDown(2);
        // The contraction count takes the protocol's isUnsynchStimulation() value as it stands
        // during construction.
        subphase0.setSsTimeInContractions(35, isUnsynchStimulation());
        // Starting values lie inside their ranges: contraction 3 in 2–5, rest 24 in 15–50,
        // frequency 110 in 100–120, rest frequency 1 in 0–5 and contraction count 35 in 25–45.
        subphase0.setContractionSecRange((byte)2, (byte)5);
        subphase0.setRestSecRange((byte)15, (byte)50);
        subphase0.setFrequencyRange((byte)100, (byte)120);
        subphase0.setRestFreqRange((byte)0, (byte)5);
        byte numContractionsMin = (byte)25;
        byte numContractionsMax = (byte)45;
        subphase0.setNumContractionsRange(numContractionsMin, numContractionsMax);
        mainPhase.addSubphase(0, subphase0);

        // append main Phase
        this.addPhase(1, mainPhase);
        this.addPhase(2, recoveryPhase);
    }
}
