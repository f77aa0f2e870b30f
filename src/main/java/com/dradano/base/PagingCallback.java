package com.dradano.base;

import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.widget.LoadPullToRefreshListView;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A page of a paged list arriving: a refresh replaces the adapter's rows, load-more adds to them.
 * Either way, and on failure, the list's refresh and load-more end.
 */
public class PagingCallback<T> extends Api.BaseCallback<BaseResultBody<List<T>>> {
    private PagingAdapter<T> mAdapter;
    private LoadPullToRefreshListView mListView;
    private boolean mIsRefresh;

    public PagingCallback(PagingAdapter<T> adapter, LoadPullToRefreshListView listView, boolean isRefresh) {
        mAdapter = adapter;
        mListView = listView;
        mIsRefresh = isRefresh;
    }

    @Override
    public void success(BaseResultBody<List<T>> listBaseResultBody, Response response) {
        super.success(listBaseResultBody, response);
        if (Api.isRequest(listBaseResultBody.getErr_code())) {
            if (mIsRefresh) {
                mAdapter.setContent(listBaseResultBody.getResult());
            } else {
                mAdapter.addContent(listBaseResultBody.getResult());
            }
        }
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }
}
