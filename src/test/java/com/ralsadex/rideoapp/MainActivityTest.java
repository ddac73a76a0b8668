/*
 * Robolectric tests of the main activity's navigation: switching tabs and their colours, the side
 * menu's feed filters, and the two-press back exit. Each test uses the inherited main activity,
 * whose main_content group holds the four tab pages. The feed's contents are checked with
 * AppTestSupport helpers against the server's data.
 */
package com.ralsadex.rideoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralsadex.rideoapp.utils.UserData;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The main screen: its four tabs, the side menu's feed filters, and quitting with back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {


    @Test
    public void startsOnTheFirstOfFourTabsAndATabShowsOnlyItsPage() {
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.main_content);
        // Tabs are clicked last to first, so each click moves away from the page shown before,
        // starting from tab 1; only the clicked page may be visible, and its tab must take the
        // main colour.
        int[] tabs = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4};
        assertEquals(4, pages.getChildCount());
        assertPageShown(pages, 0);
        assertEquals(main.getResources().getColor(R.color.rideo_main_color), tabColor(tabs[0]));
        assertEquals(main.getResources().getColor(R.color.rideo_white_color), tabColor(tabs[1]));

        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertPageShown(pages, i);
            assertEquals(main.getResources().getColor(R.color.rideo_main_color), tabColor(tabs[i]));
        }
    }

    private int tabColor(int tabId) {
        // The cast assumes each tab's background is a plain ColorDrawable; any other drawable
        // makes it throw.
        return ((android.graphics.drawable.ColorDrawable) main.findViewById(tabId).getBackground()).getColor();
    }

    /**
     * Every page except the shown one must be GONE, not merely INVISIBLE.
     */
    private static void assertPageShown(ViewGroup pages, int shown) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertEquals(i == shown ? View.VISIBLE : View.GONE, pages.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void sideMenuOpensAndItsFiltersChangeTheFeedAndCloseIt() throws Exception {
        final ListView feed = (ListView) main.findViewById(R.id.recommend_view);
        AppTestSupport.waitItems(feed, 10);
        // isShown is true only when the view and all its ancestors are visible, so it tells
        // whether the side menu is open.
        final View menu = main.findViewById(R.id.side_menu_show_all);
        assertFalse(menu.isShown());

        // The search bar image opens the menu, and choosing the with-link filter closes it and
        // reloads the feed.
        main.findViewById(R.id.search_bar_image).performClick();
        assertTrue(menu.isShown());
        main.findViewById(R.id.side_menu_show_withlink).performClick();
        assertFalse(menu.isShown());
        // Only the objects with shop links, older than a day: 17, 14, 11, 8, 5, 3, 1.
        AppTestSupport.waitItems(feed, 7);
        assertEquals("17", AppTestSupport.rowId(feed, 0));

        main.findViewById(R.id.search_bar_image).performClick();
        // Show all brings back the first page of 10 with id 20 on top.
        menu.performClick();
        AppTestSupport.waitItems(feed, 10);
        assertEquals("20", AppTestSupport.rowId(feed, 0));

        // A favourite tag from the menu: Alice's tag Coffee.
        AppTestSupport.login("alice@example.com", "alice123");
        final ViewGroup tags = (ViewGroup) main.findViewById(R.id.tags_menu);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tags.getChildCount() == 2;
            }
        });
        main.findViewById(R.id.search_bar_image).performClick();
        // coffee stays null if no tag is named Coffee, and the click then throws and fails the
        // test; clicking it stores tag id 7 as the feed filter, closes the menu and narrows the
        // feed to 4 objects.
        View coffee = null;
        for (int i = 0; i < tags.getChildCount(); i++) {
            View name = tags.getChildAt(i).findViewById(R.id.name);
            if (((android.widget.TextView) name).getText().toString().equals("Coffee")) {
                coffee = name;
            }
        }
        coffee.performClick();
        assertEquals("7", UserData.getStringValue(UserData.UserDataFields.tag_filter));
        assertFalse(menu.isShown());
        AppTestSupport.waitItems(feed, 4);
        assertEquals("20", AppTestSupport.rowId(feed, 0));
    }

    @Test
    public void backOnceKeepsTheAppAndTwiceInARowQuits() {
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A second press after more than two seconds asks again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
