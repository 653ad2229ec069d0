/*
 * Checks that the manage button opens the installed-apps screen and that the screen lists a user
 * app but leaves out a system app. The rows are built by calling the adapter's getView directly,
 * so the result does not depend on which rows the ListView has laid out.
 */
package com.bralano.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralano.appstore.installmanage.InstalledAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppTest {
    @Test
    public void manageListsTheUsersAppsAndLeavesSystemAppsOut() {
        // The last argument marks whether the package is a system app.
        TestSupport.install("com.example.tvplayer", "电视播放器", 3, false);
        TestSupport.install("com.android.settings", "设置", 35, true);
        MainActivity home = TestSupport.launchHome().get();
        home.findViewById(R.id.bt_manage).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(InstalledAppActivity.class.getName(), intent.getComponent().getClassName());
        InstalledAppActivity manage = Robolectric.buildActivity(InstalledAppActivity.class, intent).setup().get();

        ListView list = manage.findViewById(R.id.installed_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes getView inflate a fresh row every time.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_installed_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_installed_version)).getText());
        }
        // The row list serves as the assertion message, so a failure prints every row.
        assertTrue(rows.toString(), rows.contains("电视播放器 V3.0"));
        assertFalse(rows.toString(), rows.contains("设置 V35.0"));
    }
}
