/*
 * Like button with a compact count that toggles the signed-in user's like on an object, topic or
 * tag. A tap plays a grow-then-shrink animation, then sends a Volley POST to the favorites create
 * or destroy endpoint. At the same moment it flips likedByUser and likeCount in the shared
 * JSONObject and disables itself until the reply. Each flip is broadcast as a LikeStateChangeEvent
 * so attached LikeClass views with the same id redraw. A failed request flips the state back, and
 * a successful one posts LikeStateChangeSuccessEvent.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralsadex.rideoapp.Constants;
import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.LoginActivity;
import com.ralsadex.rideoapp.event.LikeStateChangeEvent;
import com.ralsadex.rideoapp.event.LikeStateChangeSuccessEvent;
import com.ralsadex.rideoapp.utils.UserData;
import com.ralsadex.rideoapp.utils.VolleyRequestModule;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as both Volley callbacks, so each request it sends reports
 * back to onResponse or onErrorResponse on this instance.
 */
public class LikeClass extends LinearLayout implements View.OnClickListener, Response.ErrorListener,
        Response.Listener<String> {

    public static enum LIKE_TYPE {
        OBJECT, TOPIC, TAG
    }

    private ImageView imageView;
    private TextView textView;
    /**
     * Holds the caller's object, not a copy, and like toggles and event updates are written
     * straight into it.
     */
    private JSONObject jsonObject;

    private LIKE_TYPE likeType;

    public LikeClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.like_class, this);
        imageView = (ImageView)findViewById(R.id.image);
        textView = (TextView)findViewById(R.id.count);
        setOnClickListener(this);

    }

    /**
     * Only the appearance changes here: a white icon and text on the selected border when liked,
     * and gray on the plain border otherwise.
     */
    public void setLike(boolean like) {
        setImageResource(like ? R.drawable.icon_like_white : R.drawable.icon_like_gray);
        textView.setTextColor(like ? getResources().getColor(R.color.rideo_white_color) : getResources().getColor(
                R.color.rideo_item_name_text_color));
        findViewById(R.id.like_class).setBackgroundDrawable(
                like ? getResources().getDrawable(R.drawable.like_class_select_border) : getResources().getDrawable(
                        R.drawable.like_class_border));
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(String _text) {
        textView.setText(getCountFormat(_text));
    }

    /**
     * Same rules as the comment count view: 9999 stays as is, 15500 shows 15K and 1250000 shows
     * 1.2M. An empty or non-numeric string throws NumberFormatException.
     */
    private String getCountFormat(String countStr) {
        int count = Integer.parseInt(countStr);
        String text = "";
        if (count < 10000) {
            text = text + count;
        } else if (count < 1000000) {
            text = count / 1000 + "K";
        } else {
            int tenthsOfMillion = count / 100000;
            float millions = (float)tenthsOfMillion / 10;
            text = millions + "M";
        }
        return text;
    }

    /**
     * Must run before any tap, since the request URL and the state toggle both read jsonObject and
     * likeType.
     */
    public void setData(JSONObject _object, LIKE_TYPE type) {
        likeType = type;
        jsonObject = _object;
        updateData();
    }

    private void updateData() {
        setText(jsonObject.optString("likeCount"));
        setLike(jsonObject.optBoolean("likedByUser"));
    }

    private String getRequestName() {
        String name = "";
        switch (likeType) {
            case OBJECT:
                name = "objects";
                break;
            case TOPIC:
                name = "topics";
                break;
            case TAG:
                name = "tags";
                break;
            default:
                break;
        }
        return name;
    }

    private String getRequestUrl() {
        StringBuilder stringBuilder = new StringBuilder(Constants.APP_URL_PREF);
        stringBuilder.append("/api/favorites/");
        stringBuilder.append(getRequestName());
        // The action is chosen from the state before the tap: an item not yet liked posts to
        // create, and an already liked one posts to destroy. postLikeRequst relies on this URL
        // being built before changeLikeState flips the flag.
        stringBuilder.append(!jsonObject.optBoolean("likedByUser") ? "/create" : "/destroy");
        stringBuilder.append("?access_token=");
        stringBuilder.append(UserData.getStringValue(UserData.UserDataFields.access_token));
        stringBuilder.append("&id=");
        stringBuilder.append(jsonObject.optString("id"));
        return stringBuilder.toString();
    }

    private void requestLike() {
        StringRequest request = new StringRequest(Method.POST, getRequestUrl(), this, this);
        VolleyRequestModule.getRequestQueue().add(request);
    }

    @Override
    public void onResponse(String response) {
        // jsonObject already holds the toggled state by now, so the success event carries the
        // values the server just accepted.
        this.setEnabled(true);
        EventBus.getDefault().post(
                new LikeStateChangeSuccessEvent(jsonObject.optString("id"), jsonObject.optBoolean("likedByUser"),
                        jsonObject.optInt("likeCount")));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // revert the optimistic state change
        this.setEnabled(true);
        // Calling the toggle a second time restores the pre-tap values. For example, liked false
        // with count 5 became true and 6, and now returns to false and 5, with the reverted state
        // also broadcast.
        changeLikeState();
    }

    @Override
    public void onClick(View v) {
        // Logged-out users go to LoginActivity, and nothing is sent or toggled.
        if (UserData.isUserLogin()) {
            doAnimation(v);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
        }
    }

    protected void doAnimation(final View v) {
        // Scales to 105% around the view's center over 300 ms, then back over 500 ms. The request
        // is sent only when the second animation ends.
        Animation biggerAnimation = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        biggerAnimation.setDuration(300);
        biggerAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation smallAnimation = new ScaleAnimation(1.05f, 1f, 1.05f, 1f, Animation.RELATIVE_TO_SELF, .5f,
                        Animation.RELATIVE_TO_SELF, .5f);
                smallAnimation.setDuration(500);
                smallAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        postLikeRequst();
                    }
                });
                v.startAnimation(smallAnimation);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(biggerAnimation);
    }

    /**
     * The order matters: the request is built from the state before the toggle, then the local
     * state is flipped, then the view is disabled so further taps do not fire onClick until a
     * callback enables it again.
     */
    private void postLikeRequst() {
        requestLike();
        changeLikeState();
        setEnabled(false);
    }

    private void changeLikeState() {
        boolean liked = jsonObject.optBoolean("likedByUser");
        int likeCount = jsonObject.optInt("likeCount");
        try {
            jsonObject.put("likedByUser", !liked);
            // Example: liked true with 8 becomes false with 7, and not liked with 8 becomes liked
            // with 9.
            jsonObject.put("likeCount", liked ? likeCount - 1 : likeCount + 1);
            // This view is subscribed as well, so it receives its own event and
            // onEventLikeStateChange writes back the same values.
            EventBus.getDefault().post(
                    new LikeStateChangeEvent(jsonObject.optString("id"), jsonObject.optBoolean("likedByUser"),
                            jsonObject.optInt("likeCount")));
            updateData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onAttachedToWindow() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onEventLikeStateChange", LikeStateChangeEvent.class);
        }
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();

    }

    /**
     * Applies a like change made by any LikeClass showing the same id, compared ignoring case. The
     * count is stored as a string, which optInt still parses on the next toggle. A missing
     * jsonObject ends in the silent outer catch.
     */
    public void onEventLikeStateChange(LikeStateChangeEvent event) {
        String id = event.getId();
        int likeCount = event.getLikeCount();
        boolean likedByUser = event.isLikedByUser();

        try {
            String currentId = jsonObject.optString("id");
            if (id.equalsIgnoreCase(currentId)) {
                try {
                    jsonObject.putOpt("likeCount", "" + likeCount);
                    jsonObject.putOpt("likedByUser", likedByUser);
                    updateData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }

    }

}
