/*
 * Shows up to three square thumbnails of a post's picture URLs in a GridView and opens
 * ImageActivity on a tap. The constructor sizes the grid once, choosing one, two or three columns
 * from the list length and setting the grid's width to fit. getView then binds each recycled cell
 * through a ViewHolder that loads the thumbnail URL and sets the click target. Cell size and
 * padding are computed once and shared by the grid width and every cell.
 */
package com.dradano.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dradano.R;
import com.dradano.app.MyApp;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.module.photopick.ImageActivity;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class ImagePostAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> mList;
    private int mSize;
    private int mPadding;
    private GridView mGidView;

    public ImagePostAdapter(Context context, List<String> list, GridView gridView) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mList = list;
        // Three cells fit the screen width less 20dp; e.g. 1080 px at density 3.0 gives (1080 -
        // 60) / 3 = 340 px per cell.
        mSize = (MyApp.sWidthPix - (int) (mContext.getResources().getDisplayMetrics().density * 20.0F)) / 3;
        mPadding = (int) (mContext.getResources().getDisplayMetrics().density * 5.0F);
        mGidView = gridView;
        // The grid must already have layout params, as it does once inflated, since the width is
        // written into them. Two pictures give 2 columns of 340 * 2 + 15 = 695 px, and an empty
        // list falls to the three-column branch.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (list.size() == 1) {
            gridView.setNumColumns(1);
            params.width = mSize;
        } else if (list.size() == 2) {
            gridView.setNumColumns(2);
            params.width = mSize * 2 + mPadding;
        } else {
            gridView.setNumColumns(3);
            params.width = mSize * 3 + mPadding * 2;
        }
        gridView.setLayoutParams(params);
    }

    // At most three thumbnails are shown
    @Override
    public int getCount() {
        return mList.size() <= 3 ? mList.size() : 3;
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
        ViewHolder holder = null;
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

        /**
         * The listener is replaced on every bind, so a recycled cell opens the position it now
         * shows.
         */
        public void setData(String url, final int position) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            String url_s = CommonUtil.getImageBreviaryUrl(url);
            ImageLoader.getInstance().displayImage(url_s, imageView, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
            params.width = mSize;
            params.height = mSize;
            imageView.setLayoutParams(params);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageActivity.class);
                    // The full list is passed, not just the three cells shown. It must implement
                    // Serializable, as ArrayList does, or this cast throws.
                    intent.putExtra("intent_image_list", (Serializable) mList);
                    intent.putExtra("intent_image_position", position);
                    mContext.startActivity(intent);
                }
            });

        }

    }
}
