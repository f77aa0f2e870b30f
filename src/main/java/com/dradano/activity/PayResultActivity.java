/*
 * Shows the paid order's product name and its service codes, and opens a QR-encoding screen when a
 * code is tapped. The order arrives as JSON in the intent; onStart queries the server again every
 * time the screen becomes visible, replacing mOrder, refilling the code list and redrawing the
 * name. The button only closes the screen.
 */
package com.dradano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.dradano.R;
import com.dradano.adapter.ServiceCodeAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.modle.Order;
import com.dradano.modle.ServiceCode;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PayResultActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener {

    private TextView mTextViewName;
    private ListView mListViewCode;
    private ServiceCodeAdapter mAdapterCode;
    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is parsed before the layout is set; the name appears only after the query
        // returns, because onCreate never calls setData.
        mOrder = new Gson().fromJson(getIntent().getStringExtra("intent_order"), Order.class);
        setContentView(R.layout.activity_pay_result);
        initView();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Querying in onStart rather than onCreate re-fetches the codes whenever the user returns,
        // for example from the QR screen.
        orderQuery();
    }

    @Override
    protected void initView() {
        mTextViewName = (TextView) findViewById(R.id.tv_name);
        mListViewCode = (ListView) findViewById(R.id.lv_code);

        mAdapterCode = new ServiceCodeAdapter(this);
        mListViewCode.setAdapter(mAdapterCode);
        mListViewCode.setOnItemClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void setData() {
        mTextViewName.setText(mOrder.getProduct_name());
    }

    public void orderQuery() {
        Api.getApi().ordersQuery(mOrder.getOrder_no(), new Api.BaseCallback<BaseResultBody<Order>>() {
            @Override
            public void success(BaseResultBody<Order> orderBaseResultBody, Response response) {
                super.success(orderBaseResultBody, response);

                if (orderBaseResultBody.getErr_code() == 0) {
                    mOrder = orderBaseResultBody.getResult();
                    // When details is null the adapter keeps whatever it showed before, but the
                    // name is still refreshed.
                    if (orderBaseResultBody.getResult().getDetails() != null) {
                        mAdapterCode.setContent(orderBaseResultBody.getResult().getDetails());
                    }
                    setData();

                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are assumed to be ServiceCode instances; the cast fails otherwise.
        startEncode(this, (ServiceCode) parent.getAdapter().getItem(position));
    }

    /**
     * Shows the service code as a QR image in MyEncodeActivity.
     */
    public static void startEncode(Activity activity, ServiceCode code) {
        // ENCODE_DATA carries the code text to be drawn, while the full ServiceCode also travels
        // as JSON under "code"; because the method is static, any Activity can start it.
        Intent intent = new Intent(activity, MyEncodeActivity.class);
        intent.setAction("com.google.zxing.client.android.ENCODE");
        // The encode screen is cleared from the task when the task is reset, for example when the
        // app is relaunched from the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("ENCODE_TYPE",
                "TEXT_TYPE");
        intent.putExtra("ENCODE_DATA", code.getCode());
        intent.putExtra("code", new Gson().toJson(code));
        intent.putExtra("ENCODE_FORMAT",
                BarcodeFormat.QR_CODE.toString());
        activity.startActivity(intent);
    }
}
