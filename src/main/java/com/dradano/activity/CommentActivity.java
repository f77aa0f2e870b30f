/*
 * Shows the comments for one shop or product. onCreate reads the target id and type from the
 * intent, builds the list and adapter, then sends a single Api.getComments request. When the
 * result code is accepted, the whole result is handed to CommentAdapter.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dradano.R;
import com.dradano.adapter.CommentAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.modle.OrderComment;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentActivity extends BaseSwipeActivity {
    /**
     * Intent key for the comment type. Callers pass INTENT_TYPE_SHOP or INTENT_TYPE_PRODUCT, and
     * that string is sent as the first argument of getComments.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_TYPE_SHOP = "shops";
    public static final String INTENT_TYPE_PRODUCT = "products";
    private CommentAdapter commentAdapter;
    private ListView mListView;
    private int id;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commend);
        // The id comes from the "id" extra and is 0 when that extra is missing.
        id = getIntent().getIntExtra("id",0);
        type = getIntent().getStringExtra(INTENT_TYPE);
        // initView must run first because commentRequest writes into commentAdapter.
        initView();
        commentRequest();
    }

    @Override
    protected void initView() {
        mListView = (ListView)findViewById(R.id.lv);
        commentAdapter = new CommentAdapter(this);
        mListView.setAdapter(commentAdapter);
    }

    /**
     * Loads every comment in one call with no paging. The id goes over as a string, so 42 becomes
     * "42".
     */
    public void commentRequest(){
        Api.getApi().getComments(type,""+id,new Api.BaseCallback<BaseResultBody<List<OrderComment>>>(){
            @Override
            public void success(BaseResultBody<List<OrderComment>> orderCommentBaseResultBody, Response response) {
                super.success(orderCommentBaseResultBody, response);
                if (Api.isRequest(orderCommentBaseResultBody.getErr_code())){
                    // setContent replaces the adapter's data. Results with a rejected code are not
                    // shown.
                    commentAdapter.setContent(orderCommentBaseResultBody.getResult());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A failure leaves the list empty; only the base callback reacts.
                super.failure(retrofitError);
            }
        });
    }
}
