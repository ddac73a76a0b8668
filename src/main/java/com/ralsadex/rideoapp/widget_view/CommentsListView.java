/*
 * Vertical list that fetches the comments of one item through ObjectCommentsModel and shows each
 * comment as a CommentItemView. setObjectId stores the id and type and fetches at once, and reload
 * repeats the fetch with the stored values.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.api.ObjectCommentsModel;
import com.ralsadex.rideoapp.api.RideoJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsListView extends LinearLayout {

    private ObjectCommentsModel.COMMENT_TYPE commentType;
    private String objectId;

    public CommentsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    public void setObjectId(String objectId, ObjectCommentsModel.COMMENT_TYPE type) {
        commentType = type;
        this.objectId = objectId;
        reload();
    }

    /**
     * Earlier rows are cleared first, so a reload replaces the list instead of appending to it. An
     * element that is not a JSON object yields null, which CommentItemView leaves as an unfilled
     * row.
     */
    private void render(JSONArray jsonArray) {
        removeAllViews();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            CommentItemView commentItemView = new CommentItemView(getContext());
            commentItemView.setData(object);
            addView(commentItemView);
        }

    }

    public void reload() {
        new ObjectCommentsModel(objectId, commentType, new RideoJsonRequest.CollectionListener() {

            @Override
            public void onDataRecv(JSONObject jsonObject) {
                JSONArray jsonArray = jsonObject.optJSONArray("comments");
                render(jsonArray);
            }

            // On error nothing changes, so the previously rendered comments stay visible.
            @Override
            public void onDataError() {

            }
        }).fetch();
    }

}
