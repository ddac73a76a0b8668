/*
 * Binds one topic as a card showing its title spans, like and comment counts, a "#category#"
 * label, its creation time and an image. The constructor inflates topic_cell_view, finds each
 * child once and sets fixed styling; setJsonData refills every field from a JSON object and can
 * run again for the same cell. A tap on the image opens TopicActivity for that topic's id.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.TopicActivity;
import com.ralsadex.rideoapp.utils.ImageDisplay;
import com.ralsadex.rideoapp.utils.NwSpanableString;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TopicCellView extends LinearLayout {
	private static final String TAG = "TopicCellView";
	private TextView dateTextView;
	private TextView descriptionView;
	private TextView categoryTextView;
	public ImageView imageView;
	private LikeClass likeCount;
	
	private CommentCountClass commentCount;

	public TopicCellView(Context context){
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
		inflater.inflate(R.layout.topic_cell_view, this);
		
		imageView = (ImageView) findViewById(R.id.cache_image);
		descriptionView = (TextView) findViewById(R.id.home_page_card_description);
		dateTextView = ((TextView) findViewById(R.id.date));
		categoryTextView = (TextView) findViewById(R.id.catagory);
		categoryTextView.setTextColor(Color.RED);
		
		likeCount = (LikeClass) findViewById(R.id.like_count);
		
		commentCount = (CommentCountClass) findViewById(R.id.comment_count);
        // The comment counter uses the gray comment icon for every topic.
        commentCount.setImageResource(R.drawable.icon_comment_gray);
	}

	public void setJsonData(int position, JSONObject objectData) {
		// 제목
		descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setClickable(true);		
		NwSpanableString nwSpanableSting = new NwSpanableString(descriptionView, objectData.optString("name"), objectData.optJSONObject("attributes"));
		descriptionView.setText(nwSpanableSting.getSpannableString());
		
		// 좋아요
		likeCount.setText(objectData.optString("likeCount"));
		likeCount.setData(objectData, LikeClass.LIKE_TYPE.TOPIC);
		
		// 댓글
		commentCount.setData(objectData);
		commentCount.setText(objectData.optString("commentCount"));
		
		// 해시태그
		String category = objectData.optString("category");
		// Hidden only when the value reads "null", as optString gives for a JSON null; a missing
		// key gives an empty string, so the label stays visible as "##".
		categoryTextView.setVisibility(category.equalsIgnoreCase("null") ? View.GONE : View.VISIBLE);
		categoryTextView.setText("#"+objectData.optString("category")+"#");
		categoryTextView.setTag(objectData.optString("category"));
		categoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
		
		// 날자
		Date createDate = new Date(objectData.optLong("createdAt"));
    	// Formats in the device's default time zone and locale, with two spaces between date and
    	// time.
    	SimpleDateFormat fmt = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
		dateTextView.setText(fmt.format(createDate));
		
		// 이미지
		ImageDisplay.displayImage(objectData.optString("image"), imageView);	
		imageView.setTag(objectData);
		// The handler reads the topic back from the tag, so it opens the topic of the latest bind.
		imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	JSONObject objectData = (JSONObject) v.getTag();
            	Intent intent = new Intent(getContext(), TopicActivity.class);
            	intent.putExtra("objectId", objectData.optString("id"));
            	getContext().startActivity(intent);
            }
        });
	}
}
