/*
 * Binds each Dog from PagingAdapter's list into an item_lv_dog row with its name and its first
 * avatar picture. Recycled rows are reused and every view is set again.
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
import com.dradano.modle.Dog;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 狗狗列表: avatar and name of each dog.
 */
public class DogAdapter extends PagingAdapter<Dog> {

    public DogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled, and it is not attached to the parent.
            convertView = mInflater.inflate(R.layout.item_lv_dog, parent, false);
        }
        Dog dog = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(dog.getName());
        // The first avatar entry from CommonUtil.getPicList is loaded with the options_ic display
        // options.
        ImageLoader.getInstance().displayImage(CommonUtil.getPicList(dog.getAvatar()).get(0),
                (ImageView) convertView.findViewById(R.id.iv_ic), ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
        return convertView;
    }
}
