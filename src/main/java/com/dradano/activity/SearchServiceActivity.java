/*
 * Hosts a ProductFragment configured from ProductActivity's extras. Tapping the search text view
 * re-runs the fragment's product request with the box's text as the query.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.fragment.ProductFragment;
import com.dradano.modle.City;
import com.dradano.modle.ServiceType;

import java.util.List;

/**
 * 搜索服务：与ProductActivity相同的三个extra，加一个搜索框
 */
public class SearchServiceActivity extends BaseSwipeActivity {
    private ProductFragment productFragment;
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_service);
        // The fragment gets city, service list and position before it is added, so they are in
        // place when it attaches.
        productFragment = new ProductFragment();
        productFragment.setCity((City) getIntent().getSerializableExtra(ProductActivity.INTENT_CITY));
        // This is an unchecked cast, so the extra must hold a serializable List of ServiceType.
        productFragment.setServiceTypeList((List<ServiceType>) getIntent().getSerializableExtra(ProductActivity.INTENT_SERVICE_ALL));
        // The service position defaults to 0 when the extra is absent.
        productFragment.setPositionService(getIntent().getIntExtra(ProductActivity.INTENT_SERVICE_POSITION, 0));
        getSupportFragmentManager().beginTransaction().add(R.id.container, productFragment).commit();
        initView();
    }

    @Override
    protected void initView() {
        mEditText = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The query is passed untrimmed, and the request is made with true each time.
        productFragment.setQuery(mEditText.getText().toString());
        productFragment.productsRequest(true);
    }
}
