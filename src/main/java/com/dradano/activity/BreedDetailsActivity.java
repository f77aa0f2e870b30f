/*
 * Shows a Breed passed in as JSON. A header view at the top of a ListView shows its first picture,
 * name, content, price and location, and an AdoptionAdapter fills the rows below. The Breed is
 * parsed before the views are built, because setHeaderData reads it right after initView.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.adapter.AdoptionAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Breed;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BreedDetailsActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener {

    ImageView imageViewIc;
    TextView textViewName;
    TextView textViewInfo;
    TextView textViewPrice;
    TextView textViewLocation;

    private ListView mListView;
    private AdoptionAdapter mAdapter;

    private Breed mBreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lv_refresh);
        // The Breed arrives as a JSON string under the key "breed" and is parsed with Gson.
        mBreed = new Gson().fromJson(getIntent().getStringExtra("breed"), Breed.class);
        initView();
        setHeaderData();
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.lv);
        mAdapter = new AdoptionAdapter(this);
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.item_breed_details_header, mListView, false);
        // The header is added before setAdapter. Older Android versions throw if a header is added
        // to a ListView that already has an adapter.
        mListView.addHeaderView(viewHeader);
        mListView.setAdapter(mAdapter);
        // The header takes list position 0, so click positions for adapter rows are shifted by
        // one.
        mListView.setOnItemClickListener(this);

        imageViewIc = (ImageView) viewHeader.findViewById(R.id.iv);
        textViewName = (TextView) viewHeader.findViewById(R.id.tv_name);
        textViewInfo = (TextView) viewHeader.findViewById(R.id.tv_info);
        textViewPrice = (TextView) viewHeader.findViewById(R.id.tv_price);
        textViewLocation = (TextView) viewHeader.findViewById(R.id.tv_location);
    }

    public void setHeaderData() {
        // Only the first entry of the parsed picture list is loaded into the header image.
        ImageLoader.getInstance().displayImage(CommonUtil.getPicList(mBreed.getPics()).get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
        textViewName.setText(mBreed.getName());
        textViewInfo.setText(mBreed.getContent());
        // The price is shown as the raw number, with no currency sign or formatting.
        textViewPrice.setText(mBreed.getPrice() + "");
        textViewLocation.setText(mBreed.getLocation_name());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
