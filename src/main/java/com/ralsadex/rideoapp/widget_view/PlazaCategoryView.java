/*
 * Builds one category section: a header whose name and "more" views both open TagListActivity for
 * the category, followed by a row of tag tiles. setData reads the "category" sub-object for the
 * header. It then creates one PlazaCategoryItemView per element of the "tags" array and appends
 * each to category_item_view.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.TagListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlazaCategoryView extends LinearLayout{

	public PlazaCategoryView(Context context) {
		super(context);
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    inflate.inflate(R.layout.plaza_category_view, this);
	    this.setBackgroundColor(Color.WHITE);	    
	}

	/**
	 * Both views carry the same "category" object as their tag and start TagListActivity with
	 * identical "title" and "id" extras.
	 */
	private void setCategoryMore(JSONObject object){
		
		View plaza_category_more = findViewById(R.id.plaza_category_more);
		plaza_category_more.setTag(object.optJSONObject("category"));
		plaza_category_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),TagListActivity.class);
				JSONObject tagObject = (JSONObject)v.getTag();
				intent.putExtra("title", tagObject.optString("name"));
				intent.putExtra("id", tagObject.optString("id"));
				getContext().startActivity(intent);
			}
		});
		
		View category_name = findViewById(R.id.category_name);
		category_name.setTag(object.optJSONObject("category"));
		category_name.setOnClickListener(new OnClickListener() {
			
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
	
	public void setData(JSONObject object){
		
		setCategoryMore(object);
		// A "category" object is required here: optJSONObject returns null when it is absent, and
		// the chained optString call then throws.
		setName(object.optJSONObject("category").optString("name"));
					
		// Existing children are not removed, so calling setData again on the same view appends a
		// second full set of tiles.
		LinearLayout mLinearLayout = (LinearLayout)findViewById(R.id.category_item_view);
		// optJSONArray returns null when "tags" is missing or not an array, and the length() call
		// in the loop then throws.
		JSONArray tags = object.optJSONArray("tags");
		
		for(int i = 0 ; i < tags.length() ; i++){
			
			JSONObject subObject = tags.optJSONObject(i);
			
			PlazaCategoryItemView plazaCategoryItemView = new PlazaCategoryItemView(getContext());
			mLinearLayout.addView(plazaCategoryItemView);

			// Each tile binds its own tag object, so its click opens TagActivity for that tag
			// rather than for the category.
			plazaCategoryItemView.setData(subObject);
		}
	}
	
	private void setName(String name){
		
		TextView categoryName = (TextView) findViewById(R.id.name);
		categoryName.setText(name);
	}
}
