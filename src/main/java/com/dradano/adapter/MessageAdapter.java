/*
 * Binds each Message into an item_lv_message row with its content and its server-formatted time
 * text. Recycled rows are reused and both texts are set again.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.modle.Message;

/**
 * 消息列表: content and time of each message.
 */
public class MessageAdapter extends PagingAdapter<Message> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled.
            convertView = mInflater.inflate(R.layout.item_lv_message, parent, false);
        }
        Message message = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(message.getContent());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(message.getCreate_time_text());
        return convertView;
    }
}
