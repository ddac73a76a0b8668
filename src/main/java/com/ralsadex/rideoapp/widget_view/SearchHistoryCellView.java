/*
 * Shows one search-history entry as a square image, a like control for an OBJECT and a name.
 * setJsonData loads "image", sizes it from the screen width, and binds the remaining fields.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.utils.ImageDisplay;

import org.json.JSONObject;

public class SearchHistoryCellView extends LinearLayout{

	public SearchHistoryCellView(Context context) {
		super(context);
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    inflate.inflate(R.layout.search_history_cell_view, this);
	}

	public void setJsonData(JSONObject jsonObject){
		
		ImageView imageView = (ImageView) findViewById(R.id.image);
		ImageDisplay.displayImage(jsonObject.optString("image"), imageView);
		
		//setting the width and height of content image
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int screen_width = wm.getDefaultDisplay().getWidth();
		
		// The square side is a third of the screen width: 720 px gives 240 px, with 10 px margins
		// on each side added around it.
		int image_width = screen_width/3;
		LayoutParams layoutParams = new LayoutParams(image_width, image_width);
		layoutParams.setMargins(10, 10, 10, 10);
		imageView.setLayoutParams(layoutParams);
		
		LikeClass likeClass = (LikeClass) findViewById(R.id.like_class);
		// This cell registers likes as OBJECT, unlike the tag tiles, which use TAG.
		likeClass.setData(jsonObject,LikeClass.LIKE_TYPE.OBJECT);
		
		TextView name_textview = (TextView)findViewById(R.id.name);
		name_textview.setText(jsonObject.optString("name"));
	}
}
