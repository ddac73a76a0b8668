/*
 * Inflates a title, time and description layout and fills it from one JSON object. setData wraps
 * the name and "attributes" in an NwSpanableString bound to the title TextView and shows its
 * spannable text. It formats the millisecond "createdAt" value as a date line and copies
 * "description" as plain text. getFirstTagString forwards to the NwSpanableString kept from the
 * last setData call.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.utils.NwSpanableString;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ObjectDetailTitleView extends LinearLayout{

	private TextView object_title;
	private TextView object_time;
	private TextView object_description;
	private NwSpanableString nwSpanableSting;
	
	public ObjectDetailTitleView(Context context) {
		super(context);
		LayoutInflater inflate=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    inflate.inflate(R.layout.object_detail_title_view, this);
	    
	    object_title = (TextView)findViewById(R.id.object_title);
	    // LinkMovementMethod lets clickable spans in the spannable title react to taps; without it
	    // they would show but not respond.
	    object_title.setMovementMethod(LinkMovementMethod.getInstance());
	    object_title.setClickable(true);
	    
	    object_time = (TextView)findViewById(R.id.object_time);
	    object_description = (TextView)findViewById(R.id.object_description);
	}

	/**
	 * Must run before getFirstTagString, because nwSpanableSting is only created here.
	 */
	public void setData(JSONObject mObject){
		
		// Each call replaces the helper, so getFirstTagString always reflects the most recently
		// bound object.
		nwSpanableSting = new NwSpanableString(object_title,mObject.optString("name"),mObject.optJSONObject("attributes"));
		
		object_title.setText(nwSpanableSting.getSpannableString());
		
		// optLong yields 0 when "createdAt" is absent or not numeric, so the line then shows the
		// start of the Unix epoch in the device's default time zone.
		Date createDate = new Date(mObject.optLong("createdAt"));
		// The pattern gives a four-digit year, two-digit month and day with literal Chinese unit
		// characters, then 24-hour hours and minutes.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日 HH:mm"); 
		object_time.setText(fmt.format(createDate));
		object_description.setText(mObject.optString("description"));
		
	}
	
	public String getFirstTagString(){
		
		return nwSpanableSting.getFirstTagString();
	}
}
