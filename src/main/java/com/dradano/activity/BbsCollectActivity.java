/*
 * Hosts one MyPostFragment set to type 3 with MyPostFragment.url_mark.
 */
package com.dradano.activity;

import android.os.Bundle;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.fragment.MyPostFragment;

/**
 * 收藏的帖子
 */
public class BbsCollectActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_collect);
        // The fragment is added only on a fresh start; after a recreation the fragment manager
        // restores the earlier one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            MyPostFragment myPostFragment = new MyPostFragment();
            myPostFragment.setType(3);
            myPostFragment.setUrl(MyPostFragment.url_mark);
            getSupportFragmentManager().beginTransaction().add(R.id.container, myPostFragment).commit();
        }
    }
}
