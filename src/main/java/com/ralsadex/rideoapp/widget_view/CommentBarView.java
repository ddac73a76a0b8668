/*
 * Renders a comment input bar and posts its text to the server for one item. Tapping submit sends
 * a logged-out user to the login screen; otherwise non-empty text goes to submitComment.
 * submitComment builds the endpoint from commentBarType and objectId, queues a Volley POST and
 * swaps the submit button for a progress bar until the reply arrives. A reply of "success" clears
 * the input and notifies the optional CommentBarListener. setObjectId, and setCommentBarType for
 * anything but object, must be called before the first submit.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralsadex.rideoapp.Constants;
import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.LoginActivity;
import com.ralsadex.rideoapp.utils.UserData;
import com.ralsadex.rideoapp.utils.VolleyRequestModule;

import java.net.URLEncoder;

/**
 * Talk bar类。
 * 
 */
public class CommentBarView extends LinearLayout {

    /**
     * Constant names are used verbatim as a URL path segment by getRequestUrl, so renaming one
     * changes the endpoint that is called.
     */
    public static enum COMMENT_BAR_TYPE {
        object, topic
    }

    public static interface CommentBarListener {
        public void onPostCommentSuccess();
    }

    private ProgressBar process;
    private TextView submit;
    private EditText contentText;
    private String objectId;
    /**
     * Defaults to object, so a bar whose type is never set posts to the object comments endpoint.
     */
    private COMMENT_BAR_TYPE commentBarType = COMMENT_BAR_TYPE.object;
    private CommentBarListener listener;

    public CommentBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.comment_post_bar, this);
        contentText = (EditText)findViewById(R.id.comment_edit);
        process = (ProgressBar)findViewById(R.id.progress_bar);
        // Acts only while the field is empty: gaining focus removes the hint and losing focus puts
        // the hint text back.
        contentText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                EditText clickEditText = (EditText)v;
                if (clickEditText.getText().toString().length() == 0) {
                    clickEditText.setHint(hasFocus ? null : getResources().getString(R.string.comment_bar_text));
                }
            }
        });
        submit = (TextView)findViewById(R.id.submit);
        submit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                String commentString = contentText.getText().toString();
                // Login is checked before the text, so a logged-out user is sent to LoginActivity
                // even with an empty field, and any typed text stays in place.
                if (!UserData.isUserLogin()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    if (commentString != null && commentString.length() > 0) {
                        submitComment(commentString);
                    }
                }
            }
        });
    }

    private void submitComment(String commentString) {
        // The button stays hidden until one of the two callbacks below runs, which keeps a second
        // tap from queuing a duplicate post.
        process.setVisibility(View.VISIBLE);
        submit.setVisibility(View.GONE);
        // The comment is URL-encoded into the query string rather than sent in a request body.
        StringRequest request = new StringRequest(Method.POST, getRequestUrl() + "&comment="
                + URLEncoder.encode(commentString), new Response.Listener<String>() {
            public void onResponse(String jsonString) {
                // Any body other than the word success, ignoring case, counts as failure even when
                // the request itself succeeded.
                if (jsonString.equalsIgnoreCase("success")) {
                    if (listener != null) {
                        listener.onPostCommentSuccess();
                    }
                    Toast.makeText(getContext(), "提交评论成功", Toast.LENGTH_SHORT).show();
                    // The hint is set again here because the focus listener only restores it on a
                    // focus change, and the field may still hold focus.
                    contentText.setText("");
                    contentText.setHint(getResources().getString(R.string.comment_bar_text));
                } else {
                    Toast.makeText(getContext(), "提交评论失败", Toast.LENGTH_SHORT).show();
                }
                // Both the success and failure paths restore the button, so the bar can be used
                // again after either.
                process.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                setEnabled(true);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                process.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                setEnabled(true);
                Toast.makeText(getContext(), "提交评论失败", Toast.LENGTH_SHORT).show();
            }
        });
        VolleyRequestModule.getRequestQueue().add(request);
    }

    private String getRequestUrl() {
        // For example, type topic with objectId 42 gives APP_URL_PREF +
        // /api/topic/42/comments/create?access_token= followed by the stored token.
        StringBuilder stringBuilder = new StringBuilder(Constants.APP_URL_PREF);
        stringBuilder.append("/api/");
        stringBuilder.append(commentBarType.name());
        stringBuilder.append("/");
        stringBuilder.append(objectId);
        stringBuilder.append("/comments/create");
        stringBuilder.append("?access_token=");
        stringBuilder.append(UserData.getStringValue(UserData.UserDataFields.access_token));
        return stringBuilder.toString();
    }

    public void setListener(CommentBarListener listener) {
        this.listener = listener;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setCommentBarType(COMMENT_BAR_TYPE commentBarType) {
        this.commentBarType = commentBarType;
    }

}
