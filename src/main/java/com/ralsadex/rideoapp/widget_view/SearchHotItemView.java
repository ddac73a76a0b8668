/*
 * Shows one tile of a hot-search row, reusing the plaza category tile layout: name, square image,
 * like counter and a tap that opens TagActivity. setData runs setName, setImage and setLikeCount,
 * then passes the whole object to LikeClass as a TAG. It stores the object on the image so the
 * click handler can read "name" and "id" from it. Tile size follows the screen width, slightly
 * smaller than a third.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.TagActivity;
import com.ralsadex.rideoapp.utils.ImageDisplay;

import org.json.JSONObject;

public class SearchHotItemView extends LinearLayout{
	
	/**
	 * The AttributeSet constructor is the one the layout inflater uses when these items are
	 * declared in XML, such as the hot_item slots that SearchHotCellView looks up by id.
	 */
	public SearchHotItemView(Context context,AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflate=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    inflate.inflate(R.layout.plaza_category_item_view, this);
	}
	
	public SearchHotItemView(Context context) {
		super(context);
		LayoutInflater inflate=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    inflate.inflate(R.layout.plaza_category_item_view, this);
	}
	
	public void setData(JSONObject jsonObject){
		
		setName(jsonObject.optString("name"));
		setImage(jsonObject.optString("image"));
		setLikeCount(jsonObject.optString("likeCount"));
		
		LikeClass likeCount = (LikeClass) findViewById(R.id.like_count);
		// The object passed here is the one rebuilt by SearchHotCellView, so its "id" is the tag's
		// id, shared by all three slots.
		likeCount.setData(jsonObject,LikeClass.LIKE_TYPE.TAG);
		
		ImageView imageView = (ImageView)findViewById(R.id.category_item_image);
		imageView.setTag(jsonObject);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),TagActivity.class);
				JSONObject tagObject = (JSONObject)v.getTag();
				intent.putExtra("title", tagObject.optString("name"));
				intent.putExtra("id", tagObject.optString("id"));
				getContext().startActivity(intent);
			}
		});
	}
	
	private void setName(String name){
		
		TextView mTextview = (TextView)findViewById(R.id.name);
		mTextview.setText(name);
	}
	
	private void setImage(String url){
		
		ImageView imageView = (ImageView)findViewById(R.id.category_item_image);
		RelativeLayout category_content = (RelativeLayout) findViewById(R.id.category_content);
		
		//setting the width and height of content image
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int screen_width = wm.getDefaultDisplay().getWidth();
		
		// Integer division runs before the subtraction: 1080 / 3 = 360, minus 4 gives 356 px,
		// which leaves slack so three tiles fit across.
		int image_width = screen_width/3-4;
		LayoutParams layoutParams = new LayoutParams(image_width,image_width);
		// Only the container is resized; unlike the plaza tile, the image view keeps its layout
		// parameters and scale type from XML.
		category_content.setLayoutParams(layoutParams);
		
		ImageDisplay.displayImage(url, imageView);
	}
	
	private void setLikeCount(String count){
		
		LikeClass likeCount = (LikeClass)findViewById(R.id.like_count);
		likeCount.setText(count);
	}
}
