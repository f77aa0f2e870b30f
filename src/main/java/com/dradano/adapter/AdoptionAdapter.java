/*
 * Binds adoption posts to list rows, reusing each row view with a ViewHolder stored in its tag. A
 * row shows the first picture as a thumbnail, the name, description text, location and a gender
 * icon. It also shows five tags for dog type, size, age, sterilization and vaccination, two of
 * them reduced to yes or no labels.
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
import com.dradano.modle.Adoption;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdoptionAdapter extends PagingAdapter<Adoption> {

    public AdoptionAdapter(Context context) {
        super(context);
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
            convertView = mInflater.inflate(R.layout.item_lv_adoption, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so nothing from the adoption a recycled view showed
        // before is left behind.
        holder.setDate(list.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView imageViewIc;
        ImageView imageViewGender;

        TextView textViewName;
        TextView textViewInfo;
        TextView textViewLocation;

        /**
         * tv_1 to tv_5 hold, in order, dog type, size, age text, sterilization and vaccination.
         */
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;

        public ViewHolder(View view) {
            imageViewIc = (ImageView) view.findViewById(R.id.iv);
            imageViewGender = (ImageView) view.findViewById(R.id.iv_gender);
            textViewName = (TextView) view.findViewById(R.id.tv_name);
            textViewInfo = (TextView) view.findViewById(R.id.tv_info);
            textViewLocation = (TextView) view.findViewById(R.id.tv_location);

            textView1 = (TextView) view.findViewById(R.id.tv_1);
            textView2 = (TextView) view.findViewById(R.id.tv_2);
            textView3 = (TextView) view.findViewById(R.id.tv_3);
            textView4 = (TextView) view.findViewById(R.id.tv_4);
            textView5 = (TextView) view.findViewById(R.id.tv_5);
        }

        public void setDate(final Adoption adoption) {
            // Made visible first because an earlier item may have hidden it on a recycled row. Sex
            // 1 shows the boy icon, 2 the girl icon, and any other value hides it.
            imageViewGender.setVisibility(View.VISIBLE);
            if (adoption.getSex() == 1)
                imageViewGender.setImageResource(R.drawable.bt_pets_boy_pressed);
            else if (adoption.getSex() == 2)
                imageViewGender.setImageResource(R.drawable.bt_pets_girl_pressed);
            else
                imageViewGender.setVisibility(View.GONE);

            // Only the first entry of the parsed picture list is shown, so the pics value must
            // give at least one entry.
            String urlc = CommonUtil.getImageBreviaryUrl(CommonUtil.getPicList(adoption.getPics()).get(0));
            ImageLoader.getInstance().displayImage(urlc, imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
            textViewName.setText(adoption.getName());
            textViewInfo.setText(adoption.getContent());
            textViewLocation.setText(adoption.getLocation_name());

            textView1.setText(adoption.getDog_type());
            textView2.setText(adoption.getDog_size());
            // The numeric age is turned into display text by CommonUtil.getAgeStr.
            textView3.setText(CommonUtil.getAgeStr(adoption.getAge()));
            // birthctl is a string: null, empty or "0" labels the dog not sterilized, and any
            // other value, such as "1", labels it sterilized.
            if (adoption.getBirthctl() == null || adoption.getBirthctl().equals("") || adoption.getBirthctl().equals("0"))
                textView4.setText("未绝育");
            else
                textView4.setText("已绝育");

            //vaccinate 疫苗: 0没接种, 其他已接种
            if (adoption.getVaccinate() == 0)
                textView5.setText("未疫苗");
            else
                textView5.setText("已疫苗");

        }
    }
}
