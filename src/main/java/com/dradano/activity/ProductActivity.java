/*
 * Opens the product screen. It reads the city, the full list of service types and the chosen
 * position from its Intent extras, then hands them to a new ProductFragment that it adds to the
 * container.
 */
package com.dradano.activity;

import android.os.Bundle;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.fragment.ProductFragment;
import com.dradano.modle.City;
import com.dradano.modle.ServiceType;

import java.util.List;

public class ProductActivity extends BaseSwipeActivity {
    /**
     * Shared extra keys; ProductCategoryActivity fills all three when it starts this screen.
     */
    public static final String INTENT_SERVICE_ALL="intent_service_all";
    public static final String INTENT_SERVICE_POSITION="intent_service_position";
    public static final String INTENT_CITY="intent_city";
    private City city;
    private List<ServiceType> serviceTypeList;
    private int positionService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
         city= (City) getIntent().getSerializableExtra(INTENT_CITY);
        serviceTypeList= (List<ServiceType>) getIntent().getSerializableExtra(INTENT_SERVICE_ALL);
        // A missing position extra falls back to 0, the first service type.
        positionService=getIntent().getIntExtra(INTENT_SERVICE_POSITION,0);
        ProductFragment productFragment=new ProductFragment();
        productFragment.setCity(city);
        productFragment.setServiceTypeList(serviceTypeList);
        productFragment.setPositionService(positionService);
        // The setters run before the transaction, so the fragment holds its data before it builds
        // its view.
        getSupportFragmentManager().beginTransaction().add(R.id.container,productFragment).commit();
    }


}
