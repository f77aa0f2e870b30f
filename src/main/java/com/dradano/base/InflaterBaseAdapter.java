/*
 * Adapter base that keeps the given context and a LayoutInflater built from it, for subclasses to
 * inflate row views.
 */
package com.dradano.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class InflaterBaseAdapter extends BaseAdapter {
	public Context mContext;
	public LayoutInflater mInflater;
	
	protected InflaterBaseAdapter(Context context){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}
}
