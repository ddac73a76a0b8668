/*
 * Builds the left drawer where the user picks how the feed is filtered: show all, show only items
 * with a link, or a single favorite tag. The chosen filter lives in UserData under tag_filter.
 * Each choice saves it, repaints the buttons through render, then closes the drawer and posts a
 * TagFilterChangeEvent. Favorite tags are first drawn from the JSON cached in UserData, then
 * replaced by a fresh MyFavoritesTagsModel fetch, which also rewrites the cache. Login and
 * like-change events trigger another fetch, while logout clears both the list and the cache.
 */
package com.ralsadex.rideoapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.navdrawer.SimpleSideDrawer;
import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.RecommendActivity;
import com.ralsadex.rideoapp.api.MyFavoritesTagsModel;
import com.ralsadex.rideoapp.api.RideoJsonRequest;
import com.ralsadex.rideoapp.event.LikeStateChangeSuccessEvent;
import com.ralsadex.rideoapp.event.TagFilterChangeEvent;
import com.ralsadex.rideoapp.event.UserLogin;
import com.ralsadex.rideoapp.event.UserLogout;
import com.ralsadex.rideoapp.utils.UserData;
import com.ralsadex.rideoapp.widget_view.SideBarTagItem;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class SideMenuView extends SimpleSideDrawer implements SideBarTagItem.SideBarTagItemListener{

    private JSONArray tagsArray;

    public SideMenuView(Activity act) {
        super(act);
        View view =  setLeftBehindContentView(R.layout.side_menu_view);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screen_width = wm.getDefaultDisplay().getWidth();
        // The drawer width is a fixed fraction of the screen width; for a 1080-pixel-wide screen
        // this gives 1080 / 3.5 = 308.57, truncated to 308.
        int image_width = (int)(screen_width / 3.5);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(image_width, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        ((ImageView)findViewById(R.id.background_image)).setAlpha(64);

        TextView side_memu_showall = (TextView)findViewById(R.id.side_menu_show_all);

        side_memu_showall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" is the show-all value; render compares the stored filter against the same
                // string to pick the highlight colour.
                UserData.saveStringValue(UserData.UserDataFields.tag_filter, "0");
                render();
                SendTagFilterChangeEvent();
            }
        });

        TextView side_menu_show_withlink = (TextView)findViewById(R.id.side_menu_show_withlink);

        side_menu_show_withlink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" marks the links-only filter and is matched by the second check in render.
                UserData.saveStringValue(UserData.UserDataFields.tag_filter, "1");
                render();
                SendTagFilterChangeEvent();
            }
        });

        findViewById(R.id.add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is closed before the recommend screen is started.
                toggleLeftDrawer();

                Intent intent = new Intent(getContext(), RecommendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

            }
        });

        // Order matters: the cached tags are loaded and drawn at once, and reloadTags then
        // replaces them when the network answer comes back.
        loadTagsFavoriteData();
        render();
        reloadTags();
    }

    private void loadTagsFavoriteData(){

        // A missing or malformed cache leaves tagsArray as it was (null on first construction) and
        // only prints the exception; renderTags then draws no tags.
        try{
            String tags_json_str = UserData.getStringValue(UserData.UserDataFields.favorite_tags_json);
            tagsArray = new JSONArray(tags_json_str);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void render(){

        TextView side_menu_show_all = (TextView)findViewById(R.id.side_menu_show_all);
        TextView side_menu_show_withlink = (TextView)findViewById(R.id.side_menu_show_withlink);

        String tag_filter = UserData.getStringValue(UserData.UserDataFields.tag_filter);

        // Each button shows the active colour only when the stored filter equals its own value; a
        // tag id stored by onTagItemClick leaves both buttons in their normal colours.
        side_menu_show_all.setBackgroundColor(tag_filter.equals("0") ? getResources().getColor(R.color.rideo_sidebar_btn_active_color) : getResources().getColor(R.color.rideo_sidebar_orange_2_color));
        side_menu_show_withlink.setBackgroundColor(tag_filter.equals("1")?getResources().getColor(R.color.rideo_sidebar_btn_active_color):getResources().getColor(R.color.rideo_sidebar_orange_3_color));

        renderTags();
    }

    private void renderTags(){
        LinearLayout tagsLayout = (LinearLayout)findViewById(R.id.tags_menu);
        // The tag list is rebuilt from scratch on each call, so repeated calls never duplicate
        // items.
        tagsLayout.removeAllViews();

        if(tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject jsonObject = tagsArray.optJSONObject(i);

                SideBarTagItem item = new SideBarTagItem(getContext(), this);
                tagsLayout.addView(item);

                // Each item gets its index and JSON object, and reports clicks back to this view
                // through onTagItemClick.
                item.setJsonData(i, jsonObject);
            }
        }
    }

    private void reloadTags(){

        MyFavoritesTagsModel model = new MyFavoritesTagsModel(new RideoJsonRequest.CollectionListener() {
            @Override
            public void onDataRecv(JSONObject jsonObject) {
                // The fetched tags replace the in-memory list and are written back as the cache
                // that loadTagsFavoriteData reads on the next construction.
                tagsArray = jsonObject.optJSONArray("tags");

                UserData.saveStringValue(UserData.UserDataFields.favorite_tags_json, tagsArray.toString());

                renderTags();
            }

            @Override
            public void onDataError() {

            }
        });
        model.fetch();
    }

    @Override
    public void onTagItemClick(JSONObject tagObject) {

        // The tag's id becomes the filter value, so it shares the tag_filter field with the "0"
        // and "1" choices.
        UserData.saveStringValue(UserData.UserDataFields.tag_filter, tagObject.optString("id"));

        render();
        renderTags();
        SendTagFilterChangeEvent();
    }

    public void onUserLogout(UserLogout event){

        // Both the list and its cached JSON are dropped, so a later construction also starts with
        // no tags until a fetch succeeds.
        tagsArray = null;
        UserData.removeStringValue(UserData.UserDataFields.favorite_tags_json);
        renderTags();
    }

    public void onUserLogin(UserLogin event){
        reloadTags();
    }

    public void onLikeStateChangeSuccessEvent(LikeStateChangeSuccessEvent event){
        reloadTags();
    }

    @Override
    protected void onAttachedToWindow() {
        // The guard prevents double registration on a repeated attach; the three handlers are
        // registered by method name and event class.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onUserLogout", UserLogout.class);
            EventBus.getDefault().register(this, "onUserLogin", UserLogin.class);
            EventBus.getDefault().register(this, "onLikeStateChangeSuccessEvent", LikeStateChangeSuccessEvent.class);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    private void SendTagFilterChangeEvent(){

        // Every filter change closes the drawer here before broadcasting; the event is built with
        // no arguments, and the chosen filter is kept only in UserData.
        toggleLeftDrawer();
        EventBus.getDefault().post(new TagFilterChangeEvent());
    }
}
