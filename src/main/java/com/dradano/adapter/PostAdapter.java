/*
 * Lists forum posts from PagingAdapter's list, each row showing a flag, the owner's avatar and
 * name, time, title, content, like and comment counts, and up to three thumbnails. A ViewHolder
 * per inflated row rebinds it from a Post and lets the user like or unlike the post. The tap sends
 * postPraise or deletePraise through Api; on an accepted reply it changes the Post in place and
 * repaints the row if the row still shows that post. The filter string changes how flags show and
 * is read at bind time, so setFilter takes effect on the next rebind.
 */
package com.dradano.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Post;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostAdapter extends PagingAdapter<Post> {

    /**
     * Only the value "shiny" is checked for; null or any other value lets the hot and shiny flags
     * show.
     */
    private String filter = "";

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public PostAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_post, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setDate(list.get(position), position);
        return convertView;
    }


    class ViewHolder {
        LinearLayout linearLayout;
        ImageView imageViewFlag;
        ImageView imageViewIc;
        TextView textViewName;
        TextView textViewTime;
        TextView textViewPraise;
        TextView textViewComment;
        TextView textViewTitle;
        TextView textViewContent;
        GridView gridView;
        View viewImageContainer;
        TextView textViewImageCount;
        /**
         * The post the row shows now; a praise reply for another post leaves the row alone.
         */
        Post mPost;

        public ViewHolder(View view) {
            linearLayout = (LinearLayout) view.findViewById(R.id.ll_container_post);
            imageViewFlag = (ImageView) view.findViewById(R.id.iv_flag);
            imageViewIc = (ImageView) view.findViewById(R.id.iv_ic);
            textViewName = (TextView) view.findViewById(R.id.tv_name);
            textViewTime = (TextView) view.findViewById(R.id.tv_time);
            textViewPraise = (TextView) view.findViewById(R.id.tv_praise);
            textViewComment = (TextView) view.findViewById(R.id.tv_comment);
            textViewTitle = (TextView) view.findViewById(R.id.tv_title);
            textViewContent = (TextView) view.findViewById(R.id.tv_content);
            gridView = (GridView) view.findViewById(R.id.gv_image);
            viewImageContainer = view.findViewById(R.id.fl_image_container);
            textViewImageCount = (TextView)view.findViewById(R.id.tv_image_count);
        }

        public void setDate(final Post post, final int position) {
            // A row recycled for another post does not keep the last one's disabled button.
            if (mPost != post) {
                textViewPraise.setEnabled(true);
            }
            mPost = post;
            // On the "shiny" list no flag is shown at all. Otherwise hot wins over shiny, so a
            // post with both set shows the hot icon.
            if (filter != null && filter.equals("shiny")) {
                imageViewFlag.setVisibility(View.INVISIBLE);
            } else if (post.getHot() == 1) {
                imageViewFlag.setImageResource(R.drawable.ic_bbs_hot);
                imageViewFlag.setVisibility(View.VISIBLE);
            } else if (post.getShiny() == 1) {
                imageViewFlag.setImageResource(R.drawable.ic_bbs_great);
                imageViewFlag.setVisibility(View.VISIBLE);
            } else {
                imageViewFlag.setVisibility(View.INVISIBLE);
            }

            // The avatar is the first entry getPicList returns for the owner's avatar value, so
            // that list must not be empty.
            String url = CommonUtil.getPicList(post.getOwner().getAvatar()).get(0);
            ImageLoader.getInstance().displayImage(url, imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
            textViewName.setText(post.getOwner().getName());
            textViewTime.setText(post.getNewest_time_text());
            textViewComment.setText("" + post.getComment_count());
            textViewTitle.setText("" + post.getTitle());
            textViewContent.setText("" + post.getContent());
            // Counts go through "" + so that setText receives a String rather than an int, which
            // it would read as a resource id.
            textViewPraise.setText("" + post.getLike_count());
            Drawable drawable = null;
            if (post.isLiked()) {
                drawable = mContext.getResources().getDrawable(R.drawable.bt_bbs_good_pressed);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.bt_bbs_good_normal);
            }

            // A new listener is set on each bind, so it captures the post now shown. Whether to
            // unlike or like is decided from isLiked at tap time.
            textViewPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until a reply arrives, so repeated taps cannot
                    // send overlapping requests. Every reply re-enables it.
                    textViewPraise.setEnabled(false);
                    if (post.isLiked()) {
                        Api.getApi().deletePraise(3, post.getId(), new Api.BaseCallback<BaseResultBody>() {
                            @Override
                            public void success(BaseResultBody baseResultBody, Response response) {
                                textViewPraise.setEnabled(true);
                                if (CommonUtil.isLoginTo(mContext)) {
                                    super.success(baseResultBody, response);
                                    // Local state changes only when Api.isRequest accepts the
                                    // error code. The liked flag flips and the count drops by one,
                                    // on the post in the list itself.
                                    if (Api.isRequest(baseResultBody.getErr_code())) {
                                        post.setLiked(false);
                                        // E.g. a count of 7 becomes 6 and the post is marked
                                        // unliked. The Post object changes even when the row now
                                        // shows another post, so a later bind shows the new state.
                                        post.setLike_count(post.getLike_count() - 1);
                                        // The icon and count are updated directly on the captured
                                        // view while it still shows the post, since the
                                        // notifyDataSetChanged below has already run by the time
                                        // this reply arrives.
                                        if (mPost == post) {
                                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bt_bbs_good_normal);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            textViewPraise.setCompoundDrawables(drawable, null, null, null);
                                            textViewPraise.setText("" + post.getLike_count());
                                        }

                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                super.failure(retrofitError);
                                textViewPraise.setEnabled(true);
                            }
                        });
                    } else {
                        Api.getApi().postPraise(3, post.getId(), new Api.BaseCallback<BaseResultBody>() {
                            @Override
                            public void success(BaseResultBody baseResultBody, Response response) {
                                // Here the base success handler runs before the login check; in
                                // the delete branch it runs only after isLoginTo passes.
                                super.success(baseResultBody, response);
                                textViewPraise.setEnabled(true);
                                if (CommonUtil.isLoginTo(mContext)) {
                                    if (Api.isRequest(baseResultBody.getErr_code())) {
                                        post.setLiked(true);
                                        // E.g. a count of 7 becomes 8 with the pressed icon. As
                                        // with unliking, the row is repainted only while mPost is
                                        // still this post.
                                        post.setLike_count(post.getLike_count() + 1);
                                        if (mPost == post) {
                                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bt_bbs_good_pressed);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            textViewPraise.setCompoundDrawables(drawable, null, null, null);
                                            textViewPraise.setText("" + post.getLike_count());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                super.failure(retrofitError);
                                // Failure leaves the Post's liked flag and count unchanged and
                                // only re-enables the button, so the user can tap again.
                                textViewPraise.setEnabled(true);
                            }
                        });

                    }
                    // This runs as soon as the request is sent, not when the reply arrives. The
                    // rebind it triggers keeps the button disabled, because mPost is still this
                    // post, and still shows the old icon and count.
                    notifyDataSetChanged();
                }
            });
            // Bounds are set to the drawable's minimum size because setCompoundDrawables draws
            // with whatever bounds it already has.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textViewPraise.setCompoundDrawables(drawable, null, null, null);
            }

            // The grid gets a new ImagePostAdapter on each bind; that adapter shows at most three
            // thumbnails and sizes the grid to the picture count.
            if (post.getPics() != null && post.getPics().size() > 0) {
                textViewContent.setLines(1);
                viewImageContainer.setVisibility(View.VISIBLE);
                gridView.setAdapter(new ImagePostAdapter(mContext, post.getPics(), gridView));
                // Beyond three pictures a total-count label is shown; e.g. five pictures give
                // three thumbnails and a label with 5. At three or fewer the label is hidden, so a
                // recycled row drops an old label.
                if(post.getPics().size()>3) {
                    textViewImageCount.setText("共"+post.getPics().size()+"张");
                    textViewImageCount.setVisibility(View.VISIBLE);
                }else{
                    textViewImageCount.setVisibility(View.GONE);
                }
            } else {
                viewImageContainer.setVisibility(View.GONE);
                // Content is held to one line whether or not pictures are present.
                textViewContent.setLines(1);
            }

        }

    }

}
