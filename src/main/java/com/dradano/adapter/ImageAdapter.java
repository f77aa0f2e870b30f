/*
 * Fills a GridView with picture URLs and sizes both the grid and its cells by the picture count:
 * one picture gets a single large cell, several get square thumbnails in two or three columns. The
 * constructor fixes the column count and grid width once from the list size, and getView binds
 * each cell through a ViewHolder. Tapping any cell opens ImageActivity on the whole list at that
 * position.
 */
package com.dradano.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dradano.R;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.module.photopick.ImageActivity;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;
    private GridView mGidView;
    private LayoutInflater inflater;
    private int mSize, mSizeSingle, mPadding;

    public ImageAdapter(Context context, List<String> list, GridView gidView) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mList = list;
        // mSizeSingle is 200 dp in pixels and mPadding 5 dp; at density 2 they are 400 and 10.
        mSizeSingle = (int) ((200) * context.getResources().getDisplayMetrics().density);
        mSize = (int) (context.getResources().getDimension(R.dimen.iv_grid_size));
        mPadding = (int) (5 * context.getResources().getDisplayMetrics().density);
        mGidView = gidView;
        // The grid must already have layout params, since their width is changed here and set back
        // on the grid.
        ViewGroup.LayoutParams layoutParams = gidView.getLayoutParams();
        if (list.size() == 1) {
            gidView.setNumColumns(1);
            layoutParams.width = mSizeSingle;
        } else if (list.size() == 2 || list.size() == 4) {
            gidView.setNumColumns(2);
            layoutParams.width = mSize * 2 + mPadding * 1;
        } else {
            gidView.setNumColumns(3);
            layoutParams.width = mSize * 3 + mPadding * 2;
        }
        gidView.setLayoutParams(layoutParams);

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String url = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gv_image, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(url, position);
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;

        public void setData(String url, final int p) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Several pictures load the thumbnail URL from getImageBreviaryUrl straight into the
            // cell, which is mSize square.
            if (mList.size() != 1) {
                String u = CommonUtil.getImageBreviaryUrl(url);
                ImageLoader.getInstance().displayImage(u, imageView, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
                layoutParams.width = mSize;
                layoutParams.height = mSize;

            } else {
                // A lone picture loads the URL from getImageScreenUrl, decoded for a 200 dp square
                // target, and sets the bitmap on the cell when loading completes.
                ImageSize imageSize = new ImageSize(mSizeSingle, mSizeSingle);
                String u = CommonUtil.getImageScreenUrl(url);
                ImageLoader.getInstance().loadImage(u, imageSize, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        imageView.setImageBitmap(loadedImage);
                    }
                });
                layoutParams.width = mSizeSingle;
                layoutParams.height = mSizeSingle;

            }

            imageView.setLayoutParams(layoutParams);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageActivity.class);
                    // The cast needs mList to be a Serializable List such as ArrayList, or it
                    // throws ClassCastException; the position sent is the tapped cell's index.
                    intent.putExtra("intent_image_list", (Serializable) mList);
                    intent.putExtra("intent_image_position", p);
                    mContext.startActivity(intent);
                }
            });
        }

    }

}
