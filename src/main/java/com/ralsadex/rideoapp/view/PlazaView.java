/*
 * Shows the plaza screen. It inflates its layout and starts a PlazaCollection fetch in the
 * constructor. When the data arrives through onDataRecv, it rebuilds the content area with a slide
 * view of images, followed by one category view per categorized tag. Tapping the search bar opens
 * SearchActivity. While attached to a window it listens on the default EventBus for login and
 * logout events, and each one asks the collection to refresh so the content is rebuilt from the
 * new response.
 */
package com.ralsadex.rideoapp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.SearchActivity;
import com.ralsadex.rideoapp.api.PlazaCollection;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.event.UserLogin;
import com.ralsadex.rideoapp.event.UserLogout;
import com.ralsadex.rideoapp.widget_view.HomeSearchBar;
import com.ralsadex.rideoapp.widget_view.PlazaCategoryView;
import com.ralsadex.rideoapp.widget_view.SlideView;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlazaView  extends LinearLayout implements RideoJsonRequest.CollectionListener{

    private LinearLayout contentLayout;

    private PlazaCollection collection;

    private SlideView slideView;


    public PlazaView(Context context) {
        super(context);
        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        flater.inflate(R.layout.plaza_view, this);

        ((HomeSearchBar)findViewById(R.id.home_search_bar)).setImageResourceId(R.drawable.plaza_view_image);

        // Created once and reused on every render, so each refresh adds the same instance again
        // instead of building a new one.
        slideView = new SlideView(getContext());

        contentLayout = (LinearLayout)findViewById(R.id.content);

        collection = new PlazaCollection(this);
        // The first fetch starts here, before the view is attached; results arrive later in
        // onDataRecv.
        collection.fetch();

        findViewById(R.id.home_search_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    private void renderContent(JSONObject jsonObject){
        // Clearing first matters: the shared slideView is added again right after, and Android
        // refuses to add a child that still has a parent.
        contentLayout.removeAllViews();

        renderSlideView(jsonObject);
        renderCategories(jsonObject);
    }

    private void renderSlideView(JSONObject jsonObject){
        contentLayout.addView(slideView);

        JSONArray jsonArray = jsonObject.optJSONArray("images");
        slideView.setImagesJsonArray(jsonArray, SlideView.SLIDE_VIEW_TYPE.PLAZA_SLIDEVIEW);

    }

    private void renderCategories(JSONObject jsonObject){

        // Each element of categorizedTags becomes its own PlazaCategoryView, appended after the
        // slide view in array order.
        JSONArray categurized_tags = jsonObject.optJSONArray("categorizedTags");

        for (int i = 0; i < categurized_tags.length(); i++){
            PlazaCategoryView plazaCategoryView = new PlazaCategoryView(getContext());
            contentLayout.addView(plazaCategoryView);

            JSONObject jsonData = categurized_tags.optJSONObject(i);

            plazaCategoryView.setData(jsonData);
        }

    }

    @Override
    public void onDataRecv(JSONObject jsonObject) {
        renderContent(jsonObject);

    }

    @Override
    public void onDataError() {

    }

    private void  reloadPlazaData(){
        collection.refresh();

    }

    public void onUserLogout(UserLogout event){
        reloadPlazaData();
    }

    public void onUserLogin(UserLogin event){
        reloadPlazaData();
    }

    @Override
    protected void onAttachedToWindow() {
        // The guard keeps a second attach from registering the handlers twice; registration is by
        // method name and event class.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onUserLogout", UserLogout.class);
            EventBus.getDefault().register(this, "onUserLogin", UserLogin.class);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from delivering events to a view that is no longer
        // on screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
