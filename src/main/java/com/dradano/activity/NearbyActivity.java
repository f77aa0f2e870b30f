/*
 * Nearby list screen. It hosts one ShopFragment, given a city id from the intent extra "input", in
 * R.id.container. The map menu action is consumed without any action.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.fragment.ShopFragment;

/**
 * 附近列表
 */
public class NearbyActivity extends BaseSwipeActivity {
    public static final String INTENT_CITYID = "intent_cityid";
    private int cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        // When the extra is missing the id is 0, and that value is still passed to the fragment.
        cityId = getIntent().getIntExtra("input", 0);
        ShopFragment shopFragment = new ShopFragment();
        shopFragment.setCityId(cityId);
        // A new fragment is added on every onCreate, with no check for one already present.
        getSupportFragmentManager().beginTransaction().add(R.id.container, shopFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the map item without doing anything; other items go to the base class.
        return item.getItemId() == R.id.action_map || super.onOptionsItemSelected(item);
    }
}
