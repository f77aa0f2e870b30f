/*
 * Shows a filterable, paged list of Breed posts fetched with Api.getBreedsList. Three header
 * labels open pop-up pickers for dog type, sex and price; each pick stores its position and a
 * request value in fields, relabels the header and reloads from page 1. Pull-to-refresh also
 * reloads page 1 and replaces the list, while load-more asks for the adapter's current page and
 * appends it. The adapter owns the page number and limit, so every request reads paging from
 * mAdapter and filters from dog_type, sex and price.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.adapter.BreedAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.modle.Breed;
import com.dradano.modle.DogType;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.pupwindow.DogTypePupWindow;
import com.dradano.pupwindow.ListPupWindow;
import com.dradano.util.CommonUtil;
import com.dradano.widget.LoadMoreListView;
import com.dradano.widget.LoadPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BreedsActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener,
        LoadMoreListView.OnLoadListener, PullToRefreshBase.OnRefreshListener, LoadPullToRefreshListView.OnLoadListener {
    /**
     * Header labels for the dog type, sex and price pickers, in that order.
     */
    private TextView mTextView1, mTextView2, mTextView3;
    private View viewTopContainer, viewAlpha;
    /**
     * Never filled in this class; the dog type picker builds its own choices.
     */
    private List<String> dogTypeList = new ArrayList<>();
    /**
     * Choices for the sex picker. The list index is the position that onClick maps to a request
     * value, so the order must match that mapping.
     */
    private List<String> sexList = new ArrayList<>();
    private List<String> priceList = new ArrayList<>();
    /**
     * Last picked index of each picker, handed back to the picker so it can mark the current
     * choice. All start at 0.
     */
    private int positionType, positionSex, positionPrice;
    /**
     * Filter values sent with every request. They are only changed by the pickers in onClick, and
     * by initView for sex and price.
     */
    private String dog_type;
    private String sex;
    private String price;
    private BreedAdapter mAdapter;
    private ListView mListView;
    private LoadPullToRefreshListView mPullRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adoption);
        // The base-class field roootView is given the root container before showLoadView() is
        // called.
        roootView = (ViewGroup) findViewById(R.id.fl_root_container);
        showLoadView();
        initData();
        initView();
        getBreedsList(true);
    }

    @Override
    protected void initData() {

        // Index 0 of both lists is the no-filter entry; onClick maps it to an empty sex and to the
        // price "0,-".
        sexList.add("全部");
        sexList.add("绅士");
        sexList.add("淑女");

        priceList.add("全部");
        priceList.add("100元以下");
        priceList.add("100元到200元之间");
        priceList.add("200元到500元之间");
        priceList.add("500元以上");
    }

    @Override
    protected void initView() {
        mPullRefreshListView = (LoadPullToRefreshListView) findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnLoadListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        mListView = mPullRefreshListView.getRefreshableView();
        viewTopContainer = findViewById(R.id.ll_top_container);
        viewAlpha = findViewById(R.id.fl_alpha);
        mTextView1 = (TextView) findViewById(R.id.tv_1);
        mTextView2 = (TextView) findViewById(R.id.tv_2);
        mTextView3 = (TextView) findViewById(R.id.tv_3);

        mTextView1.setOnClickListener(this);
        mTextView2.setOnClickListener(this);
        mTextView3.setOnClickListener(this);
        viewTopContainer.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        // Initial filters match index 0 of each picker, so the first request uses the same values
        // as picking that entry.
        price = "0,-";
        sex = "";
        mTextView2.setText(sexList.get(0) + "");
        mTextView3.setText(priceList.get(0) + "");
        // The adapter is built from mListView, the view inside the pull-to-refresh wrapper, and is
        // also the source of page and limit.
        mAdapter = new BreedAdapter(this, mListView);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_1:
                // positionType is passed so the pop-up can show the previous choice as selected.
                DogTypePupWindow popupWindow = new DogTypePupWindow(this, viewAlpha, positionType);
                popupWindow.setOnItemClickListener(new DogTypePupWindow.OnSelecterListener() {
                    @Override
                    public void onSelecter(DogType dogType, int position) {
                        positionType = position;
                        dog_type = dogType.getType();
                        mTextView1.setText(dog_type);
                        // The two special types both clear dog_type to "", so they send the same
                        // filter as each other. Only the label tells them apart.
                        if (dog_type.equals("全部")) {
                            dog_type = "";
                            mTextView1.setText("全部");
                        } else if (dog_type.equals("其它")) {
                            dog_type = "";
                            mTextView1.setText("其它");
                        }
                        getBreedsList(true);
                    }
                });
                popupWindow.showAsDropDown(viewTopContainer);
                break;
            case R.id.tv_2:
                ListPupWindow popupWindowSex = new ListPupWindow(this, viewAlpha, sexList, positionSex);
                popupWindowSex.setOnItemClickListener(new ListPupWindow.OnSelecterListener() {
                    @Override
                    public void onSelecter(int position, String text) {
                        positionSex = position;
                        mTextView2.setText(text + "");
                        // getBreedsList(true) sets page 1 again before the request.
                        mAdapter.setPage(1);
                        // Only positions 0 to 2 exist in sexList. For example, position 1 sends
                        // sex "1", and an unknown position keeps the previous value.
                        switch (position) {
                            case 0:
                                sex = "";
                                break;
                            case 1:
                                sex = "1";
                                break;
                            case 2:
                                sex = "2";
                                break;
                            default:
                                break;
                        }
                        getBreedsList(true);
                    }
                });
                popupWindowSex.showAsDropDown(viewTopContainer);
                break;
            case R.id.tv_3:
                ListPupWindow popupWindowPrice = new ListPupWindow(this, viewAlpha, priceList, positionPrice);
                popupWindowPrice.setOnItemClickListener(new ListPupWindow.OnSelecterListener() {
                    @Override
                    public void onSelecter(int position, String text) {
                        positionPrice = position;
                        mTextView3.setText(text + "");
                        // Each price pick becomes a "low,high" string. For example, position 2
                        // gives "100,200". Positions 0 and 4 put "-" in the high slot.
                        if (position == 0) {
                            price = "0,-";
                        } else if (position == 1) {
                            price = "0,100";
                        } else if (position == 2) {
                            price = "100,200";
                        } else if (position == 3) {
                            price = "200,500";
                        } else if (position == 4) {
                            price = "500,-";
                        }
                        mAdapter.setPage(1);
                        getBreedsList(true);
                    }
                });
                popupWindowPrice.showAsDropDown(viewTopContainer);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // A user who is not logged in gets the item consumed and no screen opens. Whatever
                // isLoginTo does in that case is left to it.
                if (!CommonUtil.isLoginTo(this)) return true;
                Intent intent = new Intent(this, DogRepleaseActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter the list reports rather than from mAdapter. On a
        // ListView with header views that adapter is a wrapper whose positions include the
        // headers.
        Breed breed = (Breed) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, PostDetailsActivity.class);
        intent.putExtra("host_id", breed.getId());
        // Type 2 is the same value passed to the release screen from the menu.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Sends the current filters with the adapter's page and limit. isRefresh chooses page 1 and
     * replacing the list; otherwise the adapter's current page is appended.
     */
    public void getBreedsList(final boolean isRefresh) {
        if (isRefresh) {
            mAdapter.setPage(1);
        }
        Api.getApi().getBreedsList(mAdapter.getPage(), mAdapter.getLimit(), dog_type, sex, price, new Api.BaseCallback<BaseResultBody<List<Breed>>>() {
            @Override
            public void success(BaseResultBody<List<Breed>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                // The loading view is hidden on every success, even when the result code is
                // rejected.
                hiedLoadView();
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    // A non-empty page replaces the list on refresh or is appended on load-more,
                    // and the empty-state view is hidden.
                    if (listBaseResultBody.getResult().size() > 0) {
                        if (isRefresh) {
                            mAdapter.setContent(listBaseResultBody.getResult());
                        } else {
                            mAdapter.addContent(listBaseResultBody.getResult());
                        }
                        hiedNullView();
                    } else {
                        // An empty refresh shows the empty-state view. An empty load-more leaves
                        // the list as it is.
                        if (isRefresh) {
                            showNullView("");
                        }
                    }
                }
                // Both indicators are stopped on every path so that neither spinner stays stuck,
                // whichever gesture started the request.
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                // A failed request keeps the current list and only clears the loading and refresh
                // states.
                hiedLoadView();
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.onLoadComplete();
            }
        });
    }

    @Override
    public void onLoad() {
        getBreedsList(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // getBreedsList(true) also resets the page, so this first reset repeats it.
        mAdapter.setPage(1);
        getBreedsList(true);
    }

}
