/*
 * Binds the Circle items in PagingAdapter's list into item_lv_circle rows showing icon, name,
 * introduction and today's count. A recycled row is reused and all of its views are set again.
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
import com.dradano.modle.Circle;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 圈子列表
 */
public class CircleAdapter extends PagingAdapter<Circle> {

    public CircleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled. attachToRoot is false because the ListView
        // adds the row itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_circle, parent, false);
        }
        Circle circle = list.get(position);
        // The first entry from CommonUtil.getPicList is used as the URL directly, with no screen
        // or thumbnail conversion.
        ImageLoader.getInstance().displayImage(CommonUtil.getPicList(circle.getIcon()).get(0),
                (ImageView) convertView.findViewById(R.id.iv), ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(circle.getName());
        ((TextView) convertView.findViewById(R.id.tv_introduction)).setText(circle.getIntroduction());
        ((TextView) convertView.findViewById(R.id.tv_count)).setText("今日" + circle.getToday_hot());
        return convertView;
    }
}
