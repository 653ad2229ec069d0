/*
 * Home screen of a store app: four focusable buttons open the category list, a ranking picker,
 * installed-app management and the user page, and there is a search icon. Each button's focus
 * listener swaps the large main_icon image, and all clicks go through the single onClick switch.
 * The two list-opening paths check Utils.isNetworkConnected first and, when offline, show the
 * shared network-error dialog instead of starting an activity. onResume repeats that check on
 * every return to the screen. Pressing back twice within two seconds ends the process.
 */
package com.bralano.appstore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralano.appstore.applist.AppListActivity;
import com.bralano.appstore.category.CategoryListActivity;
import com.bralano.appstore.installmanage.InstalledAppActivity;
import com.bralano.appstore.mine.MineActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Initialised to the activity itself and used as the Context for intents, dialogs, toasts and
     * Utils calls.
     */
    private Context mContext = this;
    private Button bt_category;
    private Button bt_ranking;
    private Button bt_manage;
    private Button bt_mine;
    private ImageView bt_search;
    private ImageView main_icon;
    private EditText et_search;
    /**
     * 二级分类列表
     */
    private String url_category_list = "http://app.store.example/api/v1/categories/all";
    /**
     * 排行选择
     */
    private String[] items = new String[]{"最新上线", "最多下载", "最高评分"};
    /**
     * 最多下载排行
     */
    private String ranking_downloadCount = "http://app.store.example/api/v1/apps/all/by_download";
    /**
     * 最新上线排行
     */
    private String ranking_time = "http://app.store.example/api/v1/apps/all/by_time";
    /**
     * 最高评分排行
     */
    private String ranking_score = "http://app.store.example/api/v1/apps/all/by_score";
    /**
     * Time of the last back press that showed the exit toast, in milliseconds since the epoch; it
     * starts at 0, so the first back press always falls outside the two-second window.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since initView looks up its views by id.
        setContentView(R.layout.activity_home);
        initView();
        Utils.requestPms(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the first one after onCreate, so coming back to this
        // screen while offline shows the error dialog again.
        if (!Utils.isNetworkConnected(mContext)) {
            showNetError(mContext);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        bt_category = findViewById(R.id.bt_category);
        bt_ranking = findViewById(R.id.bt_ranking);
        bt_manage = findViewById(R.id.bt_manage);
        bt_mine = findViewById(R.id.bt_mine);
        bt_search = findViewById(R.id.bt_search);
        // The category button takes initial focus; its focus listener is only attached below, so
        // this first focus does not swap main_icon.
        bt_category.requestFocus();
        // Each of the four buttons pairs Utils.viewChange with its own drawable (main_icon1 to
        // main_icon4), so the big image follows whichever button has focus.
        bt_category.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.viewChange(v, hasFocus);
                main_icon.setBackgroundResource(R.drawable.main_icon1);
            }
        });
        bt_ranking.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.viewChange(v, hasFocus);
                main_icon.setBackgroundResource(R.drawable.main_icon2);
            }
        });
        bt_manage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.viewChange(v, hasFocus);
                main_icon.setBackgroundResource(R.drawable.main_icon3);
            }
        });
        bt_mine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.viewChange(v, hasFocus);
                main_icon.setBackgroundResource(R.drawable.main_icon4);
            }
        });
        // The search icon is scaled directly instead of through Utils.viewChange: it grows to 1.5x
        // in 100 ms on focus and shrinks back to 1.0x over 200 ms when focus leaves.
        bt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ViewCompat.animate(view).setDuration(100).scaleX(1.5f).scaleY(1.5f).start();
                } else {
                    ViewCompat.animate(view).setDuration(200).scaleX(1.0f).scaleY(1.0f).start();
                }
            }
        });
        bt_category.setOnClickListener(this);
        bt_ranking.setOnClickListener(this);
        bt_manage.setOnClickListener(this);
        bt_mine.setOnClickListener(this);
        // main_icon and et_search get this listener too, but onClick has no case for their ids, so
        // clicking them does nothing.
        main_icon = findViewById(R.id.main_icon);
        main_icon.setOnClickListener(this);
        bt_search.setOnClickListener(this);
        et_search = findViewById(R.id.et_search);
        et_search.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses at 10,000 ms and 11,500 ms differ by 1,500, so the second one
            // exits; a press at 13,000 after one at 10,000 differs by 3,000, so it only shows the
            // toast again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling that would finish the
            // activity never runs; only System.exit leaves.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_category:
                // Passes the category endpoint under the extra name url_category_list; startList
                // does not launch anything when offline.
                startList(CategoryListActivity.class,
                        "url_category_list",
                        url_category_list);
                break;
            case R.id.bt_ranking:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("查看排行");
                // The which index follows the order of items: 0 is newest (by_time), 1 is most
                // downloaded (by_download), 2 is highest rated (by_score).
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                startRankingList(ranking_time, "最新上线");
                                break;
                            case 1:
                                startRankingList(ranking_downloadCount, "最多下载");
                                break;
                            case 2:
                                startRankingList(ranking_score, "最高评分");
                                break;
                            default:
                                break;
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                // The window exists once create() has run, so the background drawable is set
                // between create() and show().
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogbackground);
                dialog.show();
                break;
            case R.id.bt_manage:
                Intent intent_manage = new Intent(mContext, InstalledAppActivity.class);
                startActivity(intent_manage);
                break;
            case R.id.bt_mine:
                Intent intent_mine = new Intent(mContext, MineActivity.class);
                startActivity(intent_mine);
                break;
            case R.id.bt_search:
                // The search icon only moves focus to the text field and shows a notice toast.
                et_search.requestFocus();
                Toast.makeText(mContext, "查找功能即将上线", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * 加载排行列表
     *
     * @param ranking_url  排行数据地址
     * @param ranking_name 排行名称
     */
    private void startRankingList(String ranking_url, String ranking_name) {
        // AppListActivity receives the ranking URL under the extra key category and the display
        // title under categoryName.
        if (Utils.isNetworkConnected(mContext)) {
            Intent intent = new Intent(mContext, AppListActivity.class);
            intent.putExtra("category", ranking_url);
            intent.putExtra("categoryName", ranking_name);
            startActivity(intent);
        } else {
            showNetError(mContext);
        }
    }

    /**
     * 加载列表
     *
     * @param cls           被启动的活动类
     * @param extraName     传递的数据名字
     * @param extrasContent 传递的数据
     */
    private void startList(Class cls, String extraName, String extrasContent) {
        // Generic launcher for any activity that takes one string extra; when offline nothing is
        // started and the error dialog appears instead.
        if (Utils.isNetworkConnected(mContext)) {
            Intent intent = new Intent(mContext, cls);
            intent.putExtra(extraName, extrasContent);
            startActivity(intent);
        } else {
            showNetError(mContext);
        }
    }

    private void showNetError(Context context) {
        // Shared by onResume and both list launchers, so every offline case shows the same title,
        // message and error icon through Utils.showAlertDialog.
        Utils.showAlertDialog(context, "网络错误", "请检查网络连接！", 2500, R.drawable.error);
    }

    private void submit() {
        String search = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            Toast.makeText(this, "search不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
