/*
 * Lets the user write a post in the circle given as JSON in the "circle" extra. onCreate parses
 * the circle before wiring the views. onClick builds a Post from the two fields and checks them in
 * order before calling Api.postCreate with the circle's id. The screen closes only when the
 * response's err_code passes Api.isRequest.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.T;
import com.dradano.modle.Circle;
import com.dradano.modle.Post;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;

import retrofit.client.Response;

/**
 * 发帖：圈子来自 "circle" JSON，标题和内容都必填，成功后 RESULT_OK
 */
public class PostCreateActivity extends BaseSwipeActivity {
    private EditText mEditTextTitle;
    private EditText mEditTextContent;
    private Circle mCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_create);
        // The parsed circle is kept for the whole screen, and only its id is read, at send time in
        // onClick.
        mCircle = new Gson().fromJson(getIntent().getStringExtra("circle"), Circle.class);
        initView();
    }

    @Override
    protected void initView() {
        mEditTextTitle = (EditText) findViewById(R.id.et_title);
        mEditTextContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Post post = new Post();
        // Trimming makes whitespace-only input count as empty, so a title of "   " becomes "" and
        // fails the check below.
        post.setTitle(mEditTextTitle.getText().toString().trim());
        post.setContent(mEditTextContent.getText().toString().trim());
        // The title is checked before the content, so when both are empty only the title prompt is
        // given.
        if (TextUtils.isEmpty(post.getTitle())) {
            T.showToash("请输入标题");
        } else if (TextUtils.isEmpty(post.getContent())) {
            T.showToash("请输入内容");
        } else {
            Api.getApi().postCreate(mCircle.getId(), post, new Api.BaseCallback<BaseResultBody<Post>>() {
                @Override
                public void success(BaseResultBody<Post> postBaseResultBody, Response response) {
                    super.success(postBaseResultBody, response);
                    // When Api.isRequest rejects the err_code, nothing here runs, so the screen
                    // stays open with the typed text kept.
                    if (Api.isRequest(postBaseResultBody.getErr_code())) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }
}
