/*
 * Shows the service categories in a grid and opens ProductActivity for the one tapped. The
 * category list arrives as a JSON string extra and is parsed with Gson, while the city extra is
 * passed on unchanged. Before it starts the next screen, the tap marks exactly one category as
 * selected in the shared list.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradano.R;
import com.dradano.adapter.ServiceTypeAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.modle.City;
import com.dradano.modle.ServiceType;

import java.io.Serializable;
import java.util.List;

public class ProductCategoryActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener {
    private City city;
    private List<ServiceType> serviceTypeList;
    private GridView gridView;
    private ServiceTypeAdapter adapterService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        city = (City) getIntent().getSerializableExtra(ProductActivity.INTENT_CITY);
        // The TypeToken carries the generic List<ServiceType> type, so Gson builds ServiceType
        // items rather than plain maps; a missing extra makes fromJson return null.
        serviceTypeList = new Gson().fromJson(getIntent().getStringExtra("product_category"), new TypeToken<List<ServiceType>>() {
        }.getType());
        initView();
    }

    @Override
    protected void initView() {
        gridView = (GridView) findViewById(R.id.gv_service);
        // The adapter is attached and the click listener registered before the content is set, so
        // the grid shows the list as soon as it arrives.
        adapterService = new ServiceTypeAdapter(this, true);
        adapterService.setNum(3);
        gridView.setAdapter(adapterService);
        gridView.setOnItemClickListener(this);
        adapterService.setContent(serviceTypeList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ProductActivity.class);
        // Every selection flag is cleared first, so only the tapped item is marked selected in the
        // list that is sent on.
        for (ServiceType st : serviceTypeList) {
            st.setSelecter(false);
        }
        ServiceType  serviceType = serviceTypeList.get(position);
        serviceType.setSelecter(true);
        serviceTypeList.set(position,serviceType );
        // The list is cast to Serializable for the Intent, and ProductActivity casts it back to
        // List<ServiceType>; the runtime list and its items must therefore be serializable.
        intent.putExtra(ProductActivity.INTENT_SERVICE_ALL, (Serializable) serviceTypeList);
        intent.putExtra(ProductActivity.INTENT_CITY, city);
        // Example: tapping the third cell sends position 2, together with a list in which only
        // item 2 is selected.
        intent.putExtra(ProductActivity.INTENT_SERVICE_POSITION, position);
        startActivity(intent);
    }
}
