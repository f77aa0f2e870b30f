package com.dradano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradano.R;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评价里的图片格子（缩略图）
 */
public class ImageCommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> mList;

    public ImageCommentAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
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
            convertView = inflater.inflate(R.layout.item_gv_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
        ImageLoader.getInstance().displayImage(CommonUtil.getImageBreviaryUrl(mList.get(position)), imageView, ImageLoaderHelper.getOptons(2));
        return convertView;
    }
}
