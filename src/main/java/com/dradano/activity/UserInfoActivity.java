/*
 * Shows the signed-in user's profile, read from UserPref into mUser, and lets each row edit one
 * field. Gender and birthday are picked in dialogs, the nickname comes back from EditTextActivity
 * through onActivityResult, and the avatar is chosen through AvatarHelper and uploaded with a PUT
 * request. Each change is written into the shared mUser and sent to the server. On a success reply
 * the user is saved back to UserPref and setData redraws the views. The phone and password rows
 * only open other activities.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.dialog.DateDialogFragment;
import com.dradano.dialog.DatePickerData;
import com.dradano.dialog.DatePickerFragment;
import com.dradano.dialog.ListDialogData;
import com.dradano.dialog.ListDialogFragment;
import com.dradano.helper.AvatarHelper;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.helper.L;
import com.dradano.helper.T;
import com.dradano.helper.UserPref;
import com.dradano.modle.User;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.FileUploadIon;
import com.dradano.util.CommonUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserInfoActivity extends BaseSwipeActivity {

    /**
     * Request code for the nickname editor; onActivityResult matches it to tell that result apart
     * from the ones AvatarHelper handles.
     */
    private static final int REQUEST_CODE_NICKNAME =0X6E ;
    private AvatarHelper avatarHelper;

    private TextView mTextViewNickName;
    private TextView mTextViewUserName;
    private TextView mTextViewAge;
    private TextView mTextViewGender;
    private ImageView mImageViewIc;

    private User mUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Read before initView, because initView ends by calling setData, which draws from mUser.
        mUser = UserPref.readUserInfo();
        avatarHelper = new AvatarHelper(this);
        initView();
    }

    @Override
    protected void initView() {
        mTextViewNickName = (TextView) findViewById(R.id.tv_nickname);
        mTextViewUserName = (TextView) findViewById(R.id.tv_user_name);

        mTextViewAge = (TextView) findViewById(R.id.tv_age);
        mTextViewGender = (TextView) findViewById(R.id.tv_gender);
        mImageViewIc = (ImageView) findViewById(R.id.iv_ic);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_ic).setOnClickListener(this);
        findViewById(R.id.ll_age).setOnClickListener(this);
        findViewById(R.id.ll_gender).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        findViewById(R.id.ll_pwd).setOnClickListener(this);
        setData(mUser);
    }

    /**
     * Fills every view from mUser: the first avatar URL, and the nickname only when it is
     * non-empty, so otherwise the view keeps its current text. The phone is passed through
     * CommonUtil.getHiedPhone and the sex code through CommonUtil.parserSex. It also pushes the
     * name to the chat SDK as the current user's nickname, so each save keeps both in step.
     */
    public void setData(User user) {
        ImageLoader.getInstance().displayImage(mUser.getAvatar().get(0), mImageViewIc, ImageLoaderHelper.getOptons(ImageLoaderHelper.options_ic));
        if (!(TextUtils.isEmpty(mUser.getName())))
            mTextViewNickName.setText(mUser.getName());
        mTextViewUserName.setText(CommonUtil.getHiedPhone(mUser.getPhone()));
        mTextViewGender.setText(CommonUtil.parserSex(mUser.getSex()));
        mTextViewAge.setText(mUser.getBirthday());
        EMChatManager.getInstance().updateCurrentUserNick(mUser.getName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_ic:
                avatarHelper.showSelectDialog();
                break;
            case R.id.ll_gender:
                ListDialogData listDialogData = new ListDialogData();
                final String[] items = new String[]{"男","女"};
                listDialogData.setmItems(items);
                listDialogData.setDialogListListener(new ListDialogFragment.DialogListListener(){
                    @Override
                    public void onItemClick(int position) {
                        mTextViewGender.setText(items[position]);
                        // The item index maps to the stored sex code as position + 1: picking item
                        // 0 stores 1, and item 1 stores 2.
                        mUser.setSex(position+1);
                        editUserRequest(mUser,false);
                    }
                });
                ListDialogFragment listDialogFragment = new ListDialogFragment ();
                listDialogFragment.setmDialogData(listDialogData);
                listDialogFragment.show(getSupportFragmentManager(),"");
                break;
            case R.id.ll_age:
                DatePickerData dateDialogData = new DatePickerData();
                // The picker opens on the stored birthday. The chosen date string is written to
                // mUser as is and is also shown in the age row.
                dateDialogData.setDate(mUser.getBirthday());
                dateDialogData.setDateDialogListener(new DateDialogFragment.DateDialogListener() {
                    @Override
                    public void onPositiveListener(String date) {
                        mTextViewAge.setText(date);
                        mUser.setBirthday(date);
                        editUserRequest(mUser, false);
                    }
                });
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.setmDialogData(dateDialogData);
                newFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.ll_nickname:
                intent = new Intent(this,EditTextActivity.class);
                // The editor gets the current nickname and the value 6 under "intent_length". Its
                // answer comes back under "intent_result" with REQUEST_CODE_NICKNAME.
                intent.putExtra("intent_old_text",mTextViewNickName.getText().toString());
                intent.putExtra("intent_length", 6);
                startActivityForResult(intent, REQUEST_CODE_NICKNAME);
                break;
            case R.id.ll_phone:
                startActivity(new Intent(this, AuthPwdActivity.class));
                break;
            case R.id.ll_pwd:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to AvatarHelper first. When it yields a local image path through the
        // listener, that file is uploaded to the avatar URL.
        avatarHelper.activityResult(requestCode, resultCode, data, new AvatarHelper.OnAvatarListener() {
            @Override
            public void onPath(String path) {
                FileUploadIon.fileUpload("PUT", Api.URL_IMAGE_AVATAR, new File(path), UserInfoActivity.this, new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String s) {
                        L.d("avater upload", "result:" + s);
                        // A failed upload shows a network-error toast and returns before the body
                        // is parsed.
                        if (e != null) {
                            T.showToash("网络连接失败");
                            return;
                        }
                        // The TypeToken keeps the generic BaseResultBody<User> type for Gson. On
                        // success the server's user replaces mUser, so the new avatar URL is saved
                        // and drawn.
                        BaseResultBody<User> result = new Gson().fromJson(s, new TypeToken<BaseResultBody<User>>(){}.getType());
                        if (Api.isRequest(result.getErr_code())) {
                            mUser = result.getResult();
                            T.showToash("修改成功");
                            UserPref.saveUserInfo(mUser);
                            setData(mUser);
                        } else
                            Api.requestCode(result);
                    }
                });

            }
        });

        switch (requestCode){
            case REQUEST_CODE_NICKNAME:
                // data is read only when the editor returned RESULT_OK. The new name is sent with
                // isName true so it stays in the request.
                if (resultCode==RESULT_OK){
                    mUser.setName(data.getStringExtra("intent_result"));
                    editUserRequest(mUser,true);
                }
        }

    }

    /**
     * Sends the whole user to the server. For a non-name edit the name is set to null first, so
     * the request carries no name; once the server accepts, the name is restored from the nickname
     * view before the user is saved and redrawn. With isName true the new name is sent and kept as
     * is.
     */
    public void editUserRequest(User user, final boolean isName){
        if(!isName)
            user.setName(null);
        Api.getApi().userEdit(user, new Api.BaseCallback<BaseResultBody>() {
            @Override
            public void success(BaseResultBody result, Response response) {
                super.success(result, response);
                if (Api.isRequest(result.getErr_code())) {
                    T.showToash("修改成功");
                    if(!isName)
                        mUser.setName(mTextViewNickName.getText().toString());
                    UserPref.saveUserInfo(mUser);
                    setData(mUser);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

}
