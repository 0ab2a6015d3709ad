/*
 * Injects the application context through the app's injector, then places WelcomeFragment in the
 * shared fragment-holder layout.
 */
package com.zendevio.ui.activities;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.zendevio.PowerDotApplication;
import com.zendevio.R;
import com.zendevio.ui.fragments.WelcomeFragment;

import javax.inject.Inject;

/**
 * Launcher: shows the welcome screen.
 */
public class SplashActivity extends BaseActivity {

    @Inject
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the context field below is read; until then that field is null.
        PowerDotApplication.getInstance().inject(this);
        setContentView(R.layout.activity_fragment_holder);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, Fragment.instantiate(context, WelcomeFragment.class.getName()))
                .commit();
    }
}
