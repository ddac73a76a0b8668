/*
 * Turns text containing comment-style markers into a SpannableString, with each tagged run made
 * clickable. The content is split on the marker opening, each piece is classified by TagString,
 * and the visible texts are joined while the offsets of the tagged runs are recorded. A Clickable
 * span is then set on each run. A click on a run writes its numeric id into the view's tag, and
 * tagClickListener reads it back, looks up TAG_<id> in the tags JSON and opens TagActivity with
 * that tag's name and id.
 */
package com.ralsadex.rideoapp.utils;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralsadex.rideoapp.activity.TagActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class NwSpanableString {

    private SpannableString spannableString;
    private JSONObject tagsObject;
    private String firstTitleString = "";

    /**
     * One piece of content after the split, with tagString as its visible text; isRichText marks a
     * run that gets a clickable span.
     */
    private class TagString {
        private int tagId;
        private String tagString;

        private int startPosition;
        private int endPosition;
        private boolean isRichText = false;

        /**
         * Rules are tried in order, so an IMG_ piece ending in the marker close is dropped before
         * any other test.
         */
        private TagString(String contentString) {
            isRichText = contentString.contains("-->");
            // Image markers such as IMG_3--> with nothing after them add no text.
            if(contentString.contains("IMG_")&&contentString.endsWith("-->")){
                tagString = "";
            }else if(contentString.startsWith("/")&&contentString.endsWith("-->")){
                tagString = "";
            }else if (isRichText) {
                String[] strings = contentString.split("-->");
                // split drops a trailing empty string, so TAG_5--> with no text after it gives
                // length 1 and the else branch keeps the raw piece as text.
                if (strings.length == 2) {
                    tagString = strings[1];
                    String tagIdString = strings[0];
                    // A closing marker followed by text, such as /TAG_12-->rest, keeps rest as
                    // plain text.
                    if(tagIdString.contains("/")){
                        isRichText = false;
                    }else {
                        tagIdString = tagIdString.replace("TAG_", "");
                        // An IMG_ piece followed by text shows that text without a link.
                        if(contentString.contains("IMG_")){
                            isRichText = false;
                        }
                        tagIdString = tagIdString.replace("IMG_", "");
                        // A non-numeric id leaves tagId at 0, and the piece still gets a span.
                        try {
                            tagId = Integer.parseInt(tagIdString);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    isRichText = false;
                    tagString = contentString;
                }
            } else {
                // Text before the first marker, or any piece without a marker close, is kept as it
                // is.
                tagString = contentString;
            }
        }
    }

    /**
     * Span tied to one tag id that passes every click to the shared tagClickListener.
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private int tagId;
        private final View.OnClickListener mListener;

        public Clickable(int tagId) {
            this.tagId = tagId;
            // tagClickListener is an outer field initialiser, so it is set before the constructor body creates
            // any Clickable.
            mListener = tagClickListener;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            // Replaces any existing tag on the clicked view so the shared listener can read the id
            // back from it.
            v.setTag(tagId);
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法  我们可以给TextView设置字体颜色,背景颜色等等...
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Requires contentTags to hold a TAG_<id> object for each id attached to a span.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer stored by Clickable.onClick.
            int id = (int) v.getTag();
            // The key is rebuilt from the numeric id; for example, id 12 looks up TAG_12.
            JSONObject tagObject = tagsObject.optJSONObject("TAG_" + id);
            Intent intent = new Intent(v.getContext(), TagActivity.class);
            intent.putExtra("title", tagObject.optString("name"));
            intent.putExtra("id", tagObject.optString("id"));
            v.getContext().startActivity(intent);
        }
    };

    public NwSpanableString(View v, String content, JSONObject contentTags) {

        tagsObject = contentTags;
        ArrayList<TagString> tagStrings = new ArrayList<TagString>();
        // Example: Hello <!--TAG_12-->name<!--/TAG_12-->rest splits into Hello, TAG_12-->name and
        // /TAG_12-->rest, which become plain Hello, clickable name with id 12, and plain rest.
        String[] strings = content.split("<!--");
        for (String string:strings) {
            tagStrings.add(new TagString(string));
        }


        StringBuilder stringBuilder = new StringBuilder();
        int position = 0;
        for (TagString tagString:tagStrings) {
            // Each piece read while the joined text is still empty overwrites this, so it ends up
            // holding the first non-empty text, or the last piece's text if all are empty.
            if(position == 0){
                firstTitleString = tagString.tagString;
            }
            stringBuilder.append(tagString.tagString);
            // Offsets are in the joined text; in the example, Hello plus a space is 6 characters,
            // so name spans 6 to 10.
            if (tagString.isRichText) {
                tagString.startPosition = position;
                tagString.endPosition = position + tagString.tagString.length();
            }
            position += tagString.tagString.length();
        }

        spannableString = new SpannableString(stringBuilder.toString());

        for (TagString tagStringSpan:tagStrings) {
            if (tagStringSpan.isRichText) {
                // Text inserted at either edge does not extend the span.
                spannableString.setSpan(new Clickable(tagStringSpan.tagId), tagStringSpan.startPosition,
                        tagStringSpan.endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public String getFirstTagString(){
        return firstTitleString;
    }

}
