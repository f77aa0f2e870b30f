/*
 * Shows the user's orders for one filter as a paged list with pull-to-refresh and load-more. The
 * host must call setStatus and setComment_status before the view is created, since onCreateView
 * sends the first request with those values. ordersRequest asks for the adapter's current page and
 * limit; a refresh replaces the adapter content and a load appends to it. After either callback,
 * both the refresh and load indicators are reset. Tapping an order opens its detail screen.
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
import com.dradano.activity.OrderDetailsActivity;
import com.dradano.adapter.OrderAdapter;
import com.dradano.base.BaseFragment;
import com.dradano.modle.Order;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.widget.LoadMoreListView;
import com.dradano.widget.LoadPullToRefreshListView;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        LoadMoreListView.OnLoadListener, PullToRefreshBase.OnRefreshListener, LoadPullToRefreshListView.OnLoadListener {

    /**
     * Filter values sent as they are with every orders request.
     */
    private String status, comment_status;
    private ListView mListView;
    private LoadPullToRefreshListView mPullRefreshListView;
    private OrderAdapter mAdapter;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates into roootView from the base class and returns that view, not a new one.
        LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_my, roootView);
        // The loading view stays up until either callback of the first request hides it.
        showLoadView();
        initView(roootView);
        ordersRequest(true);

        return roootView;
    }

    @Override
    protected void initView(View view) {
        mPullRefreshListView = (LoadPullToRefreshListView) view.findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnLoadListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        mListView = mPullRefreshListView.getRefreshableView();

        mAdapter = new OrderAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Order order = (Order) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        // The detail screen gets the order as JSON under intent_order.
        intent.putExtra("intent_order", new Gson().toJson(order));
        startActivity(intent);
    }

    public void ordersRequest(final boolean isRefresh) {
        Api.getApi().orders(status, comment_status, mAdapter.getPage(), mAdapter.getLimit(), new Api.BaseCallback<BaseResultBody<List<Order>>>() {
            @Override
            public void success(BaseResultBody<List<Order>> listBaseResultBody, Response response) {

                hiedLoadView();
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    // A non-empty page hides the empty view; an empty page shows it only on
                    // refresh, so running out of results while loading more leaves the list as it
                    // is.
                    if (listBaseResultBody.getResult().size() > 0) {
                        hiedNullView();
                        if (isRefresh) {
                            mAdapter.setContent(listBaseResultBody.getResult());
                        } else {
                            mAdapter.addContent(listBaseResultBody.getResult());
                        }

                    } else {
                        if (isRefresh) {
                            showNullView("");
                        }
                    }
                }

                // Both completions run whatever the error code, so neither indicator keeps
                // spinning after a rejected request.
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                hiedLoadView();
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            }

        });
    }


    @Override
    public void onLoad() {
        // Asks for the adapter's current page and appends what comes back.
        ordersRequest(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Back to page 1 so the refresh replaces the list with the first page.
        mAdapter.setPage(1);
        ordersRequest(true);
    }
}
