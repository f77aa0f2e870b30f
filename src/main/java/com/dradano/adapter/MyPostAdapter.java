/*
 * Lists the current user's posts, each row showing time, title, content, like and comment counts,
 * a liked or unliked icon and an optional picture grid. setContent replaces the backing list and
 * addContent appends a further page, and both refresh the view. getView reuses rows through a
 * ViewHolder that looks up its views once and rebinds them from a Post.
 */
package com.dradano.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.modle.Post;

import java.util.ArrayList;
import java.util.List;

public class MyPostAdapter extends BaseAdapter {

    private List<Post> list;
    private LayoutInflater inflater;
    private Context mContext;
    private int mSize;
    private int mPadding;

    /**
     * The caller's list is kept as is, not copied, so later addContent calls append into that same
     * object. Null becomes an empty list, so getCount and addContent never see null.
     */
    public void setContent(List<Post> list) {
        this.list = list;
        if (list == null)
            this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored without a refresh. This relies on list being non-null, which the
     * constructor and setContent ensure.
     */
    public void addContent(List<Post> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public MyPostAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        mContext = context;
        mSize = (int) mContext.getResources().getDimension(R.dimen.iv_grid_size);
        mPadding = (int) (5 * mContext.getResources().getDisplayMetrics().density);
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_post_my, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setDate(list.get(position));
        return convertView;
    }


    class ViewHolder {
        TextView textViewTitleCircle;
        TextView textViewTime;
        TextView textViewPraise;
        TextView textViewComment;
        TextView textViewTitle;
        TextView textViewContent;
        GridView gridView;

        public ViewHolder(View view) {
            textViewTitleCircle = (TextView) view.findViewById(R.id.tv_title_circle);
            textViewTime = (TextView) view.findViewById(R.id.tv_time);
            textViewPraise = (TextView) view.findViewById(R.id.tv_praise);
            textViewComment = (TextView) view.findViewById(R.id.tv_comment);
            textViewTitle = (TextView) view.findViewById(R.id.tv_title);
            textViewContent = (TextView) view.findViewById(R.id.tv_content);
            gridView = (GridView) view.findViewById(R.id.gv_image);
        }

        public void setDate(Post post) {
            textViewTime.setText(post.getCreate_time_text());
            // Counts and text go through "" + so that setText receives a String. An int argument
            // would select the overload that reads it as a string resource id, and a null title or
            // content shows as the text null.
            textViewComment.setText("" + post.getComment_count());
            textViewTitle.setText("" + post.getTitle());
            textViewContent.setText("" + post.getContent());
            textViewPraise.setText("" + post.getLike_count());
            Drawable drawable = null;
            if (post.isLiked()) {
                drawable = mContext.getResources().getDrawable(R.drawable.bt_bbs_good_pressed);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.bt_bbs_good_normal);
            }
            if (drawable != null) {
                // setCompoundDrawables draws with the bounds already set on the drawable, so they
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textViewPraise.setCompoundDrawables(drawable, null, null, null);
            }

            // A fresh ImageAdapter is built on every bind, so a recycled row never keeps the
            // previous post's pictures. A null or empty picture list hides the grid entirely.
            if (post.getPics() != null && post.getPics().size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(new ImageAdapter(mContext, post.getPics(), gridView));
            } else {
                gridView.setVisibility(View.GONE);
            }

        }

    }

}
