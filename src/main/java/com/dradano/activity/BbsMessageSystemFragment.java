/*
 * Inflates the shared message-list layout and binds an empty BbsMessageAdapter with this fragment
 * as its item click listener. No request is made when the view is created. The list-fetch method
 * and the click handler have empty bodies, so the list shows only what the adapter starts with.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradano.R;
import com.dradano.adapter.BbsMessageAdapter;
import com.dradano.base.BaseFragment;

public class BbsMessageSystemFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private ListView mListView;
    private BbsMessageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_message_at, container, false);
        // Unlike the other message fragments, no list request follows initView.
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.lv);
        mAdapter = new BbsMessageAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void getBbsMessageList() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
