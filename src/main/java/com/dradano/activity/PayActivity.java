/*
 * Takes an order passed in as JSON, shows its details and lets the user pick a payment channel and
 * optionally a coupon before paying. onCreate parses the order, initView wires the views, setData
 * fills them, and two async requests then refresh the order and load usable coupons. Tapping pay
 * runs payRequest, which asks the server for a charge; pay hands that charge to a payment activity
 * through startActivityForResult. onActivityResult then either polls orderQuery until the order is
 * paid and opens PayResultActivity, or reports failure through ordersNotifyFailed. State shared
 * across these steps is mOrder, the channel string and mHandler, which holds the delayed
 * re-queries.
 */
package com.dradano.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.adapter.CouponAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.L;
import com.dradano.helper.T;
import com.dradano.modle.Coupon;
import com.dradano.modle.Order;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PayActivity extends BaseSwipeActivity {
    /**
     * Channel string sent with the pay request; it keeps this default until a radio button changes
     * it in onClick.
     */
    private String channel = "alipay";

    /**
     * Passed to startActivityForResult in pay and matched in onActivityResult, so results from any
     * other launch are ignored.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private TextView mTextViewName;
    private TextView mTextViewInfo;
    private TextView mTextViewNum;
    private TextView mTextViewAmount;
    private TextView mTextViewPraisePay;
    private TextView mButtonPay;
    private CheckBox mCheckBoxCoupon;
    private ListView mListViewTicket;
    private CouponAdapter mAdapterCoupon;
    /**
     * Order being paid: parsed from the intent, then replaced by the server copy in getOrder;
     * every request is keyed by its order number.
     */
    private Order mOrder;
    /**
     * Created during construction on the main thread, so the delayed re-queries from orderQuery
     * run there; onDestroy clears it.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        String json = getIntent().getStringExtra("intent_order");
        // The intent must carry this extra, because every later method dereferences mOrder.
        mOrder = new Gson().fromJson(json, Order.class);

        // initView must run before setData, which writes into the view fields initView assigns;
        // the two requests that follow complete asynchronously in any order.
        initView();
        setData();
        getOrder();
        getCouponList();

    }

    @Override
    protected void initView() {
        mButtonPay = (TextView) findViewById(R.id.btn_pay);
        mButtonPay.setOnClickListener(this);
        mTextViewName = (TextView) findViewById(R.id.tv_name);
        mTextViewInfo = (TextView) findViewById(R.id.tv_info);
        mTextViewNum = (TextView) findViewById(R.id.tv_num);
        mTextViewAmount = (TextView) findViewById(R.id.tv_amount);
        mTextViewPraisePay = (TextView) findViewById(R.id.tv_praise_pay);
        findViewById(R.id.rb_alipay).setOnClickListener(this);
        findViewById(R.id.rb_wxpay).setOnClickListener(this);

        mCheckBoxCoupon = (CheckBox) findViewById(R.id.cb_coupon);
        // Toggling only shows or hides the coupon list and discounted-price row; marked coupons
        // stay marked in the adapter, and payRequest ignores them while the box is unchecked.
        mCheckBoxCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mListViewTicket.setVisibility(View.GONE);
                    findViewById(R.id.ll_price_pay).setVisibility(View.GONE);
                } else {
                    mListViewTicket.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_price_pay).setVisibility(View.VISIBLE);
                }
            }
        });

        // Assigned after the checkbox listener is registered; that is fine because the listener
        // reads this field only when the box later changes.
        mListViewTicket = (ListView) findViewById(R.id.lv_ticket);
        mAdapterCoupon = new CouponAdapter(this);
        // Recomputes the discounted price from the adapter's marked coupons; if several are
        // marked, the last in list order wins. Example: an amount of 100 with a marked coupon
        // worth 30 shows getAmount(70) followed by the currency suffix, and with none marked it
        // falls back to the full amount.
        mAdapterCoupon.setNotifyLintener(new CouponAdapter.NotifyLintener() {
            @Override
            public void onNotify() {
                Coupon coupon = null;
                List<Coupon> list = mAdapterCoupon.getList();
                for (Coupon c : list) {
                    if (c.isCheck()) {
                        coupon = c;
                    }
                }
                if (coupon != null) {
                    mTextViewPraisePay.setText(CommonUtil.getAmount(mOrder.getAmount() - coupon.getValue()) + "元");
                } else {
                    mTextViewPraisePay.setText(CommonUtil.getAmount(mOrder.getAmount()) + "元");
                }
            }
        });
        mListViewTicket.setAdapter(mAdapterCoupon);

    }

    @Override
    public void setData() {
        // Runs once at startup and again when getOrder returns, so the discounted-price label is
        // reset to the full amount each time.
        mTextViewName.setText(mOrder.getShop_name());
        mTextViewInfo.setText(mOrder.getProduct_name());
        mTextViewNum.setText(mOrder.getProduct_count() + "");
        mTextViewAmount.setText(CommonUtil.getAmount(mOrder.getAmount()) + "元");
        mTextViewPraisePay.setText(CommonUtil.getAmount(mOrder.getAmount()) + "元");
        mCheckBoxCoupon = (CheckBox) findViewById(R.id.cb_coupon);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                payRequest();
                break;
            case R.id.rb_alipay:
                channel = "alipay";
                break;
            case R.id.rb_wxpay:
                channel = "wx";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores the pay button listener that pay removed, so the user can try again after any
        // result, including an unrecognised result code.
        mButtonPay.setOnClickListener(this);
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK the returned intent must carry extras; only the exact value
                // "success" counts as paid, and any other value is treated as a failure and shown.
                String result = data.getExtras().getString("pay_result");
                if (result.equals("success")) {

                    // Both requests start at once: orderQuery keeps polling until the server
                    // reports the order as paid, and ordersNotify sends the order number to its
                    // endpoint without using the response.
                    orderQuery();
                    ordersNotify();


                } else {
                    ordersNotifyFailed();
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                    showMsg(result, errorMsg, extraMsg);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled payment is reported like a failure, but no message is shown.
                ordersNotifyFailed();
            }

        }
    }

    public void getOrder() {
        // Only err_code 0 replaces the order and redraws; any other code or a failed request
        // leaves the intent's copy on screen.
        Api.getApi().ordersQuery(mOrder.getOrder_no(), new Api.BaseCallback<BaseResultBody<Order>>() {
            @Override
            public void success(BaseResultBody<Order> orderBaseResultBody, Response response) {
                super.success(orderBaseResultBody, response);

                if (orderBaseResultBody.getErr_code() == 0) {
                    mOrder = orderBaseResultBody.getResult();
                    setData();
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

    /**
     * Status 1 means paid. Any other status re-queries after 2 seconds with no retry limit.
     * Polling stops on status 1, a non-zero error code, a failed request or when the screen
     * finishes, because none of those paths reschedule; onDestroy drops a query still waiting.
     */
    public void orderQuery() {
        Api.getApi().ordersQuery(mOrder.getOrder_no(), new Api.BaseCallback<BaseResultBody<Order>>() {
            @Override
            public void success(BaseResultBody<Order> orderBaseResultBody, Response response) {
                super.success(orderBaseResultBody, response);

                if (orderBaseResultBody.getErr_code() == 0) {
                    // finish removes this screen from the back stack, so returning from the result
                    // screen skips the payment screen.
                    if (orderBaseResultBody.getResult().getStatus() == 1) {
                        Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
                        // This passes the order held here rather than the freshly queried one;
                        // PayResultActivity queries the order again when it starts.
                        intent.putExtra("intent_order", new Gson().toJson(mOrder));
                        startActivity(intent);
                        finish();
                    } else if (!isFinishing()) {
                        // 订单尚未完成支付，2秒后再次查询
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                orderQuery();
                            }
                        }, 2000);

                    }
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null token matches every pending message and callback, so a scheduled re-query is
        // dropped instead of running after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void ordersNotify() {
        Api.getApi().ordersNotify(mOrder.getOrder_no(), new Api.BaseCallback<BaseResultBody>() {
            @Override
            public void success(BaseResultBody orderBaseResultBody, Response response) {
                super.success(orderBaseResultBody, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

    public void ordersNotifyFailed() {
        Api.getApi().ordersNotifyFailed(mOrder.getOrder_no(), new Api.BaseCallback<BaseResultBody>() {
            @Override
            public void success(BaseResultBody orderBaseResultBody, Response response) {
                super.success(orderBaseResultBody, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

    public void payRequest() {
        // An empty coupon number means no coupon; when the box is checked, the number of the last
        // marked coupon in list order is sent.
        String coupon = "";
        if (mCheckBoxCoupon.isChecked()) {
            List<Coupon> list = mAdapterCoupon.getList();
            for (Coupon c : list) {
                if (c.isCheck()) {
                    coupon = c.getCoupon_no();
                }
            }
        } else {
            coupon = "";
        }
        // Only err_code 0 moves on to pay; another code or a network failure leaves the screen as
        // it was, with the button still active.
        Api.getApi().pay(mOrder.getOrder_no(), false, coupon, channel, new Api.BaseCallback<BaseResultBody<String>>() {
            @Override
            public void success(BaseResultBody<String> orderBaseResultBody, Response response) {
                super.success(orderBaseResultBody, response);
                if (orderBaseResultBody.getErr_code() == 0) {
                    String charge = orderBaseResultBody.getResult();
                    L.d("result charge:", charge);
                    pay(charge);

                }


            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });

    }

    public void pay(String data) {
        // Detaching the listener stops repeated taps from launching a second payment while one is
        // open; onActivityResult reattaches it.
        mButtonPay.setOnClickListener(null);
        L.d("charge", data);

        Intent intent = new Intent();
        String packageName = getPackageName();
        // The component is built from this app's own package name plus a fixed class path, so the
        // target activity must be declared in this app.
        ComponentName componentName = new ComponentName(packageName,
                packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        // The charge string returned by the server is forwarded unchanged under the extra key that
        // the payment screen reads.
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /**
     * Joins the title and each non-empty message with newlines: ("fail", "", "x") gives "fail\nx".
     * Both messages must be non-null, because length() is called on them.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (msg2.length() != 0) {
            str += "\n" + msg2;
        }

        T.showToash(str);
    }


    public void getCouponList() {
        Api.getApi().getCoupons(mOrder.getOrder_no(), new Api.BaseCallback<BaseResultBody<List<Coupon>>>() {
            @Override
            public void success(BaseResultBody<List<Coupon>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                // Api.isRequest decides from the error code whether the result list can be used.
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    List<Coupon> couponList = listBaseResultBody.getResult();
                    List<Coupon> couponListDelete = new ArrayList<Coupon>();
                    for (Coupon c : couponList) {
                        // Drops coupons whose value is at least the order amount, so any discount
                        // leaves a positive price: with an amount of 100, coupons worth 100 and
                        // 120 are removed and one worth 30 stays. Collecting them first and then
                        // calling removeAll avoids changing the list inside the for-each loop.
                        if (c.getValue() >= mOrder.getAmount()) {
                            couponListDelete.add(c);
                        }
                    }
                    couponList.removeAll(couponListDelete);
                    // With no usable coupons, the coupon section and the discounted-price row are
                    // hidden and the adapter keeps its previous content.
                    if (couponList.size() == 0) {
                        findViewById(R.id.ll_coupon).setVisibility(View.GONE);
                        findViewById(R.id.ll_price_pay).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.ll_coupon).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_price_pay).setVisibility(View.VISIBLE);
                        mAdapterCoupon.setContent(couponList);
                    }

                }


            }
        });
    }
}
