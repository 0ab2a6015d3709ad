/*
 * Module built around the running application. It reads the application context once in its
 * constructor and hands that same context to everything that injects Context.
 */
package com.zendevio.modules;

import android.content.Context;

import com.zendevio.PowerDotApplication;
import com.zendevio.ui.activities.SplashActivity;

import dagger.Module;
import dagger.Provides;

@Module (injects = { SplashActivity.class } )
public class TestModule {

    private PowerDotApplication application;
    private Context context;

    public TestModule (PowerDotApplication application) {
        this.application = application;
        // The application must be non-null here, or this call throws.
        this.context = this.application.getApplicationContext();
    }

    @Provides
    public Context provideApplicationContext() {
        return context;
    }

}
