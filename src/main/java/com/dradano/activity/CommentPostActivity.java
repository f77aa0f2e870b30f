/*
 * Shows one comment floor as a list header with its replies below it, and lets the user post a
 * reply or toggle a like on the floor. The floor comes either as a Gson-serialized "comment" extra
 * or is fetched by the "host_id" extra. Both paths end with mHostId set, and the reply-list and
 * reply-post requests use that id. The shared FloorBody holds the reply target: tapping a reply
 * fills to_id and to_name, and ResizeLayout's keyboard-closed message resets them. Back closes an
 * open keyboard before it leaves the screen.
 */
package com.dradano.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.adapter.BBsCommentAdapter;
import com.dradano.adapter.ImagePostAdapter;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.helper.UserPref;
import com.dradano.modle.Comment;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.body.FloorBody;
import com.dradano.util.CommonUtil;
import com.dradano.util.KeyBoardUtils;
import com.dradano.widget.ResizeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 楼层回复
 */
public class CommentPostActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private BBsCommentAdapter mAdapter;
    private TextView mButtonSend;
    private EditText mEditText;
    private Comment mComment;

    /**
     * One request body reused for every reply post, so to_id, to_name and recv_id carry over
     * between sends until the keyboard-closed handler resets to_id and to_name.
     */
    private FloorBody body = new FloorBody();
    /**
     * -1 means no floor id is known yet, and the send button does nothing while it stays -1.
     */
    private int mHostId = -1;

    ImageView imageViewIc;
    TextView textViewName;
    TextView textViewTime;
    TextView textViewPraise;
    TextView textViewContent;
    GridView gridView;
    /**
     * Updated only from ResizeLayout's open and closed messages; onBackPressed uses it to decide
     * between closing the keyboard and leaving.
     */
    private boolean isKeyOpen;

    /**
     * Created with the activity on the main thread and handed to ResizeLayout in initView, so
     * keyboard messages are handled on the UI thread.
     */
    private InputHandler mHandler = new InputHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coment_post);
        // Gson returns null when the extra is absent, which sends onCreate down the fetch path
        // below.
        mComment = new Gson().fromJson(getIntent().getStringExtra("comment"), Comment.class);
        mHostId = getIntent().getIntExtra("host_id", -1);
        initView();
        if (mComment != null) {
            // The passed comment's own id overrides any host_id extra.
            mHostId = mComment.getId();
            setHeaderData();

        } else {
            // Asynchronous: the header is filled in the callback, not here.
            getFloorsDetails();
        }

        // Starts right away with the current mHostId, so on the fetch path it uses the host_id
        // extra value while getFloorsDetails is still in flight.
        getCommentSubList();


    }

    @Override
    protected void initView() {
        ResizeLayout layout = (ResizeLayout) findViewById(R.id.rl_container);
        // Lets the layout report keyboard open and close through InputHandler.
        layout.setmHandler(mHandler);
        mListView = (ListView) findViewById(R.id.lv);
        mAdapter = new BBsCommentAdapter(this);
        // Inflated against the list for correct layout params but not attached, because
        // addHeaderView attaches it.
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.item_header_comment, mListView, false);
        // The header is added before setAdapter, which older ListView versions require. It also
        // shifts reply positions by one.
        mListView.addHeaderView(viewHeader);
        mListView.setAdapter(mAdapter);
        // Header taps reach onItemClick too, and the wrapping adapter returns a null item for the
        // header row.
        mListView.setOnItemClickListener(this);
        imageViewIc = (ImageView) viewHeader.findViewById(R.id.iv_ic);
        textViewName = (TextView) viewHeader.findViewById(R.id.tv_name);
        textViewTime = (TextView) viewHeader.findViewById(R.id.tv_time);
        textViewPraise = (TextView) viewHeader.findViewById(R.id.tv_praise);
        textViewContent = (TextView) viewHeader.findViewById(R.id.tv_content);
        gridView = (GridView) viewHeader.findViewById(R.id.gv_image);
        mEditText = (EditText) findViewById(R.id.et);
        mButtonSend = (TextView) findViewById(R.id.btn_send);
        mButtonSend.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send:
                if (CommonUtil.isLoginTo(this)) {
                    String content = mEditText.getText().toString();
                    // Empty text or an unknown floor id makes the tap do nothing.
                    if (!TextUtils.isEmpty(content) && mHostId != -1) {
                        body.setContent(content);
                        Api.getApi().postFloorCreate(mHostId, -1, body, new Api.BaseCallback<BaseResultBody>() {
                            @Override
                            public void success(BaseResultBody baseResultBody, Response response) {
                                super.success(baseResultBody, response);
                                // On success the input is cleared, the keyboard closed and the
                                // reply list reloaded from page 1, so the new reply shows.
                                if (Api.isRequest(baseResultBody.getErr_code())) {
                                    mEditText.setText("");
                                    KeyBoardUtils.closeKeybord(mEditText, CommentPostActivity.this);
                                    getCommentSubList();
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                super.failure(retrofitError);
                            }
                        });
                    }
                }
                break;
        }
    }


    public void setHeaderData() {
        // Title is the floor number followed by the floor suffix, e.g. floor 3 gives "3楼".
        getSupportActionBar().setTitle(mComment.getFloor() + "楼");
        // Only the first URL from the avatar's picture list is shown.
        ImageLoader.getInstance().displayImage(CommonUtil.getPicList(mComment.getFrom().getAvatar()).get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
        textViewName.setText(mComment.getFrom().getName());
        textViewTime.setText(mComment.getCreate_time_text());
        textViewPraise.setText("" + mComment.getLike_count());
        textViewContent.setText("" + mComment.getContent());
        textViewPraise.setText("" + mComment.getLike_count());
        // The like icon is chosen here from the current like state and applied at the end of the
        // method.
        Drawable drawable;
        if (mComment.isIsliked()) {
            drawable = getResources().getDrawable(R.drawable.bt_bbs_good_pressed);
        } else {
            drawable = getResources().getDrawable(R.drawable.bt_bbs_good_normal);
        }
        // The image grid is shown only when the floor has at least one picture.
        if (mComment.getPics() != null && mComment.getPics().size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new ImagePostAdapter(CommentPostActivity.this, mComment.getPics(), gridView));
        } else {
            gridView.setVisibility(View.GONE);
        }
        textViewPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isLoginTo(CommentPostActivity.this)) {
                    // Disabled while a like or unlike request is in flight so repeated taps cannot
                    // send a second one. Both success and failure re-enable it.
                    textViewPraise.setEnabled(false);
                    // The current like state picks the request: unlike when already liked, like
                    // otherwise.
                    if (mComment.isIsliked()) {
                        Api.getApi().deletePraise(-1, mComment.getId(), new Api.BaseCallback<BaseResultBody>() {
                            @Override
                            public void success(BaseResultBody baseResultBody, Response response) {
                                super.success(baseResultBody, response);
                                textViewPraise.setEnabled(true);
                                if (Api.isRequest(baseResultBody.getErr_code())) {
                                    Drawable drawable = getResources().getDrawable(R.drawable.bt_bbs_good_normal);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    textViewPraise.setCompoundDrawables(drawable, null, null, null);
                                    // The count is adjusted locally rather than refetched, e.g. 5
                                    // likes become 4 after unliking.
                                    mComment.setLike_count(mComment.getLike_count() - 1);
                                    textViewPraise.setText("" + mComment.getLike_count());
                                    mComment.setIsliked(false);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                super.failure(retrofitError);
                                textViewPraise.setEnabled(true);
                            }
                        });

                    } else {
                        Api.getApi().postPraise(-1, mComment.getId(), new Api.BaseCallback<BaseResultBody>() {
                            @Override
                            public void success(BaseResultBody baseResultBody, Response response) {
                                super.success(baseResultBody, response);
                                textViewPraise.setEnabled(true);
                                if (CommonUtil.isLoginTo(CommentPostActivity.this)) {
                                    if (Api.isRequest(baseResultBody.getErr_code())) {
                                        Drawable drawable = getResources().getDrawable(R.drawable.bt_bbs_good_pressed);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        textViewPraise.setCompoundDrawables(drawable, null, null, null);
                                        // Local increment mirrors the unlike branch, e.g. 4
                                        // becomes 5.
                                        mComment.setLike_count(mComment.getLike_count() + 1);
                                        textViewPraise.setText("" + mComment.getLike_count());
                                        mComment.setIsliked(true);
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                super.failure(retrofitError);
                                textViewPraise.setEnabled(true);
                            }
                        });
                    }
                }
            }
        });

        // setCompoundDrawables draws with the bounds it is given, so the bounds must be set first
        // or the icon has no size.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewPraise.setCompoundDrawables(drawable, null, null, null);
        }


    }

    public void getFloorsDetails() {
        // Floor id is sent as a string.
        Api.getApi().getFloorsDetails(mHostId + "", new Api.BaseCallback<BaseResultBody<Comment>>() {
            @Override
            public void success(BaseResultBody<Comment> commentBaseResultBody, Response response) {
                super.success(commentBaseResultBody, response);
                if (Api.isRequest(commentBaseResultBody.getErr_code())) {
                    mComment = commentBaseResultBody.getResult();
                    mHostId = mComment.getId();
                    // On this path the reply recipient defaults to the floor's author.
                    body.setRecv_id(mComment.getUser_id());
                    setHeaderData();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null for the header row, which the check below skips.
        Comment.SubComment subComment = (Comment.SubComment) parent.getAdapter().getItem(position);
        if (subComment != null && CommonUtil.isLoginTo(this)) {
            // Tapping one's own reply does not set it as the reply target.
            if (subComment.getFrom().getId() != UserPref.readUserInfo().getId()) {
                body.setTo_id(subComment.getFrom().getId());
                body.setTo_name(subComment.getFrom().getName());
                mEditText.requestFocus();
                // Hint shows whom the next post will reply to until the keyboard closes.
                mEditText.setHint("回复" + body.getTo_name());
                //弹出键盘
                KeyBoardUtils.openKeybord(mEditText, CommentPostActivity.this);
            }
        }


    }

    public void getCommentSubList() {
        // Requests page 1 with 20 items, so only the first 20 replies are loaded, and the result
        // is handed to the adapter.
        Api.getApi().getCommentSubList(mHostId, 1, 20, new Api.BaseCallback<BaseResultBody<List<Comment.SubComment>>>() {
            @Override
            public void success(BaseResultBody<List<Comment.SubComment>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    mAdapter.setContent(listBaseResultBody.getResult());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }


    /**
     * Translates ResizeLayout's keyboard messages into the isKeyOpen flag and resets the reply
     * target.
     */
    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // keyboard closed
                case ResizeLayout.KEYBOARD_CLOSED:
                    isKeyOpen = false;
                    // Closing the keyboard drops the target chosen in onItemClick and points
                    // recv_id back at the floor's author, so the next post targets the floor.
                    body.setTo_id(0);
                    if (mComment != null) {
                        body.setRecv_id(mComment.getUser_id());
                    }

                    body.setTo_name("");
                    mEditText.setHint("");
                    break;
                // keyboard opened
                case ResizeLayout.KEYBOARD_OPENED:
                    isKeyOpen = true;
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press with the keyboard open only closes the keyboard, and the activity stays.
        if (isKeyOpen) {
            KeyBoardUtils.closeKeybord(mEditText, this);
        } else {
            super.onBackPressed();
        }
    }
}
