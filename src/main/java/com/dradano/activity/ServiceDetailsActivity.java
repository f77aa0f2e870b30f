/*
 * Shows a service decoded from the "intent_service" JSON. It fills in the picture, name, shop,
 * location, sales count, price and struck-through original price. The raw JSON string is kept so
 * that buying can forward the same extra unchanged to CreateOrderActivity. The comment link opens
 * CommentActivity with the service id and the product type.
 */
package com.dradano.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Service;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 服务详情："intent_service"(JSON)
 */
public class ServiceDetailsActivity extends BaseSwipeActivity {
    /**
     * The unparsed string is kept for forwarding in onClick, so the order screen decodes exactly
     * what this screen received.
     */
    private String json;
    private Service mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        json = getIntent().getStringExtra("intent_service");
        mService = new Gson().fromJson(json, Service.class);
        // initView reads mService, so it must run after the parse above.
        initView();
    }

    @Override
    protected void initView() {
        getSupportActionBar().setTitle(mService.getName());
        // Only the first entry from CommonUtil.getPicList is shown, after conversion by
        // getImageScreenUrl.
        String url = CommonUtil.getImageScreenUrl(CommonUtil.getPicList(mService.getPic()).get(0));
        ImageLoader.getInstance().displayImage(url, (ImageView) findViewById(R.id.iv_service), ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
        ((TextView) findViewById(R.id.tv_name_service)).setText(mService.getName());
        ((TextView) findViewById(R.id.tv_shop_name)).setText(mService.getShop_name());
        ((TextView) findViewById(R.id.tv_location)).setText(mService.getLocation_name());
        ((TextView) findViewById(R.id.tv_sell)).setText("已售" + mService.getSale_count());
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + CommonUtil.getAmount(mService.getPrice()));
        TextView textViewPriceOriginal = (TextView) findViewById(R.id.tv_price_original);
        textViewPriceOriginal.setText("￥" + CommonUtil.getAmount(mService.getOriginal_price()));
        // OR-ing adds the strike-through flag while keeping the paint flags already set.
        textViewPriceOriginal.setPaintFlags(textViewPriceOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any other clicked view, here btn_buy, takes the order branch, and only when
        // CommonUtil.isLoginTo returns true.
        if (v.getId() == R.id.tv_comment) {
            Intent intent = new Intent(this, CommentActivity.class);
            // The service id goes under "id", and the type extra tells CommentActivity which kind
            // of id it is.
            intent.putExtra("id", mService.getId());
            intent.putExtra(CommentActivity.INTENT_TYPE, CommentActivity.INTENT_TYPE_PRODUCT);
            startActivity(intent);
        } else if (CommonUtil.isLoginTo(this)) {
            startActivity(new Intent(this, CreateOrderActivity.class).putExtra("intent_service", json));
        }
    }
}
