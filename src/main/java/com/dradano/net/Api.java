/*
 * Builds and caches the single Retrofit 1 client for the server and declares every endpoint in
 * ApiService, each asynchronous with a Callback as its last argument. getApi creates the adapter
 * on first use. Its Endpoint reads the host again on each request, so a host change needs no
 * rebuild. Requests run on daemon threads named Api, and results are posted to the main looper, so
 * callbacks may touch views. Answers come as BaseResultBody, where err_code 0 means success.
 * BaseCallback turns any other code into a toast of the server's msg, and any transport failure
 * into a network toast.
 */
package com.dradano.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradano.helper.T;
import com.dradano.helper.UserPref;
import com.dradano.modle.Action;
import com.dradano.modle.Adoption;
import com.dradano.modle.Banner;
import com.dradano.modle.BbsMessageAt;
import com.dradano.modle.Breed;
import com.dradano.modle.Circle;
import com.dradano.modle.City;
import com.dradano.modle.Comment;
import com.dradano.modle.Coupon;
import com.dradano.modle.Dog;
import com.dradano.modle.Message;
import com.dradano.modle.Order;
import com.dradano.modle.OrderComment;
import com.dradano.modle.Post;
import com.dradano.modle.Refund;
import com.dradano.modle.Service;
import com.dradano.modle.ServiceCode;
import com.dradano.modle.ServiceType;
import com.dradano.modle.Shop;
import com.dradano.modle.User;
import com.dradano.net.body.BindPhoneBody;
import com.dradano.net.body.ChangePwdBody;
import com.dradano.net.body.CouponBody;
import com.dradano.net.body.FloorBody;
import com.dradano.net.body.OrderCreateBody;
import com.dradano.net.body.RegisterBody;
import com.dradano.net.result.AuthCodeResult;
import com.dradano.net.result.FeedbackBody;
import com.dradano.net.result.LoginResult;
import com.dradano.util.CommonUtil;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 服务器接口 (Retrofit 1). The base URL is CommonUtil.getHostUrl() at the time of each call, and
 * every request carries the session as the "Request-Session-Id" header.
 */
public class Api {

    /**
     * Kept apart from the host so the avatar URL can be rebuilt whenever getApi runs.
     */
    private static final String PATH_AVATAR = "/user/avatar";

    /**
     * Absolute avatar upload URL (PUT, multipart part "img"); it follows the host and is brought
     * up to date on every getApi().
     */
    public static String URL_IMAGE_AVATAR = CommonUtil.getHostUrl() + PATH_AVATAR;

    /**
     * Created on the first getApi call and reused afterwards. Nothing here resets it, so the
     * builder settings below take effect once per process.
     */
    private static ApiService sApi;

    public static ApiService getApi() {
        // Refreshed before the cache check, so the avatar URL follows a changed host even when
        // sApi already exists.
        URL_IMAGE_AVATAR = CommonUtil.getHostUrl() + PATH_AVATAR;
        if (sApi == null) {
            sApi = new RestAdapter.Builder()
                    .setEndpoint(new Endpoint() {
                        @Override
                        public String getUrl() {
                            // Retrofit 1 asks the Endpoint for its URL on every request, so after
                            // a host switch the very next call goes to the new host.
                            return CommonUtil.getHostUrl();
                        }

                        @Override
                        public String getName() {
                            // Only labels the endpoint; it plays no part in the URL.
                            return "host";
                        }
                    })
                    .setClient(new UrlConnectionClient())
                    .setExecutors(Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            // A cached pool grows on demand and reuses idle threads, so parallel
                            // requests each get a thread.
                            Thread thread = new Thread(r, "Api");
                            // Daemon threads don't hold the VM open on their own.
                            thread.setDaemon(true);
                            return thread;
                        }
                    }), new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Every success and failure callback is handed to the main thread, in
                            // the order posted, so callback code runs on the UI thread.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // Read per request, so a login or logout shows on the next call
                            // without rebuilding the client.
                            String session = UserPref.getSession_id();
                            // A null or empty session sends no header at all.
                            if (!TextUtils.isEmpty(session)) {
                                request.addHeader("Request-Session-Id", session);
                            }
                        }
                    })
                    .build()
                    .create(ApiService.class);
        }
        return sApi;
    }

    /**
     * 0 is the server's success code. Any other value is an error, whose text requestCode shows
     * from msg.
     */
    public static boolean isRequest(int err_code) {
        return err_code == 0;
    }

    public static void requestCode(BaseResultBody result) {
        // Silent when the body is null or msg is empty, so an error without text shows nothing.
        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            T.showToash(result.getMsg());
        }
    }

    private static void showNetworkFailed() {
        T.showToash("网络连接失败");
    }

    /**
     * Default callback for the calls below: success only reports a non-zero err_code, and failure
     * shows the network toast. Inside this class T names the type parameter and hides the imported
     * helper T, so the toasts go through the outer static methods.
     */
    public static class BaseCallback<T> implements Callback<T> {

        @Override
        public void success(T t, Response response) {
            // Bodies that are not BaseResultBody pass silently, as do ones with err_code 0. A body
            // with a non-zero code and msg "x" toasts "x".
            if (t instanceof BaseResultBody && !isRequest(((BaseResultBody) t).getErr_code())) {
                requestCode((BaseResultBody) t);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Every RetrofitError ends here with the same toast: network, conversion, non-2xx
            // status or unexpected.
            showNetworkFailed();
        }
    }

    /**
     * Every method is asynchronous: Retrofit runs it on the Api threads and calls the Callback on
     * the main thread. Bodies go out and come back as JSON, so model field names are the wire
     * keys.
     */
    public interface ApiService {

        // ---- 账户 ----
        @POST("/auth_code")
        void authCode(@Body RegisterBody body, Callback<BaseResultBody<AuthCodeResult>> cb);

        /**
         * Takes the same RegisterBody as authCode; register and login both answer a LoginResult.
         */
        @POST("/register")
        void register(@Body RegisterBody body, Callback<BaseResultBody<LoginResult>> cb);

        @POST("/login")
        void login(@Body RegisterBody body, Callback<BaseResultBody<LoginResult>> cb);

        /**
         * Answers the current account as a User.
         */
        @GET("/user")
        void profile(Callback<BaseResultBody<User>> cb);

        /**
         * A raw BaseResultBody: only err_code and msg are read.
         */
        @POST("/logout")
        void logout(Callback<BaseResultBody> cb);

        /**
         * Sends the whole User as JSON. Gson leaves out null fields by default, so unset members
         * are not sent.
         */
        @PUT("/user")
        void userEdit(@Body User body, Callback<BaseResultBody> cb);

        @PUT("/user/password")
        void passwordChange(@Body ChangePwdBody body, Callback<BaseResultBody> cb);

        /**
         * Sends a BindPhoneBody to the phone path of the account.
         */
        @PUT("/user/phone")
        void bingPhone(@Body BindPhoneBody body, Callback<BaseResultBody> cb);

        /**
         * The data is a bare Integer count.
         */
        @GET("/messages/count")
        void getMessageCount(Callback<BaseResultBody<Integer>> cb);

        /**
         * A null type is left out of the query string, while the int page and limit are always
         * sent.
         */
        @GET("/messages")
        void getMessage(@Query("page") int page, @Query("limit") int limit, @Query("type") String type,
                        Callback<BaseResultBody<List<Message>>> cb);

        @PUT("/messages/read")
        void putMessageReadAll(Callback<BaseResultBody> cb);

        /**
         * Lists the user's dogs; dogAdd below posts one and answers the stored one.
         */
        @GET("/dogs")
        void dogList(Callback<BaseResultBody<List<Dog>>> cb);

        @POST("/dogs")
        void dogAdd(@Body Dog body, Callback<BaseResultBody<Dog>> cb);

        @POST("/feedback")
        void feedback(@Body FeedbackBody body, Callback<BaseResultBody> cb);

        // ---- 服务 ----
        @GET("/citys")
        void getCitys(Callback<BaseResultBody<List<City>>> cb);

        /**
         * city is the City id. Int queries are always sent, so 0 goes out as city=0.
         */
        @GET("/product_categories")
        void product_categories(@Query("city") int city, Callback<BaseResultBody<List<ServiceType>>> cb);

        /**
         * Shares its path with the paged overload below. Retrofit tells them apart only by the
         * Java signature, and this one sends just city and location.
         */
        @GET("/shops")
        void shops(@Query("city") int city, @Query("location") String location, Callback<BaseResultBody<List<Shop>>> cb);

        /**
         * A null sort or query is dropped from the URL, while page and limit are always sent.
         */
        @GET("/shops")
        void shops(@Query("location") String location, @Query("city") int city, @Query("sort") String sort,
                   @Query("query") String query, @Query("page") int page, @Query("limit") int limit,
                   Callback<BaseResultBody<List<Shop>>> cb);

        /**
         * The shop id is a String path value here, though shopService takes an int.
         */
        @GET("/shops/{id}")
        void shopDetails(@Path("id") String shopId, Callback<BaseResultBody<Shop>> cb);

        /**
         * location is the "longitude,latitude" string. district and dog_weight are Strings, so
         * null leaves them out, while city, category, page and limit are ints and always sent.
         */
        @GET("/products")
        void products(@Query("location") String location, @Query("city") int city, @Query("district") String district,
                      @Query("category") int category, @Query("sort") String sort, @Query("query") String query,
                      @Query("page") int page, @Query("limit") int limit, @Query("dog_weight") String dogWeight,
                      Callback<BaseResultBody<List<Service>>> cb);

        /**
         * The boolean daijinquan always goes out as true or false; category and dog_weight are
         * omitted when null.
         */
        @GET("/shops/{id}/products")
        void shopService(@Path("id") int shopId, @Query("category") String category, @Query("daijinquan") boolean daijinquan,
                         @Query("dog_weight") String dogWeight, Callback<BaseResultBody<List<Service>>> cb);

        /**
         * Both collection lists take no parameters and rely on the session header for whose
         * collection it is.
         */
        @GET("/user/collect/shops")
        void shopCollect(Callback<BaseResultBody<List<Shop>>> cb);

        @GET("/user/collect/products")
        void productsCollect(Callback<BaseResultBody<List<Service>>> cb);

        /**
         * city is a String here, though the other calls take the int id.
         */
        @GET("/banners")
        void getBanners(@Query("city") String city, @Query("type") int type, Callback<BaseResultBody<List<Banner>>> cb);

        /** type is "shops" or "products". */
        @GET("/{type}/{id}/comments")
        void getComments(@Path("type") String type, @Path("id") String id, Callback<BaseResultBody<List<OrderComment>>> cb);

        // ---- 订单 ----
        @POST("/orders")
        void ordersCreate(@Body OrderCreateBody body, Callback<BaseResultBody<Order>> cb);

        /**
         * status and comment_status are Strings, each omitted when null.
         */
        @GET("/orders")
        void orders(@Query("status") String status, @Query("comment_status") String comment_status,
                    @Query("page") int page, @Query("limit") int limit, Callback<BaseResultBody<List<Order>>> cb);

        /**
         * Answers one order by its number, the same key the calls below put in their path.
         */
        @GET("/orders/{order_no}")
        void ordersQuery(@Path("order_no") String order_no, Callback<BaseResultBody<Order>> cb);

        /**
         * notify and notify_failed differ only in path; both answer a plain BaseResultBody.
         */
        @PUT("/orders/{order_no}/notify")
        void ordersNotify(@Path("order_no") String order_no, Callback<BaseResultBody> cb);

        @PUT("/orders/{order_no}/notify_failed")
        void ordersNotifyFailed(@Path("order_no") String order_no, Callback<BaseResultBody> cb);

        /** Answers the charge string for the payment screen. */
        @POST("/orders/{order_no}/pay")
        void pay(@Path("order_no") String order_no, @Query("livemode") boolean livemode, @Query("coupon") String coupon,
                 @Query("channel") String channel, Callback<BaseResultBody<String>> cb);

        /**
         * Coupons usable on this order, as opposed to getMyCoupons, which pages all of the user's
         * coupons.
         */
        @GET("/orders/{order_no}/coupons")
        void getCoupons(@Path("order_no") String order_no, Callback<BaseResultBody<List<Coupon>>> cb);

        /**
         * The Java argument is order_id but the path name is order_no; Retrofit matches on the
         * annotation name, not on the argument's name or position.
         */
        @GET("/orders/{order_no}/refund")
        void getRefundPrice(@Path("order_no") String order_id, Callback<BaseResultBody<Refund>> cb);

        /**
         * The Refund body is written by Gson: its int refund always goes out, and reason goes out
         * once set.
         */
        @POST("/orders/{order_no}/refund")
        void postRefund(@Path("order_no") String order_id, @Body Refund body, Callback<BaseResultBody> cb);

        /**
         * Paged like the coupon list: page and limit are ints and always sent.
         */
        @GET("/service_codes")
        void getServiceCodes(@Query("page") int page, @Query("limit") int limit, Callback<BaseResultBody<List<ServiceCode>>> cb);

        @GET("/coupons")
        void getMyCoupons(@Query("page") int page, @Query("limit") int limit, Callback<BaseResultBody<List<Coupon>>> cb);

        /**
         * Answers the added Coupon on success.
         */
        @POST("/coupons")
        void addCoupon(@Body CouponBody body, Callback<BaseResultBody<Coupon>> cb);

        // ---- 社区 ----
        @GET("/circles")
        void getCircleList(Callback<BaseResultBody<List<Circle>>> cb);

        /** filter: null, "fresh" or "shiny". */
        @GET("/circles/{id}/topics")
        void getPostList(@Path("id") int circleId, @Query("page") int page, @Query("limit") int limit,
                         @Query("filter") String filter, Callback<BaseResultBody<List<Post>>> cb);

        /**
         * Top topics of a circle, with no paging.
         */
        @GET("/circles/{id}/topics/top")
        void getPostTopList(@Path("id") int circleId, Callback<BaseResultBody<List<Post>>> cb);

        /**
         * The circle id travels in the path; the body is a Post with title and content set.
         */
        @POST("/circles/{id}/topics")
        void postCreate(@Path("id") int circleId, @Body Post body, Callback<BaseResultBody<Post>> cb);

        /** url: "topics" (what I published) or "marks" (what I collected); type 0 action, 1 adoption, 2 breed, 3 post. */
        @GET("/user/{url}")
        void getPostList(@Path("url") String url, @Query("type") int type, Callback<BaseResultBody<List<Post>>> cb);

        /**
         * Same path as getPostList above. The callback's element type decides how the list is
         * parsed, so type must match it, e.g. type 0 with Action.
         */
        @GET("/user/{url}")
        void getActionList(@Path("url") String url, @Query("type") int type, Callback<BaseResultBody<List<Action>>> cb);

        /**
         * Use with type 1, matching its Adoption elements.
         */
        @GET("/user/{url}")
        void geAdoptionList(@Path("url") String url, @Query("type") int type, Callback<BaseResultBody<List<Adoption>>> cb);

        /**
         * Use with type 2, matching its Breed elements.
         */
        @GET("/user/{url}")
        void getBreedList(@Path("url") String url, @Query("type") int type, Callback<BaseResultBody<List<Breed>>> cb);

        /**
         * Takes the topic id as a String path value.
         */
        @GET("/topics/{id}")
        void getPostDetails(@Path("id") String id, Callback<BaseResultBody<Post>> cb);

        /** sort: "default" or "hot"; district 0 for all. */
        @GET("/activities")
        void getActionList(@Query("page") int page, @Query("limit") int limit, @Query("city") int city,
                           @Query("district") int district, @Query("sort") String sort,
                           Callback<BaseResultBody<List<Action>>> cb);

        /**
         * Detail of one activity; its applied flag can be flipped locally after postActionApply.
         */
        @GET("/activities/{id}")
        void getActionDetails(@Path("id") String id, Callback<BaseResultBody<Action>> cb);

        /**
         * Answers the users who applied to the activity.
         */
        @GET("/activities/{id}/apply")
        void getActionApply(@Path("id") String id, Callback<BaseResultBody<List<User>>> cb);

        /**
         * Applies the current user; the answer carries only err_code and msg.
         */
        @POST("/activities/{id}/apply")
        void postActionApply(@Path("id") String id, Callback<BaseResultBody> cb);

        /**
         * Paged adoption list with no filters.
         */
        @GET("/adoptions")
        void getAdoptionList(@Query("page") int page, @Query("limit") int limit, Callback<BaseResultBody<List<Adoption>>> cb);

        @GET("/adoptions/{id}")
        void getAdoptionDetails(@Path("id") String id, Callback<BaseResultBody<Adoption>> cb);

        /** sex "" / "1" / "2"; price "min,max" with "-" for no bound. */
        @GET("/breeds")
        void getBreedsList(@Query("page") int page, @Query("limit") int limit, @Query("dog_type") String dog_type,
                           @Query("sex") String sex, @Query("price") String price, Callback<BaseResultBody<List<Breed>>> cb);

        /**
         * Detail of one breeding listing; postBreed below sends a Breed as body and answers the
         * stored one.
         */
        @GET("/breeds/{id}")
        void getBreedDetails(@Path("id") String id, Callback<BaseResultBody<Breed>> cb);

        @POST("/breeds")
        void postBreed(@Body Breed body, Callback<BaseResultBody<Breed>> cb);

        /** type: -1 comment floor, 0 action, 1 adoption, 2 breed, 3 post. */
        @POST("/praise/{type}/{id}")
        void postPraise(@Path("type") int type, @Path("id") int id, Callback<BaseResultBody> cb);

        /**
         * Undoes postPraise for the same type and id.
         */
        @DELETE("/praise/{type}/{id}")
        void deletePraise(@Path("type") int type, @Path("id") int id, Callback<BaseResultBody> cb);

        /**
         * Answers one floor with its first replies and reply count.
         */
        @GET("/floors/{id}")
        void getFloorsDetails(@Path("id") String id, Callback<BaseResultBody<Comment>> cb);

        /**
         * Pages the replies of one floor; id is the Comment id.
         */
        @GET("/floors/{id}/comments")
        void getCommentSubList(@Path("id") int id, @Query("page") int page, @Query("limit") int limit,
                               Callback<BaseResultBody<List<Comment.SubComment>>> cb);

        /** The comment floors of a host (type 0..3), by floor number. */
        @GET("/hosts/{type}/{id}/floors")
        void getFloorList(@Path("id") int hostId, @Path("type") int type, @Query("page") int page, @Query("limit") int limit,
                          Callback<BaseResultBody<List<Comment>>> cb);

        /** type -1: a reply on floor id; 0..3: a new floor on that host. */
        @POST("/hosts/{type}/{id}/floors")
        void postFloorCreate(@Path("id") int id, @Path("type") int type, @Body FloorBody body, Callback<BaseResultBody> cb);

        /**
         * The at and like lists share BbsMessageAt and the same paging parameters.
         */
        @GET("/bbs_messages/at")
        void getBbsMessgeAtList(@Query("page") int page, @Query("limit") int limit, Callback<BaseResultBody<List<BbsMessageAt>>> cb);

        @GET("/bbs_messages/like")
        void getBbsMessgeLikeList(@Query("page") int page, @Query("limit") int limit, Callback<BaseResultBody<List<BbsMessageAt>>> cb);

        /**
         * Marks one at message read by its id in the path, while putLikeRead below takes its id as
         * a query.
         */
        @PUT("/bbs_messages/at/{id}/read")
        void putCommentRead(@Path("id") String id, Callback<BaseResultBody> cb);

        /** id "" marks every like read. */
        @PUT("/bbs_messages/like/read")
        void putLikeRead(@Query("id") String id, Callback<BaseResultBody> cb);
    }
}
