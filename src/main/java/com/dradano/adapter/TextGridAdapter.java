package com.dradano.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradano.R;

import java.util.List;

/**
 * 文字格子（城市选择），selected 位置高亮，-1 为不选
 */
public class TextGridAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<String> mList;
    private int mSelected;

    public TextGridAdapter(Activity activity, List<String> list, int selected) {
        mActivity = activity;
        mList = list;
        mSelected = selected;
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
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_gv_text, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(mList.get(position));
        textView.setSelected(position == mSelected);
        return convertView;
    }
}
