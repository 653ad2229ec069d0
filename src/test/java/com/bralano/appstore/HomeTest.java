/*
 * Robolectric tests of how the home screen reacts to remote-control input. A focus move swaps the
 * large main icon and scales the focused button; a resume without a network shows an alert that
 * closes itself; the first back press only shows an exit hint; the search button focuses the
 * search field. Time advances by idling the main looper, so animations and delayed posts run
 * deterministically.
 */
package com.bralano.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final ActivityController<MainActivity> controller = TestSupport.launchHome();
    private final MainActivity activity = controller.get();

    /**
     * Runs every main-looper task due within the given time.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int mainIcon() {
        ImageView mainIcon = activity.findViewById(R.id.main_icon);
        // Identifies the background by the resource it was inflated from, since Drawables cannot
        // be compared directly.
        return shadowOf(mainIcon.getBackground()).getCreatedFromResId();
    }

    @Test
    public void remoteFocusSwapsMainIconAndGrowsFocusedView() {
        View category = activity.findViewById(R.id.bt_category);
        View ranking = activity.findViewById(R.id.bt_ranking);
        assertTrue(category.isFocused());
        assertEquals(R.drawable.main_icon1, mainIcon());

        // What the window does with the remote's down key.
        category.focusSearch(View.FOCUS_DOWN).requestFocus();
        // 300 ms covers both the 100 ms grow animation and the 200 ms shrink animation.
        idle(300);
        assertTrue(ranking.isFocused());
        assertEquals(R.drawable.main_icon2, mainIcon());
        assertTrue(ranking.getScaleX() > 1f);
        // The button that lost focus is back at full size.
        assertEquals(1f, category.getScaleX(), 0.001f);

        activity.findViewById(R.id.bt_mine).requestFocus();
        idle(300);
        assertEquals(R.drawable.main_icon4, mainIcon());

        View search = activity.findViewById(R.id.bt_search);
        search.requestFocus();
        idle(300);
        // The search button grows to 1.5x, which is larger than the 1.1x that Utils.viewChange
        // uses.
        assertEquals(1.5f, search.getScaleX(), 0.001f);
    }

    @Test
    public void resumeWithoutNetworkShowsErrorThatClosesItself() {
        assertEquals(null, ShadowDialog.getLatestDialog());
        TestSupport.noNetwork(activity);
        // Pausing and resuming runs the resume-time network check again.
        controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请检查网络连接！", TestSupport.message(dialog));
        // The dialog is still shown at 2400 ms and gone by 2600 ms, which places its close delay
        // between those two times.
        idle(2400);
        assertTrue(dialog.isShowing());
        idle(200);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstBackShowsExitHintAndIsConsumed() {
        // Returning true means the key was consumed, so the first back press does not finish the
        // activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchIconFocusesSearchFieldWithComingSoonToast() {
        activity.findViewById(R.id.bt_search).performClick();
        assertTrue(activity.findViewById(R.id.et_search).isFocused());
        assertEquals("查找功能即将上线", ShadowToast.getTextOfLatestToast());
    }
}
