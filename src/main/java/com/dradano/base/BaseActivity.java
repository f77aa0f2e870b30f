package com.dradano.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.dialog.DialogData;
import com.dradano.dialog.ProgressDialogFragment;

/**
 * Base of every activity. Like BaseFragment it holds roootView (made from activity_root in
 * onCreate) with its load and null overlays, the progress dialog and the empty hooks, which
 * subclasses call themselves once their layout is set.
 */
public class BaseActivity extends ActionBarActivity implements View.OnClickListener {

    public ViewGroup roootView;
    private View viewLoad;
    private View viewNull;

    private ProgressDialogFragment mDialogProgress;
    /**
     * Written from any thread. The dialog itself is only touched on the main thread, in the order
     * the calls were made.
     */
    private volatile boolean isShowProgress;
    private volatile boolean isPendingShow;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the subclass sets its layout, so it can be the content view itself
        // (setContentView(roootView)) or be replaced by a container of the subclass's layout.
        roootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_root, null);
    }

    protected void initData() {

    }

    protected void initView() {

    }

    protected void bindListener() {

    }

    protected void setData() {

    }

    @Override
    public void onClick(View v) {
    }

    public void showLoadView() {
        if (viewLoad == null) viewLoad = LayoutInflater.from(this).inflate(R.layout.layout_load, roootView, false);
        if (viewLoad.getParent() == null && roootView != null)
            roootView.addView(viewLoad);
    }

    public void hiedLoadView() {
        if (viewLoad != null && viewLoad.getParent() == roootView)
            roootView.removeView(viewLoad);
    }

    public void showNullView(String nullHint) {
        if (viewNull == null) {
            // As in BaseFragment, the hint is set on first inflation only.
            viewNull = LayoutInflater.from(this).inflate(R.layout.layout_null, roootView, false);
            ((TextView) viewNull.findViewById(R.id.tv_null_hint)).setText(nullHint);
        }
        if (viewNull.getParent() == null && roootView != null)
            roootView.addView(viewNull);
    }

    public void hiedNullView() {
        if (viewNull != null && viewNull.getParent() == roootView)
            roootView.removeView(viewNull);
    }

    /**
     * May be called from any thread. The dialog is shown on the main thread.
     */
    public void showProgressDialog(final String hint) {
        isShowProgress = true;
        isPendingShow = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowProgress && mDialogProgress == null && !isFinishing()) {
                    DialogData dialogData = new DialogData();
                    dialogData.setMessage(hint);
                    mDialogProgress = new ProgressDialogFragment();
                    mDialogProgress.setmDialogData(dialogData);
                    getSupportFragmentManager().beginTransaction().add(mDialogProgress, "progress").commitAllowingStateLoss();
                    getSupportFragmentManager().executePendingTransactions();
                }
                isPendingShow = false;
            }
        });
    }

    /**
     * May be called from any thread. The dialog is dismissed on the main thread.
     */
    public void hideProgressDialog() {
        isShowProgress = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDialogProgress != null && !isShowProgress) {
                    if (mDialogProgress.isAdded()) mDialogProgress.dismissAllowingStateLoss();
                    mDialogProgress = null;
                }
            }
        });
    }

    /**
     * False once hideProgressDialog was called or the user closed the dialog (Back).
     */
    public boolean isShowProgressDialog() {
        if (!isShowProgress) return false;
        ProgressDialogFragment dialog = mDialogProgress;
        return isPendingShow || (dialog != null && dialog.isAdded());
    }
}
