/*
 * Lists OrderComment entries in rows of the item_lv_comment layout: each row shows the user name,
 * time, text and a star rating, plus a grid of pictures when the comment has any. setContent
 * replaces the data and addContent appends to it, and both end in notifyDataSetChanged so the
 * ListView redraws. getView binds rows through a ViewHolder kept in the view tag.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.InflaterBaseAdapter;
import com.dradano.modle.OrderComment;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends InflaterBaseAdapter {

    private List<OrderComment> list = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so a later addContent appends into that same
     * list; null becomes an empty list so getCount returns 0.
     */
    public void setContent(List<OrderComment> list) {
        this.list = list;
        if (list == null)
            this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored and no redraw is requested.
     */
    public void addContent(List<OrderComment> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final OrderComment post = list.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_comment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setDate(post, position);
        return convertView;

    }

    class ViewHolder {
        TextView textViewName;
        TextView textViewTime;
        TextView textViewContent;
        GridView gridView;
        RatingBar ratingBar;

        public ViewHolder(View view) {
            textViewName = (TextView) view.findViewById(R.id.tv_name);
            textViewTime = (TextView) view.findViewById(R.id.tv_time);
            textViewContent = (TextView) view.findViewById(R.id.tv_content);
            ratingBar = (RatingBar) view.findViewById(R.id.rb);
            gridView = (GridView) view.findViewById(R.id.gv_image);

        }

        /**
         * The rating comes straight from getRank. A fresh ImageCommentAdapter is built on every
         * bind so the grid shows this comment's pictures; with none, the grid is hidden so a
         * recycled row drops the previous comment's images.
         */
        public void setDate(final OrderComment post, final int p) {
            textViewName.setText(post.getUser_name() + "");
            textViewTime.setText(post.getCreate_time());
            textViewContent.setText(post.getContent());
            ratingBar.setRating(post.getRank());
            if (post.getPics() != null && post.getPics().size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                ImageCommentAdapter adapter = new ImageCommentAdapter(mContext, post.getPics());
                gridView.setAdapter(adapter);
            } else {
                gridView.setVisibility(View.GONE);
            }

        }

    }
}
