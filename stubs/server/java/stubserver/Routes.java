/*
 * STAND-IN for the app's REST server: the endpoints of com.dradano.net.Api over the in-memory
 * tables of StubServer (seeded from stubserver/seed.json). Paths, parameters and JSON field names
 * follow Api.java and the com.dradano.modle classes.
 * Errors: 401 no valid session, 400 bad input, 403 not allowed, 404 not found.
 * Money is in fen (1/100 yuan). Locations are "longitude,latitude". Order status: 0 unpaid,
 * 1 paid (codes unused), 2 used, 3 refunding, 4 refunded; comment_status 0 not commented, 1 commented.
 * Owner types (praise, floors, bbs messages): -1 comment floor, 0 activity, 1 adoption, 2 breed, 3 post.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.empty;
import static stubserver.StubServer.i;
import static stubserver.StubServer.now;
import static stubserver.StubServer.s;

class Routes {

    /** Tables of the owner types 0..3 and -1. */
    private static final String[] HOST_TABLES = {"activities", "adoptions", "breeds", "topics"};
    private static final String[] MARK_KINDS = {"action", "adoption", "breed", "post"};

    private final StubServer db;
    private final Random random = new Random();

    Routes(StubServer db) {
        this.db = db;
    }

    void register() {
        account();
        service();
        orders();
        community();
    }

    // ================================ accounts, messages, dogs ================================

    private void account() {
        db.on("POST", "/auth_code", q -> {
            String phone = s(q.json(), "phone");
            if (empty(phone)) throw new ApiError(400, "请输入手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            db.authCodes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);   // the code goes to the phone, not into the answer
            JsonObject r = new JsonObject();
            r.addProperty("expires_in", 60);
            return r;
        });
        db.on("POST", "/register", q -> {
            JsonObject b = q.json();
            String phone = s(b, "phone"), password = s(b, "password");
            if (empty(phone) || empty(password)) throw new ApiError(400, "请输入手机号和密码");
            checkCode(phone, s(b, "captcha"));
            if (userByPhone(phone) != null) throw new ApiError(400, "该手机号已注册");
            JsonObject u = new JsonObject();
            u.addProperty("phone", phone);
            u.addProperty("password", password);
            u.addProperty("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            u.add("avatar", arr("{host}/images/avatar.png"));
            u.addProperty("sex", 0);
            u.addProperty("birthday", "");
            db.insert("users", u);
            u.addProperty("easemob_username", "dradano" + i(u, "id"));
            u.addProperty("easemob_password", "hx" + i(u, "id"));
            db.authCodes.remove(phone);
            return session(i(u, "id"));
        });
        db.on("POST", "/login", q -> {
            JsonObject b = q.json();
            JsonObject u = userByPhone(s(b, "phone"));
            if (u == null || empty(s(b, "password")) || !s(b, "password").equalsIgnoreCase(s(u, "password")))
                throw new ApiError(400, "手机号或密码错误");
            return session(i(u, "id"));
        });
        db.on("GET", "/user", q -> profile(q.user()));
        db.on("POST", "/logout", q -> {
            q.user();
            db.sessions.remove(q.sessionId);
            return null;
        });
        db.on("PUT", "/user", q -> {
            JsonObject u = q.user(), b = q.json();
            if (!empty(s(b, "name"))) u.addProperty("name", s(b, "name").trim());
            if (i(b, "sex") == 1 || i(b, "sex") == 2) u.addProperty("sex", i(b, "sex"));
            if (!empty(s(b, "birthday"))) u.addProperty("birthday", s(b, "birthday"));
            return profile(u);
        });
        db.on("PUT", "/user/password", q -> {
            JsonObject u = q.user(), b = q.json();
            if (!matches(u, s(b, "original_password"))) throw new ApiError(400, "原密码错误");
            if (empty(s(b, "password"))) throw new ApiError(400, "请输入新密码");
            u.addProperty("password", s(b, "password"));
            return null;
        });
        db.on("PUT", "/user/phone", q -> {
            JsonObject u = q.user(), b = q.json();
            String phone = s(b, "phone");
            if (!matches(u, s(b, "password"))) throw new ApiError(400, "密码错误");
            if (!empty(s(b, "original_phone")) && !s(b, "original_phone").equals(s(u, "phone")))
                throw new ApiError(400, "原手机号不符");
            if (empty(phone)) throw new ApiError(400, "请输入手机号");
            checkCode(phone, s(b, "captcha"));
            JsonObject other = userByPhone(phone);
            if (other != null && other != u) throw new ApiError(400, "该手机号已注册");
            u.addProperty("phone", phone);
            db.authCodes.remove(phone);
            return profile(u);
        });
        db.on("PUT", "/user/avatar", q -> {
            JsonObject u = q.user();
            byte[] img = multipartPart(q, "img");
            if (img == null || img.length == 0) throw new ApiError(400, "没有图片");
            String name = "avatar_" + i(u, "id") + "_" + (db.uploads.size() + 1) + ".png";
            db.uploads.put(name, img);
            u.add("avatar", arr("{host}/images/" + name));
            return profile(u);
        });

        db.on("GET", "/messages/count", q -> {
            if (q.userId == null) return 0; // nobody logged in: nothing unread (MainActivity asks on every start)
            int uid = q.uid();
            int n = 0;
            for (JsonObject m : db.table("messages")) if (i(m, "user_id") == uid && i(m, "read") == 0) n++;
            for (JsonObject m : db.table("bbs_messages")) if (i(m, "user_id") == uid && i(m, "read") == 0) n++;
            return n;
        });
        db.on("GET", "/messages", q -> {
            int uid = q.uid();
            String type = q.q("type");
            List<JsonObject> list = rows("messages", m -> i(m, "user_id") == uid && (type == null || type.equals(s(m, "type"))));
            list.sort(Comparator.comparing((JsonObject m) -> s(m, "create_time")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : page(list, q)) {
                JsonObject v = m.deepCopy();
                v.addProperty("create_time_text", timeText(s(m, "create_time")));
                out.add(v);
            }
            return out;
        });
        db.on("PUT", "/messages/read", q -> {
            int uid = q.uid();
            for (JsonObject m : db.table("messages")) if (i(m, "user_id") == uid) m.addProperty("read", 1);
            for (JsonObject m : db.table("bbs_messages")) if (i(m, "user_id") == uid) m.addProperty("read", 1);
            return null;
        });

        db.on("GET", "/dogs", q -> {
            int uid = q.uid();
            return rows("dogs", d -> i(d, "user_id") == uid);
        });
        db.on("POST", "/dogs", q -> {
            int uid = q.uid();
            JsonObject d = q.json();
            if (empty(s(d, "name"))) throw new ApiError(400, "请输入狗狗的名字");
            d.remove("id");
            d.addProperty("user_id", uid);
            if (!d.has("avatar") || !d.get("avatar").isJsonArray() || d.getAsJsonArray("avatar").size() == 0)
                d.add("avatar", arr("{host}/images/pic_a.png"));
            return db.insert("dogs", d);
        });
        db.on("POST", "/feedback", q -> {
            JsonObject b = q.json();
            if (empty(s(b, "content"))) throw new ApiError(400, "请输入反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("user_id", q.userId == null ? 0 : q.userId);
            f.addProperty("content", s(b, "content"));
            f.addProperty("create_time", now());
            db.insert("feedback", f);
            return null;
        });
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : db.table("users")) if (phone != null && phone.equals(s(u, "phone"))) return u;
        return null;
    }

    private boolean matches(JsonObject user, String md5) {
        return !empty(md5) && md5.equalsIgnoreCase(s(user, "password"));
    }

    private void checkCode(String phone, String captcha) {
        String code = db.authCodes.get(phone);
        if (code == null || !code.equals(captcha)) throw new ApiError(400, "验证码错误");
    }

    private JsonObject session(int userId) {
        JsonObject r = new JsonObject();
        r.addProperty("session_id", db.openSession(userId));
        return r;
    }

    /** The user as he sees himself: everything but the password, with his current dog. */
    JsonObject profile(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        int uid = i(u, "id");
        List<JsonObject> dogs = rows("dogs", d -> i(d, "user_id") == uid);
        if (!dogs.isEmpty()) v.add("dog", dogs.get(0));
        return v;
    }

    /** The user as others see him. */
    private JsonObject pub(int userId) {
        JsonObject u = db.find("users", userId);
        JsonObject v = new JsonObject();
        v.addProperty("id", userId);
        if (u == null) return v;
        v.addProperty("name", s(u, "name"));
        v.add("avatar", u.get("avatar"));
        v.addProperty("sex", i(u, "sex"));
        v.addProperty("easemob_username", s(u, "easemob_username"));
        return v;
    }

    /** The bytes of the multipart/form-data part with this name. */
    private static byte[] multipartPart(Req q, String name) {
        if (q.contentType == null || !q.contentType.contains("boundary=")) return null;
        String boundary = q.contentType.substring(q.contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = q.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            int next = indexOf(b, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) return null;
            String head = new String(b, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"" + name + "\"")) return Arrays.copyOfRange(b, headEnd + 4, next);
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ================================ services ================================

    private void service() {
        db.on("GET", "/citys", q -> db.table("citys"));
        db.on("GET", "/product_categories", q -> db.table("categories"));
        db.on("GET", "/banners", q -> {
            int type = q.qi("type", 0), city = q.qi("city", 0);
            return rows("banners", b -> i(b, "type") == type && (i(b, "city_id") == 0 || i(b, "city_id") == city));
        });

        db.on("GET", "/shops", q -> {
            int city = q.qi("city", 0);
            String query = q.q("query"), location = q.q("location");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject shop : db.table("shops")) {
                if (city != 0 && i(shop, "city_id") != city) continue;
                if (query != null && !contains(s(shop, "name"), query) && !contains(s(shop, "business_area"), query)) continue;
                list.add(shopView(shop, location));
            }
            if (location != null && (q.q("sort") == null || "distance".equals(q.q("sort"))))
                list.sort(Comparator.comparingInt(v -> i(v, "distance")));
            return q.q("page") == null ? list : page(list, q);
        });
        db.on("GET", "/shops/{id}", q -> shopView(db.get("shops", q.pi(0), "店铺"), q.q("location")));
        db.on("GET", "/shops/{id}/products", q -> {
            int shopId = q.pi(0);
            String category = q.q("category");
            boolean voucher = "true".equals(q.q("daijinquan"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : db.table("products")) {
                if (i(p, "shop_id") != shopId || !weightFits(p, q.q("dog_weight"))) continue;
                if (category != null && i(p, "category_id") != Integer.parseInt(category)) continue;
                if (isVoucher(p) != voucher) continue;
                list.add(productView(p, null));
            }
            return list;
        });
        db.on("GET", "/products", q -> {
            int city = q.qi("city", 0), category = q.qi("category", 0);
            String district = q.q("district"), query = q.q("query"), location = q.q("location"), sort = q.q("sort");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : db.table("products")) {
                JsonObject shop = db.find("shops", i(p, "shop_id"));
                if (city != 0 && i(shop, "city_id") != city) continue;
                if (district != null && i(shop, "district_id") != Integer.parseInt(district)) continue;
                if (category != 0 && i(p, "category_id") != category) continue;
                if (query != null && !contains(s(p, "name"), query) && !contains(s(shop, "name"), query)) continue;
                if (!weightFits(p, q.q("dog_weight"))) continue;
                list.add(productView(p, location));
            }
            if ("distance".equals(sort)) list.sort(Comparator.comparingInt(v -> i(v, "distance")));
            else if ("price_asc".equals(sort)) list.sort(Comparator.comparingInt(v -> i(v, "price")));
            else if ("-sale".equals(sort)) list.sort(Comparator.comparingInt((JsonObject v) -> i(v, "sale_count")).reversed());
            return page(list, q);
        });
        db.on("GET", "/user/collect/shops", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (int id : marked(q.uid(), "shop")) list.add(shopView(db.find("shops", id), null));
            return list;
        });
        db.on("GET", "/user/collect/products", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (int id : marked(q.uid(), "product")) list.add(productView(db.find("products", id), null));
            return list;
        });
        db.on("GET", "/(shops|products)/{id}/comments", q -> {
            String key = q.p.get(0).equals("shops") ? "shop_id" : "product_id";
            int id = q.pi(1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : rows("shop_comments", c -> i(c, key) == id)) {
                JsonObject v = c.deepCopy();
                v.addProperty("user_name", s(pub(i(c, "user_id")), "name"));
                list.add(v);
            }
            list.sort(Comparator.comparing((JsonObject c) -> s(c, "create_time")).reversed());
            return list;
        });
    }

    private JsonObject shopView(JsonObject shop, String location) {
        JsonObject v = shop.deepCopy();
        int id = i(shop, "id");
        v.addProperty("comment_count", rows("shop_comments", c -> i(c, "shop_id") == id).size());
        v.addProperty("distance", distance(location, shop));
        return v;
    }

    private JsonObject productView(JsonObject p, String location) {
        JsonObject v = p.deepCopy();
        JsonObject shop = db.find("shops", i(p, "shop_id"));
        v.addProperty("shop_name", s(shop, "name"));
        v.addProperty("location_name", s(shop, "business_area"));
        v.addProperty("distance", distance(location, shop));
        return v;
    }

    private boolean isVoucher(JsonObject product) {
        JsonObject c = db.find("categories", i(product, "category_id"));
        return c != null && "代金券".equals(s(c, "name"));
    }

    /** A weight (kg) fits a service when it lies in [min_weight, max_weight]; 0 means no bound. */
    private static boolean weightFits(JsonObject p, String weight) {
        if (empty(weight)) return true;
        double w;
        try {
            w = Double.parseDouble(weight.trim());
        } catch (NumberFormatException e) {
            return true;
        }
        if (w <= 0) return true;
        return (i(p, "min_weight") == 0 || w >= i(p, "min_weight")) && (i(p, "max_weight") == 0 || w <= i(p, "max_weight"));
    }

    /** Metres from "longitude,latitude" to the shop; 0 without a location. */
    private static int distance(String location, JsonObject shop) {
        if (empty(location) || shop == null || !shop.has("lng")) return 0;
        String[] ll = location.split(",");
        double lng1 = Math.toRadians(Double.parseDouble(ll[0].trim())), lat1 = Math.toRadians(Double.parseDouble(ll[1].trim()));
        double lng2 = Math.toRadians(shop.get("lng").getAsDouble()), lat2 = Math.toRadians(shop.get("lat").getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    // ================================ orders, coupons, codes ================================

    private void orders() {
        db.on("POST", "/orders", q -> {
            int uid = q.uid();
            JsonObject b = q.json();
            int count = i(b, "count");
            if (count < 1) throw new ApiError(400, "数量至少为1");
            if (empty(s(b, "product"))) throw new ApiError(400, "请选择服务");
            JsonObject p = db.get("products", Integer.parseInt(s(b, "product").trim()), "服务");
            JsonObject shop = db.find("shops", i(p, "shop_id"));
            long no = 0;
            for (JsonObject o : db.table("orders")) no = Math.max(no, Long.parseLong(s(o, "order_no")));
            JsonObject o = new JsonObject();
            o.addProperty("order_no", String.valueOf(no + 1));
            o.addProperty("user_id", uid);
            o.addProperty("product_id", i(p, "id"));
            o.addProperty("shop_id", i(p, "shop_id"));
            o.addProperty("shop_name", s(shop, "name"));
            o.addProperty("product_name", s(p, "name"));
            o.addProperty("product_count", count);
            o.addProperty("price", i(p, "price"));
            o.addProperty("amount", count * i(p, "price"));
            o.addProperty("status", 0);
            o.addProperty("comment_status", 0);
            o.add("pic", p.get("pic"));
            o.addProperty("create_time", now());
            db.insert("orders", o);
            return orderView(o);
        });
        db.on("GET", "/orders", q -> {
            int uid = q.uid();
            Set<Integer> status = new HashSet<>();
            if (q.q("status") != null) for (String st : q.q("status").split(",")) status.add(Integer.parseInt(st.trim()));
            String cs = q.q("comment_status");
            List<JsonObject> list = rows("orders", o -> i(o, "user_id") == uid
                    && (status.isEmpty() || status.contains(i(o, "status")))
                    && (cs == null || i(o, "comment_status") == Integer.parseInt(cs)));
            list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "id")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : page(list, q)) out.add(orderView(o));
            return out;
        });
        db.on("GET", "/orders/{no}", q -> orderView(order(q)));
        db.on("PUT", "/orders/{no}/notify", q -> {
            JsonObject o = order(q);
            if (i(o, "status") == 0) {
                if (!o.has("pay_amount")) throw new ApiError(400, "订单还没有支付");
                o.addProperty("status", 1);
                o.addProperty("paid_amount", i(o, "pay_amount"));
                String couponNo = s(o, "pending_coupon");
                if (!empty(couponNo)) {
                    for (JsonObject c : db.table("coupons")) if (couponNo.equals(s(c, "coupon_no"))) c.addProperty("used", 1);
                    o.addProperty("coupon_no", couponNo);
                    o.remove("pending_coupon");
                }
                JsonObject p = db.find("products", i(o, "product_id"));
                if (p != null) p.addProperty("sale_count", i(p, "sale_count") + i(o, "product_count"));
                for (int n = 0; n < i(o, "product_count"); n++) {
                    JsonObject code = new JsonObject();
                    code.addProperty("order_id", i(o, "id"));
                    code.addProperty("user_id", i(o, "user_id"));
                    code.addProperty("code", String.valueOf(1000000000L + random.nextInt(900000000)));
                    code.addProperty("status", 0);
                    db.insert("service_codes", code);
                }
            }
            return orderView(o);
        });
        db.on("PUT", "/orders/{no}/notify_failed", q -> {
            JsonObject o = order(q);
            if (i(o, "status") == 0) {
                o.remove("pending_coupon");
                o.remove("pay_amount");
                o.addProperty("pay_failed", i(o, "pay_failed") + 1);
            }
            return orderView(o);
        });
        db.on("POST", "/orders/{no}/pay", q -> {
            JsonObject o = order(q);
            if (i(o, "status") != 0) throw new ApiError(400, "订单已支付或不能支付");
            String channel = q.q("channel");
            if (!"alipay".equals(channel) && !"wx".equals(channel)) throw new ApiError(400, "请选择支付方式");
            int pay = i(o, "amount");
            String couponNo = q.q("coupon");
            if (couponNo != null) {
                JsonObject c = null;
                for (JsonObject x : usableCoupons(o)) if (couponNo.equals(s(x, "coupon_no"))) c = x;
                if (c == null || i(c, "value") >= pay) throw new ApiError(400, "优惠券不可用");
                pay -= i(c, "value");
                o.addProperty("pending_coupon", couponNo);
            } else {
                o.remove("pending_coupon");
            }
            o.addProperty("pay_amount", pay);
            o.addProperty("channel", channel);
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + s(o, "order_no") + "_" + (i(o, "pay_failed") + 1));
            charge.addProperty("object", "charge");
            charge.addProperty("livemode", "true".equals(q.q("livemode")));
            charge.addProperty("paid", false);
            charge.addProperty("channel", channel);
            charge.addProperty("order_no", s(o, "order_no"));
            charge.addProperty("amount", pay);
            charge.addProperty("currency", "cny");
            charge.addProperty("subject", s(o, "product_name"));
            return StubServer.GSON.toJson(charge);
        });
        db.on("GET", "/orders/{no}/coupons", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : usableCoupons(order(q))) list.add(couponView(c));
            return list;
        });
        db.on("GET", "/orders/{no}/refund", q -> {
            JsonObject o = order(q);
            if (i(o, "status") != 1) throw new ApiError(400, "该订单不能退款");
            JsonObject r = new JsonObject();
            r.addProperty("refund", i(o, "paid_amount"));
            return r;
        });
        db.on("POST", "/orders/{no}/refund", q -> {
            JsonObject o = order(q);
            if (i(o, "status") != 1) throw new ApiError(400, "该订单不能退款");
            o.addProperty("status", 3);
            o.addProperty("refund", i(o, "paid_amount"));
            o.addProperty("refund_reason", s(q.json(), "reason"));
            return orderView(o);
        });

        db.on("GET", "/service_codes", q -> {
            int uid = q.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : db.table("service_codes")) {
                JsonObject o = db.find("orders", i(c, "order_id"));
                if (i(c, "user_id") != uid || o == null || (i(o, "status") != 1 && i(o, "status") != 2)) continue;
                JsonObject v = c.deepCopy();
                v.addProperty("order_no", s(o, "order_no"));
                v.addProperty("product_name", s(o, "product_name"));
                v.addProperty("shop_name", s(o, "shop_name"));
                list.add(v);
            }
            return page(list, q);
        });
        db.on("GET", "/coupons", q -> {
            int uid = q.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : rows("coupons", c -> i(c, "user_id") == uid)) list.add(couponView(c));
            return page(list, q);
        });
        db.on("POST", "/coupons", q -> {
            int uid = q.uid();
            String no = s(q.json(), "coupon");
            if (empty(no)) throw new ApiError(400, "请输入优惠码");
            for (JsonObject c : db.table("coupons")) {
                if (!no.trim().equals(s(c, "coupon_no"))) continue;
                if (i(c, "user_id") == uid) throw new ApiError(400, "您已领取过该优惠券");
                if (i(c, "user_id") != 0) throw new ApiError(400, "该优惠码已被使用");
                c.addProperty("user_id", uid);
                return couponView(c);
            }
            throw new ApiError(404, "优惠码无效");
        });
    }

    /** The session user's order named in the path, by order_no (or by id). */
    private JsonObject order(Req q) {
        int uid = q.uid();
        String no = q.p.get(0);
        for (JsonObject o : db.table("orders"))
            if (i(o, "user_id") == uid && (no.equals(s(o, "order_no")) || no.equals(String.valueOf(i(o, "id"))))) return o;
        throw new ApiError(404, "订单不存在");
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        JsonArray details = new JsonArray();
        int id = i(o, "id");
        if (i(o, "status") == 1 || i(o, "status") == 2)
            for (JsonObject c : rows("service_codes", c -> i(c, "order_id") == id)) details.add(c);
        v.add("details", details);
        return v;
    }

    /** The owner's unused coupons valid today that apply to the order's shop and service. */
    private List<JsonObject> usableCoupons(JsonObject order) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : db.table("coupons")) {
            JsonObject limit = c.getAsJsonObject("limit");
            if (i(c, "user_id") != i(order, "user_id") || i(c, "used") == 1) continue;
            String start = s(limit, "start_time"), end = s(limit, "end_time");
            if (!empty(start) && start.compareTo(today) > 0 || !empty(end) && end.substring(0, 10).compareTo(today) < 0) continue;
            if (!listHas(limit, "shops", i(order, "shop_id")) || !listHas(limit, "products", i(order, "product_id"))) continue;
            list.add(c);
        }
        return list;
    }

    /** True when the limit list is empty or absent, or holds the id. */
    private static boolean listHas(JsonObject limit, String key, int id) {
        if (!limit.has(key) || limit.getAsJsonArray(key).size() == 0) return true;
        for (JsonElement e : limit.getAsJsonArray(key)) if (e.getAsInt() == id) return true;
        return false;
    }

    private static JsonObject couponView(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.remove("user_id");
        return v;
    }

    // ================================ community ================================

    private void community() {
        db.on("GET", "/circles", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : db.table("circles")) list.add(circleView(c));
            return list;
        });
        db.on("GET", "/circles/{id}/topics", q -> {
            int circle = q.pi(0);
            String filter = q.q("filter");
            db.get("circles", circle, "圈子");
            List<JsonObject> list = rows("topics", t -> i(t, "circle_id") == circle && (!"shiny".equals(filter) || i(t, "shiny") == 1));
            String key = "fresh".equals(filter) ? "create_time" : "newest_time";
            list.sort(Comparator.comparing((JsonObject t) -> s(t, key)).thenComparingInt(t -> i(t, "id")).reversed());
            return views(page(list, q), 3, q);
        });
        db.on("GET", "/circles/{id}/topics/top", q -> {
            int circle = q.pi(0);
            return views(rows("topics", t -> i(t, "circle_id") == circle && i(t, "top") == 1), 3, q);
        });
        db.on("POST", "/circles/{id}/topics", q -> {
            int uid = q.uid();
            db.get("circles", q.pi(0), "圈子");
            JsonObject b = q.json();
            if (empty(s(b, "title")) || empty(s(b, "content"))) throw new ApiError(400, "标题和内容不能为空");
            JsonObject t = new JsonObject();
            t.addProperty("circle_id", q.pi(0));
            t.addProperty("owner_id", uid);
            t.addProperty("title", s(b, "title"));
            t.addProperty("content", s(b, "content"));
            t.add("pics", b.has("pics") && b.get("pics").isJsonArray() ? b.get("pics") : new JsonArray());
            t.addProperty("hot", 0);
            t.addProperty("shiny", 0);
            t.addProperty("top", 0);
            t.addProperty("create_time", now());
            t.addProperty("newest_time", now());
            db.insert("topics", t);
            return view(3, t, q);
        });
        db.on("GET", "/topics/{id}", q -> view(3, db.get("topics", q.pi(0), "帖子"), q));
        db.on("GET", "/user/{url}", q -> {
            int uid = q.uid(), type = q.qi("type", 3);
            if (type < 0 || type > 3) throw new ApiError(400, "参数错误");
            List<JsonObject> list;
            if (q.p.get(0).equals("topics")) {
                list = rows(HOST_TABLES[type], o -> i(o, "owner_id") == uid);
                list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "id")).reversed());
            } else if (q.p.get(0).equals("marks")) {
                list = new ArrayList<>();
                for (int id : marked(uid, MARK_KINDS[type])) list.add(db.find(HOST_TABLES[type], id));
            } else {
                throw new ApiError(404, "接口不存在");
            }
            return views(list, type, q);
        });

        db.on("GET", "/activities", q -> {
            int city = q.qi("city", 0), district = q.qi("district", 0);
            List<JsonObject> list = views(rows("activities", a -> (city == 0 || i(a, "city_id") == city)
                    && (district == 0 || i(a, "district_id") == district)), 0, q);
            if ("hot".equals(q.q("sort"))) list.sort(Comparator.comparingInt((JsonObject a) -> i(a, "apply_count")).reversed());
            else list.sort(Comparator.comparing((JsonObject a) -> s(a, "start_time")).reversed());
            return page(list, q);
        });
        db.on("GET", "/activities/{id}", q -> view(0, db.get("activities", q.pi(0), "活动"), q));
        db.on("GET", "/activities/{id}/apply", q -> {
            int id = db.get("activities", q.pi(0), "活动").get("id").getAsInt();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : rows("applies", a -> i(a, "action_id") == id)) list.add(pub(i(a, "user_id")));
            return list;
        });
        db.on("POST", "/activities/{id}/apply", q -> {
            int uid = q.uid(), id = db.get("activities", q.pi(0), "活动").get("id").getAsInt();
            if (!rows("applies", a -> i(a, "action_id") == id && i(a, "user_id") == uid).isEmpty())
                throw new ApiError(400, "您已报名");
            JsonObject a = new JsonObject();
            a.addProperty("action_id", id);
            a.addProperty("user_id", uid);
            a.addProperty("create_time", now());
            db.insert("applies", a);
            return null;
        });

        db.on("GET", "/adoptions", q -> {
            List<JsonObject> list = new ArrayList<>(db.table("adoptions"));
            list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "id")).reversed());
            return views(page(list, q), 1, q);
        });
        db.on("GET", "/adoptions/{id}", q -> view(1, db.get("adoptions", q.pi(0), "领养"), q));
        db.on("GET", "/breeds", q -> {
            String dogType = q.q("dog_type"), sex = q.q("sex"), price = q.q("price");
            int min = 0, max = -1;
            if (price != null) {
                String[] mm = price.split(",");
                if (!mm[0].trim().equals("-")) min = Integer.parseInt(mm[0].trim()) * 100;
                if (mm.length > 1 && !mm[1].trim().equals("-")) max = Integer.parseInt(mm[1].trim()) * 100;
            }
            int lo = min, hi = max;
            List<JsonObject> list = rows("breeds", b -> (dogType == null || dogType.equals(s(b, "dog_type")))
                    && (sex == null || i(b, "sex") == Integer.parseInt(sex))
                    && i(b, "price") >= lo && (hi < 0 || i(b, "price") < hi));
            list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "id")).reversed());
            return views(page(list, q), 2, q);
        });
        db.on("GET", "/breeds/{id}", q -> view(2, db.get("breeds", q.pi(0), "品种"), q));
        db.on("POST", "/breeds", q -> {
            int uid = q.uid();
            JsonObject b = q.json();
            if (empty(s(b, "name"))) throw new ApiError(400, "请填写名称");
            for (String k : new String[]{"id", "owner", "liked", "like_count"}) b.remove(k);
            b.addProperty("owner_id", uid);
            if (!b.has("pics") || !b.get("pics").isJsonArray() || b.getAsJsonArray("pics").size() == 0)
                b.add("pics", arr("{host}/images/pic_b.png"));
            b.addProperty("create_time", now());
            db.insert("breeds", b);
            return view(2, b, q);
        });

        db.on("POST", "/praise/{type}/{id}", q -> {
            int uid = q.uid(), type = q.pi(0), id = q.pi(1);
            JsonObject target = host(type, id);
            if (liked(uid, type, id)) throw new ApiError(400, "已经赞过了");
            JsonObject p = new JsonObject();
            p.addProperty("type", type);
            p.addProperty("owner_id", id);
            p.addProperty("user_id", uid);
            db.insert("praises", p);
            notifyUser(type == -1 ? i(target, "user_id") : i(target, "owner_id"), uid, "like", type, id, "");
            return null;
        });
        db.on("DELETE", "/praise/{type}/{id}", q -> {
            int uid = q.uid(), type = q.pi(0), id = q.pi(1);
            host(type, id);
            if (!db.table("praises").removeIf(p -> i(p, "type") == type && i(p, "owner_id") == id && i(p, "user_id") == uid))
                throw new ApiError(400, "还没有赞过");
            return null;
        });

        db.on("GET", "/hosts/{type}/{id}/floors", q -> {
            int type = q.pi(0), id = q.pi(1);
            host(type, id);
            List<JsonObject> list = rows("floors", f -> i(f, "owner_type") == type && i(f, "owner_id") == id);
            list.sort(Comparator.comparingInt(f -> i(f, "floor")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : page(list, q)) out.add(floorView(f, q));
            return out;
        });
        db.on("POST", "/hosts/{type}/{id}/floors", q -> {
            int uid = q.uid(), type = q.pi(0), id = q.pi(1);
            JsonObject target = host(type, id), b = q.json();
            if (empty(s(b, "content"))) throw new ApiError(400, "内容不能为空");
            if (type == -1) {
                JsonObject sub = new JsonObject();
                sub.addProperty("floor_id", id);
                sub.addProperty("from_id", uid);
                sub.addProperty("to_id", i(b, "to_id"));
                sub.addProperty("content", s(b, "content"));
                sub.addProperty("create_time", now());
                db.insert("sub_comments", sub);
                notifyUser(i(target, "user_id"), uid, "at", -1, id, s(b, "content"));
                if (i(b, "to_id") != i(target, "user_id"))
                    notifyUser(i(b, "to_id"), uid, "at", -1, id, s(b, "content"));
                touch(i(target, "owner_type"), i(target, "owner_id"));
                return subView(sub);
            }
            int floor = 0;
            for (JsonObject f : rows("floors", f -> i(f, "owner_type") == type && i(f, "owner_id") == id))
                floor = Math.max(floor, i(f, "floor"));
            JsonObject f = new JsonObject();
            f.addProperty("owner_type", type);
            f.addProperty("owner_id", id);
            f.addProperty("floor", floor + 1);
            f.addProperty("user_id", uid);
            f.addProperty("content", s(b, "content"));
            f.add("pics", b.has("pics") && b.get("pics").isJsonArray() ? b.get("pics") : new JsonArray());
            f.addProperty("create_time", now());
            db.insert("floors", f);
            notifyUser(i(target, "owner_id"), uid, "at", type, id, s(b, "content"));
            touch(type, id);
            return floorView(f, q);
        });
        db.on("GET", "/floors/{id}", q -> floorView(db.get("floors", q.pi(0), "评论"), q));
        db.on("GET", "/floors/{id}/comments", q -> {
            int id = db.get("floors", q.pi(0), "评论").get("id").getAsInt();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sub : page(subs(id), q)) out.add(subView(sub));
            return out;
        });

        db.on("GET", "/bbs_messages/at", q -> bbsMessages(q, "at"));
        db.on("GET", "/bbs_messages/like", q -> bbsMessages(q, "like"));
        db.on("PUT", "/bbs_messages/at/{id}/read", q -> {
            JsonObject m = db.get("bbs_messages", q.pi(0), "消息");
            if (i(m, "user_id") != q.uid()) throw new ApiError(403, "不能操作别人的消息");
            m.addProperty("read", 1);
            return null;
        });
        db.on("PUT", "/bbs_messages/like/read", q -> {
            int uid = q.uid();
            String id = q.q("id");
            for (JsonObject m : db.table("bbs_messages"))
                if (i(m, "user_id") == uid && "like".equals(s(m, "kind")) && (id == null || id.equals(s(m, "id"))))
                    m.addProperty("read", 1);
            return null;
        });
    }

    private JsonObject circleView(JsonObject c) {
        JsonObject v = c.deepCopy();
        String today = now().substring(0, 10);
        int id = i(c, "id");
        v.addProperty("today_hot", i(c, "today_hot")
                + rows("topics", t -> i(t, "circle_id") == id && s(t, "create_time").startsWith(today)).size());
        return v;
    }

    /** The item of an owner type: -1 floor, 0..3 activity / adoption / breed / post. */
    private JsonObject host(int type, int id) {
        if (type < -1 || type > 3) throw new ApiError(400, "类型错误");
        return db.get(type == -1 ? "floors" : HOST_TABLES[type], id, "内容");
    }

    /** A new reply or floor moves its post up in the list. */
    private void touch(int type, int id) {
        if (type == 3) {
            JsonObject t = db.find("topics", id);
            if (t != null) t.addProperty("newest_time", now());
        }
    }

    private boolean liked(int uid, int type, int id) {
        return !rows("praises", p -> i(p, "type") == type && i(p, "owner_id") == id && i(p, "user_id") == uid).isEmpty();
    }

    private int likes(JsonObject o, int type) {
        int id = i(o, "id");
        return i(o, "like_count") + rows("praises", p -> i(p, "type") == type && i(p, "owner_id") == id).size();
    }

    /** A community message ("at": a comment, "like": a like) to the owner, unless it is the sender. */
    private void notifyUser(int to, int from, String kind, int type, int id, String content) {
        if (to == 0 || to == from) return;
        JsonObject m = new JsonObject();
        m.addProperty("user_id", to);
        m.addProperty("from_id", from);
        m.addProperty("kind", kind);
        m.addProperty("owner_type", type);
        m.addProperty("owner_id", id);
        m.addProperty("content", content);
        m.addProperty("read", 0);
        m.addProperty("create_time", now());
        db.insert("bbs_messages", m);
    }

    private List<JsonObject> bbsMessages(Req q, String kind) {
        int uid = q.uid();
        List<JsonObject> list = rows("bbs_messages", m -> i(m, "user_id") == uid && kind.equals(s(m, "kind")));
        list.sort(Comparator.comparing((JsonObject m) -> s(m, "create_time")).thenComparingInt(m -> i(m, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : page(list, q)) {
            JsonObject v = m.deepCopy(), from = pub(i(m, "from_id"));
            v.addProperty("user_name", s(from, "name"));
            v.add("user_avatar", from.get("avatar"));
            v.addProperty("create_time_text", timeText(s(m, "create_time")));
            JsonObject item = db.find(i(m, "owner_type") == -1 ? "floors" : HOST_TABLES[i(m, "owner_type")], i(m, "owner_id"));
            JsonObject owner = new JsonObject();
            if (item != null) {
                owner.addProperty("id", i(item, "id"));
                owner.addProperty("title", item.has("title") ? s(item, "title") : s(item, "name"));
                owner.addProperty("content", s(item, "content"));
                owner.add("pics", item.has("pics") ? item.get("pics") : new JsonArray());
            }
            v.add("owner", owner);
            out.add(v);
        }
        return out;
    }

    private List<JsonObject> views(List<JsonObject> list, int type, Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(view(type, o, q));
        return out;
    }

    /** An activity / adoption / breed / post as the session user sees it. */
    private JsonObject view(int type, JsonObject o, Req q) {
        JsonObject v = o.deepCopy();
        int id = i(o, "id");
        int uid = q.userId == null ? 0 : q.userId;
        if (o.has("owner_id")) v.add("owner", pub(i(o, "owner_id")));
        if (type == 0) {
            v.addProperty("apply_count", rows("applies", a -> i(a, "action_id") == id).size());
            v.addProperty("applied", !rows("applies", a -> i(a, "action_id") == id && i(a, "user_id") == uid).isEmpty());
        }
        if (type == 3) {
            JsonObject circle = db.find("circles", i(o, "circle_id"));
            if (circle != null) v.add("circle", circleView(circle));
            v.addProperty("create_time_text", timeText(s(o, "create_time")));
            v.addProperty("newest_time_text", timeText(s(o, "newest_time")));
        }
        v.addProperty("like_count", likes(o, type));
        v.addProperty("liked", liked(uid, type, id));
        v.addProperty("comment_count", rows("floors", f -> i(f, "owner_type") == type && i(f, "owner_id") == id).size());
        return v;
    }

    private JsonObject floorView(JsonObject f, Req q) {
        JsonObject v = f.deepCopy();
        int id = i(f, "id");
        int uid = q.userId == null ? 0 : q.userId;
        v.add("from", pub(i(f, "user_id")));
        v.addProperty("create_time_text", timeText(s(f, "create_time")));
        v.addProperty("like_count", likes(f, -1));
        v.addProperty("isliked", liked(uid, -1, id));
        List<JsonObject> subs = subs(id);
        v.addProperty("comment_count", subs.size());
        JsonArray first = new JsonArray();
        for (JsonObject sub : subs.subList(0, Math.min(2, subs.size()))) first.add(subView(sub));
        v.add("comments", first);
        return v;
    }

    private List<JsonObject> subs(int floorId) {
        List<JsonObject> list = rows("sub_comments", c -> i(c, "floor_id") == floorId);
        list.sort(Comparator.comparingInt(c -> i(c, "id")));
        return list;
    }

    /** A reply: to is {id:0,name:""} when it answers the floor itself. */
    private JsonObject subView(JsonObject sub) {
        JsonObject v = sub.deepCopy();
        v.add("from", pub(i(sub, "from_id")));
        JsonObject to = i(sub, "to_id") == 0 ? new JsonObject() : pub(i(sub, "to_id"));
        if (i(sub, "to_id") == 0) {
            to.addProperty("id", 0);
            to.addProperty("name", "");
        }
        v.add("to", to);
        v.addProperty("create_time_text", timeText(s(sub, "create_time")));
        return v;
    }

    // ================================ common ================================

    private List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : db.table(table)) if (filter.test(o)) list.add(o);
        return list;
    }

    /** Ids marked (collected) by the user, of a kind: shop, product, action, adoption, breed, post. */
    private List<Integer> marked(int uid, String kind) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject m : db.table("marks")) if (i(m, "user_id") == uid && kind.equals(s(m, "kind"))) ids.add(i(m, "owner_id"));
        return ids;
    }

    /** Page "page" (from 1) of "limit" rows (default 10). */
    private static <T> List<T> page(List<T> list, Req q) {
        int page = Math.max(1, q.qi("page", 1)), limit = Math.max(1, q.qi("limit", 10));
        int from = Math.min(list.size(), (page - 1) * limit);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    private static String timeText(String time) {
        return time == null || time.length() < 16 ? time : time.substring(0, 16);
    }
}
