/*
 * Lists the user's coupons in a pull-to-refresh list that loads more at the end, and adds a coupon
 * by its code. TicketDiyongAdapter holds page and limit. couponsRequest reads them and passes the
 * adapter, the list view and the refresh flag to PagingCallback. A refresh resets to page 1, while
 * loading more keeps the current page. After a successful add, the code field is cleared and the
 * list reloads from page 1.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.adapter.TicketDiyongAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.base.PagingCallback;
import com.dradano.helper.T;
import com.dradano.modle.Coupon;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.body.CouponBody;
import com.dradano.widget.LoadPullToRefreshListView;

import retrofit.client.Response;

/**
 * 代金券：我的代金券列表，按券码添加代金券
 */
public class TicketDiyongActivity extends BaseSwipeActivity implements PullToRefreshBase.OnRefreshListener,
        LoadPullToRefreshListView.OnLoadListener {
    private EditText mEditTextCode;
    private LoadPullToRefreshListView mPullRefreshListView;
    private TicketDiyongAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_diyong);
        // initView must come first because it creates mAdapter, whose page and limit the request
        // reads.
        initView();
        couponsRequest(true);
    }

    @Override
    protected void initView() {
        mEditTextCode = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.btn_add).setOnClickListener(this);
        mPullRefreshListView = (LoadPullToRefreshListView) findViewById(R.id.lv_refresh);
        mPullRefreshListView.setOnLoadListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        mAdapter = new TicketDiyongAdapter(this);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_add) {
            CouponBody body = new CouponBody();
            // The trimmed code is sent without a local check, and the response's err_code alone
            // decides success.
            body.setCoupon(mEditTextCode.getText().toString().trim());
            Api.getApi().addCoupon(body, new Api.BaseCallback<BaseResultBody<Coupon>>() {
                @Override
                public void success(BaseResultBody<Coupon> couponBaseResultBody, Response response) {
                    super.success(couponBaseResultBody, response);
                    if (Api.isRequest(couponBaseResultBody.getErr_code())) {
                        T.showToash("添加成功");
                        mEditTextCode.setText("");
                        // Refreshing resets to page 1, so the newly added coupon is reloaded with
                        // the rest.
                        onRefresh(mPullRefreshListView);
                    }
                }
            });
        }
    }

    public void couponsRequest(final boolean isRefresh) {
        // PagingCallback receives the adapter, the list view and isRefresh.
        Api.getApi().getMyCoupons(mAdapter.getPage(), mAdapter.getLimit(), new PagingCallback<Coupon>(mAdapter, mPullRefreshListView, isRefresh));
    }

    @Override
    public void onLoad() {
        // Passing false keeps the adapter's current page for the next chunk.
        couponsRequest(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The page must be reset before couponsRequest reads it.
        mAdapter.setPage(1);
        couponsRequest(true);
    }
}
