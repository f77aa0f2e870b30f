/*
 * Message list screen backed by a MessageAdapter in a ListView. onCreate sends a request that
 * marks every message read and then requests the message list. Both requests are asynchronous and
 * independent, and nothing here orders their completion. The adapter's content is replaced when
 * the list request succeeds.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dradano.R;
import com.dradano.adapter.MessageAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.modle.Message;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;

import java.util.List;

import retrofit.client.Response;

/**
 * 消息列表页面
 */
public class MessageActivity extends BaseSwipeActivity {

    private ListView listView;
    private MessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // Follows the base class's setup hooks in order: data, views, listeners, content. The
        // adapter must exist before getMessage's callback can fill it.
        initData();
        initView();
        bindListener();
        setData();
        putMessageReadAll();
        getMessage();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (ListView) findViewById(R.id.lv);
        messageAdapter = new MessageAdapter(this);
        listView.setAdapter(messageAdapter);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    @Override
    protected void setData() {
        super.setData();
    }

    /**
     * 获取消息
     */
    public void getMessage(){
        // Called once with fixed arguments; nothing here asks for more.
        Api.getApi().getMessage(1, 100, "", new Api.BaseCallback<BaseResultBody<List<Message>>>() {
            @Override
            public void success(BaseResultBody<List<Message>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    // The adapter's content is replaced only when Api.isRequest accepts the code;
                    // on any other code the list keeps what it had.
                    messageAdapter.setContent(listBaseResultBody.getResult());
                }
            }
        });
    }

    /**
     * 将所有消息改为已读
     */
    public void putMessageReadAll(){
        // A bare BaseCallback ignores the response beyond the base handling.
        Api.getApi().putMessageReadAll(new Api.BaseCallback<>());
    }
}
