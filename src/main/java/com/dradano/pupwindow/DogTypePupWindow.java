/*
 * A full-width popup that parses a JSON list of DogType from the asset dog_type, shows it in a
 * grid and reports the tapped entry with its index to the OnSelecterListener. The constructor
 * parses the asset before inflating, because initView hands the parsed list to DogTypeAdapter
 * along with the caller's postion. initBody then sizes the window and shows the optional dim view,
 * which dismiss hides again.
 */
package com.dradano.pupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.internal.widget.AppCompatPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradano.R;
import com.dradano.adapter.DogTypeAdapter;
import com.dradano.modle.DogType;
import com.dradano.util.FileUtil;

import java.lang.reflect.Type;
import java.util.List;

public class DogTypePupWindow extends AppCompatPopupWindow {

    public static final String TAG = DogTypePupWindow.class.getSimpleName ();

    private OnSelecterListener onItemClickListener;

    public void setOnItemClickListener (OnSelecterListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnSelecterListener {
        /**
         * position is the grid index of the tapped cell.
         */
        public void onSelecter (DogType tv,int position);
    }


    private Activity mActivity;

    private View viewAlpha;

    public List<DogType> list;

    private GridView gridView;

    /**
     * Only passed through to DogTypeAdapter; this class does not read it otherwise.
     */
    private int postion;

    public DogTypePupWindow (Activity activity, View viewAlpha, int postion) {
        super (activity, null, 0);
        this.mActivity = activity;
        this.viewAlpha = viewAlpha;
        this.postion = postion;

        // The whole asset is read and parsed again each time a window is built, and its JSON must
        // be an array of DogType objects to match the TypeToken below.
        String dogStr = FileUtil.getFromAssets (activity, "dog_type");
        Type type = new TypeToken<List<DogType>> () {
        }.getType ();
        // Malformed JSON makes Gson throw JsonSyntaxException, so the constructor fails before any
        // view is inflated.
        list = new Gson ().fromJson (dogStr, type);
        View view = LayoutInflater.from (mActivity).inflate (R.layout.window_dogtype, null);
        setContentView (view);
        initView (view);
        initBody ();
    }

    private void initView (View view) {
        gridView = (GridView) view.findViewById (R.id.gv);
        DogTypeAdapter gridAdapter = new DogTypeAdapter (mActivity, list, postion);
        gridView.setAdapter (gridAdapter);
        gridView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                dismiss ();
                // The item is taken from the adapter rather than from list, so the reported object
                // is whatever the adapter holds at that index.
                DogType tempDogType = (DogType) parent.getAdapter ().getItem (position);
                onItemClickListener.onSelecter (tempDogType ,position);
            }
        });
    }

    private void initBody () {
        if (viewAlpha != null) {
            viewAlpha.setVisibility (View.VISIBLE);
        }
        // Full display width; the height wraps the grid content.
        setWidth (mActivity.getResources ().getDisplayMetrics ().widthPixels);
        setHeight (WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable (true);
        //设置点击窗口外边窗口消失
        setOutsideTouchable (true);
        setBackgroundDrawable (new BitmapDrawable ());
    }

    @Override
    public void dismiss () {
        // Hides the dim view on every close, including a touch outside the popup.
        super.dismiss ();
        if (viewAlpha != null) {
            viewAlpha.setVisibility (View.GONE);
        }
    }


}
