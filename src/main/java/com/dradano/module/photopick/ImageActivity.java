/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the Intent, opening at a
 * given index. The pager builds one ImageView per page when ViewPager asks for it. It loads the
 * image through the shared ImageLoader and removes the view when the page is destroyed, so only
 * the pages ViewPager keeps alive hold views.
 */
package com.dradano.module.photopick;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 看大图："intent_image_list" 的图片，从 "intent_image_position" 开始左右翻页
 */
public class ImageActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // The extra must be present. getCount reads list.size() with no null check.
        final List<String> list = (List<String>) getIntent().getSerializableExtra("intent_image_list");
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageActivity.this);
                // The URL goes through CommonUtil.getImageScreenUrl before loading, and
                // options_image_bg sets the loader's display options.
                ImageLoader.getInstance().displayImage(CommonUtil.getImageScreenUrl(list.get(position)), imageView, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
                // The view must be in the container before it is returned, or ViewPager would have
                // a key with no visible page.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem returned as the key.
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter so the count is known. ViewPager clamps the index into range: with
        // 3 images, position 5 shows the third, and a missing extra gives 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("intent_image_position", 0));
    }
}
