/*
 * Builds the user's profile tab: the signed-in user's name and avatar, a featured dog with its
 * picture and name, and a pager of the user's other dogs, plus taps that open the order, ticket,
 * collection, dog and settings screens. onCreateView inflates the layout and calls lazyLoad, which
 * wires the views through initView. onStart then rereads the stored user through setData and, when
 * one is signed in, fetches the dog list. getDogList picks the featured dog, saves it in the
 * stored user and removes it from mDogList, and the pager adapter reads that same list directly.
 * Taps that need an account send a signed-out user to login instead.
 */
package com.dradano.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.activity.AddDogActivity;
import com.dradano.activity.AuthcodeActivity;
import com.dradano.activity.DogInfoActivity;
import com.dradano.activity.LoginActivity;
import com.dradano.activity.MessageActivity;
import com.dradano.activity.MoreActivity;
import com.dradano.activity.MyCollectActivity;
import com.dradano.activity.MyOrderActivity;
import com.dradano.activity.TicketDiyongActivity;
import com.dradano.activity.TicketServiceActivity;
import com.dradano.activity.UserInfoActivity;
import com.dradano.adapter.DogAdapter;
import com.dradano.app.MyApp;
import com.dradano.base.BaseLazyLoadFragment;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.helper.UserPref;
import com.dradano.modle.Dog;
import com.dradano.modle.User;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我
 */
public class MeFragment extends BaseLazyLoadFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

	/**
	 * Request code for the settings screen; onActivityResult answers an OK result for it by
	 * closing the host activity and opening login.
	 */
	public static int REQUEST_CODE_MORE = 1;
	
    private View mFragmentView;
    private ImageView mImageViewIc, mImageViewIcDog;
    private TextView mTextViewName, mTextViewNameDog;
    /**
     * Stored user as last read, null when nobody is signed in; onClick, onOptionsItemSelected and
     * onStart branch on this null to choose between login and the real action.
     */
    private User mUser;
    /**
     * Featured dog shown in the single image and name views; once the list has loaded it is kept
     * out of mDogList.
     */
    private Dog mDog;
    private DogAdapter mAdapterDog;
    private GridView mGridViewDog;
    private View viewLogout;
    private ViewPager viewPager;
    /**
     * Dogs shown in the pager, that is the server list minus the featured dog; null until the
     * first successful fetch, and read directly by the pager adapter.
     */
    private List<Dog> mDogList;
    private BannerViewPagerAdatpter mPagerAdapter;
    private boolean isPrepared;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_me, container, false);
        isPrepared = true;
        // Loading here finds and wires the views before onStart, which uses them in setData.
        lazyLoad();
        return mFragmentView;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Lets this fragment add the menu built in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        initView(mFragmentView);
        mUser = UserPref.readUserInfo();
        // Starts from the dog saved with the user; getDogList replaces it only when it is null or
        // the server lists exactly one dog.
        if (mUser != null) {
            mDog = mUser.getDog();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the header reflects a login or logout made on another screen;
        // the dog list is fetched only for a signed-in user because its reply writes into mUser.
        setData();
        if (mUser != null) {
            getDogList();
        }
    }

    @Override
    protected void initView(View view) {


        view.findViewById(R.id.ll_order).setOnClickListener(this);
        view.findViewById(R.id.ll_more).setOnClickListener(this);
        view.findViewById(R.id.ll_ticket_service).setOnClickListener(this);
        view.findViewById(R.id.ll_ticket_diyong).setOnClickListener(this);
        view.findViewById(R.id.ll_collect).setOnClickListener(this);
        view.findViewById(R.id.ll_add_dog).setOnClickListener(this);
        view.findViewById(R.id.ll_user).setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.vp_dog);
        // Created here but attached to the pager only after a dog list has loaded, because
        // getCount reads mDogList, which is null before then.
        mPagerAdapter = new BannerViewPagerAdatpter();

        mGridViewDog = (GridView) view.findViewById(R.id.gv_dog);
        mAdapterDog = new DogAdapter(getActivity());
        mGridViewDog.setAdapter(mAdapterDog);
        mGridViewDog.setOnItemClickListener(this);

        mTextViewName = (TextView) view.findViewById(R.id.tv_name);
        mImageViewIc = (ImageView) view.findViewById(R.id.iv_ic);

        mTextViewNameDog = (TextView) view.findViewById(R.id.tv_dog);
        mImageViewIcDog = (ImageView) view.findViewById(R.id.iv_dog);
        mImageViewIcDog.setOnClickListener(this);

        viewLogout = view.findViewById(R.id.ll_log_out);
        view.findViewById(R.id.iv_dog_switch).setOnClickListener(this);

    }

    @Override
    protected void setData() {

        // Rereads the stored user instead of using the field, so a change saved on another screen
        // shows on return.
        mUser = UserPref.readUserInfo();
        if (mUser != null) {
            mTextViewName.setText(mUser.getName());
            ImageLoader.getInstance().displayImage(mUser.getAvatar().get(0), mImageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
        }

        // Signed out: show the login and register block and hide the name; the two buttons sit in
        // that block and are wired only here.
        if (mUser == null) {
            viewLogout.setVisibility(View.VISIBLE);
            mTextViewName.setVisibility(View.GONE);
            getView().findViewById(R.id.btn_login).setOnClickListener(this);
            getView().findViewById(R.id.btn_reg).setOnClickListener(this);

        } else {
            viewLogout.setVisibility(View.GONE);
            mTextViewName.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Lays a grid out as one row of size cells, each 100 scaled by MyApp.sScale; for example
     * sScale 2.0 and size 3 give 200 px columns and a 600 px wide grid.
     */
    public void setGridView(GridView gridView, int size) {
        int itemSize = (int) (MyApp.sScale * 100);
        int gridviewWidth = itemSize * size;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemSize);
        gridView.setHorizontalSpacing(0);
        // NO_STRETCH keeps every column at exactly itemSize, so the columns add up to the width
        // set above.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {

            case R.id.btn_login:
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_reg:
                intent = new Intent(getActivity(), AuthcodeActivity.class);
                // Registration starts at the code verification screen, marked by intent_type 11.
                intent.putExtra("intent_type", 11);
                startActivityForResult(intent, 100);
                break;

            default:

                // All the remaining targets need an account, so a signed-out tap goes to login
                // instead.
                if (mUser == null) {
                    toLogin();
                    return;
                }

                switch (v.getId()) {

                    case R.id.ll_user:
                        intent = new Intent(getActivity(), UserInfoActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.iv_dog:
                        // There is nothing to open until a featured dog has come from storage or
                        // from the dog list.
                        if (mDog != null) {
                            intent = new Intent(getActivity(), DogInfoActivity.class);
                            intent.putExtra("dog", new Gson().toJson(mDog));
                            startActivity(intent);
                        }
                        break;

                    case R.id.iv_dog_switch:

                        if (mDogList.size() > 0) {

                            // swap the current dog with the one shown in the pager
                            Dog dogTemp = mDog;
                            // The dog on the current pager page becomes featured and the old
                            // featured dog takes its slot, so the list still holds every dog
                            // except the featured one; for example featured A with pager [B, C] on
                            // page 1 becomes featured C with pager [B, A].
                            mDog = mDogList.get(viewPager.getCurrentItem());
                            mDogList.set(viewPager.getCurrentItem(), dogTemp);
                            mUser.setDog(mDog);
                            // Saving the choice makes it the starting featured dog next time,
                            // since lazyLoad reads it back from the stored user.
                            UserPref.saveUserInfo(mUser);

                            // Setting the adapter again rebuilds the pages so the swapped slot
                            // shows the old featured dog; notifyDataSetChanged would leave
                            // existing pages alone because getItemPosition is not overridden.
                            viewPager.setAdapter(mPagerAdapter);
                            mTextViewNameDog.setText(mDog.getName());
                            ImageLoader.getInstance().displayImage(CommonUtil.getPicList(mDog.getAvatar()).get(0), mImageViewIcDog, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));

                        }

                        break;
                    case R.id.ll_add_dog:
                        intent = new Intent(getActivity(), AddDogActivity.class);
                        startActivity(intent);
                        break;


                    case R.id.ll_ticket_service:
                        intent = new Intent(getActivity(), TicketServiceActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.ll_ticket_diyong:
                        intent = new Intent(getActivity(), TicketDiyongActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.ll_order:
                        intent = new Intent(getActivity(), MyOrderActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.ll_collect:
                        intent = new Intent(getActivity(), MyCollectActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.ll_more:
                        intent = new Intent(getActivity(), MoreActivity.class);
                        // Started for a result so onActivityResult can react when the settings
                        // screen returns OK.
                        startActivityForResult(intent, REQUEST_CODE_MORE);
                        break;

                }

                break;
        }

    }

    public void toLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MeFragment.REQUEST_CODE_MORE && resultCode == Activity.RESULT_OK) {
            // Finishing the host first means going back from login does not return to this screen.
            getActivity().finish();
            startActivity(new Intent(getActivity(), LoginActivity.class));

        }
    }


    /**
     * menu
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared and the action bar set only while the base class's isVisible flag is
        // on; otherwise another tab's menu is left alone.
        if (isVisible) {
            super.onCreateOptionsMenu(menu, inflater);
            // Clearing first drops items added by others, so only menu_me shows.
            menu.clear();
            ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("我");
            getActivity().getMenuInflater().inflate(R.menu.menu_me, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_message:
                // Messages need an account; returning true marks the tap as handled.
                if (mUser == null) {
                    toLogin();
                    return true;
                }
                startActivity(new Intent(getActivity(), MessageActivity.class));
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dog comes from the grid's adapter and goes to the detail screen as JSON under the
        // key dog, the same form the featured image and pager pages use.
        Dog dog = (Dog) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), DogInfoActivity.class);
        intent.putExtra("dog", new Gson().toJson(dog));
        startActivity(intent);
    }

    public void getDogList() {
        Api.getApi().dogList(new Api.BaseCallback<BaseResultBody<List<Dog>>>() {
            @Override
            public void success(BaseResultBody<List<Dog>> listBaseResultBody, Response response) {
                // The reply is used only when its error code passes Api.isRequest.
                super.success(listBaseResultBody, response);
                // A reply that comes after the view is gone is dropped.
                if (Api.isRequest(listBaseResultBody.getErr_code()) && getView() != null) {
                    mDogList = listBaseResultBody.getResult();
                    if (mDogList != null) {

                        if (mDogList.size() > 0) {

                            // A featured dog is taken from the list when none is set yet, or
                            // forced to the only dog when there is just one; otherwise the saved
                            // choice stands.
                            if (mDog == null || mDogList.size() == 1) {
                                mDog = mDogList.get(0);
                                mUser.setDog(mDog);
                                UserPref.saveUserInfo(mUser);
                            }

                            // Switching is offered only when at least one other dog is left for
                            // the pager.
                            if (mDogList.size() > 1) {
                                getView().findViewById(R.id.iv_dog_switch).setVisibility(View.VISIBLE);
                            } else {
                                getView().findViewById(R.id.iv_dog_switch).setVisibility(View.GONE);
                            }

                            // the current dog is shown separately, keep only the others in the pager
                            for (int i = 0; i < mDogList.size(); i++) {
                                // Matching is by id, since mDog may be the copy read from storage
                                // and not an element of this list.
                                if (mDog.getId() == mDogList.get(i).getId()) {
                                    mDogList.remove(i);
                                }
                            }


                            mImageViewIcDog.setVisibility(View.VISIBLE);
                            mTextViewNameDog.setVisibility(View.VISIBLE);
                            mTextViewNameDog.setText(mDog.getName());
                            ImageLoader.getInstance().displayImage(CommonUtil.getPicList(mDog.getAvatar()).get(0), mImageViewIcDog, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));

                        } else {
                            // An empty list hides the whole featured-dog area; the pager still
                            // gets its empty list below.
                            mImageViewIcDog.setVisibility(View.GONE);
                            mTextViewNameDog.setVisibility(View.GONE);
                            getView().findViewById(R.id.iv_dog_switch).setVisibility(View.GONE);
                        }


                        // Attached only after mDogList has been set, so getCount has a list to
                        // read.
                        viewPager.setAdapter(mPagerAdapter);

                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }

        });
    }

    /**
     * Pages the non-featured dogs straight from mDogList, one item_lv_dog view per position; after
     * changing the list, callers set the adapter again and do not notify it.
     */
    class BannerViewPagerAdatpter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDogList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view that instantiateItem returned.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_lv_dog, viewPager, false);
            ImageView imageViewIc = (ImageView) convertView.findViewById(R.id.iv_ic);
            TextView textViewName = (TextView) convertView.findViewById(R.id.tv_name);

            textViewName.setText(mDogList.get(position).getName());

            imageViewIc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list when tapped, not when the page is built, and opens the detail
                    // screen with that dog as JSON.
                    Dog dog = mDogList.get(position);
                    Intent intent = new Intent(getActivity(), DogInfoActivity.class);
                    intent.putExtra("dog", new Gson().toJson(dog));
                    startActivity(intent);
                }
            });

            ImageLoader.getInstance().displayImage(mDogList.get(position).getAvatar().get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
            // The PagerAdapter contract makes this method add its own page to the container.
            container.addView(convertView);

            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem once the pager drops that page.
            container.removeView((View) object);
        }
    }

}
