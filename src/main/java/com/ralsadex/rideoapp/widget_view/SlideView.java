/*
 * Shows a paged strip of images from a JSON array, with a dot indicator and an automatic advance
 * every five seconds. setImagesJsonArray stores the array and how its elements are read, sizes the
 * view from the first image URL and refreshes the inner adapter, which builds one ImageView per
 * page on demand. A Handler message drives the slideshow: each delivery moves one page forward and
 * posts the next, while window attach and detach and touches on a page cancel or repost it. A tap
 * on a plaza page whose item type is topic opens TopicActivity.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.TopicActivity;
import com.ralsadex.rideoapp.utils.ImageDisplay;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlideView extends LinearLayout {
	private static final String TAG = "SlideView";
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;	
	private CirclePageIndicator pageIndicator;
	
	/**
	 * The what-code of the slideshow message; removeMessages uses it to cancel only the pending
	 * advance.
	 */
	private int CHANGE_TIMER_MESSAGE = 1001;
	
	// 타이머 & 자동 전환
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {	
			int currentPageIndex = viewPager.getCurrentItem();
			
			// 사진목록 자동전환
			currentPageIndex += 1;			
			// Past the last page it wraps to the first: with 3 pages, index 2 becomes 3, which is
			// greater than 2, so page 0 is shown. With no pages the target is also 0.
			viewPager.setCurrentItem((currentPageIndex > pagerAdapter.getCount() - 1) ? 0 : currentPageIndex);
			
			handler.sendEmptyMessageDelayed(CHANGE_TIMER_MESSAGE, 5000);
		};
	};
	
	/**
	 * Chooses how each array element is read: PLAZA_SLIDEVIEW expects objects with a "url" field,
	 * plus "type" and "attribute" for taps, and OBJECT_DETAIL_SLIDEVIEW expects plain URL strings.
	 */
	public enum SLIDE_VIEW_TYPE {
		PLAZA_SLIDEVIEW,			
		OBJECT_DETAIL_SLIDEVIEW,
		
	};
	
	/**
	 * Both stay null until setImagesJsonArray runs; the adapter reports zero pages meanwhile.
	 */
	private JSONArray imagesJsonArray;
	private SLIDE_VIEW_TYPE slideViewType;
	
	public SlideView(Context context) {
		super(context);
		init(context);
	}
	
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Inflates slide_view into this layout, then gives the pager its adapter before handing the
	 * pager to the indicator, which reads that adapter.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        inflater.inflate(R.layout.slide_view, this);
	
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        
        // The radius is 4 dp converted to pixels, e.g. 8 px at density 2.0; the stroke width of 2
        // is in raw pixels.
        final float density = getResources().getDisplayMetrics().density;
        pageIndicator.setRadius(4 * density);
        pageIndicator.setPageColor(0x88888888);
        pageIndicator.setFillColor(0x88FF0000);		
        pageIndicator.setStrokeColor(0xFF888888);
        pageIndicator.setStrokeWidth(2);	
        
        // The first advance is queued at construction, before the view is attached.
        handler.sendEmptyMessageDelayed(CHANGE_TIMER_MESSAGE, 5000);
	}
	
	// The timer runs only while the view is on a window: a closed screen keeps no timer.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing first keeps at most one advance pending, so the message queued in init does not
		// double the rate.
		handler.removeMessages(CHANGE_TIMER_MESSAGE);
		handler.sendEmptyMessageDelayed(CHANGE_TIMER_MESSAGE, 5000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending advance so no page change runs while off-window; attaching again
		// restarts it.
		handler.removeMessages(CHANGE_TIMER_MESSAGE);
		super.onDetachedFromWindow();
	}

	// Parses the image size from a URL ending in "_<width>x<height>.<ext>"
	private Rect getImageSizeFromUrl(String imageUrl) {
		// Stays 0x0 whenever the URL does not match the pattern, which the caller treats as an
		// unknown size.
		Rect rect = new Rect(0, 0, 0, 0); 
		String[] underscoreParts = imageUrl.split("_");
		if(underscoreParts.length > 1) {
			// Only the text after the last underscore is examined, so "a_b_1024x768.png" yields
			// "1024x768.png"; a second dot there fails the two-part check.
			String[] nameAndExtension = underscoreParts[underscoreParts.length - 1].split("\\.");
			if(nameAndExtension.length == 2) {
				String[] widthAndHeight = nameAndExtension[0].split("x");
				if(widthAndHeight.length == 2) {					
					// For example, "photo_640x480.jpg" gives width 640 and height 480. A part that
					// is not a number, as in "photo_taxi.jpg", leaves the rect empty.
					try {
						rect.set(0, 0, Integer.parseInt(widthAndHeight[0]), Integer.parseInt(widthAndHeight[1]));
					} catch (NumberFormatException e) {
					}
				}				
			}			
		}
		return rect;
	}
	
	/**
	 * The array must not be null and its elements must match slideViewType. Only the first image's
	 * size sets the height of the whole strip; an empty array leaves the layout as it was but
	 * still refreshes the adapter to zero pages.
	 */
	public void setImagesJsonArray(JSONArray imagesJsonArray, SLIDE_VIEW_TYPE slideViewType) {
		this.imagesJsonArray = imagesJsonArray;
		this.slideViewType= slideViewType;
		
		if(imagesJsonArray.length() > 0) {
			String imageUrl = "";
			switch (slideViewType) {
			case PLAZA_SLIDEVIEW:				
				imageUrl = imagesJsonArray.optJSONObject(0).optString("url");
				break;
			case OBJECT_DETAIL_SLIDEVIEW:				
				imageUrl = imagesJsonArray.optString(0);
				break;
			default:
				break;
			}
					
			Rect rect = getImageSizeFromUrl(imageUrl);
			int imageHeight;
			// An unknown size falls back to a fixed height of 100 px.
			if(rect.width() == 0) {
				imageHeight = 100;
			} else {
				WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				int screenWidth = wm.getDefaultDisplay().getWidth();				
				// Keeps the image's aspect ratio at full screen width: a 1080 px screen and a
				// 640x480 image give 1080 * 480 / 640 = 810 px, with integer division truncating.
				imageHeight = screenWidth * rect.height() / rect.width(); 
			}
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);
			
			this.setLayoutParams(layoutParams);
		}
		// Makes the pager query getCount again and rebuild its pages.
		pagerAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Each page is its ImageView, so the object returned by instantiateItem is the view itself and
	 * isViewFromObject compares by identity.
	 */
	private class SlidePagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			int cnt = 0;
			if(imagesJsonArray != null) {
				cnt = imagesJsonArray.length();				
			}
			return cnt;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FIT_XY stretches each image to the page, whose height was set from the first image's
			// ratio.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imageView);
			
			String imageUrl = "";
			switch (slideViewType) {
				case PLAZA_SLIDEVIEW:
					JSONObject object = imagesJsonArray.optJSONObject(position);
					imageUrl = object.optString("url");
					imageView.setTag(object.optString("id"));
					break;
				case OBJECT_DETAIL_SLIDEVIEW:
					imageUrl = imagesJsonArray.optString(position);
					break;
				default:
					break;
			}
			
			JSONObject object = imagesJsonArray.optJSONObject(position);
			
			ImageDisplay.displayImage(imageUrl, imageView);
			// This tag replaces the id string set in the PLAZA case; the touch listener reads it
			// back as a JSONObject.
			imageView.setTag(object);
			
			// One listener serves every page, so the coordinate fields below belong to whichever
			// page was touched last.
			imageView.setOnTouchListener(mTouchListener);
			
			return imageView;
	    }
	}
	
	/**
	 * Coordinates of the current gesture in the touched page's pixels, used to tell a tap from a
	 * drag.
	 */
	private int downX = 0;
	private int lastX = 0;
	private int downY = 0;
	private int lastY = 0;
	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {		
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = (int)event.getX();
				downY = (int)event.getY();
				// A tap may come with no move, so the release point starts at the down point.
				lastX = downX;
				lastY = downY;
				// Holding a finger on a page stops the slideshow so the page does not change under
				// it.
				handler.removeMessages(CHANGE_TIMER_MESSAGE);
				
				break;
			case MotionEvent.ACTION_MOVE:
				lastX = (int)event.getX();
				lastY = (int)event.getY();					
				
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The timer restarts on release or cancel whether or not the gesture was a tap.
				handler.sendEmptyMessageDelayed(CHANGE_TIMER_MESSAGE, 5000);
				
				// A tap moves under 5 px on both axes: down at (100, 50) and last at (103, 52)
				// counts, while (100, 50) to (110, 50) does not.
				if(Math.abs(downX - lastX) < 5 && Math.abs(downY - lastY) < 5) {
					if(slideViewType == SlideView.SLIDE_VIEW_TYPE.PLAZA_SLIDEVIEW ) {
						String typeString = ((JSONObject) v.getTag()).optString("type");
						if(typeString.equalsIgnoreCase("object")) {

						} else if(typeString.equalsIgnoreCase("tag")) {
	
						} else if(typeString.equalsIgnoreCase("topic")) {
							// For a topic item, the id inside its "attribute" object is passed on
							// as objectId.
							JSONObject attribute = ((JSONObject) v.getTag()).optJSONObject("attribute");							
                            
                            Intent intent = new Intent(getContext(), TopicActivity.class);
                            intent.putExtra("objectId", attribute.optString("id"));
                            getContext().startActivity(intent);
						}
					}
				}
				
				break;
			}
			
			// Returning true claims the gesture, so this listener keeps receiving MOVE and UP
			// events after DOWN.
			return true;
		}
	};
}
