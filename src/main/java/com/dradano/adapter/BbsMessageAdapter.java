/*
 * Lists forum messages addressed to the current user, each with the sender's avatar, name, text
 * and time, the post or comment it refers to, and a read marker. A message with no content is
 * shown as a like. setContent replaces the list and also reloads the current user from UserPref,
 * whose name fills each row's "from" name. Rows therefore need setContent to have run before they
 * are drawn.
 */
package com.dradano.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.helper.UserPref;
import com.dradano.modle.BbsMessageAt;
import com.dradano.modle.User;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BbsMessageAdapter extends PagingAdapter<BbsMessageAt> {
    /**
     * Current user from UserPref, set only by setContent; setDate reads its name for every row.
     */
    private User mUser;
    public BbsMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void setContent(List<BbsMessageAt> list) {
        // null becomes an empty list, so getCount stays valid. The stored user is reread on each
        // call.
        this.list = list==null?new ArrayList<BbsMessageAt>():list;
        notifyDataSetChanged();
        mUser = UserPref.readUserInfo();
    }

    @Override
    public void addContent(List<BbsMessageAt> list) {
        if(list!=null){
            this.list.addAll(list);
            notifyDataSetChanged();
        }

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
            convertView = mInflater.inflate(R.layout.item_lv_bbs_msg, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            holder.setDate(list.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView imageViewIc;
        ImageView imageViewPic;

        TextView textViewName;
        TextView textViewContent;
        TextView textViewTime;

        TextView textViewFromName;
        TextView textViewFrom;

        View viewIsRead;

        public ViewHolder(View view) {
            imageViewIc= (ImageView) view.findViewById(R.id.iv_ic);
            imageViewPic = (ImageView) view.findViewById(R.id.iv);
            textViewName = (TextView) view.findViewById(R.id.tv_name);
            textViewContent = (TextView) view.findViewById(R.id.tv_content);
            textViewTime= (TextView) view.findViewById(R.id.tv_time);
            textViewFromName = (TextView) view.findViewById(R.id.tv_name_from);
            textViewFrom = (TextView) view.findViewById(R.id.tv_from_content);
            viewIsRead =view.findViewById(R.id.v_is_read);
        }

        public void setDate(BbsMessageAt post) {
            textViewName.setText(post.getUser_name());
            textViewFromName.setText(mUser.getName());
            // A message with null or empty content is shown with the fixed like label instead.
            if(!TextUtils.isEmpty(post.getContent()))
                textViewContent.setText(post.getContent());
            else
                textViewContent.setText("赞了我");
            textViewTime.setText(post.getCreate_time_text());
            // owner_type -1 shows the owner's content and no picture. Any other type shows the
            // owner's title, plus its first picture when the owner has a non-empty pics list. A
            // missing owner leaves the text empty and hides the picture.
            if(post.getOwner_type()==-1){
                textViewFrom.setText(post.getOwner() != null ? post.getOwner().getContent() : "");
                imageViewPic.setVisibility(View.GONE);
            }else{
                textViewFrom.setText(post.getOwner() != null ? post.getOwner().getTitle() : "");
                if(post.getOwner() != null && post.getOwner().getPics() != null && post.getOwner().getPics().size() != 0){
                    ImageLoader.getInstance().displayImage(CommonUtil.getPicList(post.getOwner().getPics()).get(0),imageViewPic, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
                    imageViewPic.setVisibility(View.VISIBLE);
                }else
                    imageViewPic.setVisibility(View.GONE);
            }
            // The avatar field is split like pics and its first entry is loaded, so it must give
            // at least one entry.
            ImageLoader.getInstance().displayImage(CommonUtil.getPicList(post.getUser_avatar()).get(0),imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
            // read 0 hides the marker and any other value shows it. Both branches set visibility,
            // so a recycled row does not keep the old state.
            if(post.getRead()==0)
                viewIsRead.setVisibility(View.GONE);
            else
                viewIsRead.setVisibility(View.VISIBLE);

        }
    }
}
