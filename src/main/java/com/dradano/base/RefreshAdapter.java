/*
 * Paging adapter that starts with an empty list and adds an inflated placeholder as a header of
 * the given ListView. The first setContent call with a non-empty list removes that header.
 */
package com.dradano.base;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dradano.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshAdapter<T> extends PagingAdapter<T> {
	public ListView mListView;
	private View nullView;
	private int dividerHeight;
	
	public RefreshAdapter(Context context,ListView listView) {
		super(context);
		list = new ArrayList<T>();
		this.mListView = listView;
		if(nullView == null)nullView = mInflater.inflate(R.layout.listview_footer, mListView, false);
		if(nullView.getParent() == null){
			mListView.addHeaderView(nullView);
			dividerHeight = mListView.getDividerHeight();
		}
	}
	
	@Override
	public void setContent(List<T> list) {
		super.setContent(list);
		// Null or empty content keeps the placeholder header in place.
		if(list != null && list.size() > 0){
			mListView.removeHeaderView(nullView);
		}
	}

}
