/*
 * Shows the replies under a comment, one item_lv_comment_sub row each, as a single FormatTextView
 * line built from sender, optional recipient and content. The list starts empty in the
 * constructor, so addContent works before any setContent. setContent swaps in the given list, or
 * an empty one for null.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradano.R;
import com.dradano.modle.Comment;
import com.dradano.widget.FormatTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentSubAdapter extends BaseAdapter {
    private List<Comment.SubComment> list;
    private LayoutInflater inflater;
    private Context mContext;

    public void setContent(List<Comment.SubComment> list) {
        this.list = list;
        if (list == null)
            this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addContent(List<Comment.SubComment> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public CommentSubAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        mContext = context;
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

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_comment_sub, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setDate(list.get(position));
        return convertView;

    }

    class ViewHolder {

        FormatTextView textView;

        public ViewHolder(View view) {
            textView = (FormatTextView) view.findViewById(R.id.tv_comment);
        }

        /**
         * Clearing the text first matters because append adds to what a recycled row already
         * holds. The sender name is appended with the text_yellow colour. 回复 and the recipient's
         * name follow only when a recipient exists with a non-zero id, and the content always
         * comes last after a full-width colon. For sender A, recipient B with id 5 and content hi,
         * the line reads A回复B：hi; with recipient id 0 it reads A：hi.
         */
        public void setDate(Comment.SubComment subComment) {
            textView.setText("");
            if (subComment.getFrom() != null) {
                textView.append(subComment.getFrom().getName(), mContext.getResources().getColor(R.color.text_yellow));
            }
            if (subComment.getTo() != null && subComment.getTo().getId() != 0) {
                textView.append("回复" + subComment.getTo().getName());
            }

            textView.append("：" + subComment.getContent());
        }

    }
}
