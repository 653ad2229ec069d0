/*
 * Robolectric tests of the home screen's ranking menu and the app list it opens. The menu offers
 * three rankings. "Most downloaded" lists the apps of every page in order, and each row's state
 * image shows whether the app is not installed, older than the store's version, or current,
 * compared with two apps the test installs. The test also checks the rows' text fields, the extras
 * sent to the detail screen, and the errors shown when the server or the network is missing. The
 * fixed screen size matters because the checks read the grid's child views, which exist only for
 * items that are laid out.
 */
package com.bralano.appstore;

import static com.bralano.appstore.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralano.appstore.applist.AppDetailActivity;
import com.bralano.appstore.applist.AppListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class RankingTest {
    @Rule
    public final TestSupport.Store store = new TestSupport.Store();

    /**
     * Expected ARGB pixel values of the state image for each install state, compared as ints.
     */
    private static final int INSTALL = 0xff1565c0;
    private static final int UPGRADE = 0xffffb300;
    private static final int INSTALLED = 0xff2e7d32;

    private final MainActivity home = TestSupport.launchHome().get();

    private ListView rankingItems() {
        home.findViewById(R.id.bt_ranking).performClick();
        // The ranking menu is an AlertDialog whose list holds the three ranking names.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, items.getCount());
        assertEquals("最新上线", items.getItemAtPosition(0));
        assertEquals("最多下载", items.getItemAtPosition(1));
        assertEquals("最高评分", items.getItemAtPosition(2));
        return items;
    }

    /**
     * Renders the drawable into a 1x1 bitmap and reads that pixel, so a state image is identified
     * by its colour. A missing drawable gives 0, which matches none of the three states.
     */
    private static int colour(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 1, 1);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void mostDownloadedListsEveryPageInOrderWithInstallStates() throws Exception {
        // The detail extras below show the player's store version is 3, so installing it at 1
        // gives the upgrade state; the movies app installed at 12 shows as installed.
        TestSupport.install("com.example.tvplayer", "电视播放器", 1, false);
        TestSupport.install("com.example.movies", "影视大全", 12, false);
        rankingItems().performItemClick(null, 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        assertEquals("最多下载", text(list.getWindow().getDecorView(), R.id.tv_categoryName));
        GridView grid = list.findViewById(R.id.app_list);
        // The count reaches 7 only after the last page has been fetched and appended.
        waitUntil("every page", () -> grid.getChildCount() == 7);

        String[] names = {"影视大全", "电视播放器", "俄罗斯方块", "文件管理", "少儿动画", "应用商店", "中国象棋"};
        // The two apps installed above have the states INSTALLED and UPGRADE; the remaining apps
        // are not installed here, except "应用商店", which also shows UPGRADE.
        int[] states = {INSTALLED, UPGRADE, INSTALL, INSTALL, INSTALL, UPGRADE, INSTALL};
        for (int i = 0; i < names.length; i++) {
            View item = grid.getChildAt(i);
            assertEquals(names[i], text(item, R.id.tv_app_name));
            ImageView state = item.findViewById(R.id.iv_installed);
            int position = i;
            // State images load asynchronously, so the test waits for each one separately.
            waitUntil("the state image of " + names[i], () -> colour(state) == states[position]);
        }
        View movies = grid.getChildAt(0);
        assertEquals("V2.0.1", text(movies, R.id.tv_app_version));
        // The size shows in getPrintSize's format, with no space before the unit.
        assertEquals("20.3MB", text(movies, R.id.tv_app_size));
        assertEquals("8800次", text(movies, R.id.tv_downloadCount));
        assertEquals("海量电影电视剧随心看。", text(movies, R.id.tv_app_profile));
        // An app without a profile shows an empty string.
        assertEquals("", text(grid.getChildAt(6), R.id.tv_app_profile));

        // The second row is the player; the extras carry its rating, the installed and store
        // version codes, and its download and icon URLs.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("电视播放器", detail.getStringExtra("app_name"));
        assertEquals(4, detail.getIntExtra("app_star", 0));
        assertEquals(1, detail.getIntExtra("versionCode_old", -1));
        assertEquals(3, detail.getIntExtra("versionCode_new", -1));
        assertEquals("http://app.store.example/files/tvplayer.apk", detail.getStringExtra("download_url"));
        assertEquals("http://app.store.example/files/icon_tvplayer.png", detail.getStringExtra("icon_url"));

        grid.performItemClick(grid.getChildAt(6), 6, 6);
        AppDetailActivity chess = Robolectric.buildActivity(AppDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // An app without an introduction shows an empty detail text.
        assertEquals("", text(chess.getWindow().getDecorView(), R.id.detail_introduction));
    }

    @Test
    public void unreachableServerShowsErrorOnTheList() throws Exception {
        rankingItems().performItemClick(null, 1, 1);
        Dialog ranking = ShadowDialog.getLatestDialog();
        // The server stops after the ranking is chosen but before the list activity starts, so the
        // list's page request fails.
        StoreServer.stop();
        Robolectric.buildActivity(AppListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The list's error dialog replaces the ranking menu as the latest dialog.
        waitUntil("the error", () -> ShadowDialog.getLatestDialog() != ranking);
        assertEquals("请检查网络连接！", TestSupport.message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void withoutNetworkARankingShowsErrorAndOpensNothing() {
        ListView items = rankingItems();
        TestSupport.noNetwork(home);
        // Without a network, choosing a ranking shows the error instead of starting the list.
        items.performItemClick(null, 0, 0);
        assertEquals("请检查网络连接！", TestSupport.message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
