/*
 * Paged request that runs only when the user is logged in. Otherwise fetch sends nothing, and
 * after 100 ms a Timer thread posts a message to myHandler, which calls listener.onDataError. The
 * error therefore always arrives after fetch returns, on the Handler's thread rather than the
 * timer's.
 */
package com.ralsadex.rideoapp.api;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.rideoapp.utils.UserData;

import java.util.Timer;
import java.util.TimerTask;

public class UserLoginPageRideoJsonRequest extends PageRideoJsonRequest {
    private final int NOT_LOGGED_IN_MESSAGE = 1000;

    public UserLoginPageRideoJsonRequest(CollectionListener listener) {
        super(listener);
    }

    @Override
    public void fetch() {
        if (!UserData.isUserLogin()) {
            // 未登录时稍后在主线程回调 onDataError
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    Message msg = new Message();
                    msg.what = NOT_LOGGED_IN_MESSAGE;
                    myHandler.sendMessage(msg);
                    // The timer runs once; cancelling it ends its background thread.
                    timer.cancel();
                }
            }, 100);
        } else super.fetch();
    }

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs this
     * request, so that thread must have one.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOT_LOGGED_IN_MESSAGE: {
                    listener.onDataError();
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
