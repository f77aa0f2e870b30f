/*
 * Sends the trimmed feedback text as a FeedbackBody through Api.feedback. On a success code it
 * thanks the user and closes; otherwise the text stays in place for another try.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.T;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.result.FeedbackBody;

import retrofit.client.Response;

/**
 * 意见反馈: empty text is not sent.
 */
public class FeedbackActivity extends BaseSwipeActivity {
    private EditText mEditTextContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mEditTextContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Trimming first means text made only of spaces or newlines counts as empty and is
        // refused.
        String content = mEditTextContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            T.showToash("请输入反馈内容");
            return;
        }
        FeedbackBody body = new FeedbackBody();
        body.setContent(content);
        // The callback uses the raw BaseResultBody type, since only the error code is read from
        // the reply.
        Api.getApi().feedback(body, new Api.BaseCallback<BaseResultBody>() {
            @Override
            public void success(BaseResultBody result, Response response) {
                super.success(result, response);
                if (Api.isRequest(result.getErr_code())) {
                    T.showToash("感谢您的反馈");
                    finish();
                }
            }
        });
    }
}
