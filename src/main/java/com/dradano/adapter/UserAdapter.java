/*
 * Fills each grid cell of a paged user list with the user's avatar and name, taking rows from
 * PagingAdapter's list by position. The name view is filled every time, but it is shown only after
 * setText(true), so the same adapter serves both the bare avatar grid and the named one.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.User;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 报名用户头像，setText(true) 时头像下显示名字
 */
public class UserAdapter extends PagingAdapter<User> {
    /**
     * False by default, so names stay hidden until setText(true) is called.
     */
    private boolean isText;

    public UserAdapter(Context context) {
        super(context);
    }

    public void setText(boolean isText) {
        this.isText = isText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gv_user, parent, false);
        }
        User user = list.get(position);
        // Shows the first entry of the list CommonUtil.getPicList builds from the avatar field.
        ImageLoader.getInstance().displayImage(CommonUtil.getPicList(user.getAvatar()).get(0),
                (ImageView) convertView.findViewById(R.id.iv_ic), ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
        TextView textViewName = (TextView) convertView.findViewById(R.id.tv_name);
        textViewName.setText(user.getName());
        // Visibility is set on every bind, not only at inflation, because a recycled cell may
        // still carry the other state. The flag is read at bind time, so changing it affects cells
        // already on screen only after notifyDataSetChanged.
        textViewName.setVisibility(isText ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
