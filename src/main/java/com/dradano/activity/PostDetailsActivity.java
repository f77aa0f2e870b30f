/*
 * Shows one item as a header fragment above a paged list of comment floors, with a reply box
 * below. The item kind comes from the "type" extra. The item comes from the "post" JSON with no
 * request, or is fetched by id from the endpoint for its type. Both paths end in setDetails, which
 * swaps a fragment into the list header. mHostId and mType are shared by the details, floor-list
 * and reply requests. Page and limit live in FloorAdapter, which PagingCallback is given together
 * with the list view.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.adapter.FloorAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.base.PagingCallback;
import com.dradano.modle.Action;
import com.dradano.modle.Breed;
import com.dradano.modle.Comment;
import com.dradano.modle.Post;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.body.FloorBody;
import com.dradano.util.CommonUtil;
import com.dradano.util.KeyBoardUtils;
import com.dradano.widget.LoadPullToRefreshListView;

import retrofit.client.Response;

/**
 * 详情：type 0 约吧，1 领养，2 配种，3 帖子（"host_id" 或 "post" JSON），下面是评论楼层和评论框
 */
public class PostDetailsActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener, LoadPullToRefreshListView.OnLoadListener {
    private LoadPullToRefreshListView mPullRefreshListView;
    private FloorAdapter mAdapter;
    private EditText mEditText;
    private int mType;
    private int mHostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        // When the extra is absent, the type defaults to 3, the post kind.
        mType = getIntent().getIntExtra("type", 3);
        // This is -1 when "host_id" is absent, and it is overwritten below when a "post" JSON is
        // given.
        mHostId = getIntent().getIntExtra("host_id", -1);
        // When the "post" extra is missing, Gson gets a null string and returns null, which sends
        // control into the fetch-by-id branches.
        Post post = new Gson().fromJson(getIntent().getStringExtra("post"), Post.class);
        initView();
        if (post != null) {
            // mHostId must be taken from the post here, before getFloorList below, because the
            // floor list and replies are keyed on it.
            mHostId = post.getId();
            setDetails(post);
        } else if (mType == 0) {
            // The id goes out as a string, so 42 becomes "42".
            Api.getApi().getActionDetails(mHostId + "", detailsCallback());
        } else if (mType == 1) {
            Api.getApi().getAdoptionDetails(mHostId + "", detailsCallback());
        } else if (mType == 2) {
            Api.getApi().getBreedDetails(mHostId + "", detailsCallback());
        } else {
            Api.getApi().getPostDetails(mHostId + "", detailsCallback());
        }
        // The floor list is requested at once, without waiting for the details response, as a
        // refresh of whatever page the adapter holds.
        getFloorList(true);
    }

    @Override
    protected void initView() {
        mPullRefreshListView = (LoadPullToRefreshListView) findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnLoadListener(this);
        ListView listView = mPullRefreshListView.getRefreshableView();
        // The details fragment goes into this header; the fragment manager finds it through the list.
        FrameLayout header = new FrameLayout(this);
        // replace in setDetails looks up this id, so the header must carry it before any fragment
        // is committed.
        header.setId(R.id.bbs_header);
        listView.addHeaderView(header);
        mAdapter = new FloorAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mEditText = (EditText) findViewById(R.id.et);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    /**
     * One callback shape serves all four detail endpoints. The result reaches setDetails as a
     * plain Object, and setDetails casts it by mType.
     */
    private <T> Api.BaseCallback<BaseResultBody<T>> detailsCallback() {
        return new Api.BaseCallback<BaseResultBody<T>>() {
            @Override
            public void success(BaseResultBody<T> resultBody, Response response) {
                super.success(resultBody, response);
                if (Api.isRequest(resultBody.getErr_code())) {
                    setDetails(resultBody.getResult());
                }
            }
        };
    }

    /**
     * Fragment choice follows mType: 0 gives the action fragment and 3 the post fragment. Every
     * other value, 1, 2 or anything else, gives the breed fragment. Each cast assumes the item's
     * class matches mType.
     */
    private void setDetails(Object item) {
        Fragment fragment;
        if (mType == 0) {
            ActionDetailsFragment actionDetailsFragment = new ActionDetailsFragment();
            actionDetailsFragment.setmAction((Action) item);
            fragment = actionDetailsFragment;
        } else if (mType == 3) {
            PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
            postDetailsFragment.setmPost((Post) item);
            fragment = postDetailsFragment;
        } else {
            // An adoption carries the same fields as a breed, so both show in BreedDetailsFragment.
            // Its birthctl is text (maybe ""), and the fragment hides that field anyway.
            JsonObject json = new Gson().toJsonTree(item).getAsJsonObject();
            json.remove("birthctl");
            BreedDetailsFragment breedDetailsFragment = new BreedDetailsFragment();
            // Gson fills each Breed field whose name matches a key in the tree and ignores keys
            // Breed lacks.
            breedDetailsFragment.setmBreed(new Gson().fromJson(json, Breed.class));
            fragment = breedDetailsFragment;
        }
        // Unlike commit, this does not throw when the activity state is already saved, which can
        // happen when a details response arrives after the screen has stopped.
        getSupportFragmentManager().beginTransaction().replace(R.id.bbs_header, fragment).commitAllowingStateLoss();
    }

    public void getFloorList(final boolean isRefresh) {
        // Page and limit are read from the adapter at call time, and isRefresh is handed on to
        // PagingCallback unchanged.
        Api.getApi().getFloorList(mHostId, mType, mAdapter.getPage(), mAdapter.getLimit(), new PagingCallback<Comment>(mAdapter, mPullRefreshListView, isRefresh));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String content = mEditText.getText().toString();
        // The checks short-circuit, so CommonUtil.isLoginTo runs only for btn_send. The content is
        // not trimmed, so a lone space passes the empty check.
        if (v.getId() == R.id.btn_send && CommonUtil.isLoginTo(this) && !TextUtils.isEmpty(content)) {
            FloorBody body = new FloorBody();
            body.setContent(content);
            Api.getApi().postFloorCreate(mHostId, mType, body, new Api.BaseCallback<BaseResultBody>() {
                @Override
                public void success(BaseResultBody baseResultBody, Response response) {
                    super.success(baseResultBody, response);
                    if (Api.isRequest(baseResultBody.getErr_code())) {
                        mEditText.setText("");
                        KeyBoardUtils.closeKeybord(mEditText, PostDetailsActivity.this);
                        // onRefresh ignores its argument, so null is enough; it resets to page 1
                        // and reloads so the new floor appears.
                        onRefresh(null);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header added, the ListView's adapter is a header wrapper, so position 0 is the
        // header. Its item is null, so the check below skips header taps.
        Comment comment = (Comment) parent.getAdapter().getItem(position);
        if (comment != null) {
            // The comment travels as JSON under "comment".
            startActivity(new Intent(this, CommentPostActivity.class).putExtra("comment", new Gson().toJson(comment)));
        }
    }

    @Override
    public void onLoad() {
        // Loading more keeps the adapter's current page instead of resetting it.
        getFloorList(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Page 1 must be set before the request, because getFloorList reads the page from the
        // adapter.
        mAdapter.setPage(1);
        getFloorList(true);
    }
}
