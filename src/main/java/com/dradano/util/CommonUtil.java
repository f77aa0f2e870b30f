package com.dradano.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.dradano.activity.LoginActivity;
import com.dradano.app.MyApp;
import com.dradano.db.DradanoContentProvider;
import com.dradano.db.table.CitysTable;
import com.dradano.helper.UserPref;
import com.dradano.modle.City;
import com.dradano.modle.Dog;
import com.dradano.modle.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CommonUtil {

    public static final String KEY_HOST_URL = "key_host_url";
    /**
     * The server used until DevelopActivity (or a test) stores another under "key_host_url".
     */
    public static final String HOST_URL_ONLINE = "http://api.shop.example";

    /**
     * The cities stored in the citys table, in the order they were inserted. A row's "districts"
     * column holds the city's districts as a JSON list.
     */
    public static List<City> getDBCitys(Context context) {
        List<City> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DradanoContentProvider.CITYS_CONTENT_URI,
                null, null, null, CitysTable._ID + " ASC");
        if (cursor == null) return list;
        Gson gson = new Gson();
        try {
            while (cursor.moveToNext()) {
                JsonObject json = new JsonObject();
                json.addProperty("id", cursor.getInt(cursor.getColumnIndex(CitysTable.ID)));
                json.addProperty("name", cursor.getString(cursor.getColumnIndex(CitysTable.NAME)));
                String districts = cursor.getString(cursor.getColumnIndex(CitysTable.DISTRICTS));
                if (!TextUtils.isEmpty(districts)) {
                    json.add("districts", new JsonParser().parse(districts));
                }
                list.add(gson.fromJson(json, City.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Never empty, so callers may take get(0): an empty or null list gives [""] (UIL then shows its
     * empty-uri image). A path starting with "/" is put on the server's host.
     */
    public static List<String> getPicList(List<String> pics) {
        List<String> list = new ArrayList<>();
        if (pics != null) {
            for (String pic : pics) {
                if (pic != null && pic.startsWith("/")) pic = getHostUrl() + pic;
                list.add(pic == null ? "" : pic);
            }
        }
        if (list.isEmpty()) list.add("");
        return list;
    }

    /**
     * The thumbnail form of an image URL.
     */
    public static String getImageBreviaryUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        return url + (url.contains("?") ? "&" : "?") + "imageView2/1/w/200/h/200";
    }

    /**
     * The screen-wide form of an image URL.
     */
    public static String getImageScreenUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        int width = MyApp.sWidthPix > 0 ? MyApp.sWidthPix : 720;
        return url + (url.contains("?") ? "&" : "?") + "imageView2/2/w/" + width;
    }

    /**
     * Amounts travel in fen (cents); shown in yuan without trailing zeros: 1000 -> "10",
     * 1050 -> "10.5", 1234 -> "12.34".
     */
    public static String getAmount(double fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * Age in months: 5 -> "5个月", 12 -> "1岁", 14 -> "1岁2个月".
     */
    public static String getAgeStr(int month) {
        if (month < 12) return month + "个月";
        return month / 12 + "岁" + (month % 12 > 0 ? month % 12 + "个月" : "");
    }

    /**
     * Distance in metres: 350 -> "350m", 1234 -> "1.2km".
     */
    public static String getDistance(double meter) {
        if (meter < 1000) return (int) meter + "m";
        return BigDecimal.valueOf(meter / 1000).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "km";
    }

    /**
     * The weight of the logged-in user's current dog, as the service lists filter by it; null (no
     * filter) when logged out or without a dog.
     */
    public static String getDogWeight() {
        if (!UserPref.isLogin()) return null;
        User user = UserPref.readUserInfo();
        Dog dog = user.getDog();
        return dog == null ? null : String.valueOf(dog.getWeight());
    }

    /**
     * 13812345678 -> "138****5678"; anything shorter than 11 characters is returned as it is.
     */
    public static String getHiedPhone(String phone) {
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * The server's base URL without trailing slash, from "key_host_url".
     */
    public static String getHostUrl() {
        return (String) SPUtils.get(MyApp.getApplication(), KEY_HOST_URL, HOST_URL_ONLINE);
    }

    /**
     * Order status: 0 unpaid, 1 and -1 paid and not yet used, 2 used (to be commented while
     * comment_status is 0), 3 refund asked, 4 refunded.
     */
    public static String getOrderStatus(int status, int comment_status) {
        switch (status) {
            case 0:
                return "未付款";
            case 1:
            case -1:
                return "未消费";
            case 2:
                return comment_status == 0 ? "待评价" : "已完成";
            case 3:
                return "退款中";
            case 4:
                return "已退款";
            default:
                return "";
        }
    }

    /**
     * True when logged in; otherwise opens LoginActivity and returns false.
     */
    public static boolean isLoginTo(Context context) {
        if (UserPref.isLogin()) return true;
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    /**
     * The located city: a copy of the stored city whose name matches (its district chosen when the
     * location names one), or, when none matches, a city with just the located name and no id (not
     * served). Either carries the position as "longitude,latitude".
     */
    public static City location(BDLocation location, City city) {
        String name = location.getCity();
        Gson gson = new Gson();
        City located = null;
        List<City> cityList = MyApp.getApplication().getCityList();
        if (name != null && cityList != null) {
            for (City c : cityList) {
                if (sameName(c.getName(), name)) {
                    located = gson.fromJson(gson.toJson(c), City.class);
                    break;
                }
            }
        }
        if (located == null) {
            JsonObject json = new JsonObject();
            json.addProperty("name", name);
            located = gson.fromJson(json, City.class);
        }
        if (located.getDistricts() != null) {
            for (int i = 0; i < located.getDistricts().size(); i++) {
                if (sameName(located.getDistricts().get(i).getName(), location.getDistrict())) {
                    located.setDistrictsPosition(i);
                }
            }
        }
        located.setLocationStr(location.getLongitude() + "," + location.getLatitude());
        return located;
    }

    /**
     * "北京" and "北京市" (or "朝阳" and "朝阳区") name the same place.
     */
    private static boolean sameName(String a, String b) {
        if (a == null || b == null) return false;
        return trimSuffix(a).equals(trimSuffix(b));
    }

    private static String trimSuffix(String s) {
        s = s.trim();
        if (s.length() > 1 && (s.endsWith("市") || s.endsWith("区"))) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * 1 -> "男", 2 -> "女", anything else "".
     */
    public static String parserSex(int sex) {
        if (sex == 1) return "男";
        if (sex == 2) return "女";
        return "";
    }
}
