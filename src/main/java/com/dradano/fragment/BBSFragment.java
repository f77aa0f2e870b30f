/*
 * Builds the community tab: a list of circles under a header with a banner pager and three
 * shortcut tiles, plus a custom action bar with the user's avatar and an unread dot. onCreateView
 * inflates the layout and calls lazyLoad. lazyLoad reads the current city, wires the views, asks
 * for an options menu and fires two requests whose callbacks fill the circle adapter and the
 * banner list. The action bar view only exists after onCreateOptionsMenu, which is why refresh
 * guards the dot. The avatar button opens a popup that routes to four activities.
 */
package com.dradano.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.activity.ActionActivity;
import com.dradano.activity.AdoptionActivity;
import com.dradano.activity.BbsCollectActivity;
import com.dradano.activity.BbsMessageActivity;
import com.dradano.activity.BreedsActivity;
import com.dradano.activity.MainActivity;
import com.dradano.activity.MyReleaseActivity;
import com.dradano.activity.PostActivity;
import com.dradano.adapter.CircleAdapter;
import com.dradano.app.MyApp;
import com.dradano.base.BaseLazyLoadFragment;
import com.dradano.helper.DradanoUri;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.helper.UserPref;
import com.dradano.hx.ChatAllHistoryActivity;
import com.dradano.modle.Banner;
import com.dradano.modle.Circle;
import com.dradano.modle.City;
import com.dradano.modle.User;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.pupwindow.BBSUserWindow;
import com.dradano.util.CommonUtil;
import com.dradano.widget.CirclePageIndicator;
import com.dradano.widget.PageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BBSFragment extends BaseLazyLoadFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

  private View mFragmentView;
  private boolean isPrepared;
  private ListView listView;
  private CircleAdapter adapterPost;
  private City city;
  private ViewPager viewPager;
  /**
   * requestBanners replaces this list wholesale. The pager adapter reads this field on every call,
   * so starting empty gives a count of zero until the response arrives.
   */
  private List<Banner> mBannerList = new ArrayList<>();
  private BannerViewPagerAdatpter mPagerAdapter;
  private PageIndicator mIndicator;
  private View viewAlpha;
  private ImageView mImageViewIc;
  /**
   * Unread count copied from MainActivity by refresh and passed into the popup's constructor.
   */
  private int msgCountIm;
  private View viewNotify;
  private View viewTop;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
    mFragmentView = inflater.inflate(R.layout.fragment_bbs, container, false);
    isPrepared = true;
    lazyLoad();
    return mFragmentView;
  }

  @Override
  protected void lazyLoad() {
    super.lazyLoad();
    // The city must be known here, because requestBanners reads its id without a null check.
    city = MyApp.getApplication().getCity();
    initView(mFragmentView);
    // Declaring a menu makes the host call onCreateOptionsMenu, which builds the action bar view
    // and calls refresh.
    setHasOptionsMenu(true);
    getCircleList();
    requestBanners();
  }

  @Override
  protected void initView(View view) {
    listView = (ListView) view.findViewById(R.id.lv);
    viewAlpha = view.findViewById(R.id.fl_alpha);

    // The header is added before setAdapter, which older Android versions require. From then on,
    // position 0 of the list is the header.
    View viewHolder = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_bbs, null);
    listView.addHeaderView(viewHolder);
    adapterPost = new CircleAdapter(getActivity());
    listView.setAdapter(adapterPost);
    listView.setOnItemClickListener(this);

    LinearLayout linearLayoutContainer = (LinearLayout) viewHolder.findViewById(R.id.ll_grid_container);
    ViewGroup.LayoutParams layoutParams = linearLayoutContainer.getLayoutParams();
    // The tiles row is one third of the screen width tall; for example, a screen 1080 px wide
    // gives a row 360 px tall.
    layoutParams.height = MyApp.sWidthPix / 3;
    linearLayoutContainer.setLayoutParams(layoutParams);

    viewPager = (ViewPager) viewHolder.findViewById(R.id.vp);
    mPagerAdapter = new BannerViewPagerAdatpter();
    viewPager.setAdapter(mPagerAdapter);
    mIndicator = (CirclePageIndicator) viewHolder.findViewById(R.id.indicator);
    mIndicator.setViewPager(viewPager);

    viewTop = view.findViewById(R.id.v_top);
    view.findViewById(R.id.ll_action).setOnClickListener(this);
    view.findViewById(R.id.ll_ly).setOnClickListener(this);
    view.findViewById(R.id.ll_pz).setOnClickListener(this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Items other fragments may have added are cleared, so only this tab's custom view remains in
    // the bar.
    menu.clear();
    ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
    ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("社区");

    View viewMenu = LayoutInflater.from(getActivity()).inflate(R.layout.menu_bbs, null);
    mImageViewIc = (ImageView) viewMenu.findViewById(R.id.iv_ic);
    viewNotify = viewMenu.findViewById(R.id.v_notify_bbs);
    mImageViewIc.setOnClickListener(this);

    viewMenu.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    ((ActionBarActivity) getActivity()).getSupportActionBar().setCustomView(viewMenu);
    // Called last because the icon and dot views it updates only exist once the custom view above
    // is inflated.
    refresh();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public void refresh() {
    // The avatar is loaded only for a logged-in user, using the first entry of the avatar field's
    // picture list.
    if (UserPref.isLogin()) {
      User user = UserPref.readUserInfo();
      ImageLoader.getInstance().displayImage(CommonUtil.getPicList(user.getAvatar()).get(0),
              mImageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
    }
    // Assumes the host is MainActivity; the cast fails under any other activity.
    msgCountIm = ((MainActivity)getActivity()).msgCount;
    // viewNotify is null until onCreateOptionsMenu has run, so the dot is skipped then. A count of
    // zero or less hides it.
    if (viewNotify != null) {
      if (msgCountIm > 0) {
        viewNotify.setVisibility(View.VISIBLE);
      } else {
        viewNotify.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    item.getItemId();
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The adapter from adapterView is the list's header wrapper, so i counts the header and
    // getItem maps it back to CircleAdapter's items.
    Circle circle = (Circle) adapterView.getAdapter().getItem(i);
    // the header row has no circle behind it
    if (circle == null) {
      return;
    }
    Intent intent = new Intent(getActivity(), PostActivity.class);
    // The circle goes to PostActivity as a JSON string under the key "circle".
    intent.putExtra("circle",new Gson().toJson(circle));
    startActivity(intent);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_ic:
        // The popup opens only when isLoginTo returns true.
        if (CommonUtil.isLoginTo(getActivity())) {
          final BBSUserWindow popupWindow = new BBSUserWindow(getActivity(), viewAlpha,msgCountIm);
          popupWindow.setBbsUserListener(new BBSUserWindow.BbsUserListener() {
            @Override
            public void onListener(int position) {
              // Rows 0 to 3 open MyReleaseActivity, BbsMessageActivity, ChatAllHistoryActivity and
              // BbsCollectActivity; any other position does nothing.
              switch (position) {
                case 0:
                  startActivity(new Intent(getActivity(),MyReleaseActivity.class));
                  break;
                case 1:
                  startActivity(new Intent(getActivity(),BbsMessageActivity.class));
                  break;
                case 2:
                  startActivity(new Intent(getActivity(),ChatAllHistoryActivity.class));
                  break;
                case 3:
                  startActivity(new Intent(getActivity(),BbsCollectActivity.class));

                  break;
              }
            }


          });
          // Anchored under viewTop and shifted right by two thirds of the screen width, divided
          // before multiplying. For example, 1000 px gives 333 * 2 = 666 px.
          popupWindow.showAsDropDown(viewTop, MyApp.sWidthPix/3 * 2, 0);
        }

        break;
      //活动
      case R.id.ll_action:
        startActivity(new Intent(getActivity(),ActionActivity.class));
        break;
      //领养
      case R.id.ll_ly:
        startActivity(new Intent(getActivity(),AdoptionActivity.class));
        break;
      //品种
      case R.id.ll_pz:
        startActivity(new Intent(getActivity(),BreedsActivity.class));
        break;
    }
  }

  public void getCircleList() {
    Api.getApi().getCircleList(new Api.BaseCallback<BaseResultBody<List<Circle>>>() {
      @Override
      public void success(BaseResultBody<List<Circle>> listBaseResultBody, Response response) {
        super.success(listBaseResultBody, response);
        // Adapter content is replaced only when Api.isRequest accepts the error code. Otherwise,
        // as on failure, the list keeps what it had.
        if (Api.isRequest(listBaseResultBody.getErr_code())) {
          adapterPost.setContent(listBaseResultBody.getResult());
        }
      }
      @Override
      public void failure(RetrofitError error) {
        super.failure(error);
      }
    });
  }

  public void requestBanners() {
    // The city id is turned into a string for the request.
    Api.getApi().getBanners(city.getId() + "", 1, new Api.BaseCallback<BaseResultBody<List<Banner>>>() {
      @Override
      public void success(BaseResultBody<List<Banner>> listBaseResultBody, Response response) {
        super.success(listBaseResultBody, response);
        if (Api.isRequest(listBaseResultBody.getErr_code())) {
          // Reassigning the field is enough, because getCount and instantiateItem read mBannerList
          // each time; notifyDataSetChanged makes the pager ask again.
          mBannerList = listBaseResultBody.getResult();
          mPagerAdapter.notifyDataSetChanged();
        }
      }

      @Override
      public void failure(RetrofitError error) {
        super.failure(error);
      }
    });
  }

  /**
   * Pages the banners; each page is a freshly inflated view that also serves as its own key
   * object.
   */
  class BannerViewPagerAdatpter extends PagerAdapter {

    @Override
    public int getCount() {
      return mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
      // instantiateItem returns the page view itself, so identity is the match test.
      return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null);
      ImageView imageView = (ImageView) view.findViewById(R.id.iv);
      TextView textViewBannerText = (TextView) view.findViewById(R.id.tv_banner_Text);
      View viewBannerTextContainer = view.findViewById(R.id.ll_banner_Text);
      String text = mBannerList.get(position).getText();
      // The caption and its container are hidden when the banner text is null or empty.
      if (TextUtils.isEmpty(text)) {
        textViewBannerText.setVisibility(View.GONE);
        viewBannerTextContainer.setVisibility(View.GONE);
      } else {
        textViewBannerText.setVisibility(View.VISIBLE);
        viewBannerTextContainer.setVisibility(View.VISIBLE);
        textViewBannerText.setText(text);
      }
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The position is captured, so the click reads whatever banner sits at that index in the
          // list current at click time.
          DradanoUri.startUrl(getActivity(),mBannerList.get(position).getUri());
        }
      });

      // Only the first picture of the banner's pic field is shown, passed through
      // getImageScreenUrl before loading.
      String url = CommonUtil.getImageScreenUrl(CommonUtil.getPicList(mBannerList.get(position).getPic()).get(0));
      ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
      // The page must be added to the container before being returned; destroyItem removes the
      // same view.
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  }
}
