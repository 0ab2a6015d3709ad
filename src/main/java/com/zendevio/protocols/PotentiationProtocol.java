/*
 * Builds a single-phase program under EnumPrograms.POTENTIATION whose main phase runs ten
 * subphases in order. The first and last subphases are identical, each with frequency 1, rest 0
 * and a time-based length of 15. The eight between them raise frequency from 10 to 80 in steps of
 * 10 and use small contraction counts. Rest and ramp-up values grow alongside frequency.
 * Synchronous mode is forced at the start so every count below is computed with the same flag.
 */
package com.zendevio.protocols;

import com.zendevio.enums.EnumMuscleGroups;
import com.zendevio.enums.EnumPhase;
import com.zendevio.enums.EnumPrograms;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationProtocol;
import com.zendevio.objects.StimulationSubphase;

/**
 * Potentiation-Protocol
 */
public class PotentiationProtocol extends StimulationProtocol {

    /**
     * No Context is taken, so the phase name is an empty string instead of a localized resource.
     */
    public PotentiationProtocol(EnumMuscleGroups muscleGroup){
        super(1, muscleGroup, EnumPrograms.POTENTIATION);
        // This must come before the subphases, because each setSsTimeInContractions call below
        // passes isUnsynchStimulation().
        this.setUnsynchStimulation(false);
        // The 10 here equals the number of subphases added below, at indices 0 through 9.
        StimulationPhase mainPhase = new StimulationPhase(EnumPhase.MAIN_PHASE, 10);
        mainPhase.setPhaseName("");

        // This opening subphase is timed with setSsTimeInSecs(15) at frequency 1 and rest 0,
        // rather than counted in contractions.
        StimulationSubphase subphase0 = new StimulationSubphase();
        subphase0.setChannelShift((byte)0);
        subphase0.setContractionSec((byte)5);
        subphase0.setRestSec((byte)0);
        subphase0.setFrequency((byte)1);
        subphase0.setIntensityShift(0);
        subphase0.setSsTimeInSecs((short)15);
        subphase0.setRampUp(2);
        subphase0.setRampDown(2);
        mainPhase.addSubphase(0, subphase0);

        // Subphases 1 to 8 share one pattern: a contraction value, a rest value, a frequency,
        // ramps and a contraction count of 2 or 3.
        StimulationSubphase subphase1 = new StimulationSubphase();
        subphase1.setChannelShift((byte)0);
        subphase1.setContractionSec((byte)7);
        subphase1.setRestSec((byte)3);
        subphase1.setFrequency((byte)10);
        subphase1.setIntensityShift(0);
        subphase1.setRampUp(2);
        subphase1.setRampDown(2);
        subphase1.setSsTimeInContractions(2, isUnsynchStimulation());
        mainPhase.addSubphase(1, subphase1);

        StimulationSubphase subphase2 = new StimulationSubphase();
        subphase2.setChannelShift((byte)0);
        subphase2.setContractionSec((byte)7);
        subphase2.setRestSec((byte)3);
        subphase2.setFrequency((byte)20);
        subphase2.setIntensityShift(0);
        subphase2.setRampUp(2);
        subphase2.setRampDown(2);
        subphase2.setSsTimeInContractions(2, isUnsynchStimulation());
        mainPhase.addSubphase(2, subphase2);

        // From here, the contraction value drops from 7 to 6 while the rest value rises from 3 to
        // 4.
        StimulationSubphase subphase3 = new StimulationSubphase();
        subphase3.setChannelShift((byte)0);
        subphase3.setContractionSec((byte)6);
        subphase3.setRestSec((byte)4);
        subphase3.setFrequency((byte)30);
        subphase3.setIntensityShift(0);
        subphase3.setRampUp(2);
        subphase3.setRampDown(2);
        subphase3.setSsTimeInContractions(2, isUnsynchStimulation());
        mainPhase.addSubphase(3, subphase3);

        // Ramp-up climbs with frequency across subphases 1 to 8: 2, 2, 2, 4, 6, 6, 8, 8, while the
        // ramp-down stays at 2.
        StimulationSubphase subphase4 = new StimulationSubphase();
        subphase4.setChannelShift((byte)0);
        subphase4.setContractionSec((byte)6);
        subphase4.setRestSec((byte)4);
        subphase4.setFrequency((byte)40);
        subphase4.setIntensityShift(0);
        subphase4.setRampUp(4);
        subphase4.setRampDown(2);
        subphase4.setSsTimeInContractions(2, isUnsynchStimulation());
        mainPhase.addSubphase(4, subphase4);

        // From subphase 5 onward the count rises to 3 contractions, and the rest value goes 7, 7,
        // 10, 15 through subphase 8.
        StimulationSubphase subphase5 = new StimulationSubphase();
        subphase5.setChannelShift((byte)0);
        subphase5.setContractionSec((byte)6);
        subphase5.setRestSec((byte)7);
        subphase5.setFrequency((byte)50);
        subphase5.setIntensityShift(0);
        subphase5.setRampUp(6);
        subphase5.setRampDown(2);
        subphase5.setSsTimeInContractions(3, isUnsynchStimulation());
        mainPhase.addSubphase(5, subphase5);

        StimulationSubphase subphase6 = new StimulationSubphase();
        subphase6.setChannelShift((byte)0);
        subphase6.setContractionSec((byte)6);
        subphase6.setRestSec((byte)7);
        subphase6.setFrequency((byte)60);
        subphase6.setIntensityShift(0);
        subphase6.setRampUp(6);
        subphase6.setRampDown(2);
        subphase6.setSsTimeInContractions(3, isUnsynchStimulation());
        mainPhase.addSubphase(6, subphase6);

        StimulationSubphase subphase7 = new StimulationSubphase();
        subphase7.setChannelShift((byte)0);
        subphase7.setContractionSec((byte)5);
        subphase7.setRestSec((byte)10);
        subphase7.setFrequency((byte)70);
        subphase7.setIntensityShift(0);
        subphase7.setRampUp(8);
        subphase7.setRampDown(2);
        subphase7.setSsTimeInContractions(3, isUnsynchStimulation());
        mainPhase.addSubphase(7, subphase7);

        StimulationSubphase subphase8 = new StimulationSubphase();
        subphase8.setChannelShift((byte)0);
        subphase8.setContractionSec((byte)4);
        subphase8.setRestSec((byte)15);
        subphase8.setFrequency((byte)80);
        subphase8.setIntensityShift(0);
        subphase8.setRampUp(8);
        subphase8.setRampDown(2);
        subphase8.setSsTimeInContractions(3, isUnsynchStimulation());
        mainPhase.addSubphase(8, subphase8);

        // This closing subphase repeats subphase0 field for field, except that setSsTimeInSecs
        // comes after the ramps instead of before.
        StimulationSubphase subphase9 = new StimulationSubphase();
        subphase9.setChannelShift((byte)0);
        subphase9.setContractionSec((byte)5);
        subphase9.setRestSec((byte)0);
        subphase9.setFrequency((byte)1);
        subphase9.setIntensityShift(0);
        subphase9.setRampUp(2);
        subphase9.setRampDown(2);
        subphase9.setSsTimeInSecs((short)15);
        mainPhase.addSubphase(9, subphase9);

        // This is the only phase added, so no warm-up or recovery phase wraps this protocol.
        this.addPhase(0, mainPhase);
    }
}
