/*
 * Checks where links lead and what sharing shows, starting each test from AppTestSupport's server
 * and main activity. open() builds a detail page straight from an intent and waits until its
 * detail container has children. startedFrom() then takes the next intent an activity started and
 * checks its target. Links inside text are followed by calling the first ClickableSpan directly.
 * The plaza carousel is timed by moving the main looper's clock with idleFor.
 */
package com.ralsadex.rideoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.rideoapp.activity.BrowserActivity;
import com.ralsadex.rideoapp.activity.ObjectActivity;
import com.ralsadex.rideoapp.activity.TagActivity;
import com.ralsadex.rideoapp.activity.TagListActivity;
import com.ralsadex.rideoapp.activity.TopicActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Where links lead: shop items and topic links to the browser, tags in a name to the tag page, a
 * category's "more" to its tag list; and what sharing shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest extends AppTestSupport {


    /** Opens a detail page and waits until its detail is drawn into the given view. */
    private <T extends Activity> T open(Class<T> type, String id, final int detailId) throws Exception {
        // The extra name "objectId" matches what the feed's own clicks put in, as DetailTest
        // checks.
        Intent intent = new Intent(main, type).putExtra("objectId", id);
        final T page = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // detailId must name a ViewGroup, or the cast fails inside the wait.
                return ((ViewGroup) page.findViewById(detailId)).getChildCount() > 0;
            }
        });
        return page;
    }

    private static Intent startedFrom(Activity activity, Class<?> type) {
        // Each call consumes one recorded intent; with none, getComponent() throws and the test
        // fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void clickFirstSpan(TextView view) {
        // The text must be Spanned, or the cast fails; with no spans, spans[0] throws.
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
        // Calls the span directly instead of sending touches through the text view.
        spans[0].onClick(view);
    }

    private void assertBrowserShows(Intent intent, String url) {
        // The url extra comes first; the browser built from the intent must then load exactly that
        // URL into its WebView.
        assertEquals(url, intent.getStringExtra("url"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aShopItemAndATopicLinkOpenTheBrowserOnTheirUrl() throws Exception {
        ObjectActivity object = open(ObjectActivity.class, "17", R.id.object_desc);
        ((ViewGroup) object.findViewById(R.id.taobao_item_view)).getChildAt(0).performClick();
        Intent intent = startedFrom(object, BrowserActivity.class);
        // Only the scheme is checked here; the exact address is then checked against the browser's
        // WebView.
        assertTrue(intent.getStringExtra("url").startsWith("http"));
        assertBrowserShows(intent, intent.getStringExtra("url"));

        TopicActivity topic = open(TopicActivity.class, "1", R.id.content);
        ViewGroup content = (ViewGroup) topic.findViewById(R.id.content);
        TextView link = null;
        // The loop keeps the last child with that exact text; if none matches, link stays null and
        // clickFirstSpan throws.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals("Coffee beans shop")) {
                link = (TextView) child;
            }
        }
        clickFirstSpan(link);
        assertBrowserShows(startedFrom(topic, BrowserActivity.class), "https://shop.example.com/coffee");
    }

    @Test
    public void aTagInANameOpensThatTagsPage() throws Exception {
        ListView feed = (ListView) main.findViewById(R.id.recommend_view);
        AppTestSupport.waitItems(feed, 10);
        // Object 20: "提拉米苏 <!--TAG_8-->甜点<!--/TAG_8--> <!--TAG_7-->Coffee<!--/TAG_7-->".
        TextView name = (TextView) DetailTest.cell(feed, "20").findViewById(R.id.home_page_card_description);
        // The first span in the name belongs to the first tag, tag 8.
        clickFirstSpan(name);
        Intent intent = startedFrom(main, TagActivity.class);
        assertEquals("甜点", intent.getStringExtra("title"));
        assertEquals("8", intent.getStringExtra("id"));
    }

    @Test
    public void aCategorysMoreOpensItsTagList() throws Exception {
        // The plaza is main_content's third child; it loads without its tab being shown.
        ViewGroup plaza = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(2);
        final ViewGroup content = (ViewGroup) plaza.findViewById(R.id.content);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Four children means the plaza answer is drawn; child 1 is a category with a
                // "more" button.
                return content.getChildCount() == 4;
            }
        });
        content.getChildAt(1).findViewById(R.id.plaza_category_more).performClick();
        Intent intent = startedFrom(main, TagListActivity.class);
        assertEquals("家居", intent.getStringExtra("title"));
        TagListActivity tagList = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        assertEquals("家居", ((TextView) tagList.findViewById(R.id.title)).getText().toString());
        ListView tags = (ListView) tagList.findViewById(R.id.list_view);
        // That category lists three tags, with tag 1 in the first row.
        AppTestSupport.waitItems(tags, 3);
        assertEquals("1", AppTestSupport.rowId(tags, 0));
    }

    @Test
    public void aTapOnAPlazaSlideOpensItsTopicAndTheSlidesTurnOnlyWhileShown() throws Exception {
        // The plaza tab is shown first, since the slides turn only while on screen.
        main.findViewById(R.id.tab_3).performClick();
        ViewGroup plaza = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(2);
        final ViewGroup content = (ViewGroup) plaza.findViewById(R.id.content);
        final ViewPager pager = (ViewPager) plaza.findViewById(R.id.viewpager);
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return content.getChildCount() == 4 && pager.getChildCount() > 0;
            }
        });
        View image = pager.getChildAt(0);
        // A down and an up at the same point, 50 ms apart, make a tap on the first slide.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // The first slide leads to topic 13.
        assertEquals("13", startedFrom(main, TopicActivity.class).getStringExtra("objectId"));

        // Five seconds of looper time moves the pager from slide 0 to slide 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        // Taken off the screen, as a new plaza answer does, the slides stand still; put back, they turn.
        View slides = content.getChildAt(0);
        // Ten seconds without the slides on screen leave the pager on 1; once they are put back,
        // five more seconds move it to 2.
        content.removeView(slides);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, pager.getCurrentItem());
        content.addView(slides, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void shareShowsTitleTextAndLinkOfTheObjectOrTopic() throws Exception {
        ObjectActivity object = open(ObjectActivity.class, "17", R.id.object_desc);
        object.findViewById(R.id.button_share).performClick();
        // ShadowAlertDialog keeps the latest dialog shown, so each share is read straight after
        // its click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The object's title is trimmed; the topic's titles below are compared as they are.
        assertEquals("Leather backpack", shadowOf(dialog).getTitle().toString().trim());
        String message = shadowOf(dialog).getMessage().toString();
        // The message carries the object's web link built from APP_URL_HTTP.
        assertTrue(message, message.contains(Constants.APP_URL_HTTP + "/object/17"));

        TopicActivity topic = open(TopicActivity.class, "1", R.id.content);
        topic.findViewById(R.id.button_share).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("我的第一次手冲咖啡", shadowOf(dialog).getTitle().toString());
        message = shadowOf(dialog).getMessage().toString();
        // A topic's message starts with its text and carries the topic's web link.
        assertTrue(message, message.startsWith("第一次在家做手冲咖啡，记录一下。"));
        assertTrue(message, message.contains(Constants.APP_URL_HTTP + "/topic/1"));

        // A topic without images shares with no image.
        topic = open(TopicActivity.class, "3", R.id.content);
        // Topic 3 has no images, and sharing it still shows a dialog with its title.
        topic.findViewById(R.id.button_share).performClick();
        assertEquals("白T恤怎么穿都好看", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
