/*
 * Defines the shared warm-up phase that the three-phase protocols add at index 0. It holds three
 * subphases that differ only in frequency, rising 3, 5, 10. Each has rest 0 and a length of 60 set
 * through setSsTimeInSecs. The phase name comes from a string resource, so a Context is required.
 */
package com.zendevio.protocols;

import android.content.Context;

import com.zendevio.R;
import com.zendevio.enums.EnumPhase;
import com.zendevio.objects.StimulationPhase;
import com.zendevio.objects.StimulationSubphase;

public class QuickWarmUpPhase extends StimulationPhase {

    public QuickWarmUpPhase(Context context){
        // The 3 here equals the number of subphases added below, at indices 0, 1 and 2.
        super(EnumPhase.WARM_UP_PHASE, 3);
        this.setPhaseName(context.getString(R.string.warmup_phase));

        /* WarmUpPhase1 */
        StimulationSubphase subphase0 = new StimulationSubphase();
        subphase0.setChannelShift((byte)0);
        subphase0.setContractionSec((byte)5);
        subphase0.setRestSec((byte)0);
        subphase0.setFrequency((byte)3);
        subphase0.setIntensityShift(0);
        // Each warm-up subphase passes 60, so the three together pass 180 to setSsTimeInSecs.
        subphase0.setSsTimeInSecs((short)60);
        this.addSubphase(0, subphase0);

        /* WarmUpPhase2 */
        StimulationSubphase subphase1 = new StimulationSubphase();
        subphase1.setChannelShift((byte)0);
        subphase1.setContractionSec((byte)5);
        subphase1.setRestSec((byte)0);
        // Only the frequency changes between warm-up subphases, from 3 to 5 here and then to 10.
        subphase1.setFrequency((byte)5);
        subphase1.setIntensityShift(0);
        subphase1.setSsTimeInSecs((short) 60);
        this.addSubphase(1, subphase1);

        /* WarmUpPhase3 */
        StimulationSubphase subphase2 = new StimulationSubphase();
        subphase2.setChannelShift((byte)0);
        subphase2.setContractionSec((byte)5);
        subphase2.setRestSec((byte)0);
        subphase2.setFrequency((byte)10);
        subphase2.setIntensityShift(0);
        subphase2.setSsTimeInSecs((short)60);
        this.addSubphase(2, subphase2);
    }
}
