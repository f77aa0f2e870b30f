/*
 * Shows a fixed list of image URLs as grid cells. Each URL is converted with
 * CommonUtil.getImageBreviaryUrl before it is loaded into the cell's ImageView.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评价里的图片格子（缩略图）
 */
public class ImageCommentAdapter extends PagingAdapter<String> {

    public ImageCommentAdapter(Context context, List<String> list) {
        super(context);
        // The list is given once at construction and is not paged.
        setContent(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when none is recycled.
            convertView = mInflater.inflate(R.layout.item_gv_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
        // Each URL is converted to its thumbnail form before loading, with the same display
        // options as other background images.
        ImageLoader.getInstance().displayImage(CommonUtil.getImageBreviaryUrl(list.get(position)), imageView, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
        return convertView;
    }
}
