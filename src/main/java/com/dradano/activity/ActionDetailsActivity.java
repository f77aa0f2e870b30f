/*
 * Shows one action passed as JSON in the "action" intent extra: its first picture, title, start
 * time, applicant count, location and text, plus a grid of users who applied. onCreate parses
 * mAction before calling initView and getActionUser, because both read it. The apply button posts
 * to the server and hides itself once the reply is accepted. The applicants row forwards this
 * activity's own intent to UserActivity, so the same extra reaches it.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.adapter.UserAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Action;
import com.dradano.modle.User;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActionDetailsActivity extends BaseSwipeActivity {


    TextView textViewTitle;
    TextView textViewTime;
    TextView textViewCount;
    TextView textViewLocation;
    TextView textViewInfo;
    ImageView imageViewIc;
    TextView buttonApply;
    /**
     * Parsed from the "action" extra in onCreate. Every view and request on this screen reads it.
     */
    private Action mAction;

    private GridView mGridView;
    private UserAdapter mAdaterUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_action_details);
        // Gson rebuilds the Action from the JSON string that the caller put in the intent.
        mAction = new Gson().fromJson(getIntent().getStringExtra("action"), Action.class);
        initView();
        getActionUser();
    }

    @Override
    protected void initView() {
        imageViewIc = (ImageView) findViewById(R.id.iv);
        textViewTitle = (TextView) findViewById(R.id.tv_title);
        textViewTime = (TextView) findViewById(R.id.tv_time);
        textViewCount = (TextView) findViewById(R.id.tv_count);
        textViewLocation = (TextView) findViewById(R.id.tv_location);
        textViewInfo = (TextView) findViewById(R.id.tv_info);
        buttonApply = (TextView) findViewById(R.id.btn);

        findViewById(R.id.ll_user_apply).setOnClickListener(this);

        mGridView = (GridView) findViewById(R.id.gv_user);
        mAdaterUser = new UserAdapter(this);
        mGridView.setAdapter(mAdaterUser);

        // Only the first entry of the list built from the action's pics string is shown.
        ImageLoader.getInstance().displayImage(CommonUtil.getPicList(mAction.getPics()).get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
        textViewTitle.setText(mAction.getName());
        textViewTime.setText(mAction.getStart_time());
        textViewCount.setText(mAction.getApply_count() + "");
        textViewLocation.setText(mAction.getLocation_name());
        textViewInfo.setText(mAction.getContent());
        // If the user has already applied, the button is hidden and gets no click listener, so the
        // btn case in onClick cannot fire.
        if (mAction.isApplied()) {
            buttonApply.setVisibility(View.GONE);
        } else {
            buttonApply.setVisibility(View.VISIBLE);
            buttonApply.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                Api.getApi().postActionApply(mAction.getId() + "", new Api.BaseCallback<BaseResultBody>() {
                    @Override
                    public void success(BaseResultBody baseResultBody, Response response) {
                        super.success(baseResultBody, response);
                        if (Api.isRequest(baseResultBody.getErr_code())) {
                            // The button is hidden only when the server accepts the err_code. On
                            // failure or rejection it stays visible for another try.
                            buttonApply.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        super.failure(retrofitError);
                    }
                });

                break;
            case R.id.ll_user_apply:
                // This activity's own intent is reused with only its target class changed, so
                // UserActivity gets the same "action" JSON extra.
                Intent intent = getIntent();
                intent.setClass(this, UserActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void getActionDetails() {

    }

    public void getActionUser() {
        // The action id is sent as a string. The callback fills the grid only when the err_code is
        // accepted.
        Api.getApi().getActionApply(mAction.getId() + "", new Api.BaseCallback<BaseResultBody<List<User>>>() {
            @Override
            public void success(BaseResultBody<List<User>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    List<User> list = listBaseResultBody.getResult();
                    // One column per applicant puts every user in a single row. For example, 4
                    // users give 4 columns.
                    mGridView.setNumColumns(list.size());
                    mAdaterUser.setContent(list);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

}
