package com.dradano.helper;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradano.activity.LauncherActivity;
import com.dradano.activity.OrderDetailsActivity;
import com.dradano.activity.PostDetailsActivity;
import com.dradano.activity.ShopDetailsActivity;
import com.dradano.activity.WebViewActivity;

public class DradanoUri {
    /**
     * The first matching substring picks the screen in this order, so a URI containing both
     * "orders" and "shops" opens the order screen. A substring counts only when the last path
     * segment is a number; other web links open the web view. A null or empty uri does nothing.
     */
    public static void startUrl(Context context, String uri) {
        Intent intent = null;
        if (!TextUtils.isEmpty(uri)) {
            boolean hasId = TextUtils.isDigitsOnly("" + Uri.parse(uri).getLastPathSegment());
            if (hasId && uri.contains("orders")) {//订单
                // Order links are dropped entirely while logged out.
                if (!UserPref.isLogin()) {
                    return;
                }
                intent = new Intent(context, OrderDetailsActivity.class);
                // The id is the last path segment, e.g. ".../orders/123" gives "123".
                intent.putExtra("order_no", "" + ContentUris.parseId(Uri.parse(uri)));
            } else if (hasId && uri.contains("shops")) {//狗店
                intent = new Intent(context, ShopDetailsActivity.class);
                // The long id is narrowed to int for the extra.
                intent.putExtra("shop_id", (int) ContentUris.parseId(Uri.parse(uri)));
            } else if (hasId && uri.contains("activities")) {//活动
                intent = new Intent(context, PostDetailsActivity.class);
                intent.putExtra("host_id", (int) ContentUris.parseId(Uri.parse(uri)));
                // type tells the detail screen what host_id refers to: 0 activity, 1 adoption, 2
                // breed, 3 post.
                intent.putExtra("type", 0);
            } else if (hasId && uri.contains("adoptions")) {//领养
                intent = new Intent(context, PostDetailsActivity.class);
                intent.putExtra("host_id", (int) ContentUris.parseId(Uri.parse(uri)));
                intent.putExtra("type", 1);
            } else if (hasId && uri.contains("breeds")) {//品种
                intent = new Intent(context, PostDetailsActivity.class);
                intent.putExtra("host_id", (int) ContentUris.parseId(Uri.parse(uri)));
                intent.putExtra("type", 2);
            } else if (hasId && uri.contains("posts")) {//文章
                intent = new Intent(context, PostDetailsActivity.class);
                intent.putExtra("host_id", (int) ContentUris.parseId(Uri.parse(uri)));
                intent.putExtra("type", 3);
            } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", uri);
            }

            if (intent != null) {
                // NEW_TASK is required because context may be a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent1 = new Intent(context, LauncherActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }
    }
}
