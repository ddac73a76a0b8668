/*
 * Shows one recommended tag: its name, a like control, a "more" link and a strip of preview
 * images. setJsonData wires the "more" link to TagListActivity using the tag's "category"
 * sub-object and passes the whole object to LikeClass as a TAG. It then rebuilds the image strip,
 * creating one wrapper LinearLayout with a single ImageView for each URL in "objectImgs".
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.TagListActivity;
import com.ralsadex.rideoapp.utils.ImageDisplay;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTagsView extends LinearLayout{

	public RecommendTagsView(Context context) {
		super(context);
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    inflate.inflate(R.layout.recommend_tag_view, this);
	    this.setBackgroundColor(Color.WHITE);	    
		
	}
	
	/**
	 * The "more" link opens the list for the tag's category, not for the tag itself, taking "name"
	 * and "id" from the "category" sub-object.
	 */
	private void setTagMore(JSONObject object){
		
		View tag_more = findViewById(R.id.tag_more);
		tag_more.setTag(object.optJSONObject("category"));
		tag_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),TagListActivity.class);
				JSONObject tagObject = (JSONObject)v.getTag();
				intent.putExtra("title", tagObject.optString("name"));
				intent.putExtra("id", tagObject.optString("id"));
				getContext().startActivity(intent);
			}
		});
	}
	
	public void setJsonData(JSONObject mObject){
		
		setTagMore(mObject);
		
		LikeClass likeClass = (LikeClass) findViewById(R.id.like_class);
		likeClass.setData(mObject, LikeClass.LIKE_TYPE.TAG);
		
		setName(mObject.optString("name"));
		
		LinearLayout tag_item_view = (LinearLayout) findViewById(R.id.tag_item_view);
		// The strip is cleared first, so rebinding this view replaces the images instead of
		// appending to them.
		tag_item_view.removeAllViews();

		// A missing "objectImgs" array yields null, and the loop condition then throws.
		JSONArray objectImgs = mObject.optJSONArray("objectImgs");
		
		for(int i = 0 ; i < objectImgs.length() ; i++){
			
			LinearLayout linearLayout = new LinearLayout(getContext());
			
			//setting the width and height of content image
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int screen_width = wm.getDefaultDisplay().getWidth();
			
			// Each wrapper is as tall as a third of the screen width: 1080 px gives 360 px.
			int image_width = screen_width/3;
			
			// Every wrapper gets weight 1, so all cells share any leftover space in tag_item_view
			// equally.
			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,image_width,1);
			linearLayout.setLayoutParams(params);
			
			tag_item_view.addView(linearLayout);
			
			ImageView imageView = new ImageView(getContext());
			
			android.widget.LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			// Only the first image gets left padding; the rest pad only on the right, so adjacent
			// images are 8 px apart instead of 16. The values are raw pixels, not dp.
			if(i == 0){
				imageView.setPadding(8, 4, 8, 4);
			}else{
				imageView.setPadding(0, 4, 8, 4);
			}
			
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(mLayoutParams);
			linearLayout.addView(imageView);
			// optString(i) returns the entry as text, so each URL string is passed to
			// ImageDisplay.
			ImageDisplay.displayImage(objectImgs.optString(i), imageView);
		}
	}
	
	private void setName(String name){
		
		TextView categoryName = (TextView) findViewById(R.id.name);
		categoryName.setText(name);
	}
}
