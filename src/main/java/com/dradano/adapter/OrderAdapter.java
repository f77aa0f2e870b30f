/*
 * Lists orders from the list that PagingAdapter holds, inflating rows with its mInflater. Each row
 * shows the order's first picture as a thumbnail, the shop and product names, a total-and-quantity
 * line and a status text. A ViewHolder binds these; it is created once per inflated row and reused
 * through the view tag.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Order;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderAdapter extends PagingAdapter<Order> {
    public OrderAdapter(Context context) {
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
        // The order is read before the view is inflated or recycled. The holder then overwrites
        // all five of its views, so nothing from an earlier row remains.
        Order order = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_order, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setDate(order);
        return convertView;
    }


    class ViewHolder {
        ImageView imageViewIc;
        TextView textViewNameShop;
        TextView textViewNameService;
        TextView textViewNameInfo;
        TextView textViewStatus;

        public ViewHolder(View view) {
            imageViewIc = (ImageView) view.findViewById(R.id.iv_order);
            textViewNameShop = (TextView) view.findViewById(R.id.tv_shop_name);
            textViewNameService = (TextView) view.findViewById(R.id.tv_service_name);
            textViewNameInfo = (TextView) view.findViewById(R.id.tv_info);
            textViewStatus = (TextView) view.findViewById(R.id.tv_oreder_status);
        }

        public void setDate(Order order) {
            // Only the first picture is shown, so getPicList must return at least one entry for
            // the order's pic value, or get(0) throws.
            String url = CommonUtil.getPicList(order.getPic()).get(0);
            url = CommonUtil.getImageBreviaryUrl(url);
            ImageLoader.getInstance().displayImage(url, imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
            textViewNameShop.setText(order.getShop_name());
            textViewNameService.setText(order.getProduct_name());
            // The total goes through CommonUtil.getAmount and is followed by the product count on
            // the same line.
            textViewNameInfo.setText("总价：" + CommonUtil.getAmount(order.getAmount()) + "    数量：" + order.getProduct_count());
            // The shown status is derived from the order status and its comment status together.
            textViewStatus.setText(CommonUtil.getOrderStatus(order.getStatus(), order.getComment_status()));
        }

    }

}
