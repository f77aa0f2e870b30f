/*
 * A popup menu one third of the screen wide whose four text items each close it and report a fixed
 * index to the registered BbsUserListener. The constructor inflates the layout, wires the clicks
 * and the message-count badge, then sizes the window and makes the optional dim view visible. The
 * dim view turns visible at construction, not when the popup is shown, and turns gone on every
 * dismiss.
 */
package com.dradano.pupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.internal.widget.AppCompatPopupWindow;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradano.R;

public class BBSUserWindow extends AppCompatPopupWindow implements View.OnClickListener {

    public static final String TAG = BBSUserWindow.class.getSimpleName ();

    /**
     * Must be set before any item is tapped, because onClick calls it without a null check.
     */
    BbsUserListener bbsUserListener;

    public void setBbsUserListener (BbsUserListener bbsUserListener) {
        this.bbsUserListener = bbsUserListener;
    }

    public interface BbsUserListener {

        /**
         * postion is 0 for tv_my_replease, 1 for tv_return, 2 for tv_private_letter and 3 for
         * tv_collect.
         */
        public void onListener (int postion);

    }

    private Activity mActivity;

    private View viewAlpha;

    /**
     * Count shown on the return item's badge; the badge is hidden when it is zero or negative.
     */
    private int msgCount;

    public BBSUserWindow (Activity activity, View viewAlpha, int msgCountIm) {
        super (activity, null, 0);
        this.mActivity = activity;
        this.viewAlpha = viewAlpha;
        this.msgCount = msgCountIm;
        View view = LayoutInflater.from (mActivity).inflate (R.layout.window_bbs_user, null);
        setContentView (view);
        initView (view);
        initBody ();
    }

    private void initView (View view) {
        view.findViewById (R.id.tv_my_replease).setOnClickListener (this);
        view.findViewById (R.id.tv_return).setOnClickListener (this);
        view.findViewById (R.id.tv_private_letter).setOnClickListener (this);
        view.findViewById (R.id.tv_collect).setOnClickListener (this);

        textViewNotifyIm = (TextView) view.findViewById (R.id.tv_notify_im);
        textViewNotifyReturn = (TextView) view.findViewById (R.id.tv_notify_return);

        // Example: a msgCount of 5 shows the badge reading 5, while 0 sets it to GONE so it takes
        // no space.
        if (msgCount > 0) {
            textViewNotifyReturn.setVisibility (View.VISIBLE);
            textViewNotifyReturn.setText (msgCount + "");
        } else {
            textViewNotifyReturn.setVisibility (View.GONE);
        }
    }

    private TextView textViewNotifyIm, textViewNotifyReturn;

    private void initBody () {
        if (viewAlpha != null) {
            viewAlpha.setVisibility (View.VISIBLE);
        }
        // This changes the gravity of the Activity's own window, not the popup's, and dismiss does
        // not restore it.
        WindowManager.LayoutParams params = mActivity.getWindow ().getAttributes ();
        params.gravity = Gravity.RIGHT;
        mActivity.getWindow ().setAttributes (params);

        // Example: a display 1080 pixels wide gives a 360-pixel popup; integer division drops any
        // remainder.
        setWidth (mActivity.getResources ().getDisplayMetrics ().widthPixels / 3);
        setHeight (WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable (true);
        //设置点击窗口外边窗口消失
        setOutsideTouchable (true);
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it on older platform versions.
        setBackgroundDrawable (new BitmapDrawable ());
    }

    @Override
    public void dismiss () {
        super.dismiss ();
        if (viewAlpha != null) {
            viewAlpha.setVisibility (View.GONE);
        }
    }

    @Override
    public void onClick (View v) {
        // Dismissing first means the dim view is already hidden when the listener runs.
        dismiss ();
        switch (v.getId ()) {
            case R.id.tv_return:
                bbsUserListener.onListener (1);
                break;
            case R.id.tv_my_replease:
                bbsUserListener.onListener (0);
                break;
            case R.id.tv_private_letter:
                bbsUserListener.onListener (2);
                break;
            case R.id.tv_collect:
                bbsUserListener.onListener (3);
                break;
            default:
                break;
        }
    }

}
