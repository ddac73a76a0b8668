package com.ralsadex.rideoapp.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue. MainActivity creates it before anything else, and it
 * hands the application context to UserData.
 */
public class VolleyRequestModule {

    private static VolleyRequestModule instance;

    private final Context context;
    private final RequestQueue requestQueue;

    private VolleyRequestModule(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
        UserData.init(context);
    }

    /**
     * One module per application: a new application context replaces the old queue.
     */
    public static synchronized VolleyRequestModule getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new VolleyRequestModule(appContext);
        }
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return instance.requestQueue;
    }
}
