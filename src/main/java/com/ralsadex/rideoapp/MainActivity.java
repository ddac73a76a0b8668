/*
 * Opens the app's main screen. It first sets up the Volley module and the global ImageLoader, then
 * starts the launch-image request and inflates the layout. It builds four page views, adds them
 * all to one LinearLayout and lets the tab host switch between them. The views list is shared
 * between onCreate and onTabChange, and its order is the tab id mapping.
 */
package com.ralsadex.rideoapp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralsadex.rideoapp.activity.ConfirmQuitActivity;
import com.ralsadex.rideoapp.tab_host.NwTabHost;
import com.ralsadex.rideoapp.utils.LaunchImageLoader;
import com.ralsadex.rideoapp.utils.VolleyRequestModule;
import com.ralsadex.rideoapp.view.HomeView;
import com.ralsadex.rideoapp.view.MyView;
import com.ralsadex.rideoapp.view.PlazaView;
import com.ralsadex.rideoapp.view.SideMenuView;
import com.ralsadex.rideoapp.view.TopicView;

import java.util.ArrayList;

public class MainActivity extends ConfirmQuitActivity implements NwTabHost.NwTabHostListener {

	private ArrayList<View> views;
	private SideMenuView sideMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before content is added, so this must stay ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ImageLoader must be initialised before any image is displayed, so this runs before the
		// launch image and the page views are created.
		initControls(this);

		LaunchImageLoader imageLoader = new LaunchImageLoader(this);
		imageLoader.requestLaunchImageUrl();

		setContentView(R.layout.activity_main);

		NwTabHost menu = (NwTabHost) findViewById(R.id.tab_host);
		menu.setListener(this);

		sideMenuView = new SideMenuView(this);
		// Home Page View
		views = new ArrayList<View>();
		views.add(new HomeView(this, sideMenuView));
		views.add(new TopicView(this));
		views.add(new PlazaView(this));
		views.add(new MyView(this));

		// Add content
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.main_content);
		// Adding in list order keeps index and tab id in step: 0 is HomeView, 1 TopicView, 2
		// PlazaView, 3 MyView.
		for (int i = 0; i < views.size(); i++) {
			contentLayout.addView(views.get(i));
		}
		// Starts on the first page: HomeView becomes visible and the other three become GONE.
		onTabChange(0);
	}

	private void initControls(Context context) {

		// Only the side effect is wanted here; the returned instance is dropped.
		VolleyRequestModule.getInstance(context);

		// Create global configuration and initialize ImageLoader with this
		// config
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(2).threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(10 * 1024 * 1024)).memoryCacheSize(10 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		// The configuration above uses two loader threads at normal priority, a 10 * 1024 * 1024 =
		// 10485760 byte LRU memory cache, one cached size per image, and disk cache file names
		// made from the MD5 of the image URL.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onTabChange(int id) {
		// Only the view whose index equals id stays visible; an id outside 0..3 hides all four.
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setVisibility(i == id ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}

}
