package com.ralsadex.rideoapp.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * The back key quits only when pressed a second time within two seconds.
 */
public class ConfirmQuitActivity extends Activity {

    private static final long QUIT_INTERVAL = 2000;
    private long lastBackPressTime = -QUIT_INTERVAL;

    @Override
    public void onBackPressed() {
        long now = SystemClock.uptimeMillis();
        if (now - lastBackPressTime < QUIT_INTERVAL) {
            finish();
        } else {
            lastBackPressTime = now;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
    }
}
