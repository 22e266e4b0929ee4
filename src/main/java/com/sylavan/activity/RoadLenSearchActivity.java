/*
 * Hosts a search screen whose query box sits in a custom action bar view and whose results replace
 * one another in a single fragment container. Clearing the box shows the search-history fragment.
 * Pressing the keyboard's search action with text shows vehicle results when that fragment's
 * current tab is 0 and address results when it is 1, and asks the history fragment to save the
 * query. The history fragment is kept in a field and reused, while a new result fragment is
 * created for each search. A cancel menu item hides the keyboard and goes back.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.fragment.SearchRoadLenAddressResultFragment;
import com.sylavan.fragment.SearchRoadLenVehicleResultFragment;
import com.sylavan.fragment.SearchSelectRoadLenFragment;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.Utils;

public class RoadLenSearchActivity extends BaseActivtiy {

	public static final String POITEXT = "POITEXT";
	EditText txt_search;
	SearchRoadLenAddressResultFragment searchAddressResultAddress;
	SearchSelectRoadLenFragment searchSelectFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// show only the custom view in the action bar
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setLogo(null);
		getSupportActionBar().setCustomView(R.layout.actionbar_searchedit);
		// This must run after setCustomView so that getCustomView returns the inflated search
		// layout. showSearchHis must come after setContentView, which supplies R.id.container.
		initSearchView();
		setContentView(R.layout.activity_container);
		showSearchHis();
	}

	public int getCurrentSearchTab() {
		if (searchSelectFragment != null) {
			// Returns 0 when no history fragment exists yet, which selects vehicle search.
			return searchSelectFragment.getTabItem();
		}
		return 0;
	}

	private void showSearchHis() {
		if (searchSelectFragment == null)
			searchSelectFragment = new SearchSelectRoadLenFragment();
		// Replaces whatever result fragment is showing with the single kept history instance.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, searchSelectFragment).commit();
	}

	/**
	 * 显示位置搜索结果
	 * 
	 * @param newText
	 */
	public void showSearchAddress(String newText) {
		SearchRoadLenAddressResultFragment searchAddressResultAddress = SearchRoadLenAddressResultFragment.getInstance(newText);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, searchAddressResultAddress).commit();
	}
	
	public void showSearchText(String newText){
		// Setting empty text fires the watcher below and switches back to history.
		txt_search.setText(newText);
	}
	public void showSearchVehicle(String newText) {
		SearchRoadLenVehicleResultFragment frag = SearchRoadLenVehicleResultFragment.getInstace(newText);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
	}

	public void saveSearchHis(String newText) {
		if (searchSelectFragment != null) {
			searchSelectFragment.saveHis(newText);
		}
	}

	private void initSearchView() {
		txt_search = (EditText) getSupportActionBar().getCustomView().findViewById(R.id.edittext_search);
		txt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String newText = s.toString();

				// Only an empty box changes the view. Typed text keeps the current fragment until
				// the search action is pressed.
				if (TextUtils.isEmpty(newText)) {
					showSearchHis();
				}
			}
		});

		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidUtils.hideSoftKeyboard(v);
					String newText = RoadLenSearchActivity.this.txt_search.getText().toString();
					// Tab 0 searches vehicles and tab 1 searches addresses. Empty text or any
					// other tab only hides the keyboard.
					if ((!TextUtils.isEmpty(newText))&&RoadLenSearchActivity.this.getCurrentSearchTab() == 0) {
						showSearchVehicle(newText);
						saveSearchHis(newText);
					}
					if ((!TextUtils.isEmpty(newText))&&RoadLenSearchActivity.this.getCurrentSearchTab() == 1) {
						showSearchAddress(newText);
						saveSearchHis(newText);
					}
				}
				// Returning false lets the default editor-action handling run as well.
				return false;
			}

		});

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.action_home_reset, Menu.NONE, com.tordalia.oxygen2.R.string.cancel).setIcon(null), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_home_reset) {
			// The keyboard is hidden before going back, so it does not stay open over the previous
			// screen.
			Utils.hideInputMethod(RoadLenSearchActivity.this, txt_search);
			onBackPressed();
		}

		// super is also called for the handled cancel item.
		return super.onOptionsItemSelected(item);
	}

}
