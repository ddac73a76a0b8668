/*
 * Shows one topic's detail. onCreate reads objectId from the intent, wires the comment bar and the
 * share and back buttons, then starts a TopicDetailModel request. When data arrives, render stores
 * the topic JSON and points the comments list at the topic. It then rewrites the marker comments
 * in the content into XML elements, SAX-parses them into contentArrayList and adds one view per
 * item. openShare and onPostCommentSuccess act only after render has set jsonObject, and
 * contentAttributes, also set by render, serves image lookups for both rendering and sharing.
 */
package com.ralsadex.rideoapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.api.ObjectCommentsModel;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.api.TopicDetailModel;
import com.ralsadex.rideoapp.event.CommentCountChangeEvent;
import com.ralsadex.rideoapp.utils.ContentItem;
import com.ralsadex.rideoapp.utils.ImageDisplay;
import com.ralsadex.rideoapp.utils.TopicContentSpanableString;
import com.ralsadex.rideoapp.utils.TopicDetailContentPaser;
import com.ralsadex.rideoapp.utils.UMShareHelper;
import com.ralsadex.rideoapp.widget_view.CommentBarView;
import com.ralsadex.rideoapp.widget_view.CommentsListView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TopicActivity extends Activity implements CommentBarView.CommentBarListener {
    /**
     * Filled by TopicDetailContentPaser during parseContent; the order of items is the order in
     * which views are added to the content layout.
     */
    private ArrayList<ContentItem> contentArrayList;
    private String objectId;
    private CommentsListView commentsListView;
    /**
     * Stays null until render runs, so openShare and onPostCommentSuccess use it as the "topic
     * loaded" flag.
     */
    private JSONObject jsonObject = null;
    /**
     * The topic's "contentAttributes" object, keyed by marker names such as "IMG_0", each entry
     * holding at least a "url".
     */
    private JSONObject contentAttributes;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content;
        // later it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_topic);

        contentArrayList = new ArrayList<ContentItem>();

        // The one id shared by the comment bar, the comments list, the detail request and the
        // share data.
        objectId = getIntent().getStringExtra("objectId");
        commentsListView = (CommentsListView) findViewById(R.id.comments_list);
        CommentBarView commentBarView = (CommentBarView) findViewById(R.id.comment_view);
        commentBarView.setObjectId(objectId);
        commentBarView.setCommentBarType(CommentBarView.COMMENT_BAR_TYPE.topic);
        // Makes this activity receive onPostCommentSuccess after the bar posts a comment.
        commentBarView.setListener(this);

        ImageView button_share = (ImageView) findViewById(R.id.button_share);
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare();
            }
        });
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TopicDetailModel topicDetailModel = new TopicDetailModel(objectId, new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject collection) {
                render(collection);
            }

            @Override
            public void onDataError() {

            }
        });
        // Only starts the request; render runs later from the listener.
        topicDetailModel.fetch();
    }

    /**
     * Does nothing until the topic has loaded; the description is the raw "content" string,
     * markers included.
     */
    public void openShare() {
        if (null != jsonObject) {
            String title = jsonObject.optString("name");
            String description = jsonObject.optString("content");
            // A topic without images is shared with no image.
            JSONObject image = contentAttributes == null ? null : contentAttributes.optJSONObject("IMG_0");
            String url = image == null ? "" : image.optString("url");
            UMShareHelper umShareHelper = new UMShareHelper(this);
            umShareHelper.addTopicSharePlatform(objectId, title, description, url);
            umShareHelper.openShare();
        }
    }

    private void render(JSONObject jsonObject) {
        this.jsonObject = jsonObject;

        // The comments list is only pointed at the topic here, once the topic has arrived.
        commentsListView.setObjectId(objectId, ObjectCommentsModel.COMMENT_TYPE.topic);

        contentAttributes = jsonObject.optJSONObject("contentAttributes");
        String content = jsonObject.optString("content");
        String contentString = preProcessContent(content);

        try {
            // Wrapping in <xml> gives the fragment the single root element XML requires, since
            // content usually has several top-level nodes. A parse error is only printed, and
            // whatever contentArrayList already holds is still rendered below.
            parseContent("<xml>" + contentString + "</xml>");
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content);

        for (int i = 0; i < contentArrayList.size(); i++) {
            contentLayout.addView(getContentView(i));
        }
    }


    /**
     * Builds the view for one parsed item, switching on its contentType; each view fills the
     * width, wraps its height and has 20px top and bottom margins.
     */
    private View getContentView(int index) {
        View view;
        ContentItem contentItem = contentArrayList.get(index);

        Log.v("aaa", "getContentView contentType[" + index + "]=" + contentItem.contentType.name());
        switch (contentItem.contentType) {
            case CONTENT_ITEM_LINK: {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                parm.setMargins(0, 20, 0, 20);
                textView.setLayoutParams(parm);
                // The link text is styled by TopicContentSpanableString from the item text, the
                // shared attributes and the item's url; LinkMovementMethod is what makes the spans
                // respond to taps.
                TopicContentSpanableString topicContentSpanableString = new TopicContentSpanableString(null, contentItem.getContent(), contentAttributes, contentItem.getUrl());

                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setClickable(true);
                textView.setText(topicContentSpanableString.getSpannableString());
                view = textView;
            }
            break;
            case CONTENT_ITEM_TEXT: {
                TextView textView = new TextView(this);
                textView.setSingleLine(false);
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                parm.setMargins(0, 20, 0, 20);
                textView.setLayoutParams(parm);
                // Text items hold HTML, which Html.fromHtml turns into styled text.
                textView.setText(Html.fromHtml(contentItem.getContent()));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                view = textView;
            }
            break;
            case CONTENT_ITEM_IMG: {
                // For image items getUrl() is used as a key into contentAttributes, and the "url"
                // of that entry is the image address.
                JSONObject imagejs = contentAttributes.optJSONObject(contentItem.getUrl());
                String imgUrlString = imagejs.optString("url");
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                parm.setMargins(0, 20, 0, 20);
                imageView.setLayoutParams(parm);
                ImageDisplay.displayImage(imgUrlString, imageView);
                view = imageView;
            }
            break;
            default: {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                parm.setMargins(0, 20, 0, 20);
                textView.setLayoutParams(parm);
                // Any other content type is shown as its enum name.
                textView.setText(contentItem.contentType.name());
                view = textView;
            }
            break;
        }
        return view;
    }

    /**
     * Collects, for each occurrence of tagname, the text between it and the next "-->". For
     * example, "<!--IMG_0-->a<!--IMG_1-->" with "<!--IMG_" gives ["0", "1"]. Every marker is
     * expected to be closed by "-->".
     */
    private ArrayList<String> getNameArrayList(String content, String tagname) {
        ArrayList<String> nArray = new ArrayList<String>();

        int pos = 0;
        int pos_start, pos_end;
        while ((pos = content.indexOf(tagname, pos)) != -1) {
            pos_start = content.indexOf(tagname, pos);
            pos_end = content.indexOf("-->", pos_start);
            nArray.add(content.substring(pos_start + tagname.length(), pos_end));
            // Searching resumes after the name just read, so each marker is counted once.
            pos = pos_end;
        }

        return nArray;
    }

    /**
     * Turns marker comments into XML elements the SAX handler can see. For example,
     * "<!--LINK_2-->go<!--/LINK_2-->" becomes "<LINK attr='LINK_2'>go</LINK>", and "<!--IMG_0-->"
     * becomes an empty IMG element. Opening and closing markers differ by the slash, so each kind
     * gets its own pass.
     */
    private String preProcessContent(String s) {
        String content = s;

        ArrayList<String> nArray;

        nArray = getNameArrayList(content, "<!--IMG_");
        for (String n : nArray)
            content = content.replaceFirst("<!--IMG_" + n + "-->", "<IMG attr='IMG_" + n + "'></IMG>");

        nArray = getNameArrayList(content, "<!--LINK_");
        for (String n : nArray)
            content = content.replaceFirst("<!--LINK_" + n + "-->", "<LINK attr='LINK_" + n + "'>");

        nArray = getNameArrayList(content, "<!--/LINK_");
        for (String n : nArray)
            content = content.replaceFirst("<!--/LINK_" + n + "-->", "</LINK>");

        nArray = getNameArrayList(content, "<!--TAG_");
        for (String n : nArray)
            content = content.replaceFirst("<!--TAG_" + n + "-->", "<TAG attr='TAG_" + n + "'>");

        nArray = getNameArrayList(content, "<!--/TAG_");
        for (String n : nArray)
            content = content.replaceFirst("<!--/TAG_" + n + "-->", "</TAG>");

        nArray = getNameArrayList(content, "<!--OBJ_");
        for (String n : nArray)
            content = content.replaceFirst("<!--OBJ_" + n + "-->", "<OBJ attr='OBJ_" + n + "'>");

        nArray = getNameArrayList(content, "<!--/OBJ_");
        for (String n : nArray)
            content = content.replaceFirst("<!--/OBJ_" + n + "-->", "</OBJ>");

        // A bare & is escaped, so the XML stays well-formed; the parser turns "&amp;" back into "&".
        content = content.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");
        // Adjacent strong runs are merged into one.
        content = content.replace("</strong><strong>", "");
        // The order matters: "<br />" is first reduced to "<br>", then every "<br>" becomes the
        // self-closing "<br/>" that XML needs; swapped, a bare "<br>" would be left.
        content = content.replace("<br />", "<br>");
        content = content.replace("<br>", "<br/>");

        return content;
    }

    private void parseContent(String content) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        // The handler appends ContentItems to contentArrayList as it reads elements.
        parser.parse(new InputSource(new StringReader(content.trim())), new TopicDetailContentPaser(contentArrayList));

    }

    @Override
    public void onPostCommentSuccess() {
        // Before the topic has come, render() has not started the comments: it loads them with
        // the new one.
        if (jsonObject == null) return;
        // The count is kept, so that a second comment counts from the first.
        try {
            jsonObject.put("commentCount", jsonObject.optInt("commentCount") + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The new count is broadcast so other screens that show this topic can update.
        EventBus.getDefault().post(new CommentCountChangeEvent(objectId, jsonObject.optInt("commentCount")));
        commentsListView.reload();
    }
}
