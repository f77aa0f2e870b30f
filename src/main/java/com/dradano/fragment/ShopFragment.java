/*
 * Shows a paged list of shops matching a query in one city, sorted by distance, with
 * pull-to-refresh and load-more. The caller sets the query and city id before the view is created,
 * because the first request in onCreateView reads them. Pull-to-refresh resets the adapter to page
 * 1 and replaces the list. Load-more asks for the adapter's current page and appends the result.
 * Page and limit are read from ShopAdapter. Every reply, good or failed, hides the loading view
 * and clears both the refresh and the load indicators.
 */
package com.dradano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.activity.ShopDetailsActivity;
import com.dradano.adapter.ShopAdapter;
import com.dradano.app.MyApp;
import com.dradano.base.BaseFragment;
import com.dradano.modle.Shop;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.widget.LoadPullToRefreshListView;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, LoadPullToRefreshListView.OnLoadListener {
    private ListView listView;
    private ShopAdapter adapter;

    private LoadPullToRefreshListView mPullRefreshListView;
    /**
     * Search text sent with each request. Set through setQuery before onCreateView.
     */
    private String query;
    private String locationStr;
    private int cityId;
    /**
     * Fixed sort key. No code here changes it.
     */
    private String sort = "distance";

    public void setQuery(String query) {
        this.query = query;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class supplies roootView, and this fragment inflates its layout into it.
        super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater.from(getActivity()).inflate(R.layout.fragment_nearby, roootView);
        showLoadView();
        initView(roootView);
        // The location string is read once from the app's city, so later location changes reach
        // this list only when the view is created again.
        locationStr = MyApp.getApplication().getCity().getLocationStr();
        shopRequest(true);
        return roootView;
    }

    @Override
    protected void initView(View view) {
        mPullRefreshListView = (LoadPullToRefreshListView) view.findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnLoadListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        listView = mPullRefreshListView.getRefreshableView();
        adapter = new ShopAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void shopRequest(final boolean isRefresh) {
        Api.getApi().shops(locationStr, cityId, sort, query, adapter.getPage(), adapter.getLimit(), new Api.BaseCallback<BaseResultBody<List<Shop>>>() {
            @Override
            public void success(BaseResultBody<List<Shop>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                hiedLoadView();
                if (listBaseResultBody.getErr_code() == 0) {
                    // An empty page on refresh shows the empty view. An empty page on load-more
                    // leaves the list as it is.
                    if (listBaseResultBody.getResult().size() > 0) {
                        if (isRefresh) {
                            adapter.setContent(listBaseResultBody.getResult());
                        } else {
                            adapter.addContent(listBaseResultBody.getResult());
                        }
                    } else if (isRefresh) {
                        showNullView("");
                    }
                }
                // Both indicators are cleared because this one method serves pull-to-refresh and
                // load-more.
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                hiedLoadView();
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Shop shop = (Shop) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
        intent.putExtra("intent_shop", new Gson().toJson(shop));
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Going back to page 1 makes the next request fetch the first page, which isRefresh then
        // puts in place of the old list.
        adapter.setPage(1);
        shopRequest(true);
    }

    @Override
    public void onLoad() {
        // The page is not changed here. It is whatever the adapter holds.
        shopRequest(false);
    }
}
