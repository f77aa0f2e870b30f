package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.InflaterBaseAdapter;
import com.dradano.modle.Post;

import java.util.List;

/**
 * 置顶帖子
 */
public class PostTopAdapter extends InflaterBaseAdapter {
    private List<Post> mList;

    public PostTopAdapter(Context context, List<Post> list) {
        super(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_post_top, parent, false);
        }
        ((TextView) convertView).setText("[置顶] " + mList.get(position).getTitle());
        return convertView;
    }
}
