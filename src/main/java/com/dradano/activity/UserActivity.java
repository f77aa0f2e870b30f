/*
 * Shows, in a grid, the users returned for one action. onCreate parses the action from the
 * "action" intent extra as JSON and builds the grid with its adapter. It then requests the user
 * list for that action's id, and the reply fills the adapter and hides the loading view.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.adapter.UserAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.modle.Action;
import com.dradano.modle.User;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserActivity extends BaseSwipeActivity {

    private UserAdapter mAdaterUser;
    private GridView mGridView;
    private Action mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(roootView);
        LayoutInflater.from(this).inflate(R.layout.activity_user, roootView);
        showLoadView();
        // This must run before getActionUser, which reads mAction's id. The extra holds the action
        // serialized as JSON, and Gson turns it back into an Action.
        mAction = new Gson().fromJson(getIntent().getStringExtra("action"), Action.class);
        initView();
        getActionUser();
    }

    @Override
    protected void initView() {
        mGridView = (GridView)findViewById(R.id.gv_user);
        mAdaterUser = new UserAdapter(this);
        mAdaterUser.setText(true);
        mGridView.setAdapter(mAdaterUser);
    }

    public void getActionUser(){
        Api.getApi().getActionApply(mAction.getId()+"" , new Api.BaseCallback<BaseResultBody<List<User>>>() {
            @Override
            public void success(BaseResultBody<List<User>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                // Only a code accepted by Api.isRequest fills the grid and hides the loading view
                // on this path; the failure path hides it without new content.
                if(Api.isRequest(listBaseResultBody.getErr_code())){
                    mAdaterUser.setContent(listBaseResultBody.getResult());
                    hiedLoadView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                hiedLoadView();
            }
        });
    }
}
