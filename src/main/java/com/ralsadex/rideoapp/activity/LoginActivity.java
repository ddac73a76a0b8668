/*
 * Collects an email and password, refuses either one when empty, and otherwise sends them as a
 * JSON body through RideoLogin; the Weibo button starts WeiboOAuth instead. Both paths are handed
 * this activity, whose OAuthClassListener callbacks take the outcome. Completion posts UserLogin
 * on the default EventBus and closes the screen. An error shows a toast and keeps the form open,
 * and cancel and start do nothing.
 */
package com.ralsadex.rideoapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsadex.rideoapp.OAuth.OAuthClass;
import com.ralsadex.rideoapp.OAuth.RideoLogin;
import com.ralsadex.rideoapp.OAuth.WeiboOAuth;
import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.event.UserLogin;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with email and password, or with Weibo. A completed login posts UserLogin and closes.
 */
public class LoginActivity extends Activity implements OAuthClass.OAuthClassListener {

    private EditText emailView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        emailView = (EditText) findViewById(R.id.email);
        passwordView = (EditText) findViewById(R.id.password);

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        findViewById(R.id.button_login_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WeiboOAuth(LoginActivity.this, LoginActivity.this);
            }
        });
    }

    /**
     * An empty field is refused on the form, before any request.
     */
    private void attemptLogin() {
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();

        // Email is checked first, so with both fields empty only the email field shows the error
        // and takes focus. The password is not trimmed: a password of spaces passes, while an
        // email of spaces trims to "" and is refused.
        if (email.isEmpty()) {
            emailView.setError(getString(R.string.error_field_required));
            emailView.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            passwordView.setError(getString(R.string.error_field_required));
            passwordView.requestFocus();
            return;
        }

        // The body names the login kind as "email". put only throws for a null key or a non-finite
        // number, and neither can occur here.
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("userType", "email");
            jsonRequest.put("email", email);
            jsonRequest.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RideoLogin(jsonRequest, this);
    }

    @Override
    public void onOAuthCancel() {
    }

    @Override
    public void onOAuthError() {
        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOAuthComplete() {
        // Posted before finish so that subscribers elsewhere can reload for the logged-in user.
        EventBus.getDefault().post(new UserLogin());
        finish();
    }

    @Override
    public void onOAuthStart() {
    }
}
