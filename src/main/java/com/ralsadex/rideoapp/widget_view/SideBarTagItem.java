/*
 * Draws one tag row in a side menu and turns a tap into a saved tag filter. setJsonData picks the
 * row background from its index and shows the tag name. It colours the name with the main colour
 * when the stored tag_filter matches the tag's id, otherwise white. A tap stores that id as the
 * new tag_filter in UserData and then notifies the listener given to the constructor.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.utils.UserData;

import org.json.JSONObject;

public class SideBarTagItem extends RelativeLayout{
	
	/**
	 * May be null; the click handler checks before calling it.
	 */
	private SideBarTagItemListener listener;
	public interface SideBarTagItemListener{
		void onTagItemClick(JSONObject tag);
	}
	
	public SideBarTagItem(Context context,SideBarTagItemListener listener) {
		super(context);
		this.listener = listener;
		LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    inflate.inflate(R.layout.side_bar_tag_item, this);
	}

	public void setJsonData(int index,JSONObject tag){
		
		ImageView background_imageview = (ImageView)findViewById(R.id.background_image);
		// Only the row at index 0 gets the corner background; every other index gets the plain
		// one.
		background_imageview.setImageResource(index==0?R.drawable.left_menu_corner_bg_192x64:R.drawable.left_menu_bg_192x64);
		
		TextView name_textview = (TextView)findViewById(R.id.name);
		name_textview.setText(tag.optString("name"));
		name_textview.setTag(tag);
		
		String tag_filter = UserData.getStringValue(UserData.UserDataFields.tag_filter);
		// The match ignores case, so ids that differ only in letter case also highlight the row.
		name_textview.setTextColor(tag_filter.equalsIgnoreCase(tag.optString("id"))?
					getResources().getColor(R.color.rideo_main_color):getResources().getColor(R.color.rideo_white_color));
		
		name_textview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				JSONObject tag = (JSONObject)v.getTag();
				// The filter is saved before the listener runs, so the listener sees the new
				// value. Other rows keep their old colour until setJsonData is called on them
				// again.
				UserData.saveStringValue(UserData.UserDataFields.tag_filter, tag.optString("id"));
				
				if(listener != null){
					listener.onTagItemClick(tag);
				}
			}
		});
	}
}
