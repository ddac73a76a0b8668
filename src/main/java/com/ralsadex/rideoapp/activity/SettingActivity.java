/*
 * Shows the stored user name, account and icon read from UserData. The logout button calls
 * RideoLogin.logout, posts UserLogout on the default EventBus and closes the screen.
 */
package com.ralsadex.rideoapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.rideoapp.OAuth.RideoLogin;
import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.event.UserLogout;
import com.ralsadex.rideoapp.utils.ImageDisplay;
import com.ralsadex.rideoapp.utils.UserData;

import de.greenrobot.event.EventBus;

/**
 * Shows the logged-in user and logs out.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.user_name)).setText(UserData.getStringValue(UserData.UserDataFields.user_name));
        ((TextView) findViewById(R.id.user_accout)).setText(UserData.getStringValue(UserData.UserDataFields.user_account));
        // An unset field reads back as an empty string, so the text views go blank and the image
        // loader gets an empty address.
        ImageDisplay.displayImage(UserData.getStringValue(UserData.UserDataFields.account_icon), (ImageView) findViewById(R.id.user_icon));

        findViewById(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout runs first and UserLogout is posted after it returns, then finish;
                // subscribers handling the event therefore run after the logout call.
                RideoLogin.logout(SettingActivity.this);
                EventBus.getDefault().post(new UserLogout());
                finish();
            }
        });
    }
}
