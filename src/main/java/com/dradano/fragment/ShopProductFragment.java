/*
 * Lists the services of one shop, filtered by category, by the daijinquan flag and by
 * CommonUtil.getDogWeight(). setShop, setCategory and setDaijinquan go before onCreateView, since
 * the first request reads shop.getId() and the filters. Pull-to-refresh sends the same request
 * again, and a reply with err_code 0 replaces the whole list, with no paging. Success and failure
 * both end the refresh indicator. Tapping a service opens ServiceDetailsActivity with it passed as
 * Gson JSON.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradano.R;
import com.dradano.activity.ServiceDetailsActivity;
import com.dradano.adapter.ServiceAdapter;
import com.dradano.base.BaseFragment;
import com.dradano.modle.Service;
import com.dradano.modle.Shop;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopProductFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private Shop shop;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private ServiceAdapter adapter;
    private String category;
    /**
     * Sent as a filter flag with each request. False unless setDaijinquan sets it.
     */
    private boolean daijinquan;

    public void setDaijinquan(boolean daijinquan) {
        this.daijinquan = daijinquan;
    }


    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_product, container, false);
        initView(view);
        productsRequest();
        return view;
    }

    @Override
    protected void initView(View view) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnRefreshListener(this);
        listView = mPullRefreshListView.getRefreshableView();
        // Gives the list the app_fg color as its background.
        listView.setBackgroundResource(R.color.app_fg);
        adapter = new ServiceAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void productsRequest() {
        // Each call reads shop, category and daijinquan at that time, so setter changes apply on
        // the next refresh.
        Api.getApi().shopService(shop.getId(), category, daijinquan, CommonUtil.getDogWeight(), new Api.BaseCallback<BaseResultBody<List<Service>>>() {
            @Override
            public void success(BaseResultBody<List<Service>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                if (listBaseResultBody.getErr_code() == 0) {
                    adapter.setContent(listBaseResultBody.getResult());
                }
                // Called whatever the err_code, so the refresh indicator always stops once a reply
                // arrives.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The item comes from the list's own adapter, so its position matches the tapped row.
        Service service = (Service) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        intent.putExtra("intent_service", new Gson().toJson(service));
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        productsRequest();
    }
}
