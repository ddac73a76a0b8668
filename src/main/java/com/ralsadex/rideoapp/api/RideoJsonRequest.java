package com.ralsadex.rideoapp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralsadex.rideoapp.Constants;
import com.ralsadex.rideoapp.utils.UserData;
import com.ralsadex.rideoapp.utils.VolleyRequestModule;

import org.json.JSONObject;

/**
 * Base of every model: a GET of getRequestUrl() whose JSON answer goes to the listener. A new
 * fetch cancels the model's request still pending, so the listener gets the answer to the last
 * one only.
 */
public abstract class RideoJsonRequest implements Response.Listener<JSONObject>, Response.ErrorListener {

    public interface CollectionListener {
        void onDataRecv(JSONObject jsonObject);

        void onDataError();
    }

    protected CollectionListener listener;
    private JsonObjectRequest request;

    public RideoJsonRequest(CollectionListener listener) {
        this.listener = listener;
    }

    protected abstract String getRequestUrl();

    public void fetch() {
        if (request != null) {
            request.cancel();
        }
        request = new JsonObjectRequest(getRequestUrl(), null, this, this);
        VolleyRequestModule.getRequestQueue().add(request);
    }

    public void refresh() {
        fetch();
    }

    public void loadMore() {
        fetch();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        request = null;
        listener.onDataRecv(jsonObject);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        request = null;
        listener.onDataError();
    }

    /**
     * Builds Constants.APP_URL_PREF + path + query.
     */
    public static class RequestUrlBuilder {
        private StringBuilder url = new StringBuilder(Constants.APP_URL_PREF);

        public void appendUrl(String part) {
            url.append(part);
        }

        public void addParam(String name, String value) {
            url.append(url.indexOf("?") < 0 ? "?" : "&");
            url.append(name).append("=").append(value);
        }

        /**
         * Adds access_token only while a user is logged in.
         */
        public void addUserAccessToken() {
            if (UserData.isUserLogin()) {
                addParam("access_token", UserData.getStringValue(UserData.UserDataFields.access_token));
            }
        }

        public String getUrlString() {
            return url.toString();
        }
    }
}
