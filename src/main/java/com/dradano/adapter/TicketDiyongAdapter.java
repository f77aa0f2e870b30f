/*
 * Renders Coupon records from the PagingAdapter list as ticket rows, choosing background drawables
 * and validity text from the coupon's limit. Each bind first resets the container and the type
 * badge to the active style. It switches to the expired style only when DateUtil reports that the
 * end date has passed, so a recycled row does not keep an expired look. The validity text follows
 * four cases, depending on which of the start and end times are empty. Only the cases that have an
 * end time can show the expired state.
 */
package com.dradano.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.modle.Coupon;
import com.dradano.util.CommonUtil;
import com.dradano.util.DateUtil;

public class TicketDiyongAdapter extends PagingAdapter<Coupon>
{
    public TicketDiyongAdapter(Context context)
    {
        super(context);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder = null;
        if (view == null)
        {
            view = mInflater.inflate(R.layout.item_lv_ticket_diyong, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else
        {
            holder = (ViewHolder) view.getTag();
        }
        holder.setDate(list.get(position));
        return view;
    }

    class ViewHolder
    {
        TextView textViewName;
        TextView textViewValue;
        TextView textViewTime;
        TextView textViewDate;
        TextView textViewInfo;
        ImageView imageViewType;
        View viewContainer;

        public ViewHolder(View v)
        {
            textViewName = (TextView) v.findViewById(R.id.tv_name);
            textViewValue = (TextView) v.findViewById(R.id.tv_value);
            textViewTime = (TextView) v.findViewById(R.id.tv_time);
            textViewDate = (TextView) v.findViewById(R.id.tv_date);
            textViewInfo = (TextView) v.findViewById(R.id.tv_info);
            imageViewType = (ImageView) v.findViewById(R.id.iv_type);
            viewContainer = v.findViewById(R.id.ll_container);
        }

        public void setDate(Coupon coupon)
        {
            // Resets to the active background before any case because rows are recycled; the
            // expired branches override it afterwards.
            viewContainer.setBackgroundResource(R.drawable.bg_surprise_four);
            // A coupon whose shop and product lists are both null or empty gets one badge, and a
            // restricted coupon gets the other; the expired branches repeat the same test to pick
            // their matching badges. getLimit must not return null.
            if ((coupon.getLimit().getShops() == null || coupon.getLimit().getShops().size() <= 0) && (coupon.getLimit().getProducts() == null || coupon.getLimit().getProducts().size() <= 0))
            {
                imageViewType.setBackgroundResource(R.drawable.bg_surprise_three);
            } else
            {
                imageViewType.setBackgroundResource(R.drawable.bg_surprise_two);
            }
            textViewName.setText(coupon.getName());
            textViewInfo.setText(coupon.getInfo());
            // The value is formatted by CommonUtil.getAmount and prefixed with the yuan sign.
            textViewValue.setText("￥" + CommonUtil.getAmount(coupon.getValue()));
            // When neither start nor end time is set, both texts state that the coupon has no date
            // limit.
            if (TextUtils.isEmpty(coupon.getLimit().getStart_time()) && TextUtils.isEmpty(coupon.getLimit().getEnd_time()))
            {
                textViewTime.setText("不限使用日期");
                textViewDate.setText("无限期使用");
            } else if (TextUtils.isEmpty(coupon.getLimit().getStart_time()))
            {
                // With only an end time, the row shows "before" the end date and a countdown from
                // DateUtil.getDaySurplus; a result of 0 still reads as 0 days left, while -1
                // switches to expired.
                textViewTime.setText("有效日期：" + coupon.getLimit().getEnd_time() + "之前");
                long day = DateUtil.getDaySurplus(coupon.getLimit().getEnd_time());
                if (day >= 0)
                {
                    textViewDate.setText("剩余" + day + "天");
                } else
                {
                    textViewDate.setText("已过期");
                    // For an expired coupon, the container and badge are swapped to their expired
                    // drawables, keeping the restricted or unrestricted distinction.
                    viewContainer.setBackgroundResource(R.drawable.bg_surprise_one);
                    if ((coupon.getLimit().getShops() == null || coupon.getLimit().getShops().size() <= 0) && (coupon.getLimit().getProducts() == null || coupon.getLimit().getProducts().size() <= 0))
                    {
                        imageViewType.setBackgroundResource(R.drawable.bg_surprise_six);
                    } else
                    {
                        imageViewType.setBackgroundResource(R.drawable.bg_surprise_five);
                    }
                }
            } else if (TextUtils.isEmpty(coupon.getLimit().getEnd_time()))
            {
                // With only a start time, no countdown is computed, so this case never shows the
                // expired styling.
                textViewTime.setText("有效日期：" + coupon.getLimit().getStart_time() + "之后");
                textViewDate.setText(coupon.getLimit().getStart_time() + "之后使用");
            } else
            {
                // With both times set, the range is shown but expiry is judged from the end time
                // alone; a coupon whose start date is still ahead shows its remaining days like an
                // active one.
                textViewTime.setText("有效日期：" + coupon.getLimit().getStart_time() + "~" + coupon.getLimit().getEnd_time());
                long day = DateUtil.getDaySurplus(coupon.getLimit().getEnd_time());
                if (day >= 0)
                {
                    textViewDate.setText("剩余" + day + "天");
                } else
                {
                    textViewDate.setText("已过期");
                    viewContainer.setBackgroundResource(R.drawable.bg_surprise_one);
                    if ((coupon.getLimit().getShops() == null || coupon.getLimit().getShops().size() <= 0) && (coupon.getLimit().getProducts() == null || coupon.getLimit().getProducts().size() <= 0))
                    {
                        imageViewType.setBackgroundResource(R.drawable.bg_surprise_six);
                    } else
                    {
                        imageViewType.setBackgroundResource(R.drawable.bg_surprise_five);
                    }
                }
            }
        }
    }
}
