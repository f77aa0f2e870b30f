/*
 * Binds each ServiceCode into an item_lv_code row showing only its code. Recycled rows are reused
 * and the text is set again.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.modle.ServiceCode;

/**
 * 服务码列表
 */
public class ServiceCodeAdapter extends PagingAdapter<ServiceCode> {
    public ServiceCodeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is recycled, and it is not attached to the parent.
            convertView = mInflater.inflate(R.layout.item_lv_code, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_code)).setText(list.get(position).getCode());
        return convertView;
    }
}
