/*
 * Lists the user's service codes in a paged pull-to-refresh list. Tapping a row hands its
 * ServiceCode to PayResultActivity.startEncode. ServiceCodeAdapter holds page and limit,
 * codesRequest reads them, and PagingCallback receives the adapter, the list view and the refresh
 * flag. A refresh resets to page 1, while loading more keeps the current page.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.adapter.ServiceCodeAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.base.PagingCallback;
import com.dradano.modle.ServiceCode;
import com.dradano.net.Api;
import com.dradano.widget.LoadPullToRefreshListView;

/**
 * 服务券：已付款订单的服务码，点击显示二维码
 */
public class TicketServiceActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener, LoadPullToRefreshListView.OnLoadListener {
    private LoadPullToRefreshListView mPullRefreshListView;
    private ServiceCodeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_service);
        // initView must run first because codesRequest reads page and limit from mAdapter.
        initView();
        codesRequest(true);
    }

    @Override
    protected void initView() {
        mPullRefreshListView = (LoadPullToRefreshListView) findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnLoadListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        ListView listView = mPullRefreshListView.getRefreshableView();
        mAdapter = new ServiceCodeAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    public void codesRequest(final boolean isRefresh) {
        // The request uses whatever page the adapter holds at call time.
        Api.getApi().getServiceCodes(mAdapter.getPage(), mAdapter.getLimit(), new PagingCallback<ServiceCode>(mAdapter, mPullRefreshListView, isRefresh));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header view is added to this list, so the position maps straight to an adapter item.
        PayResultActivity.startEncode(this, (ServiceCode) parent.getAdapter().getItem(position));
    }

    @Override
    public void onLoad() {
        // False keeps the current page for loading the next chunk.
        codesRequest(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Page 1 is set before codesRequest reads it.
        mAdapter.setPage(1);
        codesRequest(true);
    }
}
