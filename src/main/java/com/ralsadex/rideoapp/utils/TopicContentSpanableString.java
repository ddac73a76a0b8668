/*
 * Wraps a piece of text in a SpannableString that is clickable along its whole length. A click
 * stores the given attribute name as the clicked view's tag. The shared listener then looks that
 * name up in the JSON attributes object and opens BrowserActivity with that entry's url. The inner
 * span and the listener communicate only through the view tag.
 */
package com.ralsadex.rideoapp.utils;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralsadex.rideoapp.activity.BrowserActivity;

import org.json.JSONObject;

public class TopicContentSpanableString {
	
	private SpannableString spannableString;
	private JSONObject tagsObject;
	
	public TopicContentSpanableString(View v, String spannableText, JSONObject atts, String attrName) {
		tagsObject = atts;
		// 设置可点击的ClickableSpan
		spannableString = new SpannableString(spannableText);
		spannableString.setSpan(
				new Clickable(attrName), 0, spannableText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}
	
	public SpannableString getSpannableString(){
		return spannableString;
	}
	
	
	  private class Clickable extends ClickableSpan implements OnClickListener {    
		  private String attrName ;

		  public Clickable(String attrName) {
			  this.attrName = attrName;
			  // clickListener is set by a field initializer, which runs before the outer
			  // constructor body, so it is already non-null when the constructor builds this span.
			  mListener = clickListener;    
		  }    
		  
		  private final OnClickListener  mListener;
		  @Override    
		  public void onClick(View v) {  
			  // Overwrites any existing tag on the view; the shared listener reads this key back.
			  v.setTag(attrName);
			  mListener.onClick(v);    
		  }
		  /**   
		   * 改写父类方法   
		   */    
		  @Override    
		  public void updateDrawState(TextPaint ds) {         
			  // Uses the paint's link colour but drops the underline that ClickableSpan draws by
			  // default.
			  ds.setColor(ds.linkColor);          
			  ds.setUnderlineText(false); //去掉下划线
		  }
	  }   
	  
	  View.OnClickListener clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				// The tag must match a top-level key of atts; for example, tag topic1 reads the
				// url field of atts.topic1.
				JSONObject attrs = tagsObject.optJSONObject(tag);
				String url = attrs.optString("url");
				Intent intent = new Intent(v.getContext(), BrowserActivity.class);
				intent.putExtra("url", url);
				v.getContext().startActivity(intent);
			}
		};
	

}
