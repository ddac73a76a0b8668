/*
 * Shows recommended tags in a single-column XListView with pull-to-load and pull-to-refresh both
 * off. TagRecommendModel fetches once, and the "tags" array is appended to the adapter. While the
 * screen is started, it listens for like-state events and keeps a net count of likes. The skip
 * button's label depends on whether that count is zero, and tapping it finishes the screen either
 * way.
 */
package com.ralsadex.rideoapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.api.TagRecommendModel;
import com.ralsadex.rideoapp.event.LikeStateChangeSuccessEvent;
import com.ralsadex.rideoapp.utils.JsonArrayBaseAdapter;
import com.ralsadex.rideoapp.water_fall.XListView;
import com.ralsadex.rideoapp.widget_view.RecommendTagsView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RecommendActivity extends Activity {

	private XListView listView;
	private RecommendAdapter adapter;
	private TagRecommendModel model;
	/**
	 * Likes minus unlikes seen while registered. It can go below zero if earlier likes are undone;
	 * only zero versus non-zero affects the label.
	 */
	private int selectCnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (XListView) findViewById(R.id.list_view);
		listView.setColumNum(1);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(adapter = new RecommendAdapter());

		model = new TagRecommendModel(new RideoJsonRequest.CollectionListener() {

			@Override
			public void onDataRecv(JSONObject jsonObject) {
				// Stops both loading indicators on success and on error alike.
				listView.stopLoadMore();
				listView.stopRefresh();
				adapter.addArray(jsonObject.optJSONArray("tags"));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onDataError() {
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});

		model.fetch();
	}

	@Override
	protected void onStart() {
		// The isRegistered check avoids a second registration on repeated starts. The method name
		// string must match the handler below exactly, or events are not delivered to it.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this, "onLikeStateChangeSuccessEvent", LikeStateChangeSuccessEvent.class);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Events sent while stopped are missed, so the count reflects only changes made while this
		// screen was started.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		super.onStop();
	}

	public void onLikeStateChangeSuccessEvent(LikeStateChangeSuccessEvent event) {

		if (event.isLikedByUser()) {
			selectCnt = selectCnt + 1;
		} else {
			selectCnt = selectCnt - 1;
		}

		TextView skipTextView = (TextView) findViewById(R.id.skip);

		// For example, liking two tags and unliking one gives 1 and shows "完成"; unliking the other
		// returns to 0 and "跳过".
		skipTextView.setText(selectCnt == 0 ? "跳过" : "完成");
	}

	protected class RecommendAdapter extends JsonArrayBaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			if (v == null) {
				holder = new ViewHolder(RecommendActivity.this);
				v = holder.getTopItem();
				v.setTag(holder);
			}
			holder = (ViewHolder) v.getTag();
			holder.setJsonData(array.optJSONObject(position), position);

			return v;
		}
	}

	private static class ViewHolder {
		public RecommendTagsView tagsView;

		public ViewHolder(Context mContext) {
			tagsView = new RecommendTagsView(mContext);
		}

		/**
		 * position is not used; only the tag JSON reaches the view.
		 */
		public void setJsonData(JSONObject object, int position) {
			tagsView.setJsonData(object);
		}

		public RecommendTagsView getTopItem() {
			return tagsView;
		}
	}

}
