/*
 * Lists one category's apps in a grid and opens AppDetailActivity for the tapped app. onCreate
 * reads the category URL and name from the Intent and builds the views only when a URL is present.
 * onResume then clears the list and reloads it. Each load fetches a page over OkHttp and parses
 * its apps array into AppInfo.AppsBean objects, adding each to the list on the UI thread. It then
 * follows next_page until it reads the text "null".
 */
package com.bralano.appstore.applist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bralano.appstore.R;
import com.bralano.appstore.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListActivity extends Activity {
    /**
     * Backing list of appAdapter. It is added to only inside runOnUiThread and cleared in
     * onResume, so every change happens on the UI thread.
     */
    private List<AppInfo.AppsBean> appsBeansList;
    private GridView gridView;
    private Context mContext = this;
    /**
     * Category endpoint from the Intent. When null, initView never runs and onResume shows an
     * error dialog instead of loading.
     */
    private String url = null;
    private String categoryName;
    private AppAdapter appAdapter;
    private TextView textView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("category");
            categoryName = intent.getStringExtra("categoryName");
            if (url != null) {
                initView();
            }
        }
    }

    private void initView() {
        gridView =  findViewById(R.id.app_list);
        textView = findViewById(R.id.tv_categoryName);
        textView.setText(categoryName);
        appsBeansList = new ArrayList<>();
        appAdapter = new AppAdapter(this,appsBeansList);
        gridView.setAdapter(appAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The installed version comes from Utils by package name. The offered version is
                // parsed from the bean's string and stays 0 when that string is empty. The detail
                // screen uses this pair for its labels and its click branch.
                int versionCode_old = Utils.getAppVersionCode(AppListActivity.this,appsBeansList.get(position).getPackagename());
                int versionCode_new = 0;
                if(!appsBeansList.get(position).getVersionCode().equals("")){
                   versionCode_new = Integer.parseInt(appsBeansList.get(position).getVersionCode());
                }
                Intent intent_detail = new Intent(mContext, AppDetailActivity.class);
                intent_detail.putExtra("icon_url",appsBeansList.get(position).getIcon_url());
                intent_detail.putExtra("app_name",appsBeansList.get(position).getName());
                intent_detail.putExtra("app_star",appsBeansList.get(position).getScore());
                intent_detail.putExtra("download_url",appsBeansList.get(position).getApp_download_path());
                intent_detail.putExtra("introduction",appsBeansList.get(position).getApp_introduction());
                intent_detail.putExtra("versionCode_old",versionCode_old);
                intent_detail.putExtra("versionCode_new",versionCode_new);
                startActivity(intent_detail);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (url != null) {
            // Cleared before each reload so that returning to this screen does not append a second
            // copy of every entry.
            if (!appsBeansList.isEmpty()) {
                appsBeansList.clear();
            }
            sendRequestWithOkHttp(url);
        }else {
            Utils.showAlertDialog(this, "出错啦", "服务器数据错误", 2000, R.drawable.error);
        }
    }

    /**
     * Runs the request from a new thread. The callbacks may run off the UI thread, so any UI work
     * inside them goes through runOnUiThread.
     */
    private void sendRequestWithOkHttp(final String URL) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.sendOkHttpRequest(URL, new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reads the whole body into a string before parsing.
                        String responseData = response.body().string();
                        parseJSON(responseData);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showAlertDialog(mContext, "网络错误", "请检查网络连接！", 2500, R.drawable.error);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Each entry needs all ten keys. A missing key or a wrong type throws JSONException, which
     * skips the remaining entries and the next page but keeps entries already queued; the
     * exception is only printed.
     */
    private void parseJSON(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("apps");
            for (int i = 0; i < jsonArray.length(); i++) {
                // A fresh final bean on each iteration, so each queued Runnable adds its own
                // entry.
                final AppInfo.AppsBean app_fromJson = new AppInfo.AppsBean();
                app_fromJson.setName(jsonArray.getJSONObject(i).getString("name"));
                app_fromJson.setApp_download_path(jsonArray.getJSONObject(i).getString("app_download_path"));
                app_fromJson.setVersion(jsonArray.getJSONObject(i).getString("version"));
                app_fromJson.setApp_introduction(jsonArray.getJSONObject(i).getString("app_introduction"));
                app_fromJson.setScore(jsonArray.getJSONObject(i).getInt("score"));
                app_fromJson.setApp_size(jsonArray.getJSONObject(i).getDouble("app_size"));
                app_fromJson.setVersionCode(jsonArray.getJSONObject(i).getString("versionCode"));
                app_fromJson.setDownload_count(jsonArray.getJSONObject(i).getInt("download_count"));
                app_fromJson.setIcon_url(jsonArray.getJSONObject(i).getString("icon_url"));
                app_fromJson.setPackagename(jsonArray.getJSONObject(i).getString("packagename"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appsBeansList.add(app_fromJson);
                        appAdapter.notifyDataSetChanged();
                    }
                });
            }
            //获取下一页地址
            String nextURL = jsonObject.getString("next_page");
            //判断是否到尾页
            if (!nextURL.equals("null")){
                sendRequestWithOkHttp(nextURL);
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Final refresh after the last page; every entry has already notified the
                        // adapter when it was added.
                        appAdapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
