/*
 * Adds no behavior of its own; it reuses TextGridAdapter's rows and selected highlight under
 * another name.
 */
package com.dradano.adapter;

import android.app.Activity;

import java.util.List;

/**
 * 单选文字列表（ListPupWindow），与城市格子同样的文字行，selected 行高亮，-1 为不选
 */
public class ListAdapter extends TextGridAdapter {

    public ListAdapter(Activity activity, List<String> list, int selected) {
        super(activity, list, selected);
    }
}
