/*
 * Assembles a three-stage program under EnumPrograms.ENDURANCE: the shared QuickWarmUpPhase, a
 * main phase with one configurable subphase, then the shared QuickRecoveryPhase. The subphase gets
 * a starting value plus a min–max range for each setting. The phases are added at indices 0, 1 and
 * 2 in run order. The Context is used only to look up localized phase names.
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

public class EnduranceProtocol extends StimulationProtocol {

    public EnduranceProtocol(EnumMuscleGroups muscleGroup, Context context){
        super(3, muscleGroup, EnumPrograms.ENDURANCE);

        // Both shared phases are built up front from the same Context, but the recovery phase is
        // added only after the main phase, at index 2.
        StimulationPhase warmUpPhase = new QuickWarmUpPhase(context);
        StimulationPhase recoveryPhase = new QuickRecoveryPhase(context);
        this.addPhase(0, warmUpPhase);

        StimulationPhase mainPhase = new StimulationPhase(EnumPhase.MAIN_PHASE, 1);
        mainPhase.setOnlyStoppable(false);
        mainPhase.setPhaseName(context.getString(R.string.main_phase));

        StimulationSubphase subphase0 = new StimulationSubphase();
        subphase0.setChannelShift((byte)0);
        subphase0.setContractionSec((byte)8);
        subphase0.setRestSec((byte)3);
        subphase0.setFrequency((byte)15);
        subphase0.setRestFreq((byte)3);
        subphase0.setRampUp(2);
        subphase0.setRampDown(2);
        subphase0.setIntensityShift(0);
        // The flag is read once, at this point in construction, and passed by value, so later
        // changes to it do not alter this call.
        subphase0.setSsTimeInContractions(200, isUnsynchStimulation());
        // Each starting value set above lies inside its range: contraction 8 in 7–12, rest 3 in
        // 2–5, frequency 15 in 10–25 and rest frequency 3 in 0–5.
        subphase0.setContractionSecRange((byte)7, (byte)12);
        subphase0.setRestSecRange((byte)2, (byte)5);
        subphase0.setFrequencyRange((byte)10, (byte)25);
        subphase0.setRestFreqRange((byte)0, (byte)5);
        byte numContractionsMin = (byte)140;
        byte numContractionsMax = (byte)250;
        subphase0.setNumContractionsRange(numContractionsMin, numContractionsMax);
        mainPhase.addSubphase(0, subphase0);

        this.addPhase(1, mainPhase);

        this.addPhase(2, recoveryPhase);
    }
}
