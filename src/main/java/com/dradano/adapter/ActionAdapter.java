/*
 * Binds a list of actions to list rows, reusing row views through a ViewHolder kept in each view's
 * tag. Each row shows the first picture as a thumbnail, the title, start time, apply count and
 * location. A status view either reads as applied or acts as an apply button. Tapping the button
 * posts an apply request for that action; the reply updates the row only if the holder still shows
 * the same action, and marks the action applied either way.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.app.MyApp;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Action;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActionAdapter extends PagingAdapter<Action> {

    public ActionAdapter(Context context) {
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
        // The position doubles as the id, so ids follow list order rather than the action.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and stores its holder in the tag, while a recycled row
        // takes its holder back. This way findViewById runs once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_action, parent, false);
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
        TextView textViewTitle;
        TextView textViewStatus;
        TextView textViewTime;
        TextView textViewCount;
        TextView textViewLocation;
        /**
         * The action the row shows now; an apply reply for another action leaves the row alone.
         */
        Action mAction;

        public ViewHolder(View view) {
            imageViewIc = (ImageView) view.findViewById(R.id.iv);
            textViewTitle = (TextView) view.findViewById(R.id.tv_title);

            textViewTime = (TextView) view.findViewById(R.id.tv_time);
            textViewCount = (TextView) view.findViewById(R.id.tv_count);
            textViewLocation = (TextView) view.findViewById(R.id.tv_location);
            textViewStatus = (TextView) view.findViewById(R.id.tv_status);
        }

        public void setDate(final Action action, final int position) {
            // Set before any listener is made, so a later reply can compare its own action with
            // whatever the row shows by then.
            mAction = action;
            // The pics field is split by CommonUtil.getPicList, and only its first entry is turned
            // into a thumbnail URL, so getPicList must give at least one entry.
            String urlc = CommonUtil.getImageBreviaryUrl(CommonUtil.getPicList(action.getPics()).get(0));
            ImageLoader.getInstance().displayImage(urlc, imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
            textViewTitle.setText(action.getName());
            textViewTime.setText(action.getStart_time());
            textViewCount.setText(action.getApply_count()+"");
            textViewLocation.setText(action.getLocation_name());
            // The applied flag picks the status look: yellow text on a plain background, or red
            // text on the red selector with an apply listener.
            if(action.isApplied()){
                textViewStatus.setText("已报名");
                textViewStatus.setTextColor(MyApp.getApplication().getResources().getColor(R.color.text_yellow));
                textViewStatus.setBackgroundResource(MyApp.getApplication().getResources().getColor(android.R.color.transparent));
                // 复用的条目可能带着其他活动的报名监听
                textViewStatus.setOnClickListener(null);
            }else{
                textViewStatus.setText("报名");
                textViewStatus.setTextColor(MyApp.getApplication().getResources().getColor(R.color.app_red));
                textViewStatus.setBackgroundDrawable(MyApp.getApplication().getResources().getDrawable(R.drawable.bg_tv_red_sl));
                // The listener captures this call's action, not the holder, so the request names
                // the action that was shown when the tap happened.
                textViewStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Api.getApi().postActionApply(action.getId() + "", new Api.BaseCallback<BaseResultBody>() {
                            @Override
                            public void success(BaseResultBody baseResultBody, Response response) {
                                super.success(baseResultBody, response);
                                if(Api.isRequest(baseResultBody.getErr_code())){
                                    // This is a reference comparison. Say the row shows action A,
                                    // the tap applies to A, and the row is scrolled and rebound to
                                    // B before the reply arrives: mAction is then B, and the view
                                    // is left as B's.
                                    if (mAction == action) {
                                        textViewStatus.setText("已报名");
                                        textViewStatus.setTextColor(MyApp.getApplication().getResources().getColor(R.color.text_yellow));
                                        textViewStatus.setBackgroundResource(MyApp.getApplication().getResources().getColor(android.R.color.transparent));
                                    }
                                    // Marking the item applied keeps later rebinds of it in the
                                    // applied state, with no click handler.
                                    action.setApplied(true);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                            }
                        });
                    }
                });
            }
        }
    }
}
