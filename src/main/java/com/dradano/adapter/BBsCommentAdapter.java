/*
 * Lists sub-comments as single lines of formatted text: the author's name in yellow, an optional
 * reply target, then the content.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradano.R;
import com.dradano.modle.Comment.SubComment;
import com.dradano.widget.FormatTextView;

import java.util.ArrayList;
import java.util.List;

public class BBsCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<SubComment> list;

    /**
     * A null list is swapped for an empty one, so getCount and addContent never meet null.
     */
    public void setContent(List<SubComment> list) {
        this.list = list;
        if(list==null)
            this.list = new ArrayList<SubComment>();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list; a null page is ignored and does not refresh.
     */
    public void addContent(List<SubComment> list) {
        if(list!=null){
            this.list.addAll(list);
            notifyDataSetChanged();
        }

    }

	public BBsCommentAdapter(Context context) {
		inflater = LayoutInflater.from(context);
        // Starts empty so getCount works before any content is set.
        list = new ArrayList<SubComment>();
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
			convertView = inflater.inflate(R.layout.item_lv_comment_bbs, parent, false);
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

        public void setDate(SubComment subComment) {
            // Cleared first because the view may be recycled and append adds to whatever text is
            // already there.
            textView.setText("");
            if(subComment.getFrom()!=null)
                textView.append(subComment.getFrom().getName(),mContext.getResources().getColor(R.color.text_yellow));
            // A target user with id 0 adds no reply part. For author A, target B with a non-zero
            // id and content hi, the line reads A回复B：hi; without a target it reads A：hi.
            if(subComment.getTo()!=null&&subComment.getTo().getId()!=0)
                textView.append("回复"+subComment.getTo().getName());
            textView.append("："+subComment.getContent());

        }
    }
}
