/*
 * Shows a fixed list of strings in TextView cells and marks the one at the selected index by
 * setting the view's selected state, leaving its look to the row layout.
 */
package com.dradano.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;

import java.util.List;

/**
 * 文字格子（城市选择），selected 位置高亮，-1 为不选
 */
public class TextGridAdapter extends PagingAdapter<String> {
    private int mSelected;

    public TextGridAdapter(Activity activity, List<String> list, int selected) {
        super(activity);
        // The list and the selected index are fixed at construction.
        setContent(list);
        mSelected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gv_text, parent, false);
        }
        // The row's root view is itself the TextView.
        TextView textView = (TextView) convertView;
        textView.setText(list.get(position));
        // Positions start at 0, so a selected value of -1 matches no cell. Every recycled cell is
        // reset here.
        textView.setSelected(position == mSelected);
        return convertView;
    }
}
