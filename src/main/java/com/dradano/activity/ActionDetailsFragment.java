/*
 * Fragment form of the action details screen. It shows the action's first picture, title, start
 * time, applicant count, location and organizer, and renders its content as HTML in a WebView.
 * Below that sits one row of applicant avatars, sized to fit the screen width. The action comes
 * from setmAction, or on recreation from JSON saved in onSaveInstanceState. onCreateView restores
 * it before initView and getActionUser read it. The applicants row opens UserActivity with the
 * action serialized as JSON.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.adapter.UserAdapter;
import com.dradano.app.MyApp;
import com.dradano.base.BaseFragment;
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

public class ActionDetailsFragment extends BaseFragment {


    TextView textViewTitle;
    TextView textViewTime;
    TextView textViewCount;
    TextView textViewLocation;
    TextView textViewOrganizerName;
    WebView webView;

    ImageView imageViewIc;
    TextView buttonApply;
    /**
     * Source for every view and request in this fragment. It is saved as JSON in the "action" key
     * across recreation.
     */
    private Action mAction;

    private GridView mGridView;
    private UserAdapter mAdaterUser;

    /**
     * Must be called before the view is created, because onCreateView() reads mAction right away.
     * A recreated fragment gets it back from the JSON saved in onSaveInstanceState.
     */
    public void setmAction(Action mAction) {
        this.mAction = mAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_details, container, false);
        // Only a recreated fragment has saved state. Its restored action replaces whatever
        // setmAction gave.
        if (savedInstanceState != null) {
            mAction = new Gson().fromJson(savedInstanceState.getString("action"), Action.class);
        }
        initView(view);
        getActionUser();
        return view;
    }


    @Override
    protected void initView(View v) {
        imageViewIc = (ImageView) v.findViewById(R.id.iv);
        textViewTitle = (TextView) v.findViewById(R.id.tv_title);
        textViewTime = (TextView) v.findViewById(R.id.tv_time);
        textViewCount = (TextView) v.findViewById(R.id.tv_count);
        textViewLocation = (TextView) v.findViewById(R.id.tv_location);
        buttonApply = (TextView) v.findViewById(R.id.btn);
        textViewOrganizerName = (TextView) v.findViewById(R.id.tv_organizer_name);
        webView = (WebView) v.findViewById(R.id.wv);

        v.findViewById(R.id.ll_user_apply).setOnClickListener(this);

        mGridView = (GridView) v.findViewById(R.id.gv_user);
        mAdaterUser = new UserAdapter(getActivity());
        mGridView.setAdapter(mAdaterUser);

        // Only the first entry of the list built from the action's pics string is shown.
        ImageLoader.getInstance().displayImage(CommonUtil.getPicList(mAction.getPics()).get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
        textViewTitle.setText(mAction.getName());
        textViewTime.setText(mAction.getStart_time());
        // The count is wrapped in the "报名（n）" label, e.g. 12 applicants shows 报名（12）.
        textViewCount.setText("报名（" + mAction.getApply_count() + "）");
        textViewLocation.setText(mAction.getLocation_name());
        // Content is loaded as UTF-8 HTML. With a null base URL, relative links or images in it
        // have no site to resolve against.
        webView.loadDataWithBaseURL(null, mAction.getContent(), "text/html", "UTF-8", null);
        textViewOrganizerName.setText("主办单位：" + mAction.getOrganizer_name());
        if (mAction.isApplied()) {
            buttonApply.setVisibility(View.GONE);
        } else {
            buttonApply.setVisibility(View.VISIBLE);
            // The listener is attached only when the user has not applied; otherwise the button is
            // hidden and the btn case cannot fire.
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
                            // failure it stays visible.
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
                // A new intent carries the action as JSON under "action", the same key
                // UserActivity reads in the activity version.
                Intent intent = new Intent(getActivity(), UserActivity.class);
                intent.putExtra("action", new Gson().toJson(mAction));
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here so onCreateView can rebuild mAction after the fragment is recreated.
        outState.putString("action", new Gson().toJson(mAction));
    }

    /**
     * 获取约吧数据
     */
    public void getActionDetails() {

    }

    /**
     * 获取约吧报名用户
     */
    public void getActionUser() {
        Api.getApi().getActionApply(mAction.getId() + "", new Api.BaseCallback<BaseResultBody<List<User>>>() {
            @Override
            public void success(BaseResultBody<List<User>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    List<User> list = listBaseResultBody.getResult();

                    // An empty list leaves the grid and adapter as they were.
                    if (list.size() > 0) {
                        // Cell width in pixels: 70 times the app's scale factor. For example, a
                        // scale of 3 gives 210 px.
                        int size = (int) (70 * MyApp.sScale);
                        // Integer division gives how many whole cells fit across the screen. For
                        // example, 1080 / 210 = 5.
                        int numColumns = MyApp.sWidthPix / size;
                        // Fewer users than fit shrink the column count. For example, 3 users with
                        // room for 5 give 3 columns.
                        if(list.size()<numColumns){
                            numColumns= list.size();
                        }
                        mGridView.setNumColumns(numColumns);

                        ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
                        // The grid is set to exactly numColumns cells wide, so the cells are not
                        // stretched. For example, 5 × 210 = 1050 px.
                        layoutParams.width = numColumns * size;
                        mGridView.setLayoutParams(layoutParams);
                        // Only the first numColumns users are shown, which keeps them in a single
                        // row. For example, 8 users with 5 columns show the first 5.
                        mAdaterUser.setContent(list.subList(0,numColumns));
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

}
