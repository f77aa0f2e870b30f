package com.dradano.service;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;


import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers shared by the service-area tests. */
class Svc {

    /** The next activity the app started; asserts its class. */
    static Intent next(Class<?> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps row position of the latest popup's list or grid (viewId). */
    static void pick(int viewId, int position) {
        AdapterView<?> list = (AdapterView<?>) popup().getContentView().findViewById(viewId);
        list.performItemClick(null, position, position);
    }

    /** The adapter behind a list, without the header/footer wrapper. */
    static ListAdapter inner(ListAdapter adapter) {
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** LoadPullToRefreshListView's load-more footer (its list's first footer): onLastItemVisible shows it, the reply hides it. */
    static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(adapter.getCount() - list.getFooterViewsCount(), null, list);
    }
}
