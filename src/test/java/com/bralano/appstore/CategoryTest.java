/*
 * Robolectric tests of the path from the home screen's category button to one category's app list.
 * With the stub store running, the category screen fills in three categories, and picking one
 * opens the app list with its title and apps. Without a network, the button shows an error and
 * starts nothing.
 */
package com.bralano.appstore;

import static com.bralano.appstore.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bralano.appstore.applist.AppInfo;
import com.bralano.appstore.applist.AppListActivity;
import com.bralano.appstore.category.CategoryListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Rule
    public final TestSupport.Store store = new TestSupport.Store();

    /**
     * Each test instance launches its own home screen, so the tests share no activity state.
     */
    private final MainActivity home = TestSupport.launchHome().get();

    @Test
    public void categoryButtonListsCategoriesAndOpensTheChosenOnesApps() throws Exception {
        home.findViewById(R.id.bt_category).performClick();
        // Robolectric records the intent but does not start the activity, so the test builds the
        // activity from that intent itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), intent.getComponent().getClassName());
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        GridView categoryGrid = categories.findViewById(R.id.app_list);
        // The count changes only after parseJSON posts its results to the UI thread, so the test
        // waits for it.
        waitUntil("the categories", () -> categoryGrid.getCount() == 3);
        // The grid's items are the category names that the ArrayAdapter holds.
        assertEquals("视频", categoryGrid.getItemAtPosition(0));
        assertEquals("游戏", categoryGrid.getItemAtPosition(1));
        assertEquals("工具", categoryGrid.getItemAtPosition(2));

        // Position 1 picks the second category; the click reads categoryList at that index to
        // build the extras.
        categoryGrid.performItemClick(null, 1, 1);
        Intent listIntent = shadowOf(categories).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), listIntent.getComponent().getClassName());
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, listIntent).setup().get();
        // The title shown here comes from the "categoryName" extra.
        assertEquals("游戏", ((TextView) list.findViewById(R.id.tv_categoryName)).getText().toString());
        GridView appGrid = list.findViewById(R.id.app_list);
        waitUntil("the category's apps", () -> appGrid.getCount() == 2);
        assertEquals("俄罗斯方块", ((AppInfo.AppsBean) appGrid.getItemAtPosition(0)).getName());
        assertEquals("中国象棋", ((AppInfo.AppsBean) appGrid.getItemAtPosition(1)).getName());
    }

    @Test
    public void withoutNetworkTheCategoryButtonShowsErrorAndOpensNothing() {
        // Makes the connectivity check report no network. The error then appears at once on click,
        // with no request sent.
        TestSupport.noNetwork(home);
        home.findViewById(R.id.bt_category).performClick();
        assertEquals("请检查网络连接！", TestSupport.message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
