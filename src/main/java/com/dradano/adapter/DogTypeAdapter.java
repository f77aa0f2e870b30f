package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.InflaterBaseAdapter;
import com.dradano.modle.DogType;

import java.util.List;

/**
 * 狗狗品种表格，选中的一项为红字
 */
public class DogTypeAdapter extends InflaterBaseAdapter {
    private List<DogType> mList;
    private int mSelected;

    public DogTypeAdapter(Context context, List<DogType> list, int selected) {
        super(context);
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
            convertView = mInflater.inflate(R.layout.item_gv_dogtype, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(mList.get(position).getType());
        textView.setTextColor(position == mSelected ? 0xFFE8382F : 0xFF333333);
        return convertView;
    }
}
