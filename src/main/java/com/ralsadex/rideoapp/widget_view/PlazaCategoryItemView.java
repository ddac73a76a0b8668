/*
 * Shows one square tag tile with a name, an image, a like counter and a tap target that opens the
 * tag. setData calls setName, setImage and setLikeCount, then hands the whole object to the
 * LikeClass view as a TAG. Finally it makes the image open TagActivity with the tag's "name" and
 * "id". setImage sizes the image container from the current screen width, so tiles scale with the
 * device.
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

public class PlazaCategoryItemView extends LinearLayout{
	
	/**
	 * The AttributeSet constructor is the one the layout inflater uses when this view is declared
	 * in XML. Both constructors inflate the same layout into this view.
	 */
	public PlazaCategoryItemView(Context context,AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflate=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    inflate.inflate(R.layout.plaza_category_item_view, this);
	}
	
	public PlazaCategoryItemView(Context context) {
		super(context);
		LayoutInflater inflate=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    inflate.inflate(R.layout.plaza_category_item_view, this);
	}
	
	public void setData(JSONObject jsonObject){
		
		setName(jsonObject.optString("name"));
		setImage(jsonObject.optString("image"));
		setLikeCount(jsonObject.optString("likeCount"));
		
		// The same like_count view first receives the count text and then the full JSON object
		// with type TAG, in that order.
		LikeClass likeCount = (LikeClass) findViewById(R.id.like_count);
		likeCount.setData(jsonObject,LikeClass.LIKE_TYPE.TAG);
		
		ImageView imageView = (ImageView)findViewById(R.id.category_item_image);
		// The JSON object is stored as the view tag so the click handler reads name and id from
		// the clicked view itself.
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
		// Integer truncation after a floating-point divide: a 1080 px wide screen gives 1080 / 3.5
		// = 308.57, so 308 px, which fits about three and a half tiles across.
		int image_width = (int) (screen_width / 3.5);
		
		// The unqualified LayoutParams resolves to LinearLayout.LayoutParams, inherited from this
		// class, and gives the container a square size.
		LayoutParams layoutParams = new LayoutParams(image_width,image_width);
		category_content.setLayoutParams(layoutParams);
		
		// The image fills its RelativeLayout container, and FIT_XY stretches the bitmap to the
		// square without keeping its aspect ratio.
		android.widget.RelativeLayout.LayoutParams mLayoutParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		imageView.setLayoutParams(mLayoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		ImageDisplay.displayImage(url, imageView);
	}
	
	private void setLikeCount(String count){
		
		LikeClass likeCount = (LikeClass)findViewById(R.id.like_count);
		likeCount.setText(count);
	}
}
