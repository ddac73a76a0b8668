package com.ralsadex.rideoapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.rideoapp.activity.LoginActivity;
import com.ralsadex.rideoapp.utils.VolleyRequestModule;
import com.ralsadex.stubserver.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Base of the screen tests: each starts the stand-in API server and the main screen, as the app
 * starts. The static helpers wait for the app's answers on the main looper.
 */
public abstract class AppTestSupport {

    protected ApiServer server;
    protected MainActivity main;

    @Before
    public void startApp() throws Exception {
        server = startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Cancels what is still loading and lets the screens settle, so that nothing of this test
     * reaches the main looper while the next one starts.
     */
    @After
    public void stopApp() throws Exception {
        VolleyRequestModule.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        ImageLoader.getInstance().stop();
        settle(300);
        server.stop();
    }

    /** A fresh server with the seed data, and the app pointed at it. */
    public static ApiServer startServer() throws Exception {
        ApiServer server = ApiServer.start("stubs/api-data.json");
        Constants.APP_URL_PREF = server.getBaseUrl();
        return server;
    }

    // Counted in steps: the clock that tests see is Robolectric's, which stands still.
    private static final int STEP_MILLIS = 20;

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int step = 0; step < 10000 / STEP_MILLIS; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(STEP_MILLIS);
        }
        fail("timed out");
    }

    /** Lets answers that are not awaited arrive, e.g. to see that none comes. */
    public static void settle(long millis) throws Exception {
        for (long step = 0; step < millis / STEP_MILLIS; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(STEP_MILLIS);
        }
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Logs in through the login screen and waits until it has closed. */
    public static void login(String email, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** The list's rows, each a row of columns, between its header and footer. */
    public static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** How many of the app's items the list shows, counting the filled columns of every row. */
    public static int itemCount(ListView list) {
        ListAdapter rows = rows(list);
        int count = 0;
        for (int r = 0; r < rows.getCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getView(r, null, list);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (((ViewGroup) row.getChildAt(i)).getChildCount() > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The id of the first item of a row. */
    public static String rowId(ListView list, int row) {
        return ((JSONObject) rows(list).getItem(row)).optString("id");
    }

    /** Waits until the list shows the given number of items. */
    public static void waitItems(final ListView list, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return itemCount(list) == count;
            }
        });
    }
}
