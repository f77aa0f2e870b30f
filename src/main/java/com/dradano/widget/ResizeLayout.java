package com.dradano.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Tells its handler when the soft keyboard changes its height: message 1 when it grows (keyboard
 * closed), 2 when it shrinks (keyboard opened).
 */
public class ResizeLayout extends RelativeLayout {
    public static final int KEYBOARD_CLOSED = 1;
    public static final int KEYBOARD_OPENED = 2;
    private Handler mHandler;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) is no keyboard change.
        if (mHandler == null || oldh == 0 || h == oldh) return;
        mHandler.sendEmptyMessage(h > oldh ? KEYBOARD_CLOSED : KEYBOARD_OPENED);
    }
}
