/*
 * Shows one dog's name, weight and first avatar image, reading the dog from a JSON string extra
 * that Gson parses.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Dog;
import com.dradano.util.CommonUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 狗狗资料: the dog passed as JSON under "dog".
 */
public class DogInfoActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dog_info);
        // The weight view then shows the weight joined as text with "kg" appended, in the number's
        // own string form.
        Dog dog = new Gson().fromJson(getIntent().getStringExtra("dog"), Dog.class);
        ((TextView) findViewById(R.id.tv_name)).setText(dog.getName());
        ((TextView) findViewById(R.id.tv_weight)).setText(dog.getWeight() + "kg");
        // Only the first entry that CommonUtil.getPicList returns for the avatar value is shown;
        // Universal Image Loader loads it asynchronously with the options_ic display options.
        ImageLoader.getInstance().displayImage(CommonUtil.getPicList(dog.getAvatar()).get(0),
                (ImageView) findViewById(R.id.iv_ic), ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
    }
}
