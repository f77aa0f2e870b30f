package com.dradano.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that keeps the page to ask for next. A page that arrives moves it on: after
 * setContent (page 1) it is 2, after each non-empty addContent one more. setPage(1) starts again.
 * Rows are the items of list, by position.
 */
public abstract class PagingAdapter<T> extends InflaterBaseAdapter {
    public List<T> list = new ArrayList<T>();
    private int page = 1;
    private int limit = 10;

    protected PagingAdapter(Context context) {
        super(context);
    }

    public void setContent(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        page = this.list.size() > 0 ? 2 : 1;
        notifyDataSetChanged();
    }

    public void addContent(List<T> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            page++;
            notifyDataSetChanged();
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
