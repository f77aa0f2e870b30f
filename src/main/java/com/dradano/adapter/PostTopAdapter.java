/*
 * Shows a fixed list of pinned posts. Each row is a bare TextView holding a prefix followed by the
 * post title.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.modle.Post;

import java.util.List;

/**
 * 置顶帖子
 */
public class PostTopAdapter extends PagingAdapter<Post> {

    public PostTopAdapter(Context context, List<Post> list) {
        super(context);
        // The list is given once at construction.
        setContent(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_post_top, parent, false);
        }
        ((TextView) convertView).setText("[置顶] " + list.get(position).getTitle());
        return convertView;
    }
}
