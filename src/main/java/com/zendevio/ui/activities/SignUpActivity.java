package com.zendevio.ui.activities;

import android.os.Bundle;

import com.zendevio.R;
import com.zendevio.ui.fragments.SignUpFragment;

/**
 * Holds the sign-up form; its choosers are added to the same fragment holder.
 */
public class SignUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        // The form is not put on the back stack, so Back leaves the activity. Choosers are added
        // into the same holder.
        getFragmentManager().beginTransaction().replace(R.id.fragment_holder, new SignUpFragment()).commit();
    }
}
