/*
 * Shows a shop taken from the "intent_shop" JSON at once or, when that extra is absent, fetched by
 * "shop_id". Both paths pass through showShop, which fills in the header views, stores mShop and
 * adds a ShopProductFragment for the shop. The comment link opens CommentActivity with the shop id
 * and the shop type. mShop stays null until showShop runs.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.fragment.ShopProductFragment;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Shop;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.client.Response;

/**
 * 狗店详情："intent_shop"(JSON) 或 "shop_id"
 */
public class ShopDetailsActivity extends BaseSwipeActivity {
    private Shop mShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        String json = getIntent().getStringExtra("intent_shop");
        // A missing "intent_shop" extra gives null here and falls through to the fetch.
        if (json != null) {
            showShop(new Gson().fromJson(json, Shop.class));
        } else {
            // A missing "shop_id" becomes 0, and the id is sent as a string, so 7 becomes "7".
            Api.getApi().shopDetails("" + getIntent().getIntExtra("shop_id", 0), new Api.BaseCallback<BaseResultBody<Shop>>() {
                @Override
                public void success(BaseResultBody<Shop> shopBaseResultBody, Response response) {
                    super.success(shopBaseResultBody, response);
                    // When Api.isRequest rejects the err_code, showShop is not called and the
                    // header stays empty.
                    if (Api.isRequest(shopBaseResultBody.getErr_code())) {
                        showShop(shopBaseResultBody.getResult());
                    }
                }
            });
        }
    }

    private void showShop(Shop shop) {
        // mShop is stored first because onClick reads its id.
        mShop = shop;
        getSupportActionBar().setTitle(shop.getName());
        // Only the first picture from CommonUtil.getPicList is shown, after getImageScreenUrl
        // converts it.
        String url = CommonUtil.getImageScreenUrl(CommonUtil.getPicList(shop.getPics()).get(0));
        ImageLoader.getInstance().displayImage(url, (ImageView) findViewById(R.id.iv_shop), ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
        ((TextView) findViewById(R.id.tv_name)).setText(shop.getName());
        ((RatingBar) findViewById(R.id.rb_shop)).setRating(shop.getRank());
        ((TextView) findViewById(R.id.tv_location)).setText(shop.getBusiness_area());
        TextView textViewComment = (TextView) findViewById(R.id.tv_comment);
        // The count goes inside the label's brackets, so 12 gives "查看评价（12）".
        textViewComment.setText("查看评价（" + shop.getComment_count() + "）");
        // The listener is attached only after mShop is set, so a comment tap cannot reach onClick
        // before the shop is known.
        textViewComment.setOnClickListener(this);
        ShopProductFragment shopProductFragment = new ShopProductFragment();
        // The fragment gets the shop before it is added, so the shop is in place when the fragment
        // attaches.
        shopProductFragment.setShop(shop);
        getSupportFragmentManager().beginTransaction().add(R.id.container, shopProductFragment).commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The view id is not checked, since tv_comment is the only view this class registers.
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("id", mShop.getId());
        intent.putExtra(CommentActivity.INTENT_TYPE, CommentActivity.INTENT_TYPE_SHOP);
        startActivity(intent);
    }
}
