package com.ralsadex.rideoapp.api;

import android.os.Handler;
import android.os.Message;

import com.ralsadex.rideoapp.utils.UserData;

import java.util.Timer;
import java.util.TimerTask;

public class UserLoginPageRideoJsonRequest extends PageRideoJsonRequest {
    private final int GUIUPDATEXLISTVIE = 1000;

    public UserLoginPageRideoJsonRequest(CollectionListener listener) {
        super(listener);
    }

    @Override
    public void fetch() {
        if (!UserData.isUserLogin()) {
            // 未登录时稍后在主线程回调 onDataError
            Timer timer;
            TimerTask timertask;
            timer = new Timer();
            timertask = new TimerTask() {
                public void run() {
                    Message msg = new Message();
                    msg.what = GUIUPDATEXLISTVIE;
                    myHandler.sendMessage(msg);
                    timer.cancel();
                }
            };
            timer.schedule(timertask, 100);
        } else super.fetch();
    }

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GUIUPDATEXLISTVIE: {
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
