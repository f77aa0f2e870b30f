/*
 * Loads the user's collected services in a single unpaged request when the view is created and
 * shows them in a plain list. Tapping a row opens the details screen with that service serialized
 * as JSON.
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
import com.dradano.activity.ServiceDetailsActivity;
import com.dradano.adapter.ServiceAdapter;
import com.dradano.base.BaseFragment;
import com.dradano.modle.Service;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ServiceCollectFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ServiceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_collect, container, false);
        initView(view);
        // Runs after initView, because the callback writes into the adapter that initView creates.
        productsRequest();
        return view;
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv);
        adapter = new ServiceAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void productsRequest() {
        Api.getApi().productsCollect(new Api.BaseCallback<BaseResultBody<List<Service>>>() {
            @Override
            public void success(BaseResultBody<List<Service>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                // The whole result replaces the adapter content. On a non-zero err_code or a
                // failure, the list keeps what it had.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same "intent_service" JSON key as the product list, so the details screen
        // handles both the same way.
        Service service = (Service) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        intent.putExtra("intent_service", new Gson().toJson(service));
        startActivity(intent);
    }
}
