/*
 * Lists services from PagingAdapter's list, each row with a thumbnail, a name, a price and a
 * struck-through original price. Shop name, location, sales count and distance are optional. A
 * ViewHolder per inflated row rebinds every part on each call and sets visibility in both branches
 * of each check, so a recycled row keeps nothing from the service it showed before. The thumbnail
 * shrinks when the service has no shop name.
 */
package com.dradano.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.app.MyApp;
import com.dradano.base.PagingAdapter;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.modle.Service;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ServiceAdapter extends PagingAdapter<Service> {

    public ServiceAdapter(Context context){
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
        Service service = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_service, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setDate(service, position);
        return convertView;
    }


    class ViewHolder {
        ImageView imageViewIc;
        TextView textViewName;
        TextView textViewDistance;
        TextView textViewShopName;
        TextView textViewLocation;
        TextView textViewSell;
        TextView textViewPrice;
        TextView textViewPriceOriginal;
        View viewShopNameContainer;
        View viewLocationContainer;

        /**
         * View lookups happen once per inflated row, and the holder is stored in the view's tag
         * for reuse.
         */
        public ViewHolder(View view) {
            imageViewIc = (ImageView) view.findViewById(R.id.iv_service);
            textViewName = (TextView) view.findViewById(R.id.tv_name_service);
            textViewDistance = (TextView) view.findViewById(R.id.tv_distance);
            textViewShopName = (TextView) view.findViewById(R.id.tv_shop_name);
            textViewLocation = (TextView) view.findViewById(R.id.tv_location);
            textViewSell = (TextView) view.findViewById(R.id.tv_sell);
            textViewPrice = (TextView) view.findViewById(R.id.tv_price);
            textViewPriceOriginal = (TextView) view.findViewById(R.id.tv_price_original);
            viewShopNameContainer = view.findViewById(R.id.ll_shop_name);
            viewLocationContainer = view.findViewById(R.id.ll_location);
        }

        public void setDate(Service service, int position) {
            textViewName.setText(service.getName());
            // Only the first picture is used, so getPicList must return at least one entry. That
            // URL is passed through getImageBreviaryUrl before it is loaded.
            String url = CommonUtil.getPicList(service.getPic()).get(0);
            url = CommonUtil.getImageBreviaryUrl(url);
            ImageLoader.getInstance().displayImage(url, imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));

            textViewPrice.setText("" + CommonUtil.getAmount(service.getPrice()));
            textViewPriceOriginal.setText("" + CommonUtil.getAmount(service.getOriginal_price()));
            // The paint flags are set on every bind, so the strike-through holds on recycled rows
            // too.
            textViewPriceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // TextUtils.isEmpty treats null and the empty string alike. Without a shop name the
            // image is 80 x 60 scaled by MyApp.sScale; e.g. a scale of 3.0 gives 240 x 180 px,
            // against 300 x 225 px in the other branch.
            if(TextUtils.isEmpty(service.getShop_name())){
                viewShopNameContainer.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = imageViewIc.getLayoutParams();
                params.width = (int)(MyApp.sScale*80);
                params.height = (int)(MyApp.sScale*60);
                imageViewIc.setLayoutParams(params);
            }else{
                viewShopNameContainer.setVisibility(View.VISIBLE);
                textViewShopName.setText(service.getShop_name());
                // A recycled row gets back the layout's 100 x 75 image.
                ViewGroup.LayoutParams params = imageViewIc.getLayoutParams();
                params.width = (int)(MyApp.sScale*100);
                params.height = (int)(MyApp.sScale*75);
                imageViewIc.setLayoutParams(params);
            }
            // Location follows the same rule: null or empty hides its whole container.
            if(TextUtils.isEmpty(service.getLocation_name())){
                viewLocationContainer.setVisibility(View.GONE);
            }else{
                viewLocationContainer.setVisibility(View.VISIBLE);
                textViewLocation.setText(service.getLocation_name());
            }
            textViewSell.setText("已售" + service.getSale_count());
            // A sales count of 0 hides the label instead of showing a zero count.
            if (service.getSale_count() == 0) {
                textViewSell.setVisibility(View.GONE);
            } else {
                textViewSell.setVisibility(View.VISIBLE);
                textViewSell.setText("已售" + service.getSale_count());
            }
            // A distance of exactly 0 hides the label; any other value is formatted by
            // CommonUtil.getDistance.
            if (service.getDistance() == 0) {
                textViewDistance.setVisibility(View.GONE);
            } else {
                textViewDistance.setVisibility(View.VISIBLE);
                textViewDistance.setText(CommonUtil.getDistance(service.getDistance()));
            }
        }


    }
}
