/*
 * Runs a combined search screen that swaps fragments in one container according to the action-bar
 * text and the tab chosen in SearchSelectFragment. Empty text shows the search-history fragment.
 * On tab 1 each text change shows a fresh address-result fragment, while tab 0 searches vehicles
 * only when the IME search key is pressed. A key press on either tab also saves the key to history
 * through the kept SearchSelectFragment. Fragments can drive the screen through the public show
 * and save methods.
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
import com.sylavan.fragment.SearchAddressResultAddressFragment;
import com.sylavan.fragment.SearchSelectFragment;
import com.sylavan.fragment.SearchVehicleResultFragment;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.Utils;

/**
 * @ClassName: SearchAllActivity
 * @Description: 搜索全部activity
 */
public class SearchAllActivity extends BaseActivtiy {
    /**
     * Kept for the activity's lifetime so the same instance is shown again for history. Its tab
     * and history are still read after another fragment has replaced it in the container.
     */
    SearchSelectFragment searchSelectFragment;
    SearchAddressResultAddressFragment searchAddressResultAddress;
    private EditText txt_search;
    public static final String POITEXT = "POITEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 = DISPLAY_SHOW_CUSTOM
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setLogo(null);
        getSupportActionBar().setCustomView(R.layout.actionbar_searchedit);
        // Must run before setContentView here because the EditText comes from the action bar's
        // custom view set just above, not from the content layout.
        initSearchView();
        setContentView(R.layout.activity_container);
        showSearchHis();
    }

    /**
     * Returns 0 while the history fragment has not been created, which makes the vehicle tab the
     * default.
     */
    public int getCurrentSearchTab() {
        if (searchSelectFragment != null) {
            return searchSelectFragment.getTabItem();
        }
        return 0;
    }

    private void showSearchHis() {
        if (searchSelectFragment == null) {
            searchSelectFragment = new SearchSelectFragment();
        }
        // replace removes whatever the container holds before adding, so only one of these screens
        // is shown at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, searchSelectFragment).commit();
    }

    public void showSearchAddress(String key) {
        // Each call builds a new result fragment for the key, so typing on the address tab swaps
        // the fragment on every keystroke.
        SearchAddressResultAddressFragment searchAddressResultAddress = SearchAddressResultAddressFragment.getInstace(key);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, searchAddressResultAddress).commit();
    }

    public void showSearchText(String key) {
        // setText fires the TextWatcher. On the address tab this also runs the address search.
        txt_search.setText(key);
    }

    public void showSearchVehicle(String key) {
        SearchVehicleResultFragment frag = SearchVehicleResultFragment.getInstance(key);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
    }

    /**
     * Does nothing if the history fragment was never created.
     */
    public void saveSearchHis(String key) {
        if (searchSelectFragment != null) {
            searchSelectFragment.saveHis(key);
        }
    }

    private void initSearchView() {
        txt_search = (EditText) getSupportActionBar().getCustomView().findViewById(R.id.edittext_search);
        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString();
                if (!TextUtils.isEmpty(newText)) {
                    // Address search runs live on every text change; the key is saved to history
                    // only when the search key is pressed.
                    if (getCurrentSearchTab() == 1) { // 当前为地址搜索标签
                        showSearchAddress(newText);
                    }
                } else {
                    // Clearing the text returns to the history list whatever the current tab.
                    showSearchHis();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AndroidUtils.hideSoftKeyboard(v);
                    String newText = txt_search.getText().toString();
                    if (!TextUtils.isEmpty(newText)) {
                        // Tab 0 both runs the vehicle search and saves the key. Tab 1 only saves
                        // it, since its address results already follow the text. Any other tab
                        // value does nothing.
                        if (getCurrentSearchTab() == 0) { // 当前为车辆搜索标签
                            showSearchVehicle(newText);
                            saveSearchHis(newText);
                        } else if (getCurrentSearchTab() == 1) {
                            saveSearchHis(newText);
                        }
                    }
                }
                // Returning false leaves the IME's default action handling in place.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(0, R.id.action_home_reset, 0, com.tordalia.oxygen2.R.string.cancel).setIcon(null), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home_reset) {
            // The keyboard is hidden before leaving so it does not stay up over the previous
            // screen.
            Utils.hideInputMethod(SearchAllActivity.this, txt_search);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
