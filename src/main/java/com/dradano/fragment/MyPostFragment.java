/*
 * Shows one of four kinds of user list in a single ListView, and type chooses which before the
 * view is built: 3 for posts, 0 for actions, 1 for adoptions and 2 for breeds. initView creates
 * the adapter for that type and starts the matching request. The request's success callback hides
 * the loading view, then either fills the adapter or shows the empty view. setType and setUrl must
 * be called before onCreateView, because initView reads type and every request sends url together
 * with type. Tapping a row opens PostDetailsActivity with the type and the tapped item's id.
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

import com.dradano.R;
import com.dradano.activity.PostDetailsActivity;
import com.dradano.adapter.ActionAdapter;
import com.dradano.adapter.AdoptionAdapter;
import com.dradano.adapter.BreedAdapter;
import com.dradano.adapter.MyPostAdapter;
import com.dradano.base.BaseFragment;
import com.dradano.modle.Action;
import com.dradano.modle.Adoption;
import com.dradano.modle.Breed;
import com.dradano.modle.Post;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 类 名: MyPostFragment
 * 功 能: 我的帖子
 */
public class MyPostFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Values meant for setUrl; whichever one is chosen becomes the url argument of every request
     * this fragment sends.
     */
    public static final String url_my= "topics"; //我的帖子
    public static final String url_mark= "marks"; //收藏的帖子
    private ListView mListView;
    /**
     * Selects the adapter, the request and the item class used for clicks. It defaults to 0, so a
     * fragment whose type was never set loads actions. Values outside 0 to 3 leave the list with
     * no adapter, and clicks then open nothing.
     */
    private int type=0;

    private String url;

    /**
     * Only the adapter that matches type is created; the other three stay null for the fragment's
     * life.
     */
    private MyPostAdapter mAdapterPostMy;
    private AdoptionAdapter mAdapterAdoption;
    private BreedAdapter mAdapterBreed;
    private ActionAdapter mAdapterAction;

    public void setType(int type) {
        this.type = type;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Attaches the list layout to roootView and shows the loading view before initView starts
        // a request, so the indicator is up while the request runs; the success callbacks hide it.
        LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lv, roootView);
        showLoadView();
        initView(roootView);
        return roootView;
    }

    @Override
    protected void initView(View v) {
        this.mListView = (ListView) v.findViewById(R.id.lv);
        // Each branch creates its adapter before starting the request that fills it, so the
        // adapter exists when the callback calls setContent. Only the breed adapter is also given
        // the ListView.
        if (type==3) {
            this.mAdapterPostMy = new MyPostAdapter(getActivity());
            mListView.setAdapter(mAdapterPostMy);
            getPostList();
        }else {
            if (type==0){
                mAdapterAction = new ActionAdapter(getActivity());
                mListView.setAdapter(mAdapterAction);
                getActionList();
            }else {
                if (type==1){
                    this.mAdapterAdoption = new AdoptionAdapter(getActivity());
                    mListView.setAdapter(mAdapterAdoption);
                    getAdoptionList();
                }else {
                    if (type==2) {
                        this.mAdapterBreed = new BreedAdapter(getActivity(), mListView);
                        mListView.setAdapter(mAdapterBreed);
                        getBreedList();
                    }
                }
            }

        }
        this.mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(getActivity(),PostDetailsActivity.class);
        intent.putExtra("type",type);
        // -1 means no item was resolved. It stays -1 when type is outside 0 to 3, and then no
        // activity is started.
        int hostId=-1;
        // Each cast must match the adapter that initView chose for the same type; for example,
        // type 1 means every row holds an Adoption.
        if(type==3){
            Post post=(Post)adapterView.getAdapter().getItem(i);
            hostId=post.getId();
        }else {
            if(type==0){
                Action post=(Action)adapterView.getAdapter().getItem(i);
                hostId=post.getId();
            }else {
                if(type==1){
                    Adoption post=(Adoption) adapterView.getAdapter().getItem(i);
                    hostId=post.getId();
                }else {
                    if(type==2){
                        Breed post=(Breed)adapterView.getAdapter().getItem(i);
                        hostId=post.getId();
                    }
                }
            }
        }

        if (hostId!=-1){
            intent.putExtra("host_id",hostId);
            startActivity(intent);
        }
    }


    public void getPostList() {
        Api.getApi().getPostList(url,type,new Api.BaseCallback<BaseResultBody<List<Post>>>() {
            @Override
            public void success(BaseResultBody<List<Post>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
               hiedLoadView();
                // Api.isRequest judges err_code. When it rejects the code, only the loading view
                // is hidden and the list keeps its current rows. A non-empty result replaces the
                // adapter content, and an empty one shows the empty view with a blank message.
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    if (listBaseResultBody.getResult().size()>0) {
                        mAdapterPostMy.setContent(listBaseResultBody.getResult());
                        hiedNullView();
                    }else {
                        showNullView("");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });

    }

    public void getActionList() {
        Api.getApi().getActionList(url,type,new Api.BaseCallback<BaseResultBody<List<Action>>>() {
            @Override
            public void success(BaseResultBody<List<Action>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                hiedLoadView();
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    if (listBaseResultBody.getResult().size()>0) {
                        mAdapterAction.setContent(listBaseResultBody.getResult());
                        hiedNullView();
                    }else {
                        showNullView("");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
    public void getAdoptionList() {
        Api.getApi().geAdoptionList(url,type,new Api.BaseCallback<BaseResultBody<List<Adoption>>>() {
            @Override
            public void success(BaseResultBody<List<Adoption>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                hiedLoadView();
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    if (listBaseResultBody.getResult().size()>0) {
                        mAdapterAdoption.setContent(listBaseResultBody.getResult());
                        hiedNullView();
                    }else {
                        showNullView("");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
    public void getBreedList() {
        Api.getApi().getBreedList(url,type,new Api.BaseCallback<BaseResultBody<List<Breed>>>() {
            @Override
            public void success(BaseResultBody<List<Breed>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                hiedLoadView();
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    // The list reaches the adapter before the size check, so an empty result also
                    // replaces the breed rows before the empty view is shown.
                    mAdapterBreed.setContent(listBaseResultBody.getResult());
                    if (listBaseResultBody.getResult().size()>0) {
                        mAdapterBreed.setContent(listBaseResultBody.getResult());
                        hiedNullView();
                    }else {
                        showNullView("");
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * Must be set before onCreateView, because initView starts the request that sends this url.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
