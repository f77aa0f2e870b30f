/*
 * ListView that asks a listener for more data when the user stops scrolling with the last row in
 * view, showing a footer row while loading. It is its own scroll listener: onScroll records how
 * far the visible range reaches, and onScrollStateChanged compares that with the adapter count
 * once scrolling goes idle. The footer is shown just before onLoad runs and stays visible until
 * the caller calls loadStop.
 */
package com.dradano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dradano.R;
import com.dradano.helper.L;

/**
 * 自定义扩展的 ListView<br/>
 * 在底部自定义进度条<br/>
 *
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener{
    private View mListViewFooter;
    /**
     * One past the index of the last visible row, refreshed on every scroll callback.
     */
    private int lastItem;
    /**
     * 内部使用的加载更多事件监听
     */
    private OnLoadListener mOnLoadListener;

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnLoadListener(OnLoadListener l)
    {
        mOnLoadListener = l;
    }

    private void initView(Context context) {
        // A later external setOnScrollListener call replaces this one and ends load-more
        // detection.
        this.setOnScrollListener(this);

        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);

        this.addFooterView(mListViewFooter);

        mListViewFooter.setVisibility(View.GONE);
    }

    private int pageNum = 1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Example: first visible 18 plus 2 visible gives lastItem 20, so with 20 adapter rows
        // (footer included) loading starts when scrolling settles.
        if(getAdapter() != null && lastItem == getAdapter().getCount() && scrollState == SCROLL_STATE_IDLE)
        {
            loadMoreData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        lastItem = firstVisibleItem + visibleItemCount;
        L.d("firstVisibleItem:"+firstVisibleItem+" visibleItemCount:"+visibleItemCount+" totalItemCount:"+totalItemCount);
    }

    private void loadMoreData()
    {
        if(mOnLoadListener != null)
        {
            loadStart();
            mOnLoadListener.onLoad();
        }
    }
    public void loadStart()
    {
        mListViewFooter.setVisibility(View.VISIBLE);
    }
    public void loadStop()
    {
        mListViewFooter.setVisibility(View.GONE);
    }


    public interface OnLoadListener	{
        public void onLoad();
    }
}
