/*
 * Lists the shops the user has collected. onCreateView builds the list, then requests the
 * collection once. A reply with err_code 0 replaces the adapter content, and a failure only runs
 * the base callback. Tapping a shop opens ShopDetailsActivity with that shop passed as Gson JSON.
 * There is no refresh path, so the list shows what came back when the view was created.
 */
package com.dradano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.activity.ShopDetailsActivity;
import com.dradano.adapter.ShopAdapter;
import com.dradano.base.BaseFragment;
import com.dradano.modle.Shop;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopCollectFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ShopAdapter adapter;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_collect, container, false);
        initView(view);
        // Runs after initView because the callback writes into the adapter made there.
        productsRequest();
        return view;
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv);
        adapter = new ShopAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void productsRequest() {
        Api.getApi().shopCollect(new Api.BaseCallback<BaseResultBody<List<Shop>>>() {
            @Override
            public void success(BaseResultBody<List<Shop>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                if (listBaseResultBody.getErr_code() == 0) {
                    adapter.setContent(listBaseResultBody.getResult());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The shop is read from the list's own adapter at the tapped position.
        Shop shop = (Shop) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
        intent.putExtra("intent_shop", new Gson().toJson(shop));
        startActivity(intent);
    }

}
