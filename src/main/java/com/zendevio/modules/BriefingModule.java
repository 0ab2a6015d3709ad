/*
 * Dagger module that lists BriefingSlidePagerAdapter for injection and returns a new
 * BriefingFragmentFactory on each request.
 */
package com.zendevio.modules;

import com.zendevio.adapters.BriefingSlidePagerAdapter;
import com.zendevio.ui.fragments.briefing.BriefingFragmentFactory;

import dagger.Module;
import dagger.Provides;

@Module( injects = { BriefingSlidePagerAdapter.class } )
public class BriefingModule {

    @Provides
    BriefingFragmentFactory provideBriefingFragmentFactory(){
        return new BriefingFragmentFactory();
    }
}
