/*
 * Shows the service home screen for one city: a shop list whose header holds a banner pager and a
 * grid of service categories. onCreateView inflates the layout and runs lazyLoad, which takes the
 * app's saved city, calls refresh to request shops, categories and banners, builds the views and
 * sets up Baidu location. onStart and onStop start and stop the location client, and its results
 * pass through onReceiveLocation to locationSuccess, which may swap the city and refresh again.
 * The city field is shared state: the action bar title, the city picker, every request and the
 * intents for later screens all read it.
 */
package com.dradano.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradano.R;
import com.dradano.activity.LauncherActivity;
import com.dradano.activity.NearbyActivity;
import com.dradano.activity.ProductActivity;
import com.dradano.activity.ProductCategoryActivity;
import com.dradano.activity.SearchServiceActivity;
import com.dradano.activity.ShopDetailsActivity;
import com.dradano.adapter.ServiceTypeAdapter;
import com.dradano.adapter.ShopAdapter;
import com.dradano.app.MyApp;
import com.dradano.base.BaseFragment;
import com.dradano.helper.BaiduLocationHelper;
import com.dradano.helper.DradanoUri;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.helper.L;
import com.dradano.modle.Banner;
import com.dradano.modle.City;
import com.dradano.modle.ServiceType;
import com.dradano.modle.Shop;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.pupwindow.CityPupWindow;
import com.dradano.util.CommonUtil;
import com.dradano.widget.CirclePageIndicator;
import com.dradano.widget.PageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener, BDLocationListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private ListView listView;
    private ServiceTypeAdapter adapterService;
    private ShopAdapter adapterShop;
    private GridView gridView;

    /**
     * Current city. It starts as the app's saved city and is replaced by a pick from the popup or
     * by a served located city; null sends the user back to LauncherActivity.
     */
    private City city;
    private View viewAlpha;
    private BaiduLocationHelper baiduLocationHelper;
    /**
     * Categories from the last successful serviceRequest. It stays null until that reply arrives,
     * and until then grid taps and the search action do nothing.
     */
    private List<ServiceType> serviceTypeList;
    private List<City> cityList;
    private View viewTop;
    private View mFragmentView;
    private boolean isPrepared;

    private ViewPager viewPager;
    private PageIndicator mIndicator;
    private BannerViewPagerAdatpter mPagerAdapter;
    /**
     * Starts empty so the banner pager reports zero pages before requestBanners answers.
     */
    private List<Banner> mBannerList = new ArrayList<Banner>();

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept in a field because lazyLoad builds its views from this root.
        mFragmentView = inflater.inflate(R.layout.fragment_service, container, false);
        isPrepared = true;
        cityList = MyApp.getApplication().getCityList();
        lazyLoad();
        return mFragmentView;
    }

    /**
     * refresh runs before initView, which creates the adapters the request callbacks fill. This
     * depends on the replies arriving after this method has returned.
     */
    protected void lazyLoad() {
        city = MyApp.getApplication().getCity();
        refresh();
        setHasOptionsMenu(true);
        initView(mFragmentView);
        baiduLocationHelper = new BaiduLocationHelper();
        baiduLocationHelper.initLocation(getActivity().getApplication(), this);
        // While the client is not started, an offline fix is asked for. It comes back through
        // onReceiveLocation as TypeOffLineLocation.
        if (!baiduLocationHelper.getmLocationClient().isStarted()) {
            baiduLocationHelper.getmLocationClient().requestOfflineLocation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // baiduLocationHelper is set in lazyLoad, called from onCreateView, which the fragment
        // lifecycle runs before onStart.
        if (!baiduLocationHelper.getmLocationClient().isStarted()) {
            baiduLocationHelper.getmLocationClient().start();
        }
    }

    @Override
    public void onStop() {
        // Stopping here keeps fixes from arriving while the fragment is not visible. onStart
        // starts the client again.
        if (baiduLocationHelper.getmLocationClient().isStarted()) {
            baiduLocationHelper.getmLocationClient().stop();
        }
        super.onStop();
    }

    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.lv);
        viewAlpha = view.findViewById(R.id.fl_alpha);
        // The header is inflated without a parent and added to the list, so the banner and
        // category grid scroll with the shops. The list then wraps adapterShop in a header-aware
        // adapter, which matters in onItemClick.
        View viewHolder = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_service, null);
        listView.addHeaderView(viewHolder);
        adapterShop = new ShopAdapter(getActivity());
        listView.setAdapter(adapterShop);
        listView.setOnItemClickListener(this);
        gridView = (GridView) viewHolder.findViewById(R.id.gv_service);
        adapterService = new ServiceTypeAdapter(getActivity(), false);
        gridView.setAdapter(adapterService);
        // The grid and the list share one listener, and onItemClick tells them apart by the
        // parent's id.
        gridView.setOnItemClickListener(this);
        viewPager = (ViewPager) viewHolder.findViewById(R.id.vp_service);
        mPagerAdapter = new BannerViewPagerAdatpter();
        viewPager.setAdapter(mPagerAdapter);
        mIndicator = (CirclePageIndicator) viewHolder.findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);
        viewTop = view.findViewById(R.id.v_top);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Cleared first because refresh invalidates the menu on each city change. Without this,
        // every rebuild would add the menu items again.
        menu.clear();
        if (city != null) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(city.getName());
        }
        // The home button shows the ic_main_more icon and, through android.R.id.home in
        // onOptionsItemSelected, opens the city picker.
        getActivity().getMenuInflater().inflate(
                R.menu.menu_service, menu);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_main_more);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home://选择城市
                List<String> list = new ArrayList<String>();
                // The loop variable hides the city field only inside the loop. The popup below
                // receives the field, the current city.
                for (City city : cityList) {
                    list.add(city.getName());
                }
                // With no cities loaded, no popup is shown.
                if (list.size() > 0) {
                    CityPupWindow popupWindow = new CityPupWindow(getActivity(), viewAlpha, list, city);
                    popupWindow.setOnItemClickListener(new CityPupWindow.OnSelecterListener() {
                        @Override
                        public void onSelecter(City pupCity) {
                            // A null pick restarts the location client, so the city comes from the
                            // next fix instead of the list.
                            if (pupCity != null) {
                                city = pupCity;
                                refresh();
                            } else {
                                if (!baiduLocationHelper.getmLocationClient().isStarted())
                                    baiduLocationHelper.getmLocationClient().start();
                            }
                        }
                    });
                    popupWindow.showAsDropDown(viewTop);
                }
                break;
            case R.id.action_nearby://附近商家
                Intent intentSearch = new Intent(getActivity(), NearbyActivity.class);
                intentSearch.putExtra("input", city.getId());
                startActivity(intentSearch);
                break;
            case R.id.action_search://搜索
                if (serviceTypeList != null) {
                    Intent intent = new Intent(getActivity(), SearchServiceActivity.class);
                    // The flag is set on the object held in serviceTypeList itself, so it stays
                    // set after the search screen is opened until another category is picked.
                    for (ServiceType st : serviceTypeList) {
                        st.setSelecter(false);
                    }
                    // Search always opens with the first category selected and position 0.
                    ServiceType serviceType = serviceTypeList.get(0);
                    serviceType.setSelecter(true);
                    serviceTypeList.set(0, serviceType);
                    intent.putExtra("intent_service_all", (Serializable) serviceTypeList);
                    intent.putExtra("intent_city", city);
                    intent.putExtra("intent_service_position", 0);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void locationSuccess(BDLocation location) {
        if (getActivity() != null) {
            // CommonUtil.location builds a city from the fix and the current city. If that city is
            // served, it becomes the app-wide city and everything reloads. If not, the field goes
            // back to the app's saved city without a refresh, so a fix in an unserved city changes
            // nothing on screen.
            city = CommonUtil.location(location, city);
            city.setLocation(true);
            if (city.isService()) {
                MyApp.getApplication().setCity(city);
                refresh();
            } else {
                city = MyApp.getApplication().getCity();
            }
        }
    }

    private void refresh() {
        if (city != null) {
            // Invalidating the menu reruns onCreateOptionsMenu, which sets the title to the new
            // city's name.
            getActivity().supportInvalidateOptionsMenu();//标题跟着城市走
        }
        // Reloads shops, categories and banners for the current city. Without a city,
        // shopRequest alone sends the user back to LauncherActivity.
        shopRequest();
        if (city != null) {
            serviceRequest();
        }
        requestBanners();
    }

    /**
     * The null branch finishes the host activity and restarts at LauncherActivity. refresh calls
     * this only with a city, so a missing city redirects once, through shopRequest.
     */
    public void serviceRequest() {
        if (city == null) {
            getActivity().finish();
            startActivity(new Intent(getActivity(), LauncherActivity.class));
        } else {
            Api.getApi().product_categories(city.getId(), new Api.BaseCallback<BaseResultBody<List<ServiceType>>>() {
                @Override
                public void success(BaseResultBody<List<ServiceType>> listBaseResultBody, Response response) {
                    super.success(listBaseResultBody, response);
                    if (listBaseResultBody.getErr_code() == 0) {
                        // The list is kept as well as shown because grid taps and the search
                        // action index into it.
                        serviceTypeList = listBaseResultBody.getResult();
                        adapterService.setContent(serviceTypeList);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }

    public void shopRequest() {
        if (city == null) {
            getActivity().finish();
            startActivity(new Intent(getActivity(), LauncherActivity.class));
        } else {
            // Sends the city id and the city's location string. A successful reply replaces the
            // whole shop list, and a failure leaves the old list on screen.
            Api.getApi().shops(city.getId(), city.getLocationStr(), new Api.BaseCallback<BaseResultBody<List<Shop>>>() {
                @Override
                public void success(BaseResultBody<List<Shop>> listBaseResultBody, Response response) {
                    super.success(listBaseResultBody, response);
                    if (listBaseResultBody.getErr_code() == 0) {
                        adapterShop.setContent(listBaseResultBody.getResult());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Grid positions are used directly as indexes into serviceTypeList.
        if (parent.getId() == gridView.getId()) {
            if (serviceTypeList != null) {
                // The last cell ("全部") opens the full category screen with all categories as
                // JSON. Any other cell opens ProductActivity with the tapped category marked
                // selected and its position passed along.
                if (position == adapterService.getCount() - 1) {
                    Intent intent = new Intent(getActivity(), ProductCategoryActivity.class);
                    intent.putExtra("intent_city", city);
                    intent.putExtra("product_category", new Gson().toJson(serviceTypeList));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    for (ServiceType st : serviceTypeList) {
                        st.setSelecter(false);
                    }
                    ServiceType serviceType = serviceTypeList.get(position);
                    serviceType.setSelecter(true);
                    serviceTypeList.set(position, serviceType);
                    intent.putExtra("intent_service_all", (Serializable) serviceTypeList);
                    intent.putExtra("intent_city", city);
                    intent.putExtra("intent_service_position", position);
                    startActivity(intent);
                }
            }
        } else if (parent.getId() == listView.getId()) {
            // parent.getAdapter() is the header-aware wrapper, so getItem accounts for the header
            // row at position 0 and returns the matching shop.
            Shop shop = (Shop) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
            intent.putExtra("intent_shop", new Gson().toJson(shop));
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only the shop list reloads here. Categories and banners stay as they were.
        shopRequest();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        L.d("百度地图：   code:" + location.getLocType() + " city:" + location.getCity() + " district:" + location.getDistrict());
        //离线定位结果
        if (location.getLocType() == BDLocation.TypeOffLineLocation) {
            locationSuccess(location);
        }
        //网络定位结果
        if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            // A network fix is applied only while the client runs, and the client is then stopped.
            // Each start yields at most one network update. Fix types other than offline and
            // network are only logged.
            if (baiduLocationHelper.getmLocationClient().isStarted()) {
                locationSuccess(location);
                baiduLocationHelper.getmLocationClient().stop();
            }
        }
    }


    public void requestBanners() {
        if (city == null) {
            return;
        }
        // The city id goes as a string. Success is judged by Api.isRequest, not by err_code == 0
        // as in the other requests. A null city skips banners silently.
        Api.getApi().getBanners("" + city.getId(), 0, new Api.BaseCallback<BaseResultBody<List<Banner>>>() {
            @Override
            public void success(BaseResultBody<List<Banner>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    mBannerList = listBaseResultBody.getResult();
                    // Together with POSITION_NONE in getItemPosition, this makes the pager drop
                    // all its pages and build them again from the new list.
                    mPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }


    class BannerViewPagerAdatpter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // New banners redraw every page rather than keep the old pictures and positions.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is built for each page. The click reads mBannerList when tapped, so
            // it follows the list current at that time.
            ImageView imageView = new ImageView(getActivity());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DradanoUri.startUrl(getActivity(), mBannerList.get(position).getUri());
                }
            });
            // Only the first picture in the banner's pic value is shown, converted to a
            // screen-sized image URL.
            String url = CommonUtil.getImageScreenUrl(CommonUtil.getPicList(mBannerList.get(position).getPic()).get(0));
            ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so pages do not build up in the
            // container.
            container.removeView((View) object);
        }
    }
}
