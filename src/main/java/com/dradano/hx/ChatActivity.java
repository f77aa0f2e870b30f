/*
 * Shows one private chat with another user through the Easemob chat SDK and sends text messages to
 * them. initData reads the partner's chat name and profile JSON from the Intent; it stores the
 * JSON when given and reads the stored copy when not, then logs the chat in again if needed.
 * setData loads the conversation's messages into ChatAdapter. After a successful send it reloads
 * the SDK's whole conversation instead of appending to the list.
 */
package com.dradano.hx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.app.MyApp;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.T;
import com.dradano.util.CommonUtil;
import com.dradano.util.SPUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;


/**
 * 私信聊天页面. Extras: "userId" (the other user's chat name), "user_hx" (UserHx JSON: nickname and
 * avatar; kept under "key_user_hx_" + userId so the conversation list can show them).
 */
public class ChatActivity extends BaseSwipeActivity {

    public static final String KEY_USER_HX = "key_user_hx_";

    private String mUserId;
    private UserHx mUserHx;
    private ListView mListView;
    private EditText mEditText;
    private ChatAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Order matters: initView creates mAdapter and reads mUserHx set by initData, and setData
        // fills the adapter that initView created.
        initData();
        initView();
        bindListener();
        setData();
    }

    @Override
    protected void initData() {
        super.initData();
        mUserId = getIntent().getStringExtra("userId");
        String json = getIntent().getStringExtra("user_hx");
        // A fresh JSON overwrites the stored one, so the list page shows the latest name. Opening
        // from the list passes no JSON, so the stored copy is used, or "" when none was ever
        // stored.
        if (!TextUtils.isEmpty(json)) {
            SPUtils.put(MyApp.getApplication(), KEY_USER_HX + mUserId, json);
        } else {
            json = (String) SPUtils.get(MyApp.getApplication(), KEY_USER_HX + mUserId, "");
        }
        // Gson returns null for empty input, so mUserHx may be null, and every reader checks for
        // that.
        mUserHx = new Gson().fromJson(json, UserHx.class);
        MyApp.hxSDKHelperDradano.autoLogin();
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (ListView) findViewById(R.id.lv_chat);
        mEditText = (EditText) findViewById(R.id.et_chat);
        mAdapter = new ChatAdapter();
        mListView.setAdapter(mAdapter);
        if (getSupportActionBar() != null) {
            // The title is the nickname, or the raw chat name when there is no profile or no
            // nickname.
            getSupportActionBar().setTitle(mUserHx != null && !TextUtils.isEmpty(mUserHx.getNickname()) ? mUserHx.getNickname() : mUserId);
        }
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
    }

    @Override
    protected void setData() {
        super.setData();
        EMConversation conversation = EMChatManager.getInstance().getConversation(mUserId);
        // A missing conversation becomes an empty list through setContent's null handling.
        mAdapter.setContent(conversation == null ? null : conversation.getAllMessages());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_chat_send:
                sendMessage();
                break;
        }
    }

    private void sendMessage() {
        String text = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            T.showToash("请输入消息内容");
            return;
        }
        // Checked only after the text check, so blank input never reaches the login check.
        if (!CommonUtil.isLoginTo(this)) {
            return;
        }
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, mUserId), new EMCallBack() {
            @Override
            public void onSuccess() {
                // Clears the input and reloads the whole conversation, which now includes the sent
                // message.
                mEditText.setText("");
                setData();
            }

            @Override
            public void onError(int code, String message) {
                T.showToash("发送失败：" + message);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    private class ChatAdapter extends PagingAdapter<EMMessage> {

        ChatAdapter() {
            super(ChatActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_lv_chat, parent, false);
            }
            EMMessage message = list.get(position);
            // My messages on the right, the other user's on the left.
            boolean mine = !mUserId.equals(message.getFrom());
            ((LinearLayout) convertView.findViewById(R.id.ll_chat_item)).setGravity(mine ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
            String name = mUserHx != null && !TextUtils.isEmpty(mUserHx.getNickname()) ? mUserHx.getNickname() : mUserId;
            ((TextView) convertView.findViewById(R.id.tv_chat_name)).setText((mine ? "我" : name) + "  " + ChatAllHistoryActivity.formatTime(message.getMsgTime()));
            ((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(message.getText());
            return convertView;
        }
    }
}
