/*
 * Shows one object's detail screen, with the object id taken from the "objectId" intent extra.
 * ObjectDetailModel fetches the detail; its callback builds the slide images and calls render.
 * render stores the JSON, starts the comment list, and fills the title, item rows and like and
 * comment counts. Sharing and post-comment handling read the stored JSON and do nothing until it
 * has arrived. The comment bar is wired at once, so a comment can be posted before the detail
 * loads.
 */
package com.ralsadex.rideoapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.api.ObjectCommentsModel;
import com.ralsadex.rideoapp.api.ObjectDetailModel;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.event.CommentCountChangeEvent;
import com.ralsadex.rideoapp.utils.UMShareHelper;
import com.ralsadex.rideoapp.widget_view.CommentBarView;
import com.ralsadex.rideoapp.widget_view.CommentCountClass;
import com.ralsadex.rideoapp.widget_view.CommentsListView;
import com.ralsadex.rideoapp.widget_view.LikeClass;
import com.ralsadex.rideoapp.widget_view.ObjectDetailTaobaoItemView;
import com.ralsadex.rideoapp.widget_view.ObjectDetailTitleView;
import com.ralsadex.rideoapp.widget_view.SlideView;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectActivity extends Activity implements CommentBarView.CommentBarListener {
	private String objectId;
	private CommentsListView commentsListView;
	private SlideView slideView;
	private LinearLayout count_view;
	/**
	 * Null until the detail arrives; openShare and onPostCommentSuccess test it before use.
	 */
	private JSONObject jsonObject;
	/**
	 * Created in render just after jsonObject is set; openShare reads its first tag as the share
	 * title.
	 */
	private ObjectDetailTitleView objectDetailTitleView; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_object);
		count_view = (LinearLayout) findViewById(R.id.count_view);
		// Stays hidden until render has counts to show.
		count_view.setVisibility(View.GONE);
		// Null if the starting intent carries no "objectId"; it is passed on unchanged to every
		// view and model below.
		objectId = this.getIntent().getStringExtra("objectId");
		commentsListView = (CommentsListView)findViewById(R.id.comments_list);

		CommentBarView commentBarView = (CommentBarView) findViewById(R.id.comment_view);
		commentBarView.setObjectId(objectId);
		commentBarView.setListener(this);

		// for back
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		slideView = (SlideView) findViewById(R.id.slide_view);

		new ObjectDetailModel(objectId, new RideoJsonRequest.CollectionListener() {
			@Override
			public void onDataRecv(JSONObject jsonObject) {
				// The main image goes at index 0 and otherImages follow in order. For example,
				// image "a" with otherImages ["b","c"] gives ["a","b","c"]. A missing image puts
				// "" at index 0.
				JSONArray jsonArray = new JSONArray();
				try {
					jsonArray.put(0, jsonObject.optString("image"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONArray otherJArray = jsonObject.optJSONArray("otherImages");
				if (otherJArray != null) {
					for (int i = 0; i < otherJArray.length(); i++) {
						jsonArray.put(otherJArray.optString(i));
					}
				}

				slideView.setImagesJsonArray(jsonArray, SlideView.SLIDE_VIEW_TYPE.OBJECT_DETAIL_SLIDEVIEW);
				render(jsonObject);
			}

			@Override
			public void onDataError() {

			}
		}).fetch();

		ImageView button_share = (ImageView) findViewById(R.id.button_share);
		button_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			  openShare();
			}
		});
	}
	
	/**
	 * Before the detail loads, nothing happens. Afterwards it shares the first tag as title, the
	 * description as text and the main image as media.
	 */
	public void openShare(){
		if(jsonObject!=null){
		 String title = objectDetailTitleView.getFirstTagString();
         String content = jsonObject.optString("description");
         String mediaUrl = jsonObject.optString("image");
         UMShareHelper umShareHelper = new UMShareHelper(ObjectActivity.this);
         umShareHelper.addDetailSharePlatform( objectId,title,content,mediaUrl);
         umShareHelper.openShare();
	    }
	}

	/**
	 * Each call appends a new title view and a new set of item rows to the layout.
	 */
	private void render(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
		// The comment list first loads here, keyed to this object with the object comment type.
		commentsListView.setObjectId(objectId,ObjectCommentsModel.COMMENT_TYPE.object);
		count_view.setVisibility(View.VISIBLE);
		objectDetailTitleView = new ObjectDetailTitleView(this);
		objectDetailTitleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.object_desc);
		linearLayout.addView(objectDetailTitleView);
		objectDetailTitleView.setData(jsonObject);
		renderTaobaoItem(jsonObject.optJSONArray("items"));

		LikeClass likeCount = (LikeClass) findViewById(R.id.like_count);
		likeCount.setText(jsonObject.optString("likeCount"));
		// The like view gets the whole detail JSON along with the LIKE_TYPE.OBJECT type.
		likeCount.setData(jsonObject, LikeClass.LIKE_TYPE.OBJECT);

		CommentCountClass commentCount = (CommentCountClass) findViewById(R.id.comment_count);
		commentCount.setText(jsonObject.optString("commentCount"));
		commentCount.setImageResource(R.drawable.icon_comment_gray);
		commentCount.setData(jsonObject);

	}

	/**
	 * Adds one ObjectDetailTaobaoItemView per entry and adds nothing for a null array. An entry
	 * that is not an object reaches setData as null.
	 */
	private void renderTaobaoItem(JSONArray jsonArray) {
		LinearLayout taobao_item_view = (LinearLayout) findViewById(R.id.taobao_item_view);

		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.length(); i++) {
				ObjectDetailTaobaoItemView objectDetailTaobaoItemView = new ObjectDetailTaobaoItemView(this, null);
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				objectDetailTaobaoItemView.setData(jsonObject);
				taobao_item_view.addView(objectDetailTaobaoItemView);
			}

		}

	}

	@Override
	public void onPostCommentSuccess() {
		// Before the detail has come, render() has not started the comments: it loads them with
		// the new one.
		if (jsonObject == null) return;

		// Announces the stored count plus one: a stored commentCount of 4 sends 5, and a missing
		// count sends 1.
		EventBus.getDefault().post(new CommentCountChangeEvent(objectId, jsonObject.optInt("commentCount") + 1));

		// Reloads the list so the newly posted comment appears.
		commentsListView.reload();
	}
}
