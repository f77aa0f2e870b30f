/*
 * Shows a fixed list of dog types in a grid, with the text color chosen by whether the position
 * equals the selected index given to the constructor.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.modle.DogType;

import java.util.List;

/**
 * 狗狗品种表格，选中的一项为红字
 */
public class DogTypeAdapter extends PagingAdapter<DogType> {
    private int mSelected;

    public DogTypeAdapter(Context context, List<DogType> list, int selected) {
        super(context);
        // The list is set once here, and the selected index stays fixed for the adapter's life.
        setContent(list);
        mSelected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gv_dogtype, parent, false);
        }
        // The row's root view is itself the TextView.
        TextView textView = (TextView) convertView;
        textView.setText(list.get(position).getType());
        // These are opaque ARGB colors, and a selected index outside the list colors no cell
        // differently.
        textView.setTextColor(position == mSelected ? 0xFFE8382F : 0xFF333333);
        return convertView;
    }
}
