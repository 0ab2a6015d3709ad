/*
 * Shows the profile screen by placing a new MyProfileFragment into the holder layout during
 * onCreate, and swaps in a custom exit animation when back is pressed.
 */
package com.zendevio.ui.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.zendevio.R;
import com.zendevio.ui.fragments.MyProfileFragment;

public class MyProfileActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_holder);
        ButterKnife.inject(this);
        showMyProfileScreen();
	}
	
	private void showMyProfileScreen() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		MyProfileFragment mpf = new MyProfileFragment();
		ft.replace(R.id.fragment_holder, mpf);
		ft.commit();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//override the default animation
        this.overridePendingTransition(R.animator.momenatly_fade_in, R.animator.view_transition_out_down);
	}
}
