/*
 * Shows one order and lets the user pay for it or refund it. The order number comes from the
 * "intent_order" JSON when present, and otherwise from "order_no". After that, the screen uses
 * only the server copy fetched in onStart, which fills mOrder and the views. Pay hands the current
 * order to PayActivity as JSON; refund hands its number to RefundActivity.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.adapter.ServiceCodeAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.modle.Order;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;

import retrofit.client.Response;

/**
 * 订单详情：extra "intent_order"（订单JSON）或 "order_no"；每次回到前台都按服务器的订单刷新
 */
public class OrderDetailsActivity extends BaseSwipeActivity {
    private String mOrderNo;
    private Order mOrder;
    private ServiceCodeAdapter mAdapterCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        String json = getIntent().getStringExtra("intent_order");
        // Only the order number is kept from the passed JSON; its other fields are dropped and
        // replaced by the server's answer.
        mOrderNo = json != null ? new Gson().fromJson(json, Order.class).getOrder_no() : getIntent().getStringExtra("order_no");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running this in onStart means that coming back from PayActivity or RefundActivity
        // reloads the order, so the buttons match its new status.
        Api.getApi().ordersQuery(mOrderNo, new Api.BaseCallback<BaseResultBody<Order>>() {
            @Override
            public void success(BaseResultBody<Order> orderBaseResultBody, Response response) {
                super.success(orderBaseResultBody, response);
                if (Api.isRequest(orderBaseResultBody.getErr_code())) {
                    mOrder = orderBaseResultBody.getResult();
                    setData();
                }
            }
        });
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_refund).setOnClickListener(this);
        mAdapterCode = new ServiceCodeAdapter(this);
        ((ListView) findViewById(R.id.lv_code)).setAdapter(mAdapterCode);
    }

    @Override
    protected void setData() {
        ((TextView) findViewById(R.id.tv_shop_name)).setText(mOrder.getShop_name());
        ((TextView) findViewById(R.id.tv_service_name)).setText(mOrder.getProduct_name());
        ((TextView) findViewById(R.id.tv_info)).setText("总价：" + CommonUtil.getAmount(mOrder.getAmount()) + "元    数量：" + mOrder.getProduct_count());
        ((TextView) findViewById(R.id.tv_status)).setText(CommonUtil.getOrderStatus(mOrder.getStatus(), mOrder.getComment_status()));
        // Status 0 shows only the pay button, status 1 only the refund button, and any other
        // status hides both.
        findViewById(R.id.btn_pay).setVisibility(mOrder.getStatus() == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_refund).setVisibility(mOrder.getStatus() == 1 ? View.VISIBLE : View.GONE);
        // Service codes are set only when details are present, so a reply without them keeps the
        // codes shown earlier.
        if (mOrder.getDetails() != null) {
            mAdapterCode.setContent(mOrder.getDetails());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                Intent intent = new Intent(this, PayActivity.class);
                // PayActivity gets the whole order as JSON, while RefundActivity gets only the
                // order number, under "order_id".
                intent.putExtra("intent_order", new Gson().toJson(mOrder));
                startActivity(intent);
                break;
            case R.id.btn_refund:
                Intent intentRefund = new Intent(this, RefundActivity.class);
                intentRefund.putExtra("order_id", mOrder.getOrder_no());
                startActivity(intentRefund);
                break;
        }
    }
}
