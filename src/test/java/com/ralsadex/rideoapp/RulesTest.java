/*
 * Robolectric tests of single widgets and parsers, each built on a bare Activity with no server
 * and no main screen. Every test feeds fixed input to one class and compares the text, spans,
 * content items or layout sizes it produces.
 */
package com.ralsadex.rideoapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralsadex.rideoapp.utils.ContentItem;
import com.ralsadex.rideoapp.utils.NwSpanableString;
import com.ralsadex.rideoapp.utils.TopicDetailContentPaser;
import com.ralsadex.rideoapp.widget_view.CommentItemView;
import com.ralsadex.rideoapp.widget_view.LikeClass;
import com.ralsadex.rideoapp.widget_view.ObjectDetailTitleView;
import com.ralsadex.rideoapp.widget_view.SlideView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

/**
 * The rules that the screens rest on: counts, tag marks in names, topic content, times, slide heights.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own freshly set up
     * Activity to use as the Context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void countsAreShortenedToThousandsAndMillions() {
        LikeClass like = new LikeClass(activity, null);
        TextView count = (TextView) like.findViewById(R.id.count);
        // Each pair is input then expected text: K starts at 10000 and drops the remainder, so
        // 999999 shows 999K, while M keeps one decimal, so 2345678 shows 2.3M.
        String[][] cases = {{"9999", "9999"}, {"10000", "10K"}, {"999999", "999K"}, {"1000000", "1.0M"}, {"2345678", "2.3M"}};
        for (String[] c : cases) {
            like.setText(c[0]);
            // The input doubles as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], count.getText().toString());
        }
    }

    @Test
    public void tagMarksBecomeClickableLabelsAndImageMarksVanish() throws Exception {
        // The attributes map TAG_12 to its id and name; the marks around food vanish, leaving food
        // as the only clickable span, from 3 to 7, and getFirstTagString gives back the text
        // before the tag.
        JSONObject attributes = new JSONObject("{\"TAG_12\": {\"id\": \"12\", \"name\": \"food\"}}");
        NwSpanableString text = new NwSpanableString(null, "Hi <!--TAG_12-->food<!--/TAG_12--> end<!--IMG_0-->", attributes);
        Spanned spanned = text.getSpannableString();
        assertEquals("Hi food end", spanned.toString());
        // Only "food" can be clicked; the image mark leaves nothing to click.
        assertEquals(0, spanned.getSpans(0, 3, ClickableSpan.class).length);
        ClickableSpan[] spans = spanned.getSpans(3, 7, ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, spanned.getSpanStart(spans[0]));
        assertEquals(7, spanned.getSpanEnd(spans[0]));
        assertEquals(0, spanned.getSpans(8, spanned.length() - 1, ClickableSpan.class).length);
        assertEquals("Hi ", text.getFirstTagString());
    }

    @Test
    public void topicContentMergesTextAndKeepsImagesAndLinksApart() throws Exception {
        ArrayList<ContentItem> items = new ArrayList<ContentItem>();
        // The parser appends to the list it is given: one and bold two merge into one text item
        // without the br, IMG becomes an item holding its attr as URL, SPAN and EM merge into a
        // second text item, and LINK becomes a link item with its text, making 4 items.
        String xml = "<xml><p>one<strong>two</strong><br/></p><IMG attr='IMG_0'></IMG>"
                + "<SPAN style='color: #f00; font-size: x-large'>big</SPAN><EM>it</EM>"
                + "<LINK attr='LINK_0'>shop</LINK><br/></xml>";
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new InputSource(new StringReader(xml)), new TopicDetailContentPaser(items));

        assertEquals(4, items.size());
        assertEquals(ContentItem.CONTENT_ITEM_TYPE.CONTENT_ITEM_TEXT, items.get(0).contentType);
        assertEquals("one<b>two</b>", items.get(0).getContent());
        assertEquals("IMG_0", items.get(1).getUrl());
        assertEquals("<font color='#f00'><big>big</big></font><i>it</i>", items.get(2).getContent());
        assertEquals(ContentItem.CONTENT_ITEM_TYPE.CONTENT_ITEM_LINK, items.get(3).contentType);
        assertEquals("shop", items.get(3).getContent());
    }

    @Test
    public void commentAndObjectTimesShowOnA24HourClock() throws Exception {
        // The shared ImageLoader is initialised before the views below are built and given data.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        Calendar afternoon = Calendar.getInstance();
        // set with five fields keeps the current seconds and milliseconds, which neither format
        // shows; hour 15 must print as 15 in both.
        afternoon.set(2024, Calendar.MARCH, 5, 15, 30);
        JSONObject data = new JSONObject().put("createdAt", afternoon.getTimeInMillis()).put("name", "Mug");
        CommentItemView comment = new CommentItemView(activity);
        comment.setData(data);
        assertEquals("2024.03.05 15:30", ((TextView) comment.findViewById(R.id.date)).getText().toString());
        ObjectDetailTitleView title = new ObjectDetailTitleView(activity);
        title.setData(data);
        assertEquals("2024年03月05日 15:30", ((TextView) title.findViewById(R.id.object_time)).getText().toString());
    }

    @Test
    public void slidesTakeTheirHeightFromTheFirstImagesSize() throws Exception {
        SlideView slides = new SlideView(activity);
        // The first image's name ends in 640x480, so the height is width times 480 over 640,
        // multiplied first so integer division keeps the precision; a width of 320 gives 240, and
        // the second image's size is ignored.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        slides.setImagesJsonArray(new JSONArray("[\"http://h/img/a_640x480.png\", \"http://h/img/b_10x10.png\"]"),
                SlideView.SLIDE_VIEW_TYPE.OBJECT_DETAIL_SLIDEVIEW);
        assertEquals(width * 480 / 640, slides.getLayoutParams().height);

        // An object with only a url field and no size in its name gets the fallback height of 100.
        slides.setImagesJsonArray(new JSONArray("[{\"url\": \"http://h/img/plain.png\"}]"), SlideView.SLIDE_VIEW_TYPE.PLAZA_SLIDEVIEW);
        assertEquals(100, slides.getLayoutParams().height);
        // A last part with an x but no numbers carries no size either.
        slides.setImagesJsonArray(new JSONArray("[\"http://h/img/a_taxi.png\"]"), SlideView.SLIDE_VIEW_TYPE.OBJECT_DETAIL_SLIDEVIEW);
        assertEquals(100, slides.getLayoutParams().height);
        // The width stays MATCH_PARENT whatever height is chosen.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, slides.getLayoutParams().width);
    }
}
