/*
 * Lists Coupon entries from the PagingAdapter list in item_lv_coupon rows with name, code, amount
 * in yuan and a check box, and lets at most one coupon be checked at a time. Each tap rewrites the
 * check flags on the shared list, redraws the rows and then calls the NotifyLintener. A listener
 * must therefore be set through setNotifyLintener before the first tap.
 */
package com.dradano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.PagingAdapter;
import com.dradano.modle.Coupon;
import com.dradano.util.CommonUtil;

import java.util.List;

public class CouponAdapter extends PagingAdapter<Coupon> {
    private NotifyLintener notifyLintener;

    public void setNotifyLintener(NotifyLintener notifyLintener) {
        this.notifyLintener = notifyLintener;
    }

    public CouponAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the adapter's own list, so callers see the check flags as the taps leave them.
     */
    public List<Coupon> getList() {
        return list;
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


        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lv_coupon, parent,
                    false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setDate(list.get(position), position);
        return convertView;
    }

    class ViewHolder {
        TextView textViewName;
        TextView textViewCode;
        TextView textViewPrice;
        CheckBox checkBox;

        public void initView(View view) {
            textViewName = (TextView) view.findViewById(R.id.tv_name);
            textViewCode = (TextView) view.findViewById(R.id.tv_code);
            textViewPrice = (TextView) view.findViewById(R.id.tv_price);
            checkBox = (CheckBox) view.findViewById(R.id.cb);
        }

        public void setDate(final Coupon coupon, final int p) {
            textViewName.setText(coupon.getName());
            textViewCode.setText(coupon.getCoupon_no());
            textViewPrice.setText(CommonUtil.getAmount(coupon.getValue()) + "元");
            checkBox.setChecked(coupon.isCheck());

            // A new listener is set on every bind so it refers to the coupon and position this row
            // shows now.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every flag is cleared first, then this coupon is flagged only if the box
                    // ended up checked: tapping an unchecked box selects just this coupon, and
                    // tapping the checked one leaves none selected.
                    for (Coupon coupon : list)
                        coupon.setCheck(false);
                    if (checkBox.isChecked()) {
                        coupon.setCheck(true);
                    }

                    list.set(p, coupon);
                    notifyDataSetChanged();
                    notifyLintener.onNotify();
                }
            });
        }
    }

    public interface NotifyLintener {
        public void onNotify();
    }

}
