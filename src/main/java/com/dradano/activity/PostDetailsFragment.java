/*
 * Shows the header of one post: author avatar and name, time, a like toggle with its count,
 * comment count, title, content and an image grid. The post must be passed in through setmPost
 * before the view is created, because onCreateView inflates the layout and initView fills it only
 * when mPost is non-null. The like control sends its request through the Api and is disabled while
 * the request runs. After a successful response it updates the icon, the count and the liked flag
 * on the shared mPost, so each later tap reads the current state from that object.
 */
package com.dradano.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.adapter.ImageAdapter;
import com.dradano.adapter.PostAdapter;
import com.dradano.base.BaseFragment;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Post;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostDetailsFragment extends BaseFragment {
    private PostAdapter mAdapter;
    private ListView mListView;
    private Post mPost;



    /**
     * Call this before the fragment's view is created; otherwise initView skips the binding and
     * the header keeps the inflated layout's defaults.
     */
    public void setmPost(Post mPost) {
        this.mPost = mPost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.item_header_post_details, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View v) {
        // setHeaderData dereferences mPost throughout, so a fragment created without setmPost
        // leaves the header unbound.
        if (mPost != null) {
            setHeaderData(v);
        }
    }

    /**
     * Precondition: mPost is non-null. The like listener closes over textViewPraise and reads
     * mPost at click time, so the liked state at that moment decides whether deletePraise or
     * postPraise is sent.
     */
    public void setHeaderData(View view) {
        if (mPost.getCircle()!=null){

        }
        ImageView imageViewIc= (ImageView)view.findViewById(R.id.iv_ic);
        TextView textViewName= (TextView)view.findViewById(R.id.tv_name);
        TextView textViewTime= (TextView)view.findViewById(R.id.tv_time);
        final TextView textViewPraise= (TextView)view.findViewById(R.id.tv_praise);
        TextView textViewComment= (TextView)view.findViewById(R.id.tv_comment);
        TextView textViewTitle= (TextView)view.findViewById(R.id.tv_title);
        TextView textViewContent= (TextView)view.findViewById(R.id.tv_content);
        if (mPost.getOwner()!=null){
            // Only the first entry that CommonUtil.getPicList returns for the avatar is shown; a
            // post without an owner keeps the layout's default avatar and name.
            ImageLoader.getInstance().displayImage(CommonUtil.getPicList(mPost.getOwner().getAvatar()).get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
            textViewName.setText(mPost.getOwner().getName());
        }

        textViewTime.setText(mPost.getCreate_time_text());
        // The initial icon is chosen from the liked state here, but it is given bounds and
        // attached only after the listener is registered below.
        Drawable attentionDrawable;
        if (mPost.isLiked()){
            attentionDrawable =getActivity().getResources().getDrawable(R.drawable.bt_bbs_good_pressed);

        }else {
            attentionDrawable=getActivity().getResources().getDrawable(R.drawable.bt_bbs_good_normal);
        }
        textViewPraise.setOnClickListener(new View.OnClickListener() { // 赞
            @Override
            public void onClick(View v) {
                // Disabling the view blocks repeat taps while a request is in flight; the success
                // and failure callbacks of both requests turn it back on.
                textViewPraise.setEnabled(false);
                if(mPost.isLiked()){
                    Api.getApi().deletePraise(3, mPost.getId(), new Api.BaseCallback<BaseResultBody>(){
                        @Override
                        public void success(BaseResultBody baseResultBody, Response response) {
                            textViewPraise.setEnabled(true);
                            // The icon, count and flag change only when CommonUtil.isLoginTo
                            // passes and Api.isRequest accepts the error code; otherwise the view
                            // is re-enabled with nothing else changed.
                            if (CommonUtil.isLoginTo(getActivity())) {
                                super.success(baseResultBody, response);
                                if (Api.isRequest(baseResultBody.getErr_code())) {
                                    Drawable  isMarkDrawable = getActivity().getResources().getDrawable(R.drawable.bt_bbs_good_normal);
                                    // setCompoundDrawables draws nothing for a drawable without
                                    // bounds, so the bounds are first set to its minimum size.
                                    isMarkDrawable.setBounds(0, 0,
                                            isMarkDrawable.getMinimumWidth(), isMarkDrawable.getMinimumHeight());
                                    textViewPraise.setCompoundDrawables(isMarkDrawable, null, null, null);
                                    // Example: a liked post with count 5 becomes 4, shows "4" and
                                    // is marked unliked, so the next tap sends postPraise.
                                    mPost.setLike_count(mPost.getLike_count() - 1);
                                    textViewPraise.setText(mPost.getLike_count() + "");
                                    mPost.setLiked(false);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            super.failure(retrofitError);
                            textViewPraise.setEnabled(true);
                        }
                    });
                }else{
                    Api.getApi().postPraise(3, mPost.getId(), new Api.BaseCallback<BaseResultBody>() {
                        @Override
                        public void success(BaseResultBody baseResultBody, Response response) {
                            super.success(baseResultBody, response);
                            textViewPraise.setEnabled(true);
                            if (CommonUtil.isLoginTo(getActivity())) {
                                if (Api.isRequest(baseResultBody.getErr_code())) {
                                    Drawable  isMarkDrawable = getActivity().getResources().getDrawable(R.drawable.bt_bbs_good_pressed);
                                    isMarkDrawable.setBounds(0, 0,
                                            isMarkDrawable.getMinimumWidth(), isMarkDrawable.getMinimumHeight());
                                    textViewPraise.setCompoundDrawables(isMarkDrawable, null, null, null);
                                    // Example: an unliked post with count 4 becomes 5, shows "5"
                                    // and is marked liked, so the next tap sends deletePraise.
                                    mPost.setLike_count(mPost.getLike_count() + 1);
                                    textViewPraise.setText(mPost.getLike_count() + "");
                                    mPost.setLiked(true);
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
        });
        // The icon and count shown here reflect the state at bind time; after that, only the click
        // callbacks change them.
        attentionDrawable.setBounds(0, 0,attentionDrawable.getMinimumWidth(), attentionDrawable.getMinimumHeight());
        textViewPraise.setCompoundDrawables(attentionDrawable,null,null,null);
        // Appending "" turns the int into text; setText with a bare int would be read as a
        // resource id.
        textViewPraise.setText(mPost.getLike_count()+"");

        textViewComment.setText(mPost.getComment_count()+"");
        // With the "" concatenation, a null title or content appears as the text "null" instead of
        // throwing.
        textViewTitle.setText(mPost.getTitle()+"");
        textViewContent.setText(mPost.getContent()+"");
        GridView gridView=(GridView)view.findViewById(R.id.gv_image);
        // The grid is shown only for a non-empty pics list, and the ImageAdapter is given the grid
        // itself as well as the list.
        if (mPost.getPics()!=null&&mPost.getPics().size()>0){
            gridView.setVisibility(View.VISIBLE);
               gridView.setAdapter(new ImageAdapter(getActivity(), mPost.getPics(), gridView));
        }else {
            gridView.setVisibility(View.GONE);
        }

    }

    /**
     * Sends a details request with a plain Api.BaseCallback; the response is not applied to the
     * header here.
     */
    public void getPostDetails() {
        Api.getApi().getPostDetails("", new Api.BaseCallback<>());
    }


}
