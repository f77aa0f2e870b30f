/*
 * Binds paged Shop records, taken from the list and inflater inherited from PagingAdapter, to list
 * rows. Each row shows the name, a star rating and numeric score, the comment count, the business
 * area, the distance and a thumbnail. getView reuses rows through a ViewHolder stored as the view
 * tag. The holder rewrites every widget on each bind, so a recycled row keeps nothing from the
 * shop it showed before.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Shop;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopAdapter extends PagingAdapter<Shop>
{
    public ShopAdapter(Context context)
    {
        super(context);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder = null;
        // The shop is looked up before the recycle check; rows map one to one onto list elements,
        // matching getCount's list.size().
        Shop shop = list.get(position);
        if (view == null)
        {
            view = mInflater.inflate(R.layout.item_lv_shop, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder) view.getTag();
        }
        holder.setDate(shop);
        return view;
    }

    class ViewHolder
    {
        ImageView imageViewIc;
        TextView textViewName;
        RatingBar ratingBar;
        TextView textViewCommentCount;
        TextView textViewLocation;
        TextView textViewDistance;
        TextView textViewScore;
        TextView textViewCommentHint;

        public ViewHolder(View v)
        {
            imageViewIc = (ImageView) v.findViewById(R.id.iv_shop);
            textViewName = (TextView) v.findViewById(R.id.tv_name);
            ratingBar = (RatingBar) v.findViewById(R.id.rb_shop);
            textViewCommentCount = (TextView) v.findViewById(R.id.tv_comment_count);
            textViewLocation = (TextView) v.findViewById(R.id.tv_location);
            textViewDistance = (TextView) v.findViewById(R.id.tv_distance);
            textViewScore = (TextView) v.findViewById(R.id.tv_score);
            textViewCommentHint = (TextView) v.findViewById(R.id.tv_comment_hint);
        }

        public void setDate(Shop shop)
        {
            textViewName.setText(shop.getName());
            ratingBar.setRating(shop.getRank());
            // When there are zero comments, both the count and its hint label are hidden; both
            // branches set visibility explicitly because a recycled row may come from a shop in
            // the opposite case.
            if (shop.getComment_count() == 0)
            {
                textViewCommentCount.setVisibility(View.GONE);
                textViewCommentHint.setVisibility(View.GONE);
            } else
            {
                textViewCommentCount.setVisibility(View.VISIBLE);
                textViewCommentHint.setVisibility(View.VISIBLE);
                textViewCommentCount.setText(shop.getComment_count() + "");
            }
            textViewCommentCount.setText(shop.getComment_count() + "");
            // The thumbnail comes from the first entry that CommonUtil.getPicList parses out of
            // the pics value; getImageBreviaryUrl turns it into a thumbnail URL before the
            // asynchronous load.
            String url = CommonUtil.getImageBreviaryUrl(CommonUtil.getPicList(shop.getPics()).get(0));
            ImageLoader.getInstance().displayImage(url, imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
            textViewLocation.setText(shop.getBusiness_area());
            // A distance of exactly zero hides the label; any other value is formatted by
            // CommonUtil.getDistance.
            if (shop.getDistance() == 0)
            {
                textViewDistance.setVisibility(View.GONE);
            } else
            {
                textViewDistance.setVisibility(View.VISIBLE);
                textViewDistance.setText(CommonUtil.getDistance(shop.getDistance()));
            }
            // The rank drives both the rating bar and this text score; appending an empty string
            // gives the number's string form.
            textViewScore.setText(shop.getRank() + "");
        }
    }
}
