/*
 * Robolectric tests that drive the list views of the inherited main activity and its sibling
 * screens against the test server, then check what each list shows after every step. A test finds
 * a list by view id and starts a load by clicking the list footer, pulling, tapping a tab, typing
 * a search or logging in. It then waits, through the AppTestSupport helpers, for the adapter to
 * reach an expected count before asserting row ids and visibilities. Every count and id is tied to
 * the server's data, so changing that data changes these numbers. One test also posts straight to
 * the server over HttpURLConnection to change a user's favourites without going through the app.
 */
package com.ralsadex.rideoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsadex.rideoapp.activity.SearchActivity;
import com.ralsadex.rideoapp.activity.TagActivity;
import com.ralsadex.rideoapp.api.MyObjectsModel;
import com.ralsadex.rideoapp.api.RideoJsonRequest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The list screens fill from the server: paging to the last page, pull to refresh, columns, sort
 * tabs, the lists that need a user, plaza, search and the tag page.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTestSupport {


    /** A finger pulling the list down from its top. */
    static void pull(View list) {
        // All four events share the down time t, so the list reads them as one gesture; y runs
        // 100, 200, 500 and stays at 500 on release, a 400 pixel downward drag over 150 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 500, 0));
    }

    /**
     * Looks the footer up inside the list itself; the tests click it to ask for the next page and
     * read its visibility to tell whether more pages remain.
     */
    private static View footer(ListView list) {
        return list.findViewById(R.id.xlistview_footer_content);
    }

    /**
     * Builds row 0 from the adapter with no view to recycle and counts that row's children, so a
     * list that packs two objects per row gives 2; the tests call it only after items have
     * arrived.
     */
    private static int columns(ListView list) {
        return ((ViewGroup) AppTestSupport.rows(list).getView(0, null, list)).getChildCount();
    }

    @Test
    public void homeFeedLoadsPagesToTheLastAndAPullPutsNewObjectsFirst() throws Exception {
        // The first page holds 10 objects shown two per row, with id 20 on top and a visible
        // footer.
        ListView feed = (ListView) main.findViewById(R.id.recommend_view);
        AppTestSupport.waitItems(feed, 10);
        assertEquals(2, columns(feed));
        assertEquals("20", AppTestSupport.rowId(feed, 0));
        assertEquals(View.VISIBLE, footer(feed).getVisibility());

        // Clicking the footer asks for the second page, bringing the total to 20.
        footer(feed).performClick();
        AppTestSupport.waitItems(feed, 20);
        // The second page is the last: the footer goes.
        assertEquals(View.GONE, footer(feed).getVisibility());

        // A pull brings the objects of the last 24 hours, once, before the others.
        pull(feed);
        // After the pull the top row is 21; settle gives any second delivery time to arrive, so
        // the exact count of 25 afterwards proves the new objects were added only once.
        AppTestSupport.waitItems(feed, 25);
        AppTestSupport.settle(300);
        assertEquals(25, AppTestSupport.itemCount(feed));
        assertEquals("21", AppTestSupport.rowId(feed, 0));

        // A second pull brings nothing newer, so a toast is expected and the 25 items stay as they
        // are; the wait ends on any toast, then the exact text is compared.
        pull(feed);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("新内容看完了，等下再来刷刷看看吧！", ShadowToast.getTextOfLatestToast());
        assertEquals(25, AppTestSupport.itemCount(feed));
    }

    @Test
    public void topicsShowInOneColumnAndASortTabReordersThem() throws Exception {
        // The topic list shows one item per row and starts with id 13; after the second page all
        // 13 topics are in and the footer is gone.
        final ListView topics = (ListView) main.findViewById(R.id.list_view);
        AppTestSupport.waitItems(topics, 10);
        assertEquals(1, columns(topics));
        assertEquals("13", AppTestSupport.rowId(topics, 0));
        footer(topics).performClick();
        AppTestSupport.waitItems(topics, 13);
        assertEquals(View.GONE, footer(topics).getVisibility());

        // The second sort tab: most liked first.
        ViewGroup topicView = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(1);
        ((ViewGroup) topicView.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
        // Clicking the second tab reloads the list, and the wait ends only when a first page of 10
        // is back with id 5 on top, so the old list of 13 cannot pass.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppTestSupport.itemCount(topics) == 10 && AppTestSupport.rowId(topics, 0).equals("5");
            }
        });
    }

    @Test
    public void userListsAnswerAnErrorWithoutAUserAndFillWithOne() throws Exception {
        // The array gives the anonymous listener a slot it can write, since it can only capture a
        // final local; with nobody logged in yet, the test expects onDataError.
        final boolean[] error = new boolean[1];
        new MyObjectsModel(new RideoJsonRequest.CollectionListener() {
            public void onDataRecv(JSONObject jsonObject) {
            }

            public void onDataError() {
                error[0] = true;
            }
        }).fetch();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return error[0];
            }
        });

        ListView subscribed = (ListView) main.findViewById(R.id.subscribe_view);
        final LinearLayout sideTags = (LinearLayout) main.findViewById(R.id.tags_menu);
        // Before login the side menu holds no tag entries.
        assertEquals(0, sideTags.getChildCount());

        // Login reloads the user lists, and each of these three must reach its two entries.
        AppTestSupport.login("alice@example.com", "alice123");
        AppTestSupport.waitItems((ListView) main.findViewById(R.id.object_listview), 2);
        AppTestSupport.waitItems((ListView) main.findViewById(R.id.topic_listview), 2);
        AppTestSupport.waitItems((ListView) main.findViewById(R.id.tag_listview), 2);
        // Alice likes the tags Coffee and Kitchen: their eight objects.
        AppTestSupport.waitItems(subscribed, 8);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sideTags.getChildCount() == 2;
            }
        });
    }

    /** A request straight to the server, as the user's other device sends it. */
    private String post(String path) throws Exception {
        // Sends a POST with no body to the server's base URL plus path and query; a non-success
        // status makes getInputStream throw and fails the test, and the \\A delimiter makes
        // Scanner return the whole response as one token.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void aLoadMoreThatBringsNothingKeepsTheSubscriptionsShown() throws Exception {
        // Logs in over HTTP for a token, then adds tags 2 and 8 to the favourites so the
        // subscription list fills a first page of 10 once the app logs in.
        String token = new JSONObject(post("/api/user/login?userType=email&email=alice@example.com&password=alice123"))
                .getString("access_token");
        post("/api/favorites/tags/create?id=2&access_token=" + token);
        post("/api/favorites/tags/create?id=8&access_token=" + token);
        AppTestSupport.login("alice@example.com", "alice123");
        final ListView subscribed = (ListView) main.findViewById(R.id.subscribe_view);
        AppTestSupport.waitItems(subscribed, 10);

        // Removes tags 1, 2, 7 and 8 from the favourites, so the next page the footer asks for
        // comes back empty.
        for (String tag : new String[] {"1", "2", "7", "8"}) {
            post("/api/favorites/tags/destroy?id=" + tag + "&access_token=" + token);
        }
        footer(subscribed).performClick();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return footer(subscribed).getVisibility() == View.GONE;
            }
        });
        // An empty load-more only hides the footer: the list stays shown, the no-subscription view
        // stays hidden and the 10 items already loaded remain.
        assertEquals(View.VISIBLE, subscribed.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.no_subscribe).getVisibility());
        assertEquals(10, AppTestSupport.itemCount(subscribed));
    }

    @Test
    public void plazaShowsTheNewestTopicsAndEveryCategory() throws Exception {
        // Child 2 of main_content is the plaza; its content group must reach four children before
        // the slide pager's 3 pages and the first category's name are checked.
        ViewGroup plaza = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(2);
        final ViewGroup content = (ViewGroup) plaza.findViewById(R.id.content);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return content.getChildCount() == 4;
            }
        });
        assertEquals(3, ((android.support.v4.view.ViewPager) content.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("家居", ((android.widget.TextView) content.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void searchShowsHotTagsAndTheKeywordsResultsThenTheHistory() throws Exception {
        AppTestSupport.login("alice@example.com", "alice123");
        // Robolectric records started activities instead of launching them, so SearchActivity is
        // built by hand from the captured intent.
        main.findViewById(R.id.home_search_bar).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView hot = (ListView) search.findViewById(R.id.hot_listview);
        // The hot list shows 8 tags with tag 7 first.
        AppTestSupport.waitItems(hot, 8);
        assertEquals("7", AppTestSupport.rowId(hot, 0));

        EditText keyword = (EditText) search.findViewById(R.id.edittext_keyword);
        keyword.setText("co");
        // Releasing Enter runs the search; the single result is tag 7, and the hot list is hidden
        // while results show.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView found = (ListView) search.findViewById(R.id.keywords_listview);
        AppTestSupport.waitItems(found, 1);
        assertEquals("7", AppTestSupport.rowId(found, 0));
        assertEquals(View.GONE, hot.getVisibility());

        // A fresh SearchActivity, built with no intent, still lists the keyword search just made,
        // so the history outlives the first activity.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.history_listview);
        AppTestSupport.waitItems(history, 1);
        assertEquals("7", AppTestSupport.rowId(history, 0));
    }

    @Test
    public void tagPageListsTheTagsObjectsAndTopics() throws Exception {
        // The tag page takes its tag from the title and id extras; for id 7 it loads 6 objects and
        // 3 topics, and the topic list, though filled, is not the one shown.
        Intent intent = new Intent(main, TagActivity.class).putExtra("title", "Coffee").putExtra("id", "7");
        TagActivity tag = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
        ListView objects = (ListView) tag.findViewById(R.id.object_listview);
        ListView topics = (ListView) tag.findViewById(R.id.topic_listview);
        AppTestSupport.waitItems(objects, 6);
        AppTestSupport.waitItems(topics, 3);
        assertEquals(View.GONE, topics.getVisibility());
    }
}
