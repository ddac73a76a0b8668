/*
 * Screen tests for the object and topic pages, the like toggle and the tag recommendations, each
 * starting from the server and main activity that AppTestSupport sets up. Every test first waits
 * until the home feed shows ten items. It then builds detail activities from the intents that main
 * records, taps views, and waits on the main looper for the answers. cell() finds a feed item's
 * view by the JSONObject bound to its image, so the page and the feed views of one object can be
 * compared. Some tests stop the server or the Volley queue to force a failed or missing answer,
 * and one listens on the EventBus for like events.
 */
package com.ralsadex.rideoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ralsadex.rideoapp.activity.LoginActivity;
import com.ralsadex.rideoapp.activity.ObjectActivity;
import com.ralsadex.rideoapp.activity.RecommendActivity;
import com.ralsadex.rideoapp.activity.TopicActivity;
import com.ralsadex.rideoapp.event.LikeStateChangeEvent;
import com.ralsadex.rideoapp.utils.VolleyRequestModule;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The object and topic pages with their comments, the like toggle, and the tag recommendations.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTestSupport {

    /**
     * The home feed list (recommend_view) of main, looked up again before each test because main
     * is rebuilt each time.
     */
    private ListView feed;

    @Before
    public void waitForTheFeed() throws Exception {
        feed = (ListView) main.findViewById(R.id.recommend_view);
        AppTestSupport.waitItems(feed, 10);
    }

    /** The shown cell of a feed item, found by the item that its image is bound to. */
    static View cell(View list, String id) {
        // A match is an image view whose tag is a JSONObject with that "id"; optString gives ""
        // for a missing id, so untagged or id-less images never match a real id.
        if (list.getId() == R.id.image && list.getTag() instanceof JSONObject
                && ((JSONObject) list.getTag()).optString("id").equals(id)) {
            // The cell is two levels above its image, so this depends on how the feed's item
            // layout nests the image.
            return (View) list.getParent().getParent();
        }
        // Depth-first in child order, so the first bound image wins; a null result makes callers
        // fail with a NullPointerException when they call findViewById on it.
        if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View found = cell(((ViewGroup) list).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match anywhere under this view, including an item scrolled out of the feed and so not
        // laid out.
        return null;
    }

    /**
     * Robolectric only records the intent that a click starts, so the page is built here from that
     * same intent after checking that it carries the tapped id.
     */
    private ObjectActivity openObject(String id) {
        cell(feed, id).findViewById(R.id.image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(id, intent.getStringExtra("objectId"));
        return Robolectric.buildActivity(ObjectActivity.class, intent).setup().get();
    }

    /**
     * findViewById checks the parent itself and then its descendants, so on a list of rows this
     * reads the first row's field.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a like toggle and lets its animation end, which sends the request. */
    private static void tapLike(View like) {
        // The toggle reacts to the click first; the request goes out only when the animation ends.
        like.performClick();
        // Moves the looper clock 900 ms and runs what falls due; waitUntil's real sleeps don't
        // move that clock, so without this the animation would never end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    @Test
    public void objectPageShowsTheObjectAndAPostedCommentCountsInPageAndFeed() throws Exception {
        // Logged in first so that a post is sent rather than sending the user to the login screen,
        // as loggedOutAPostOrALikeOpensLogin shows.
        AppTestSupport.login("alice@example.com", "alice123");
        // Waits for ten items again after the login, before cell() searches the feed for object
        // 17.
        AppTestSupport.waitItems(feed, 10);
        final ObjectActivity page = openObject("17");
        final LinearLayout comments = (LinearLayout) page.findViewById(R.id.comments_list);
        // The comment count turning visible is taken as the sign that object 17's data has
        // arrived.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.count_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Leather backpack 帆布包", ((TextView) page.findViewById(R.id.object_title)).getText().toString());
        // Object 17 has exactly one shop item.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.taobao_item_view)).getChildCount());
        // The count starts at "0", so the checks below prove that one comment was added.
        assertEquals("0", text(page.findViewById(R.id.comment_count), R.id.count));

        EditText edit = (EditText) page.findViewById(R.id.comment_edit);
        // An empty comment sends nothing.
        page.findViewById(R.id.submit).performClick();
        // Submit still visible is the only sign checked here that no request went out.
        assertEquals(View.VISIBLE, page.findViewById(R.id.submit).getVisibility());

        edit.setText("很喜欢");
        page.findViewById(R.id.submit).performClick();
        // Exactly one row means only the new comment, as the count was zero before.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getChildCount() == 1;
            }
        });
        assertEquals("很喜欢", text(comments, R.id.content));
        assertEquals("Alice", text(comments, R.id.name));
        assertEquals("1", text(page.findViewById(R.id.comment_count), R.id.count));
        // The feed cell for object 17, which lives in main and not in the page, shows the new
        // count as well.
        assertEquals("1", text(cell(feed, "17").findViewById(R.id.item_count), R.id.count));
        // The field is emptied only on success; aFailedCommentSaysSoAndKeepsTheText checks the
        // opposite case.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void aFailedCommentSaysSoAndKeepsTheText() throws Exception {
        AppTestSupport.login("alice@example.com", "alice123");
        AppTestSupport.waitItems(feed, 10);
        final ObjectActivity page = openObject("20");
        // Stopped after the page opened, so only the comment request fails.
        server.stop();
        ((EditText) page.findViewById(R.id.comment_edit)).setText("hello");
        page.findViewById(R.id.submit).performClick();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "提交评论失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failure, submit is back, the progress bar is gone and the typed text is kept,
        // ready to send again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.submit).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("hello", ((EditText) page.findViewById(R.id.comment_edit)).getText().toString());
    }

    @Test
    public void aCommentPostedBeforeTheObjectHasComeIsTaken() throws Exception {
        // Logged in, so that the comment is sent and not turned into a login screen.
        AppTestSupport.login("alice@example.com", "alice123");
        // The object's request is held, then dropped: its answer does not come.
        RequestQueue queue = VolleyRequestModule.getRequestQueue();
        // Stopped before the page is built, so the object request made during setup stays queued
        // instead of being sent; stopping later could let it through.
        queue.stop();
        Intent intent = new Intent(main, ObjectActivity.class).putExtra("objectId", "17");
        ObjectActivity page = Robolectric.buildActivity(ObjectActivity.class, intent).setup().get();
        // Drops every queued request whose URL contains the object path, which leaves the object
        // unloaded.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                return request.getUrl().contains("/api/object/17");
            }
        });
        // Restarted only now, so the comment request is dispatched.
        queue.start();
        ((EditText) page.findViewById(R.id.comment_edit)).setText("早");
        page.findViewById(R.id.submit).performClick();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "提交评论成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The comment is taken and the field emptied even though the page never got its object.
        assertEquals("", ((EditText) page.findViewById(R.id.comment_edit)).getText().toString());
    }

    @Test
    public void loggedOutAPostOrALikeOpensLogin() throws Exception {
        // No login here, so both the post and the like lead to the login screen instead of a
        // request.
        ObjectActivity page = openObject("20");
        ((EditText) page.findViewById(R.id.comment_edit)).setText("hi");
        page.findViewById(R.id.submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // This like is in main's feed, so the login intent is recorded on main, not on the page.
        cell(feed, "20").findViewById(R.id.like_count).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownIdsLeaveThePagesEmpty() throws Exception {
        // Id 999 is not in the server's data, so both pages get no object.
        Intent intent = new Intent(main, ObjectActivity.class).putExtra("objectId", "999");
        ObjectActivity object = Robolectric.buildActivity(ObjectActivity.class, intent).setup().get();
        intent = new Intent(main, TopicActivity.class).putExtra("objectId", "999");
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        // 500 ms is 25 looper steps of 20 ms, room for any answer to arrive.
        AppTestSupport.settle(500);
        assertEquals(View.GONE, object.findViewById(R.id.count_view).getVisibility());
        assertEquals(0, ((ViewGroup) topic.findViewById(R.id.content)).getChildCount());
        // An unknown id leaves the page open but empty.
        assertFalse(object.isFinishing());
    }

    @Test
    public void topicPageBuildsItsTextImagesAndLinksAndTakesComments() throws Exception {
        AppTestSupport.login("alice@example.com", "alice123");
        // The topic list is waited on before its tab is shown.
        ListView topics = (ListView) main.findViewById(R.id.list_view);
        AppTestSupport.waitItems(topics, 10);
        main.findViewById(R.id.tab_2).performClick();
        // A final copy so the anonymous Callable can capture the list.
        final ListView shown = topics;
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The cover image turns up once the topic tab has been laid out.
                return shown.findViewById(R.id.cache_image) != null;
            }
        });
        View image = topics.findViewById(R.id.cache_image);
        // The first cover image found is bound to topic 13.
        assertEquals("13", ((JSONObject) image.getTag()).optString("id"));
        image.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from the intent that the cover's click recorded on main.
        final TopicActivity page = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        final ViewGroup content = (ViewGroup) page.findViewById(R.id.content);
        final LinearLayout comments = (LinearLayout) page.findViewById(R.id.comments_list);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the body and topic 13's two comments, so the new one below is the
                // third.
                return content.getChildCount() > 0 && comments.getChildCount() == 2;
            }
        });
        // Text, image, text, image: "<p>…</p><!--IMG_0--><p><strong>浇水</strong>…</p><!--IMG_1-->".
        assertEquals(4, content.getChildCount());
        // trim() so whitespace left around the paragraph by the markup doesn't matter.
        assertEquals("十平米阳台，种了二十盆。", ((TextView) content.getChildAt(0)).getText().toString().trim());
        assertTrue(content.getChildAt(1) instanceof android.widget.ImageView);
        assertEquals("浇水最好在早上。", ((TextView) content.getChildAt(2)).getText().toString().trim());

        ((EditText) page.findViewById(R.id.comment_edit)).setText("Nice");
        page.findViewById(R.id.submit).performClick();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getChildCount() == 3;
            }
        });
        // Unlike the single-comment check on the object page, here the new comment must come
        // first, above the two older ones.
        assertEquals("Nice", text(comments.getChildAt(0), R.id.content));
        // The list's count for topic 13 is 2 old comments plus this one.
        assertEquals("3", text(topics.findViewById(R.id.comment_count), R.id.count));

        // An escaped "&" in a topic's text shows as "&".
        intent = new Intent(main, TopicActivity.class).putExtra("objectId", "3");
        // Topic 3's text holds an escaped ampersand.
        final ViewGroup plain = (ViewGroup) Robolectric.buildActivity(TopicActivity.class, intent).setup().get().findViewById(R.id.content);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return plain.getChildCount() > 0;
            }
        });
        // shownTexts gathers every visible text under the body, so the check holds whichever view
        // the phrase lands in.
        assertTrue(AppTestSupport.shownTexts(plain).toString().contains("衬衫 & 外套"));
    }

    @Test
    public void aLikeTogglesEveryViewOfTheObjectAndReloadsTheMyTab() throws Exception {
        AppTestSupport.login("alice@example.com", "alice123");
        AppTestSupport.waitItems(feed, 10);
        // The object list on main's "my" tab; it holds two items before the like.
        final ListView myObjects = (ListView) main.findViewById(R.id.object_listview);
        AppTestSupport.waitItems(myObjects, 2);
        // Taken before opening the page, so the same feed view is checked after each tap.
        final View feedLike = cell(feed, "20").findViewById(R.id.like_count);
        ObjectActivity page = openObject("20");
        final View pageLike = page.findViewById(R.id.like_count);
        // The page's toggle is shown only once object 20 has loaded.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pageLike.isShown();
            }
        });

        tapLike(pageLike);
        assertEquals("1", text(pageLike, R.id.count));
        // Both toggles read "1" right after the tap, before any wait for the server.
        assertEquals("1", text(feedLike, R.id.count));
        // The "my" tab reloads to three items, with object 20 in the first row.
        AppTestSupport.waitItems(myObjects, 3);
        assertEquals("20", AppTestSupport.rowId(myObjects, 0));

        // Tapping the feed's toggle also updates the page, so the two views stay in step both
        // ways.
        tapLike(feedLike);
        assertEquals("0", text(pageLike, R.id.count));
        // After the unlike, the "my" tab drops back to two items.
        AppTestSupport.waitItems(myObjects, 2);
    }

    @Test
    public void aFailedLikePutsTheOldStateBack() throws Exception {
        AppTestSupport.login("alice@example.com", "alice123");
        AppTestSupport.waitItems(feed, 10);
        final View like = cell(feed, "20").findViewById(R.id.like_count);
        // Subscribed by method name and event type, so every LikeStateChangeEvent during the tap
        // is recorded in order.
        LikeEvents events = new LikeEvents();
        EventBus.getDefault().register(events, "onLike", LikeStateChangeEvent.class);
        // Stopped before the tap, so the like request fails.
        server.stop();
        tapLike(like);
        // The toggle's return to enabled is taken as the sign that the failed request has been
        // handled.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return like.isEnabled();
            }
        });
        // Unregistered at once, so later tests don't add to this list.
        EventBus.getDefault().unregister(events);
        // Liked with one like, then back to not liked with none.
        assertEquals("[true 1, false 0]", events.seen.toString());
        // The shown count is back at "0" as well.
        assertEquals("0", text(like, R.id.count));
    }

    /**
     * Public and static, so the EventBus can create no outer instance and reach onLike from
     * outside this class.
     */
    public static class LikeEvents {
        final List<String> seen = new ArrayList<String>();

        public void onLike(LikeStateChangeEvent event) {
            // Each event is kept as "<liked> <count>", e.g. "true 1".
            seen.add(event.isLikedByUser() + " " + event.getLikeCount());
        }
    }

    @Test
    public void likingARecommendedTagTurnsSkipIntoDone() throws Exception {
        AppTestSupport.login("alice@example.com", "alice123");
        // The go button leads to the tag recommendations.
        main.findViewById(R.id.go).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), intent.getComponent().getClassName());
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        ListView tags = (ListView) recommend.findViewById(R.id.list_view);
        // The six tags Alice doesn't like yet.
        AppTestSupport.waitItems(tags, 6);
        // Before any like, the button reads as skip.
        final TextView skip = (TextView) recommend.findViewById(R.id.skip);
        assertEquals("跳过", skip.getText().toString());

        // The first tag's toggle in the list.
        final View like = tags.findViewById(R.id.like_class);
        tapLike(like);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the done label and for the toggle to be enabled again, so the second
                // tap below is not lost.
                return skip.getText().toString().equals("完成") && like.isEnabled();
            }
        });
        // Unliking the only liked tag turns the label back to skip.
        tapLike(like);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return skip.getText().toString().equals("跳过");
            }
        });
    }
}
