/*
 * Shows a paged, pull-to-refresh list of actions for the app's current city, filtered by a
 * district and a sort order picked from drop-down popups. A district or sort change, or a
 * pull-down, resets the adapter to page 1 and fetches with isRefresh true, which replaces the
 * list. A load-more event fetches with isRefresh false and appends. getActionList reads the
 * adapter's page and limit and the city, district and sortStr fields when it builds the request,
 * so these must be set before it is called. Tapping a row opens PostDetailsActivity for that
 * action's id.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.adapter.ActionAdapter;
import com.dradano.app.MyApp;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.modle.Action;
import com.dradano.modle.City;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.pupwindow.ListPupWindow;
import com.dradano.widget.LoadMoreListView;
import com.dradano.widget.LoadPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 约吧
 */
public class ActionActivity extends BaseSwipeActivity
        implements AdapterView.OnItemClickListener, LoadMoreListView.OnLoadListener, PullToRefreshBase.OnRefreshListener, LoadPullToRefreshListView.OnLoadListener {

    private LoadPullToRefreshListView mPullRefreshListView;
    private ListView mListView;

    private ActionAdapter mAdapter;

    /**
     * 上方view
     */
    private View viewTopContainer;
    private View viewAlpha;

    /**
     * 排序
     */
    private TextView textViewSort;
    /**
     * Row of the sort popup last chosen (0 = default, 1 = hot). It is passed to the popup so the
     * current choice is marked.
     */
    private int positionSort;
    /**
     * Sort key sent with each request. initView sets it to the default before the first fetch.
     */
    private String sortStr;

    /**
     * 区
     */
    private TextView textViewDistract;
    /**
     * Read once in onCreate. The district labels, ids and the city id in requests all come from
     * this object.
     */
    private City city;
    /**
     * District id sent with each request. It stays at the int default 0 when the city has no
     * districts.
     */
    private int district;
    /**
     * Row of the district popup last chosen. It starts at the city's saved district position.
     */
    private int positionDistract;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        roootView = (ViewGroup) findViewById(R.id.fl_root_container);

        showLoadView();
        // Order matters: initView reads city's districts, and initView sets sortStr and district
        // before getActionList reads them.
        city = MyApp.getApplication().getCity();
        initView();
        getActionList(true);
    }

    @Override
    protected void initView() {
        mPullRefreshListView = (LoadPullToRefreshListView) findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnLoadListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        mListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new ActionAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        viewTopContainer = findViewById(R.id.ll_top_container);
        // The top bar also anchors both popups, which drop down below it.
        viewTopContainer.setOnClickListener(this);
        viewAlpha = findViewById(R.id.fl_alpha);
        textViewSort = (TextView) findViewById(R.id.tv_sort);
        textViewSort.setOnClickListener(this);
        textViewSort.setText("默认排序");
        // Matches the "默认排序" label and positionSort 0, so the label, popup row and request agree.
        sortStr = Sort.defaultSort;


        textViewDistract = (TextView) findViewById(R.id.tv_district);
        textViewDistract.setOnClickListener(this);
        if (city.getDistricts() != null && city.getDistricts().size() > 0) {
            // The first label, id and popup row come from the city's saved district position.
            textViewDistract.setText("" + city.getDistricts().get(city.getDistrictsPosition()).getName());
            district = city.getDistricts().get(city.getDistrictsPosition()).getId();
            positionDistract = city.getDistrictsPosition();
        } else {
            // With no districts the filter is hidden, and requests carry district 0.
            textViewDistract.setVisibility(View.GONE);
        }

    }

    /**
     * Request sort keys. Popup row 0 maps to defaultSort and row 1 to hot.
     */
    static class Sort {
        static String defaultSort = "default";
        static String hot = "hot";

    }

    @Override
    public void onClick(View v) {
        // The list is built fresh on each click, so a popup never shows rows left over from an
        // earlier one.
        List<String> list = new ArrayList<>();
        ListPupWindow popupWindowDistrict;
        switch (v.getId()) {
            case R.id.tv_district:
                // Same guard as initView: with no districts the tap does nothing.
                if (city.getDistricts() != null && city.getDistricts().size() > 0) {
                    for (City.District district : city.getDistricts()) {
                        list.add(district.getName());
                    }
                    popupWindowDistrict = new ListPupWindow(this, viewAlpha, list, positionDistract);
                    popupWindowDistrict.setOnItemClickListener(new ListPupWindow.OnSelecterListener() {
                        @Override
                        public void onSelecter(int position, String text) {
                            positionDistract = position;
                            textViewDistract.setText("" + text);

                            // The popup position maps straight back into getDistricts(). This
                            // works because the list was filled in the same order.
                            district = city.getDistricts().get(position).getId();
                            // Page is reset before the refetch so the new filter's results start
                            // from page 1 and replace the old rows.
                            mAdapter.setPage(1);
                            getActionList(true);

                        }
                    });
                    popupWindowDistrict.showAsDropDown(viewTopContainer);
                }
                break;
            case R.id.tv_sort:
                list.add("默认排序");
                list.add("报名热度");
                popupWindowDistrict = new ListPupWindow(this, viewAlpha, list, positionSort);
                popupWindowDistrict.setOnItemClickListener(new ListPupWindow.OnSelecterListener() {
                    @Override
                    public void onSelecter(int position, String text) {
                        positionSort = position;
                        textViewSort.setText("" + text);
                        // Only rows 0 and 1 exist. Any other position would leave sortStr
                        // unchanged.
                        switch (position) {
                            case 0:
                                sortStr = Sort.defaultSort;
                                break;
                            case 1:
                                sortStr = Sort.hot;
                                break;
                        }
                        mAdapter.setPage(1);
                        getActionList(true);
                    }
                });
                popupWindowDistrict.showAsDropDown(viewTopContainer);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the clicked list's adapter for this position.
        Action action = (Action) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, PostDetailsActivity.class);
        intent.putExtra("host_id", action.getId());
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * With isRefresh true, a non-empty result replaces the adapter content and an empty one shows
     * the null view. With isRefresh false, results are appended and an empty page leaves the list
     * untouched. Content changes only when Api.isRequest accepts the err_code.
     */
    public void getActionList(final boolean isRefresh) {
        Api.getApi().getActionList(mAdapter.getPage(), mAdapter.getLimit(), city.getId(), district, sortStr, new Api.BaseCallback<BaseResultBody<List<Action>>>() {
            @Override
            public void success(BaseResultBody<List<Action>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                // The loading view is hidden on every success, whatever the err_code.
                hiedLoadView();
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    if (listBaseResultBody.getResult().size() > 0) {
                        if (isRefresh) {
                            mAdapter.setContent(listBaseResultBody.getResult());
                        } else {
                            mAdapter.addContent(listBaseResultBody.getResult());
                        }
                        hiedNullView();
                    } else {
                        // An empty load-more page is not treated as empty data, so the rows
                        // already shown stay visible.
                        if (isRefresh) {
                            showNullView("");
                        }
                    }

                }

                // Both indicators are cleared on success and on failure, because the same method
                // serves pull-down and load-more.
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                hiedLoadView();
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            }
        });
    }


    @Override
    public void onLoad() {
        // The page is not reset here; the request uses whatever page the adapter currently holds.
        getActionList(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull-down always restarts at page 1 before replacing the list.
        mAdapter.setPage(1);
        getActionList(true);

    }
}
