/*
 * Creates an order for one service passed in as a JSON extra. The screen shows the service's shop,
 * name, first picture, price and the logged-in user's masked phone, and lets the quantity be
 * stepped up or down. The quantity exists only as the text of mEditTextNum. Each click parses it
 * again, defaulting to 1, and recomputes the total as quantity times price. On a successful submit
 * the returned order is serialized into INTENT_ORDER for PayActivity, and this screen finishes.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.helper.UserPref;
import com.dradano.modle.Order;
import com.dradano.modle.Service;
import com.dradano.modle.User;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.body.OrderCreateBody;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 创建订单
 */
public class CreateOrderActivity extends BaseSwipeActivity {
    private TextView mEditTextNum;
    private Service mService;
    /**
     * Extra key under which the created order's JSON is passed to PayActivity.
     */
    public static final String INTENT_ORDER = "intent_order";
    private TextView mTextViewName;
    private TextView mTextViewInfo;
    private ImageView mImageView;
    private TextView mTextViewAmount;
    private TextView mTextViewPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_create);
        // initView dereferences mService immediately, so the starting intent must carry
        // "intent_service".
        mService = new Gson().fromJson(getIntent().getStringExtra("intent_service"), Service.class);
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_raturn).setOnClickListener(this);
        findViewById(R.id.tv_reduce).setOnClickListener(this);
        findViewById(R.id.tv_plus).setOnClickListener(this);
        mEditTextNum = (TextView) findViewById(R.id.et_num);

        mTextViewName = (TextView) findViewById(R.id.tv_name);
        mTextViewInfo = (TextView) findViewById(R.id.tv_info);
        mTextViewAmount = (TextView) findViewById(R.id.tv_amount);
        // Initial total is the price of a single unit, matching the default quantity of 1.
        mTextViewAmount.setText(CommonUtil.getAmount(mService.getPrice())+"元");
        mImageView = (ImageView) findViewById(R.id.iv);
        ImageLoader.getInstance().displayImage(mService.getPic().get(0), mImageView, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
        mTextViewName.setText(mService.getShop_name());
        mTextViewInfo.setText(mService.getName());
        mTextViewPhone = (TextView) findViewById(R.id.tv_phone);
        User user = UserPref.readUserInfo();
        // The phone row is filled only for a logged-in user, in masked form.
        if (UserPref.isLogin(user)) {
            mTextViewPhone.setText(CommonUtil.getHiedPhone(user.getPhone()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click reads the quantity from the text, and empty text counts as 1.
        String numStr = this.mEditTextNum.getText().toString();
        int num = 1;
        if (!TextUtils.isEmpty(numStr)) {
            num = Integer.parseInt(numStr);
        }
        switch (v.getId()) {
            case R.id.tv_reduce:
                // Quantity never drops below 1, so pressing reduce at 1 changes nothing.
                if (num > 1) {
                    this.mEditTextNum.setText((--num) + "");
                    mTextViewAmount.setText(CommonUtil.getAmount(num * mService.getPrice())+"元");
                }

                break;
            case R.id.tv_plus:
                // E.g. text "3" becomes 4 and the total becomes the getAmount result of 4 times
                // the price.
                mEditTextNum.setText((++num) + "");
                mTextViewAmount.setText(CommonUtil.getAmount(num * mService.getPrice())+"元");
                break;

            case R.id.btn_raturn:

                // Submits the quantity read at the start of this click and the product id as a
                // string.
                OrderCreateBody body = new OrderCreateBody();
                body.setCount(num);
                body.setProduct(mService.getId() + "");
                Api.getApi().ordersCreate(body, new Api.BaseCallback<BaseResultBody<Order>>() {
                    @Override
                    public void success(BaseResultBody<Order> orderBaseResultBody, Response response) {
                        super.success(orderBaseResultBody, response);
                        // Only an err_code of exactly 0 moves on to payment.
                        if (orderBaseResultBody.getErr_code() == 0){
                            Intent intent = new Intent(CreateOrderActivity.this,PayActivity.class);
                            intent.putExtra(INTENT_ORDER,new Gson().toJson(orderBaseResultBody.getResult()));
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so backing out of
                            // payment does not return here.
                            finish();

                        }

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        super.failure(retrofitError);
                    }
                });
                break;
        }
    }

}
