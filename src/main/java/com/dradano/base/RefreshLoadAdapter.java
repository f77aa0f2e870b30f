/*
 * Refresh adapter for a LoadMoreListView that calls loadStop() on it whenever addContent receives
 * a null or empty page.
 */
package com.dradano.base;

import android.content.Context;

import com.dradano.widget.LoadMoreListView;

import java.util.List;

public abstract class RefreshLoadAdapter<T> extends RefreshAdapter<T> {
	private LoadMoreListView mMoreListView;
	
	public RefreshLoadAdapter(Context context,LoadMoreListView listView) {
		super(context,listView);
		mMoreListView = listView;
	}
	
	@Override
	public void addContent(List<T> list) {
		super.addContent(list);
		if(list == null || list.size() == 0 ){
			mMoreListView.loadStop();
		}
	}

}
