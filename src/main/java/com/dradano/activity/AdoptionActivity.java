/*
 * Shows a paged list of adoptions with pull-to-refresh and load-more. PagingCallback receives the
 * adapter, the list view and the refresh flag, and handles each returned page. The adapter holds
 * the current page and limit. onRefresh resets it to page 1 before asking again, while onLoad asks
 * for whatever page the adapter holds at that moment. Tapping a row opens PostDetailsActivity for
 * that adoption with "type" 1.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.adapter.AdoptionAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.base.PagingCallback;
import com.dradano.modle.Adoption;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.widget.LoadPullToRefreshListView;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 领养列表
 */
public class AdoptionActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener, LoadPullToRefreshListView.OnLoadListener {
    private LoadPullToRefreshListView mPullRefreshListView;
    private AdoptionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adoption);
        roootView = (ViewGroup) findViewById(R.id.fl_root_container);
        showLoadView();
        initView();
        // The first load passes true, the same value onRefresh passes, so it is handled like a
        // refresh.
        getAdoptionList(true);
    }

    @Override
    protected void initView() {
        // This screen has no filters.
        findViewById(R.id.ll_top_container).setVisibility(View.GONE);
        mPullRefreshListView = (LoadPullToRefreshListView) findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnLoadListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        ListView listView = mPullRefreshListView.getRefreshableView();
        mAdapter = new AdoptionAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    public void getAdoptionList(final boolean isRefresh) {
        Api.getApi().getAdoptionList(mAdapter.getPage(), mAdapter.getLimit(), new PagingCallback<Adoption>(mAdapter, mPullRefreshListView, isRefresh) {
            @Override
            public void success(BaseResultBody<List<Adoption>> listBaseResultBody, Response response) {
                // The loading view is hidden on success and on failure alike, before the base
                // handling runs.
                hiedLoadView();
                super.success(listBaseResultBody, response);
                // The empty view appears only when the request succeeded and the adapter still has
                // no items after super.success has handled the page, for example a first page with
                // zero adoptions; that is why this check comes after the super call.
                if (Api.isRequest(listBaseResultBody.getErr_code()) && mAdapter.getCount() == 0) {
                    showNullView("");
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hiedLoadView();
                super.failure(retrofitError);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter that the parent hands back, and a null item is ignored.
        Adoption adoption = (Adoption) parent.getAdapter().getItem(position);
        if (adoption != null) {
            startActivity(new Intent(this, PostDetailsActivity.class).putExtra("host_id", adoption.getId()).putExtra("type", 1));
        }
    }

    @Override
    public void onLoad() {
        getAdoptionList(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 first makes the request fetch the first page again; onLoad does no
        // reset, so it asks for the adapter's current page.
        mAdapter.setPage(1);
        getAdoptionList(true);
    }
}
