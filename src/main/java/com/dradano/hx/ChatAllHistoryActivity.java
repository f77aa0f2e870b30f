/*
 * Lists the Easemob conversations, each with the partner's name, avatar, last message text and its
 * time, and opens ChatActivity for the tapped one. Rows are loaded in onResume, not onCreate, so
 * they are current on every return. Names and avatars come from the JSON that ChatActivity stored
 * under its KEY_USER_HX prefix, because a conversation itself only carries the chat name.
 */
package com.dradano.hx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.app.MyApp;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.util.SPUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 私信列表: the logged-in user's conversations, most recent first; one opens ChatActivity.
 */
public class ChatAllHistoryActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private HistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_all_history);

        // setData is left to onResume, which always follows onCreate, so the list loads once at
        // start and again on every return.
        initData();
        initView();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a message sent in ChatActivity shows at once.
        setData();
    }

    @Override
    protected void initData() {
        super.initData();
        // Ensures the chat login before onResume asks the SDK for conversations.
        MyApp.hxSDKHelperDradano.autoLogin();
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (ListView) findViewById(R.id.lv_chat_history);
        // The empty view takes the list's place whenever the adapter has no rows.
        mListView.setEmptyView(findViewById(R.id.tv_chat_history_null));
        mAdapter = new HistoryAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void setData() {
        super.setData();
        // Replaces every row with the SDK's current conversations on each call.
        mAdapter.setContent(EMChatManager.getInstance().getAllConversations());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Intent carries no user_hx, so ChatActivity falls back to the profile it stored
        // earlier.
        EMConversation conversation = (EMConversation) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", conversation.getUserName());
        startActivity(intent);
    }

    static String formatTime(long time) {
        // Gives month-day and 24-hour hours:minutes with no year or seconds, read in the device's
        // default time zone.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    private class HistoryAdapter extends PagingAdapter<EMConversation> {

        HistoryAdapter() {
            super(ChatAllHistoryActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_lv_chat_history, parent, false);
            }
            EMConversation conversation = list.get(position);
            // Name and avatar as ChatActivity kept them; the chat name when it never had them.
            String json = (String) SPUtils.get(MyApp.getApplication(), ChatActivity.KEY_USER_HX + conversation.getUserName(), "");
            // Empty stored JSON gives null here, so a partner never opened in ChatActivity shows
            // the chat name.
            UserHx userHx = new Gson().fromJson(json, UserHx.class);
            boolean known = userHx != null && !TextUtils.isEmpty(userHx.getNickname());
            ((TextView) convertView.findViewById(R.id.tv_chat_name)).setText(known ? userHx.getNickname() : conversation.getUserName());
            // When no profile was stored, a null URI is passed and the ImageLoaderHelper options
            // decide what is shown.
            ImageLoader.getInstance().displayImage(userHx == null ? null : userHx.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_chat_avatar), ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
            ((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(conversation.getLastMessage().getText());
            ((TextView) convertView.findViewById(R.id.tv_chat_time)).setText(formatTime(conversation.getLastMessage().getMsgTime()));
            return convertView;
        }
    }
}
