package com.sylavan.base;

import android.os.Bundle;

import com.sylavan.bean.Action;
import com.sylavan.fragment.FragmentFactory;

/**
 * Hosts the fragment that FragmentFactory makes for the "EXTRA_ACTION" extra, titled by
 * "EXTRA_TITLE_NAME" or "EXTRA_TITLE_RESID". An action that yields no fragment leaves the
 * screen empty.
 */
public class GenericActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("EXTRA_TITLE_NAME");
		int titleResId = getIntent().getIntExtra("EXTRA_TITLE_RESID", 0);
		if (title == null && titleResId != 0) {
			title = getString(titleResId);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(title);
		}
		// After recreation the FragmentManager restores the fragment itself.
		if (savedInstanceState == null) {
			Action action = (Action) getIntent().getSerializableExtra("EXTRA_ACTION");
			BaseFragment fragment = FragmentFactory.createFragment(action);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
			}
		}
	}
}
