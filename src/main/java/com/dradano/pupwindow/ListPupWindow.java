/*
 * A full-width popup listing the strings in list; tapping a row closes it and reports the row
 * index and its string to the OnSelecterListener. The constructor stores its arguments, inflates
 * the list layout, binds a ListAdapter given the caller's position, then sizes the window and
 * shows the optional dim view. The overridden dismiss hides that view again.
 */
package com.dradano.pupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.internal.widget.AppCompatPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradano.R;
import com.dradano.adapter.ListAdapter;

import java.util.List;

public class ListPupWindow extends AppCompatPopupWindow {

    public static final String TAG = ListPupWindow.class.getSimpleName ();

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private OnSelecterListener onItemClickListener;

    public void setOnItemClickListener (OnSelecterListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnSelecterListener {
        public void onSelecter (int postion, String tv);
    }


    private Activity mActivity;

    private View viewAlpha;

    /**
     * Read again at tap time to look up the tapped string, so its order must match the rows shown.
     */
    public List<String> list;

    private ListView mListView;

    /**
     * Only passed to ListAdapter; inside the click handler, the parameter named position hides
     * this field.
     */
    private int position;

    public ListPupWindow (Activity activity, View viewAlpha, List<String> list, int position) {
        super (activity, null, 0);
        this.mActivity = activity;
        this.viewAlpha = viewAlpha;
        this.list = list;
        this.position = position;
        View view = LayoutInflater.from (mActivity).inflate (R.layout.window_list, null);
        setContentView (view);
        initView (view);
        initBody ();
    }

    private void initView (View view) {
        mListView = (ListView) view.findViewById (R.id.lv);
        ListAdapter gridAdapter = new ListAdapter (mActivity, list, position);
        mListView.setAdapter (gridAdapter);
        mListView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                dismiss ();
                // Example: tapping the third row sends 2 and list.get(2).
                onItemClickListener.onSelecter (position, list.get (position));
            }
        });
    }

    private void initBody () {
        if (viewAlpha != null) {
            viewAlpha.setVisibility (View.VISIBLE);
        }
        // Full display width; the height wraps the list.
        setWidth (mActivity.getResources ().getDisplayMetrics ().widthPixels);
        setHeight (WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable (true);
        //设置点击窗口外边窗口消失
        setOutsideTouchable (true);
        setBackgroundDrawable (new BitmapDrawable ());
    }

    @Override
    public void dismiss () {
        // Hides the dim view made visible in initBody, on every close.
        super.dismiss ();
        if (viewAlpha != null) {
            viewAlpha.setVisibility (View.GONE);
        }
    }


}
