/*
 * Shows a paged, pull-to-refresh list of services for one city, filtered by service type, district
 * and sort order. The host must call the setters before the view is created. onCreateView then
 * reads that state, builds the filter bar and fires the first request. Each selection from the
 * three drop-down popups updates the shared filter fields and re-runs productsRequest with a
 * refresh. A pull resets to page 1, while reaching the list end appends the adapter's current
 * page. Tapping a row opens a details screen with the service passed as JSON.
 */
package com.dradano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.activity.ServiceDetailsActivity;
import com.dradano.adapter.ServiceAdapter;
import com.dradano.base.BaseFragment;
import com.dradano.modle.City;
import com.dradano.modle.Service;
import com.dradano.modle.ServiceType;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.pupwindow.ListPupWindow;
import com.dradano.util.CommonUtil;
import com.dradano.widget.LoadPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own listener for row taps, filter-bar clicks, pull-to-refresh and load-more.
 */
public class ProductFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, LoadPullToRefreshListView.OnLoadListener {
    private TextView textViewServiceType;
    private TextView textViewSort;
    private TextView textViewDistract;
    private LoadPullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private ServiceAdapter adapter;

    private View viewTopContainer;
    /**
     * Index into serviceTypeList of the selected type; also the highlighted row of the type popup.
     */
    private int positionService;
    private City city;
    /**
     * Id of the selected service type, sent as the category filter on every request.
     */
    private int category;
    private List<ServiceType> serviceTypeList;
    private ServiceType serviceType;
    private List<String> sortList;
    /**
     * Selected row in the sort popup; stays 0 until the user picks another, matching the default
     * distance sort.
     */
    private int positionSort;
    /**
     * Sort key sent to the server; set in initView and in the sort popup callback.
     */
    private String sortStr;
    /**
     * District id as a string; an empty string means the "全部" row was picked.
     */
    private String district;
    /**
     * Row in the district popup, where row 0 is "全部" and row n is district n-1.
     */
    private int positionDistract;
    private String query;
    private String locationStr;

    private View viewAlpha;

    public static final String INTENT_SERVICE_POSITION = "intent_service_position";
    public static final String INTENT_SERVICE_ALL = "intent_service_all";
    public static final String INTENT_CITY = "intent_city";

    /**
     * Server-side sort keys, ordered to match sortList rows 0, 1 and 2.
     */
    static class Sort {
        static String distance = "distance";
        static String price_asc = "price_asc";
        static String sale = "sale";
    }

    /**
     * The setters below only store state that onCreateView reads, so they must be called before
     * the view is created.
     */
    public void setQuery(String s) {
        query = s;
    }

    public void setServiceTypeList(List<ServiceType> list) {
        serviceTypeList = list;
    }

    public void setPositionService(int position) {
        positionService = position;
    }

    public void setCity(City city) {
        this.city = city;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        roootView = (ViewGroup) view.findViewById(R.id.fl_root_container);
        showLoadView();
        // Without a city nothing below can work, so the host activity is closed and the view is
        // returned with no list or filter bar set up.
        if (city == null) {
            getActivity().finish();
            return view;
        }
        locationStr = city.getLocationStr();
        // positionService must be a valid index into a non-null serviceTypeList, or this throws.
        serviceType = serviceTypeList.get(positionService);
        category = serviceType.getId();
        // initData must run before initView, which reads sortList.get(0) for the sort label.
        initData();
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(serviceType.getName());
        initView(view);
        // true makes the request reset the adapter to page 1 and replace its content.
        productsRequest(true);
        return view;
    }

    @Override
    protected void initData() {
        sortList = new ArrayList<>();
        sortList.add("离我最近");
        sortList.add("价格最低");
        sortList.add("销量最高");
    }

    @Override
    protected void initView(View view) {
        mPullRefreshListView = (LoadPullToRefreshListView) view.findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnLoadListener(this);
        listView = mPullRefreshListView.getRefreshableView();
        adapter = new ServiceAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        viewTopContainer = view.findViewById(R.id.ll_top_container);
        viewTopContainer.setOnClickListener(this);
        viewAlpha = view.findViewById(R.id.fl_alpha);
        textViewServiceType = (TextView) view.findViewById(R.id.tv_service_type);
        textViewServiceType.setOnClickListener(this);
        textViewServiceType.setText(serviceType.getName() + "");
        textViewSort = (TextView) view.findViewById(R.id.tv_sort);
        textViewSort.setOnClickListener(this);
        textViewSort.setText(sortList.get(0) + "");
        // Matches sortList row 0, the label just shown.
        sortStr = Sort.distance;
        textViewDistract = (TextView) view.findViewById(R.id.tv_district);
        textViewDistract.setOnClickListener(this);
        // district is set only when the city has districts. Otherwise it stays null and the
        // district selector is hidden. getDistrictsPosition must be a valid index; the popup
        // lists "全部" first, so its selection is one place later.
        if (city.getDistricts() != null && city.getDistricts().size() > 0) {
            textViewDistract.setText(city.getDistricts().get(city.getDistrictsPosition()).getName() + "");
            district = city.getDistricts().get(city.getDistrictsPosition()).getId() + "";
            positionDistract = city.getDistrictsPosition() + 1;
        } else {
            textViewDistract.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        ListPupWindow popupWindowDistrict;
        List<String> list = new ArrayList<>();
        switch (v.getId()) {
            case R.id.tv_service_type:
                for (ServiceType st : serviceTypeList) {
                    list.add(st.getName());
                }
                // Passing the current index lets the popup mark the active type. Picking a type
                // re-requests from page 1, since refresh resets the page.
                ListPupWindow popupWindow = new ListPupWindow(getActivity(), viewAlpha, list, positionService);
                popupWindow.setOnItemClickListener(new ListPupWindow.OnSelecterListener() {
                    @Override
                    public void onSelecter(int position, String content) {
                        positionService = position;
                        textViewServiceType.setText(content + "");
                        serviceType = serviceTypeList.get(position);
                        category = serviceType.getId();
                        productsRequest(true);
                    }
                });
                popupWindow.showAsDropDown(viewTopContainer);
                break;
            case R.id.tv_sort:
                popupWindowDistrict = new ListPupWindow(getActivity(), viewAlpha, sortList, positionSort);
                popupWindowDistrict.setOnItemClickListener(new ListPupWindow.OnSelecterListener() {
                    @Override
                    public void onSelecter(int position, String content) {
                        positionSort = position;
                        textViewSort.setText(content + "");
                        // Maps the popup row to a key; for example, row 2 sends "-sale", with a
                        // leading minus, rather than the bare key.
                        switch (position) {
                            case 0:
                                sortStr = Sort.distance;
                                break;
                            case 1:
                                sortStr = Sort.price_asc;
                                break;
                            case 2:
                                sortStr = "-" + Sort.sale;
                                break;
                        }
                        // Paging restarts, so results are not appended from an old page offset.
                        adapter.setPage(1);
                        productsRequest(true);
                    }
                });
                popupWindowDistrict.showAsDropDown(viewTopContainer);
                break;
            case R.id.tv_district:
                // Built fresh on each click, so the list is "全部" followed by every district name
                // in order.
                list.add("全部");
                if (city.getDistricts() != null && city.getDistricts().size() > 0) {
                    for (City.District d:city.getDistricts()) {
                        list.add(d.getName());
                    }
                    popupWindowDistrict = new ListPupWindow(getActivity(), viewAlpha, list, positionDistract);
                    popupWindowDistrict.setOnItemClickListener(new ListPupWindow.OnSelecterListener() {
                        @Override
                        public void onSelecter(int position, String content) {
                            positionDistract = position;
                            textViewDistract.setText(content + "");
                            if (position == 0) {
                                district = "";
                            } else {
                                // Shifts by one for the leading "全部" row; for example, row 3 picks
                                // districts.get(2).
                                district = city.getDistricts().get(position - 1).getId() + "";
                            }
                            adapter.setPage(1);
                            productsRequest(true);
                        }
                    });
                    popupWindowDistrict.showAsDropDown(viewTopContainer);
                }
                break;
        }
    }

    /**
     * Builds one request from the current filter fields and the adapter's page and limit. With
     * ifRefresh, the page is reset to 1 and results replace the list. Otherwise results are
     * appended.
     */
    public void productsRequest(final boolean ifRefresh) {
        if (ifRefresh) {
            adapter.setPage(1);
        }
        Api.getApi().products(locationStr, city.getId(), district, category, sortStr, query, adapter.getPage(), adapter.getLimit(), CommonUtil.getDogWeight(), new Api.BaseCallback<BaseResultBody<List<Service>>>() {
            @Override
            public void success(BaseResultBody<List<Service>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                hiedLoadView();
                if (listBaseResultBody.getErr_code() == 0) {
                    // An empty refresh shows the empty view. An empty load-more leaves the list
                    // unchanged, and a non-zero err_code changes nothing.
                    if (listBaseResultBody.getResult().size() > 0) {
                        if (ifRefresh) {
                            adapter.setContent(listBaseResultBody.getResult());
                        } else {
                            adapter.addContent(listBaseResultBody.getResult());
                        }
                        hiedNullView();
                    } else {
                        if (ifRefresh) {
                            showNullView("");
                        }
                    }
                }
                // Both indicators are cleared on success and on failure, so neither a pull nor a
                // load-more stays spinning.
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the current list content is kept as it is.
                super.failure(error);
                hiedLoadView();
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Service service = (Service) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        // The service goes as a Gson JSON string under the "intent_service" key.
        intent.putExtra("intent_service", new Gson().toJson(service));
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The request resets the page as well, so this reset is redundant but harmless.
        adapter.setPage(1);
        productsRequest(true);
    }

    @Override
    public void onLoad() {
        // Uses the adapter's current page without resetting it and appends the results.
        productsRequest(false);
    }

}
