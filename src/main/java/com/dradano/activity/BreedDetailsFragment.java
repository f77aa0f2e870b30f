/*
 * Detail header for a single Breed. The Breed is handed in through setmBreed before the view is
 * created, or restored from the JSON saved in onSaveInstanceState. initView binds the views and
 * shows the chat icon only to a logged-in user who is not the owner. setHeaderData then fills the
 * gender icon, images, price and attribute labels. Clicks on the main picture open an image
 * viewer, and clicks on the chat icon open a chat with the owner.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.base.BaseFragment;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.helper.UserPref;
import com.dradano.hx.ChatActivity;
import com.dradano.hx.UserHx;
import com.dradano.modle.Breed;
import com.dradano.modle.User;
import com.dradano.module.photopick.ImageActivity;
import com.dradano.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

public class BreedDetailsFragment extends BaseFragment {

    ImageView imageViewGender;
    ImageView imageViewIc;
    ImageView imageViewIcUser;
    TextView textViewName;
    TextView textViewNameUser;
    TextView textViewInfo;
    TextView textViewPrice;
    TextView textViewPicNum;
    TextView textViewLocation;
    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    TextView textView5;
    /**
     * Must be set before onCreateView runs, because initView and setHeaderData both dereference it
     * without a null check.
     */
    private Breed mBreed;

    public void setmBreed(Breed mBreed) {
        this.mBreed = mBreed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_adoption_details_header, container, false);
        // The breed set through setmBreed does not survive recreation; it comes back from the
        // JSON saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            mBreed = new Gson().fromJson(savedInstanceState.getString("breed"), Breed.class);
        }
        initView(view);
        setHeaderData();
        return view;
    }

    @Override
    protected void initView(View viewHeader) {
        imageViewGender = (ImageView) viewHeader.findViewById(R.id.iv_gender);
        imageViewIc = (ImageView) viewHeader.findViewById(R.id.iv);
        // Clicks go to this fragment's onClick, where R.id.iv opens the picture viewer.
        imageViewIc.setOnClickListener(this);
        imageViewIcUser = (ImageView) viewHeader.findViewById(R.id.iv_ic);
        textViewName = (TextView) viewHeader.findViewById(R.id.tv_name);
        textViewNameUser = (TextView) viewHeader.findViewById(R.id.tv_user_name);
        textViewInfo = (TextView) viewHeader.findViewById(R.id.tv_info);
        textViewPrice = (TextView) viewHeader.findViewById(R.id.tv_price);
        textViewLocation = (TextView) viewHeader.findViewById(R.id.tv_location);
        textView1 = (TextView) viewHeader.findViewById(R.id.tv_1);
        textView2 = (TextView) viewHeader.findViewById(R.id.tv_2);
        textView3 = (TextView) viewHeader.findViewById(R.id.tv_3);
        textView4 = (TextView) viewHeader.findViewById(R.id.tv_4);
        textView5 = (TextView) viewHeader.findViewById(R.id.tv_5);
        textViewPicNum = (TextView) viewHeader.findViewById(R.id.tv_pic_num);

        ImageView imageView = (ImageView) viewHeader.findViewById(R.id.iv_im);

        User user = UserPref.readUserInfo();

        // Short-circuit evaluation means the user's id is read only when a user is logged in. The
        // chat icon is hidden for guests and for the Breed's owner.
        if (!UserPref.isLogin(user) || mBreed.getOwner().getId() == user.getId()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            viewHeader.findViewById(R.id.iv_im).setOnClickListener(this);
        }
    }

    public void setHeaderData() {
        // Visibility is reset first so that a later call can show the icon again. Sex 1 shows the
        // boy drawable, 2 shows the girl drawable, and any other value hides the icon.
        imageViewGender.setVisibility(View.VISIBLE);
        if (mBreed.getSex() == 1) {
            imageViewGender.setImageResource(R.drawable.bt_pets_boy_pressed);
        } else if (mBreed.getSex() == 2) {
            imageViewGender.setImageResource(R.drawable.bt_pets_girl_pressed);
        } else {
            imageViewGender.setVisibility(View.GONE);
        }
        textViewPrice.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(CommonUtil.getPicList(mBreed.getPics()).get(0), imageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_image_bg));
        textViewName.setText(mBreed.getName());
        textViewInfo.setText(mBreed.getContent());
        // The price is prefixed with a yen sign and formatted by CommonUtil.getAmount rather than
        // shown as a raw number.
        textViewPrice.setText("￥" + CommonUtil.getAmount(mBreed.getPrice()));
        textViewLocation.setText(mBreed.getLocation_name());
        textViewNameUser.setText(mBreed.getOwner().getName());
        ImageLoader.getInstance().displayImage(CommonUtil.getPicList(mBreed.getOwner().getAvatar()).get(0), imageViewIcUser, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));

        // Shows how many pictures the parsed list holds, for example "3" when getPicList returns
        // three entries.
        textViewPicNum.setText(CommonUtil.getPicList(mBreed.getPics()).size() + "");

        textView1.setText(mBreed.getDog_type());
        textView2.setText(mBreed.getDog_size());
        textView3.setText(CommonUtil.getAgeStr(mBreed.getAge()));
        // Birthctl 0 gives the not-sterilized text and any other value the sterilized one. The
        // text is set even though the view is hidden below, so only the visibility needs changing
        // to show it.
        if (mBreed.getBirthctl() == 0) {
            textView4.setText("未绝育");
        } else {
            textView4.setText("已绝育");
        }
        //绝育状态不显示
        textView4.setVisibility(View.GONE);

        // Vaccinate 0 gives the not-vaccinated text and any other value the vaccinated one.
        if (mBreed.getVaccinate() == 0) {
            textView5.setText("未疫苗");
        } else {
            textView5.setText("已疫苗");
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "breed" key that onCreateView reads back, so a recreated fragment
        // gets the same Breed.
        outState.putString("breed", new Gson().toJson(mBreed));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv:
                // Nothing opens without a Breed or with an empty picture list.
                if (mBreed == null || mBreed.getPics() == null || mBreed.getPics().size() <= 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                // The whole picture list is passed, cast to Serializable, with the viewer starting
                // at index 0.
                intent.putExtra("intent_image_list", (Serializable) mBreed.getPics());
                intent.putExtra("intent_image_position", 0);
                startActivity(intent);
                break;
            case R.id.iv_im:

                // Without an owner there is no one to chat with, so the click is ignored.
                if (mBreed.getOwner() == null) {
                    return;
                }
                UserHx userHxTo = new UserHx();
                userHxTo.setNickname(mBreed.getOwner().getName());
                userHxTo.setAvatar(CommonUtil.getPicList(mBreed.getOwner().getAvatar()).get(0));
                // The chat partner is identified by the owner's Easemob username. The owner's name
                // and first avatar go along as UserHx JSON for display.
                Intent intent1 = new Intent(getActivity(), ChatActivity.class).putExtra("userId", mBreed.getOwner().getEasemob_username());
                intent1.putExtra("user_hx", new Gson().toJson(userHxTo));
                startActivity(intent1);

                break;

        }

    }

}
