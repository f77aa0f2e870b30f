/*
 * Binds each Breed record to a row of the item_lv_adoption layout in a ListView, on top of
 * RefreshAdapter, which supplies the inflater and the list that the count, item and view methods
 * read. getView reuses a row's ViewHolder through the view tag. ViewHolder.setDate writes every
 * field of the row on each bind, so a recycled row never keeps values from the record it showed
 * before.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.RefreshAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Breed;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 配种数据适配器。
 */
public class BreedAdapter extends RefreshAdapter<Breed> {

    public BreedAdapter(Context context, ListView lvList) {
        super(context, lvList);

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

    /**
     * Inflates a row only when the ListView offers no recycled view; otherwise the holder stored
     * as the tag is reused, so findViewById runs once per row view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_adoption, parent,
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

        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;
        ImageView imageViewIc;
        TextView textViewName;
        TextView textViewInfo;
        TextView textViewPrice;
        TextView textViewLocation;
        ImageView imageViewGender;

        public ViewHolder(View view) {
            imageViewIc = (ImageView) view.findViewById(R.id.iv);
            imageViewGender = (ImageView) view.findViewById(R.id.iv_gender);
            textViewName = (TextView) view.findViewById(R.id.tv_name);
            textViewInfo = (TextView) view.findViewById(R.id.tv_info);
            textViewPrice = (TextView) view.findViewById(R.id.tv_price);
            textViewLocation = (TextView) view.findViewById(R.id.tv_location);
            textView1 = (TextView) view.findViewById(R.id.tv_1);
            textView2 = (TextView) view.findViewById(R.id.tv_2);
            textView3 = (TextView) view.findViewById(R.id.tv_3);
            textView4 = (TextView) view.findViewById(R.id.tv_4);
            textView5 = (TextView) view.findViewById(R.id.tv_5);
        }

        public void setDate(Breed breed) {
            // Visibility is reset before the sex check because a recycled row may have been hidden
            // for an earlier record: 1 shows the boy icon, 2 the girl icon, and any other value
            // hides the icon.
            imageViewGender.setVisibility(View.VISIBLE);
            if (breed.getSex() == 1) {
                imageViewGender.setImageResource(R.drawable.bt_pets_boy_pressed);
            } else if (breed.getSex() == 2) {
                imageViewGender.setImageResource(R.drawable.bt_pets_girl_pressed);
            } else {
                imageViewGender.setVisibility(View.GONE);
            }

            textViewPrice.setVisibility(View.VISIBLE);

            // Only the first entry that CommonUtil.getPicList returns for the pics value is loaded
            // as the row's picture.
            ImageLoader.getInstance().displayImage(CommonUtil.getPicList(breed.getPics()).get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
            textViewName.setText(breed.getName());
            textViewInfo.setText(breed.getContent());
            textViewPrice.setText("￥" + CommonUtil.getAmount(breed.getPrice()));
            textViewLocation.setText(breed.getLocation_name());
            textView1.setText(breed.getDog_type());
            textView2.setText(breed.getDog_size());
            textView3.setText(CommonUtil.getAgeStr(breed.getAge()));
            // A birthctl of 0 picks 未绝育 and any other value 已绝育, but textView4 is hidden right
            // after whatever birthctl holds, so this text does not show.
            if (breed.getBirthctl() == 0) {
                textView4.setText("未绝育");
            } else {
                textView4.setText("已绝育");
            }

            textView4.setVisibility(View.GONE);
            // A vaccinate of 0 shows 未疫苗; any other value shows 已疫苗.
            if (breed.getVaccinate() == 0) {
                textView5.setText("未疫苗");
            } else {
                textView5.setText("已疫苗");
            }


        }

    }
}
