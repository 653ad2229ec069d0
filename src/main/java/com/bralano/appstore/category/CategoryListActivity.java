/*
 * Shows the second-level categories fetched from a URL passed in the launching intent, and opens
 * the app list for the category the user picks. The request goes out through Utils, and the JSON
 * is parsed on OkHttp's worker thread. The results are then applied on the UI thread, appending to
 * categoryList (the full beans) and to the adapter (names only) in the same order, so a grid
 * position indexes both.
 */
package com.bralano.appstore.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bralano.appstore.R;
import com.bralano.appstore.Utils;
import com.bralano.appstore.applist.AppInfo;
import com.bralano.appstore.applist.AppListActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级分类列表，选择分类后打开该分类的应用列表
 */
public class CategoryListActivity extends Activity {
    /**
     * Kept in step with the adapter's names: the grid item at position i is categoryList.get(i).
     */
    private List<AppInfo.AppsBean.CategoryBean> categoryList = new ArrayList<>();
    private ArrayAdapter<String> categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the app-list layout, which is where the title TextView and the grid come from.
        setContentView(R.layout.app_list);
        String url = getIntent().getStringExtra("url_category_list");
        initView();
        if (url != null) {
            sendRequestWithOkHttp(url);
        } else {
            // Without a URL no request is sent and the grid stays empty; the alert closes itself
            // after 2000 ms.
            Utils.showAlertDialog(this, "出错啦", "服务器数据错误", 2000, R.drawable.error);
        }
    }

    private void initView() {
        TextView textView = findViewById(R.id.tv_categoryName);
        textView.setText("分类");
        GridView gridView = findViewById(R.id.app_list);
        categoryAdapter = new ArrayAdapter<>(this, R.layout.category_item);
        gridView.setAdapter(categoryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CategoryListActivity.this, AppListActivity.class);
                // The app list receives the category's own list URL under "category" and its
                // display title under "categoryName".
                intent.putExtra("category", categoryList.get(position).getUrl());
                intent.putExtra("categoryName", categoryList.get(position).getName());
                startActivity(intent);
            }
        });
    }

    private void sendRequestWithOkHttp(String url) {
        Utils.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the worker thread, so parseJSON must not touch views directly.
                parseJSON(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void parseJSON(String jsonData) {
        try {
            // Expects an object with a "categories" array whose entries carry "kind", "name" and
            // "url". A missing key throws JSONException, which is only logged, and then nothing
            // from that response is shown.
            JSONArray jsonArray = new JSONObject(jsonData).getJSONArray("categories");
            final List<AppInfo.AppsBean.CategoryBean> categories = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AppInfo.AppsBean.CategoryBean category = new AppInfo.AppsBean.CategoryBean();
                category.setKind(jsonArray.getJSONObject(i).getString("kind"));
                category.setName(jsonArray.getJSONObject(i).getString("name"));
                category.setUrl(jsonArray.getJSONObject(i).getString("url"));
                categories.add(category);
            }
            // The adapter and views may only change on the main thread. Because the list is built
            // in full first, a response that fails to parse halfway never reaches the screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both containers grow in the same order, so positions stay aligned for the
                    // click handler.
                    categoryList.addAll(categories);
                    for (AppInfo.AppsBean.CategoryBean category : categories) {
                        categoryAdapter.add(category.getName());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
