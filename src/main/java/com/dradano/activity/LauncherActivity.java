/*
 * Splash screen that fetches the city list, replaces the stored cities through the content
 * provider, and then moves on to MainActivity after ProginConstant.LAUNCHER_TIME. Success and
 * failure both end in toMain. So a failed request still goes on when cities from an earlier launch
 * are stored. toMain has MyApp run initCity, then reads its city list, and that list decides
 * whether the app continues.
 */
package com.dradano.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.dradano.R;
import com.dradano.app.MyApp;
import com.dradano.base.BaseActivity;
import com.dradano.constant.ProginConstant;
import com.dradano.db.DradanoContentProvider;
import com.dradano.db.table.CitysTable;
import com.dradano.helper.T;
import com.dradano.modle.City;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 启动页：取城市列表存入citys表，然后进入主界面
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        Api.getApi().getCitys(new Api.BaseCallback<BaseResultBody<List<City>>>() {
            @Override
            public void success(BaseResultBody<List<City>> listBaseResultBody, Response response) {
                super.success(listBaseResultBody, response);
                // Cities are saved only when the code passes; a failing code still falls through
                // to toMain.
                if (Api.isRequest(listBaseResultBody.getErr_code())) {
                    saveCitys(listBaseResultBody.getResult());
                }
                toMain();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                toMain();
            }
        });
    }

    /**
     * The stored list is replaced as a whole, so a city the server dropped does not stay.
     */
    private void saveCitys(List<City> list) {
        getContentResolver().delete(DradanoContentProvider.CITYS_CONTENT_URI, null, null);
        for (City city : list) {
            ContentValues values = new ContentValues();
            values.put(CitysTable.ID, city.getId());
            values.put(CitysTable.NAME, city.getName());
            // Districts are stored as one Gson JSON string per city, so code that reads the table
            // must parse that column back.
            values.put(CitysTable.DISTRICTS, new Gson().toJson(city.getDistricts()));
            getContentResolver().insert(DradanoContentProvider.CITYS_CONTENT_URI, values);
        }
    }

    /**
     * Goes on with whatever cities are stored; with none the user is told and the screen stays.
     */
    private void toMain() {
        MyApp.getApplication().initCity();
        List<City> cityList = MyApp.getApplication().getCityList();
        if (cityList == null || cityList.isEmpty()) {
            T.showToash("获取城市列表失败，请检查网络后重试");
            return;
        }
        // new Handler() binds to the looper of the thread running this callback, which for
        // Retrofit 1 on Android is the main thread, so the delayed start runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                finish();
            }
        }, ProginConstant.LAUNCHER_TIME);
    }
}
