/*
 * A full-width popup for picking a city: a header line reflects the located city, and a grid shows
 * the names in list. Choosing the located city or a grid item closes the popup, stores that City
 * in MyApp and passes it to the OnSelecterListener. Tapping the header after location failed
 * passes null instead. Construction makes the optional dim view visible, and the overridden
 * dismiss hides it.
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
import android.widget.TextView;

import com.dradano.R;
import com.dradano.adapter.TextGridAdapter;
import com.dradano.app.MyApp;
import com.dradano.modle.City;

import java.util.List;

public class CityPupWindow extends AppCompatPopupWindow {

    public static final String TAG = CityPupWindow.class.getSimpleName ();

    /**
     * Receives the chosen City, or null from the failed-location header; it must be set before any
     * tap.
     */
    private OnSelecterListener onItemClickListener;

    public void setOnItemClickListener (OnSelecterListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnSelecterListener {
        public void onSelecter (City city);
    }


    private Activity mActivity;

    private View viewAlpha;

    public List<String> list;

    private GridView gridView;

    /**
     * Starts as the located city and is replaced by whichever city is picked from the grid.
     */
    private City city;

    public CityPupWindow (Activity activity, View viewAlpha, List<String> list, City city) {
        super (activity, null, 0);
        this.mActivity = activity;
        this.viewAlpha = viewAlpha;
        this.list = list;
        this.city = city;
        View view = LayoutInflater.from (mActivity).inflate (R.layout.window_city, null);
        setContentView (view);
        initView (view);
        initBody ();
    }

    private void initView (View view) {
        TextView textViewCity = (TextView) view.findViewById (R.id.tv_city_location);
        // There are three header cases: located and served is clickable and selects that city;
        // located but not served only shows a message; not located shows a failure message and
        // clicking it sends null.
        if (city.isLocation ()) {
            if (city.isService ()) {
                textViewCity.setText ("当前定位城市：" + city.getName ());
                textViewCity.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        // The steps run as dismiss, store, notify, so the listener already finds
                        // the new city in MyApp.
                        dismiss ();
                        MyApp.getApplication ().setCity (city);
                        onItemClickListener.onSelecter (city);
                    }
                });
            } else {
                textViewCity.setText ("当前定位城市：" + city.getName ()+" 该区域为找到服务，请选择其他地区");
            }
        } else {
            textViewCity.setText ("定位失败,点击重新定位");
            textViewCity.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // Sends null and leaves the city stored in MyApp unchanged.
                    dismiss ();
                    onItemClickListener.onSelecter (null);
                }
            });
        }

        gridView = (GridView) view.findViewById (R.id.gv);
        TextGridAdapter gridAdapter = new TextGridAdapter (mActivity, list, -1);
        gridView.setAdapter (gridAdapter);
        gridView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                dismiss ();
                // The grid position indexes MyApp's city list rather than list, so list must hold
                // that list's names in the same order.
                city = MyApp.getApplication ().getCityList ().get (position);
                MyApp.getApplication ().setCity (city);
                onItemClickListener.onSelecter (city);
            }
        });
    }

    private void initBody () {
        if (viewAlpha != null) {
            viewAlpha.setVisibility (View.VISIBLE);
        }
        // Full display width; the height wraps the content.
        setWidth (mActivity.getResources ().getDisplayMetrics ().widthPixels);
        setHeight (WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable (true);
        //设置点击窗口外边窗口消失
        setOutsideTouchable (true);
        // Without a background, the outside-touch dismissal set above does not take effect on
        // older platform versions.
        setBackgroundDrawable (new BitmapDrawable ());
    }

    @Override
    public void dismiss () {
        // Hides the dim view shown in initBody whenever the popup closes, whether from a tap or a
        // touch outside.
        super.dismiss ();
        if (viewAlpha != null) {
            viewAlpha.setVisibility (View.GONE);
        }
    }


}
