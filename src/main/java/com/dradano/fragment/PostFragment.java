/*
 * Lists the posts of one circle, with pull-to-refresh, load-more, a header row describing the
 * circle and a separate list of pinned top posts. The circle comes from setmCircle before
 * creation, or from the JSON saved under "circle" after the fragment is recreated. Without a
 * circle, the header finishes the host activity and neither request runs. onCreateView builds the
 * views and the adapter before requesting the first page and the top list, because getPostList
 * reads the adapter's page and limit. Refreshing or creating a post resets the page to 1 and
 * replaces the rows, loading more appends rows, and tapping a row opens PostDetailsActivity with
 * type 3.
 */
package com.dradano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.activity.PostCreateActivity;
import com.dradano.activity.PostDetailsActivity;
import com.dradano.adapter.PostAdapter;
import com.dradano.adapter.PostTopAdapter;
import com.dradano.base.BaseFragment;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Circle;
import com.dradano.modle.Post;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;
import com.dradano.widget.LoadPullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 类 名: PostFragment
 * 功 能:帖子
 */
public class PostFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener, LoadPullToRefreshListView.OnLoadListener {
    /**
     * Request code that onActivityResult matches to reload the list after a post is created.
     */
    private static final int request_post_create=100;
    private LoadPullToRefreshListView mPullRefreshListView;

    private ListView mListView;
    private ListView mListViewTop;
    private PostAdapter mAdapter;

    private Circle mCircle;//圈子
    /**
     * Passed both to the adapter and to every post request, so it has to be set before
     * onCreateView.
     */
    private String filter; //过滤
    private int mPadding;
    private int mSize;


    public void setFilter(String filter) {
        this.filter = filter;
    }
    public void setmCircle(Circle mCircle) {
        this.mCircle = mCircle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_post,container,false);
        // Restores the circle serialised by onSaveInstanceState, replacing any value given through
        // setmCircle.
        if (savedInstanceState!=null) {
            Gson gson=new Gson();
            mCircle=gson.fromJson(savedInstanceState.getString("circle"),Circle.class);
        }
        // Without this, onCreateOptionsMenu is not called and the create action never appears.
        setHasOptionsMenu(true);
        initView(v);
        // initView must run first, because it creates mAdapter, which getPostList reads for the
        // page and the limit.
        getPostList(true);
        getTopList();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    protected void initView(View v) {
        this.mPullRefreshListView= (LoadPullToRefreshListView) v.findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnLoadListener(this);
        mPullRefreshListView.setOnRefreshListener(this);

        this.mListView=this.mPullRefreshListView.getRefreshableView();
        View viewHolder=LayoutInflater.from(getActivity()).inflate(R.layout.item_header_post,mListView,false);
        // The header is added before setAdapter, since older platform ListViews reject
        // addHeaderView once an adapter is set. As the first row, it shifts item positions by one.
        this.mListView.addHeaderView(viewHolder);
        setHeaderData(viewHolder);

        this.mAdapter = new PostAdapter(getActivity());
        mAdapter.setFilter(filter);
        mListView.setAdapter(mAdapter);
        this.mListView.setOnItemClickListener(this);

        this.mListViewTop=(ListView)v.findViewById(R.id.lv_top);
        this.mListViewTop.setOnItemClickListener(this);
    }

    public void  setHeaderData(View viewHolder){
        ImageView iv_ic=(ImageView)viewHolder.findViewById(R.id.iv);
        TextView tv_name=(TextView)viewHolder.findViewById(R.id.tv_name);
        TextView tv_introduction=(TextView)viewHolder.findViewById(R.id.tv_introduction);
        TextView tv_count=(TextView)viewHolder.findViewById(R.id.tv_count);
        if(mCircle!=null) {
            // Takes the first entry from getPicList, so the circle's icon must yield at least one
            // picture.
            ImageLoader.getInstance().displayImage(CommonUtil.getPicList(mCircle.getIcon()).get(0),iv_ic, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
            tv_name.setText(mCircle.getName());
            tv_introduction.setText(mCircle.getIntroduction());
            // Concatenating with an empty string turns the count into text before it reaches
            // setText.
            tv_count.setText(""+mCircle.getToday_hot());
        }else {
            // With no circle the fragment has nothing to show, so the host activity is closed.
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Post post=(Post)adapterView.getAdapter().getItem(i);
        // the list header has no item behind it
        if (post==null){
            return;
        }
        // Attaching the circle makes it part of the JSON sent to the details screen.
        post.setCircle(mCircle);
        Intent intent=new Intent(getActivity(), PostDetailsActivity.class);
        // Rows from the top list pass only the post id, while rows from the main list pass the
        // whole post as JSON. Both use type 3, the post type in PostDetailsActivity's extras.
        if (adapterView==mListViewTop){
            intent.putExtra("host_id",post.getId());
        }else {
            Gson gson=new Gson();
            intent.putExtra("post",gson.toJson(post));
        }
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    public void getPostList(final boolean isRefresh) {
        if (mCircle!=null){
            // Requests the adapter's current page, with its limit and the filter. isRefresh
            // decides whether the result replaces the rows (refresh or reload) or is appended to
            // them (load more).
            Api.getApi().getPostList(mCircle.getId(),mAdapter.getPage(),mAdapter.getLimit(),filter,new Api.BaseCallback<BaseResultBody<List<Post>>>() {
                @Override
                public void success(BaseResultBody<List<Post>> listBaseResultBody, Response response) {
                    super.success(listBaseResultBody, response);
                    if (Api.isRequest(listBaseResultBody.getErr_code())) {
                        if(isRefresh)
                            mAdapter.setContent(listBaseResultBody.getResult());
                        else
                            mAdapter.addContent(listBaseResultBody.getResult());
                    }
                    // Both indicators are stopped after every response, success or failure,
                    // whichever gesture started the request, and also when err_code is rejected.
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.onLoadComplete();
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.onLoadComplete();
                }
            });
        }



    }
    public void getTopList() {
        if (mCircle==null){
            return;
        }
        Api.getApi().getPostTopList(mCircle.getId(),new Api.BaseCallback<BaseResultBody<List<Post>>>() {
            @Override
            public void success(BaseResultBody<List<Post>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    // A non-empty top list gets a new adapter and is made visible; an empty one
                    // hides the list.
                    if(listBaseResultBody.getResult().size()>0){
                        mListViewTop.setAdapter(new PostTopAdapter(getActivity(),listBaseResultBody.getResult()));
                        mListViewTop.setVisibility(View.VISIBLE);
                    }else {
                        mListViewTop.setVisibility(View.GONE);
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson=new Gson();
        // Stored as JSON so onCreateView can rebuild the circle after the fragment is recreated.
        outState.putString("circle",gson.toJson(mCircle));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ((ActionBarActivity) getActivity()).getMenuInflater().inflate(R.menu.menu_post, menu);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_create:
                // Creation goes ahead only when isLoginTo returns true. The host activity's own
                // Intent is retargeted to PostCreateActivity, so its extras travel along, and that
                // Intent object is changed in place.
                if (CommonUtil.isLoginTo(getActivity())) {
                    Intent i = getActivity().getIntent();
                    i.setClass(getActivity(), PostCreateActivity.class);
                    startActivityForResult(i, request_post_create);
                }
                 break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case  request_post_create:
                // Only a RESULT_OK return reloads the list, going back to page 1 and replacing the
                // rows.
                if (resultCode== getActivity().RESULT_OK){
                    mAdapter.setPage(1);
                    getPostList(true);
                }
                break;

        }
    }

    @Override
    public void onLoad() {
        // Appends the adapter's current page to the rows already shown.
        getPostList(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Resets to the first page before fetching, so the replaced rows start from the top of the
        // list.
        mAdapter.setPage(1);
        getPostList(true);
    }
}
