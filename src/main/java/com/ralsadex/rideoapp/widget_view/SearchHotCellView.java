/*
 * Fills three SearchHotItemView slots from one tag object. setJsonData reads "objectImgs" and, for
 * slots 1 to 3, calls addHotItemData with the same id, name and likeCount but the image at
 * positions 0, 1 and 2. addHotItemData repacks those values into a fresh JSON object and passes it
 * to the slot's setData.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotCellView extends LinearLayout{

	public SearchHotCellView(Context context) {
		super(context);
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    inflate.inflate(R.layout.search_hot_cell_view, this);
	}

	public void setJsonData(JSONObject jsonObject){
		
		JSONArray imageArray = jsonObject.optJSONArray("objectImgs");
		// Without an "objectImgs" array none of the slots are bound, so they keep whatever the
		// layout or an earlier bind put in them.
		if(imageArray != null){
			
			SearchHotItemView item1 = (SearchHotItemView)findViewById(R.id.hot_item_1);
			// optString on a missing index returns an empty string, so with only one image, slots
			// 2 and 3 get an empty image URL.
			addHotItemData(item1,jsonObject.optString("id"),jsonObject.optString("name"),imageArray.optString(0),jsonObject.optString("likeCount"));
			
			SearchHotItemView item2 = (SearchHotItemView)findViewById(R.id.hot_item_2);
			addHotItemData(item2,jsonObject.optString("id"),jsonObject.optString("name"),imageArray.optString(1),jsonObject.optString("likeCount"));
			
			SearchHotItemView item3 = (SearchHotItemView)findViewById(R.id.hot_item_3);
			addHotItemData(item3,jsonObject.optString("id"),jsonObject.optString("name"),imageArray.optString(2),jsonObject.optString("likeCount"));
		}
	}
	
	/**
	 * The keys written here ("id", "name", "image", "likeCount") are the ones
	 * SearchHotItemView.setData reads.
	 */
	private void addHotItemData(SearchHotItemView item,String id,String name,String image,String likeCount){
		
		JSONObject object = new JSONObject();
		try {
			object.put("id", id);
			object.put("name", name);
			object.put("image", image);
			object.put("likeCount", likeCount);
		} catch (JSONException e) {
			// A failed put is only logged; the item is still bound with whatever keys were added
			// before the failure.
			e.printStackTrace();
		}
		
		item.setData(object);
	}
}
