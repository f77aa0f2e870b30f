/*
 * Checks PagingAdapter's page counter through a minimal String subclass. The counter starts at 1
 * with a limit of 10 and moves up by one for each non-empty page passed to setContent or
 * addContent. It stays put on an empty or null page, and setPage resets it before a reload.
 */
package com.dradano.base;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PagingAdapterTest {

    /**
     * Implements only what the abstract base needs; getView returns null because no rows are
     * drawn.
     */
    static class Adapter extends PagingAdapter<String> {
        Adapter() {
            super(RuntimeEnvironment.getApplication());
        }

        public int getCount() { return list.size(); }
        public Object getItem(int position) { return list.get(position); }
        public long getItemId(int position) { return position; }
        public View getView(int position, View convertView, ViewGroup parent) { return null; }
    }

    @Test
    public void aPageThatArrivesMovesToTheNextPage() {
        Adapter adapter = new Adapter();
        assertEquals(1, adapter.getPage());
        assertEquals(10, adapter.getLimit());

        adapter.setContent(Arrays.asList("a", "b"));
        assertEquals(2, adapter.getPage());
        adapter.addContent(Arrays.asList("c"));
        assertEquals(3, adapter.getPage());
        assertEquals(3, adapter.getCount());
        // An empty page is the end: the same page is asked for again.
        adapter.addContent(new ArrayList<String>());
        assertEquals(3, adapter.getPage());

        adapter.setPage(1);
        assertEquals(1, adapter.getPage());
        // setContent replaces the list rather than appending, so the count drops from 3 to 1 while
        // the page goes from 1 to 2.
        adapter.setContent(Arrays.asList("x"));
        assertEquals(2, adapter.getPage());
        assertEquals(1, adapter.getCount());
        // An empty first page leaves page 1.
        adapter.setPage(1);
        // null is handled like an empty page: the count is 0 and the page stays at 1.
        adapter.setContent(null);
        assertEquals(1, adapter.getPage());
        assertEquals(0, adapter.getCount());
    }
}
