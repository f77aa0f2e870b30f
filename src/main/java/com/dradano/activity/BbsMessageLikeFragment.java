/*
 * Shows a paged list of BbsMessageAt entries from the like-message endpoint, using the same layout
 * and adapter as the @-message screen. Views are wired by initView before the first request, since
 * the request reads page and limit from mAdapter. Each time the fragment starts, one request marks
 * all likes as read. Tapping an entry only navigates and sends no per-item read call. A refresh
 * resets the page to 1 and replaces the list, and a load appends to it.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.adapter.BbsMessageAdapter;
import com.dradano.base.BaseFragment;
import com.dradano.modle.BbsMessageAt;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.widget.LoadPullToRefreshListView;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BbsMessageLikeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, LoadPullToRefreshListView.OnLoadListener {

    private ListView mListView;
    /**
     * Owns the displayed entries and the page and limit values used for each request.
     */
    private BbsMessageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_message_at, container, false);
        initView(view);
        // Runs after initView because the list request needs mAdapter for its paging values.
        getBbsMessageList(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first, so the mark-all-read request is sent again
        // each time the fragment becomes started.
        allRead();
    }

    @Override
    protected void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.lv);
        mAdapter = new BbsMessageAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * true replaces the adapter content with the response, false appends it. The page sent is
     * mAdapter's current value.
     */
    public void getBbsMessageList(final boolean isRefresh) {
        Api.getApi().getBbsMessgeLikeList(mAdapter.getPage(), mAdapter.getLimit(), new Api.BaseCallback<BaseResultBody<List<BbsMessageAt>>>() {
            @Override
            public void success(BaseResultBody<List<BbsMessageAt>> retorfitResult, Response response) {
                super.success(retorfitResult, response);
                // The list changes only when Api.isRequest accepts the err_code. Other responses
                // and network failures leave it untouched.
                if (Api.isRequest(retorfitResult.getErr_code())) {

                    if (isRefresh) {
                        mAdapter.setContent(retorfitResult.getResult());
                    } else {
                        mAdapter.addContent(retorfitResult.getResult());

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        BbsMessageAt bbsMessageAt = (BbsMessageAt) parent.getAdapter().getItem(position);

        // Owner type -1 goes to CommentPostActivity with just host_id. Types 0, 1, 2 and 3 go to
        // PostDetailsActivity with host_id and type. Other values do nothing.
        if (bbsMessageAt.getOwner_type() == -1) {
            Intent intent = new Intent(getActivity(), CommentPostActivity.class);
            intent.putExtra("host_id", bbsMessageAt.getOwner_id());
            startActivity(intent);
        }else if (bbsMessageAt.getOwner_type() == 3 || bbsMessageAt.getOwner_type() == 0)  {

            Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
            intent.putExtra("host_id", bbsMessageAt.getOwner_id());
            intent.putExtra("type", bbsMessageAt.getOwner_type());
            startActivity(intent);
        }else if (bbsMessageAt.getOwner_type() == 1) {
            Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
            intent.putExtra("host_id", bbsMessageAt.getOwner_id());
            intent.putExtra("type", bbsMessageAt.getOwner_type());
            startActivity(intent);
        } else if (bbsMessageAt.getOwner_type() == 2) {
            Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
            intent.putExtra("host_id", bbsMessageAt.getOwner_id());
            intent.putExtra("type", bbsMessageAt.getOwner_type());
            startActivity(intent);
        }

    }


    public void allRead() {
        // An empty string is passed instead of an item id, and the result is not used beyond the
        // base callback.
        Api.getApi().putLikeRead("", new Api.BaseCallback<BaseResultBody>() {
            @Override
            public void success(BaseResultBody retorfitResult, Response response) {
                super.success(retorfitResult, response);

            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });

    }

    @Override
    public void onLoad() {
        // The page value is not changed here, so the appended data is for whatever page mAdapter
        // reports.
        getBbsMessageList(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 before the refreshing request makes its result replace the list from
        // the start.
        mAdapter.setPage(1);
        getBbsMessageList(true);
    }
}
