/*
 * Pull-to-refresh list extended with load-more. When the library reports the last row in view, it
 * shows a footer row and calls the registered OnLoadListener. Every constructor runs initView,
 * which adds that footer, hidden, to the inner ListView. The footer stays shown until the caller
 * invokes onLoadComplete.
 */
package com.dradano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradano.R;

public class LoadPullToRefreshListView extends PullToRefreshListView implements
        PullToRefreshBase.OnLastItemVisibleListener {
    private ListView mListView;
    private View mListViewFooter;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    private OnLoadListener onLoadListener;

    public LoadPullToRefreshListView(Context context) {
        super(context);
        initView();
    }

    public LoadPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadPullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        initView();
    }

    public LoadPullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        initView();
    }

    public void initView() {
        mListViewFooter = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null, false);
        // getRefreshableView returns the wrapped ListView, so the footer and background go on it
        // rather than on this container.
        mListView = getRefreshableView();
        mListView.setBackgroundResource(R.color.app_fg);
        mListView.addFooterView(mListViewFooter);
        mListViewFooter.setVisibility(View.GONE);
        setOnLastItemVisibleListener(this);

    }


    @Override
    public void onLastItemVisible() {
        // Shown even when no listener is set, in which case only onLoadComplete hides it.
        mListViewFooter.setVisibility(View.VISIBLE);
        if (onLoadListener != null) {
            onLoadListener.onLoad();
        }
    }

    /**
     * 当列表加载完数据时，要调用此方法隐藏底部的加载布局
     */
    public final void onLoadComplete() {
        mListViewFooter.setVisibility(View.GONE);
    }

    public interface OnLoadListener {
        public void onLoad();
    }
}
