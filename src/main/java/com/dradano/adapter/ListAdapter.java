package com.dradano.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradano.R;

import java.util.List;

/**
 * 单选文字列表（ListPupWindow），selected 行文字为红色，-1 为不选
 */
public class ListAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<String> mList;
    private int mSelected;

    public ListAdapter(Activity activity, List<String> list, int selected) {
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
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_lv_text, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(mList.get(position));
        textView.setTextColor(mActivity.getResources().getColor(position == mSelected ? R.color.app_red : R.color.text_black));
        return convertView;
    }
}
