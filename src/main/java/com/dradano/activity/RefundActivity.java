/*
 * Refund screen for a single order. On creation it reads the order id, finds its views, wires the
 * submit button and asks the Api for the refundable amount, which it shows and keeps in mRefund.
 * Submitting does nothing until that amount has loaded. A submit sends a new Refund whose reason
 * is the checked radio button's text; on success the screen closes and a toast reports the refund
 * as done.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.T;
import com.dradano.modle.Refund;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;

import retrofit.client.Response;

public class RefundActivity extends BaseSwipeActivity {
    private String mOrderId;
    private TextView mTextViewPrice;
    private TextView mTextViewRefund;
    private Refund mRefund;
    private RadioGroup mRadioGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        // The order matters: initData sets mOrderId, which setData's request uses, and initView
        // must find the views before bindListener and the callbacks touch them.
        initData();
        initView();
        bindListener();
        setData();
    }

    @Override
    protected void initData() {
        super.initData();
        mOrderId=getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initView() {
        super.initView();
       mTextViewPrice= (TextView)findViewById(R.id.tv_price);
        mTextViewRefund=(TextView)findViewById(R.id.btn);
        mRadioGroup=(RadioGroup)findViewById(R.id.rg);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        // The activity registers itself as the listener, so the tap arrives in onClick below.
        mTextViewRefund.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        super.setData();
        Api.getApi().getRefundPrice(mOrderId, new Api.BaseCallback<BaseResultBody<Refund>>() {
            @Override
            public void success(BaseResultBody<Refund> refundBaseResultBody, Response response) {
                super.success(refundBaseResultBody, response);
                // If the error code is rejected, mRefund stays null and the submit button has no
                // effect.
                if (Api.isRequest(refundBaseResultBody.getErr_code())){
                    mRefund=refundBaseResultBody.getResult();
                    // The amount is formatted through CommonUtil.getAmount before the currency
                    // suffix is appended.
                    mTextViewPrice.setText(CommonUtil.getAmount(mRefund.getRefund())+"元");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn:
                // This guard makes a tap that comes before the price response a no-op.
                if(mRefund!=null){
                    Refund refund=new Refund();
                   // When no button is checked, getCheckedRadioButtonId returns -1, findViewById
                   // returns null, and the Refund is sent with no reason set.
                   RadioButton button =(RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
                if (button!=null){
                    refund.setReason(button.getText().toString());
                }
                    Api.getApi().postRefund(mOrderId, refund, new Api.BaseCallback<BaseResultBody>() {
                        @Override
                        public void success(BaseResultBody listBaseResultBody, Response response) {
                            super.success(listBaseResultBody, response);
                            if (Api.isRequest(listBaseResultBody.getErr_code())){
                                // The toast is shown after finish is requested; its text says the
                                // refund succeeded.
                                finish();
                                T.showToash("退款成功");

                            }

                        }
                    });
                }
                break;
        }
    }
}
