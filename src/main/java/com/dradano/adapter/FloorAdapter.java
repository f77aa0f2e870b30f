/*
 * Shows the floors of a comment thread, one Comment per item_lv_floor row, each with avatar, name,
 * time, floor number, text, pictures, its replies in a nested list and a like button with a count.
 * Rows are bound through a ViewHolder kept in the view tag, and setDate rebuilds the nested reply
 * adapter and picture grid on each bind. A like tap sends a like or unlike request through Api.
 * Its reply changes the Comment in place and, if the row still shows that comment, the icon and
 * count.
 */
package com.dradano.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Comment;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FloorAdapter extends PagingAdapter<Comment> {
    public FloorAdapter(Context context) {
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

        // Inflates only when no recycled view is offered; otherwise it reuses the holder from the
        // tag, whose mComment still names the comment it last showed.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_floor, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setDate(list.get(position), position);
        return convertView;

    }

    class ViewHolder {
        ImageView imageViewIc;
        TextView textViewName;
        TextView textViewTime;
        TextView textViewPraise;
        TextView textViewContent;
        TextView textViewMore;
        TextView textViewF;
        private CommentSubAdapter mAdapter;
        private ListView listViewSub;
        GridView gridView;
        /**
         * The comment the row shows now; a like reply for another comment leaves the row alone.
         */
        private Comment mComment;

        public ViewHolder(View view) {
            imageViewIc = (ImageView) view.findViewById(R.id.iv_ic);
            textViewName = (TextView) view.findViewById(R.id.tv_name);
            textViewTime = (TextView) view.findViewById(R.id.tv_time);
            textViewPraise = (TextView) view.findViewById(R.id.tv_praise);
            textViewContent = (TextView) view.findViewById(R.id.tv_content);
            textViewMore = (TextView) view.findViewById(R.id.tv_more);
            textViewF = (TextView) view.findViewById(R.id.tv_floor_num);
            listViewSub = (ListView) view.findViewById(R.id.lv_sub);
            gridView = (GridView) view.findViewById(R.id.gv_image);
        }

        public void setDate(final Comment post, final int p) {
            // A row recycled for another comment does not keep the last one's disabled button.
            if (mComment != post) {
                textViewPraise.setEnabled(true);
            }
            mComment = post;
            // The floor number is shown with an F suffix, so floor 3 reads 3F.
            textViewF.setText(post.getFloor() + "F");
            // More than two replies shows the count beyond two: with comment_count 5 the text
            // offers the remaining 3, while two or fewer hides the link.
            if (post.getComment_count() > 2) {
                textViewMore.setText("点击查看剩余" + (post.getComment_count() - 2) + "条评论");
                textViewMore.setVisibility(View.VISIBLE);
            } else {
                textViewMore.setVisibility(View.GONE);
            }
            // A fresh CommentSubAdapter per bind gives the nested list this comment's replies
            // instead of those of the comment the row showed before.
            mAdapter = new CommentSubAdapter(mContext);
            listViewSub.setAdapter(mAdapter);
            mAdapter.setContent(post.getComments());
            // The avatar is the first entry CommonUtil.getPicList returns for the sender's avatar
            // value.
            ImageLoader.getInstance().displayImage(CommonUtil.getPicList(post.getFrom().getAvatar()).get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
            textViewName.setText(post.getFrom().getName());
            textViewTime.setText(post.getCreate_time_text());
            textViewContent.setText(post.getContent() + "");


            // The picture grid is hidden when there are no pictures, so a recycled row does not
            // keep another comment's images.
            if (post.getPics() != null && post.getPics().size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                ImagePostAdapter adapter = new ImagePostAdapter(mContext, post.getPics(), gridView);
                gridView.setAdapter(adapter);
            } else {
                gridView.setVisibility(View.GONE);
            }

            // The count is turned into text by prefixing an empty string, since setText with an
            // int would look up a string resource.
            textViewPraise.setText("" + post.getLike_count());
            // The icon follows the liked state at bind time; it is attached at the end of setDate,
            // after the click listener is set.
            Drawable drawable;
            if (post.isIsliked()) {
                drawable = mContext.getResources().getDrawable(R.drawable.bt_bbs_good_pressed);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.bt_bbs_good_normal);
            }

            textViewPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled while a request is in flight to block repeat taps.
                    // Every reply re-enables it.
                    textViewPraise.setEnabled(false);
                    // The branch reads isIsliked when the tap happens, not when the row was bound,
                    // so a like that succeeded since the bind leads to an unlike request.
                    if (post.isIsliked()) {
                        // Both the like and the unlike request pass -1 as the first argument; the
                        // comment is named by its id.
                        Api.getApi().deletePraise(-1, post.getId(), new Api.BaseCallback<BaseResultBody>() {
                            @Override
                            public void success(BaseResultBody baseResultBody, Response response) {
                                super.success(baseResultBody, response);
                                textViewPraise.setEnabled(true);
                                if (CommonUtil.isLoginTo(mContext)) {
                                    // Local state changes only when isRequest accepts the error
                                    // code. The post is changed in place and the icon and count
                                    // are updated on this view directly, while it still shows
                                    // the post.
                                    if (Api.isRequest(baseResultBody.getErr_code())) {
                                        post.setIsliked(false);
                                        // The count moves by one: 7 likes become 6 after an
                                        // accepted unlike.
                                        post.setLike_count(post.getLike_count() - 1);
                                        if (mComment == post) {
                                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bt_bbs_good_normal);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            textViewPraise.setCompoundDrawables(drawable, null, null, null);
                                            textViewPraise.setText("" + post.getLike_count());
                                        }
                                    }
                                }
                            }

                            // A network failure changes nothing but re-enables the button, so the
                            // user can tap again.
                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                textViewPraise.setEnabled(true);
                            }
                        });
                    } else {
                        Api.getApi().postPraise(-1, post.getId(), new Api.BaseCallback<BaseResultBody>() {
                            @Override
                            public void success(BaseResultBody baseResultBody, Response response) {
                                super.success(baseResultBody, response);
                                textViewPraise.setEnabled(true);
                                // When isLoginTo returns false, the reply only re-enables the
                                // button and leaves the comment as it was.
                                if (CommonUtil.isLoginTo(mContext)) {
                                    if (Api.isRequest(baseResultBody.getErr_code())) {
                                        post.setIsliked(true);
                                        // Mirrors the unlike branch: the post is marked liked and
                                        // 7 likes become 8, and the row is redrawn only while
                                        // mComment is still this post.
                                        post.setLike_count(post.getLike_count() + 1);
                                        if (mComment == post) {
                                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bt_bbs_good_pressed);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            textViewPraise.setCompoundDrawables(drawable, null, null, null);
                                            textViewPraise.setText("" + post.getLike_count());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                textViewPraise.setEnabled(true);
                            }
                        });
                    }

                    // Runs as soon as the request is sent, before any reply. The rebind that
                    // follows leaves the button disabled, because setDate re-enables it only when
                    // the row gets a different comment.
                    notifyDataSetChanged();

                }
            });

            // setCompoundDrawables draws a drawable at its bounds, so the bounds are set to the
            // drawable's minimum size first.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textViewPraise.setCompoundDrawables(drawable, null, null, null);
            }
        }

    }

}
