/*
 * Application subclass that, when the process starts, stores itself in a static field so
 * getInstance() can return it, then sets up the quick card SDK, calls SPUtils.getInstance() and
 * initializes LitePal, and lazily installs LeakCanary on the first getRefWatcher() call.
 */
package com.quadato.rv.dsgame;

import android.app.Application;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.quadato.rv.dsgame.utils.SPUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import org.litepal.LitePal;

public class MyApplication extends Application {

//	super android application 
	private static MyApplication instance;
	private static RefWatcher refWatcher;
	
// static to get android application 
	public static MyApplication getInstance() {
		return instance;
	}
	
// static to get refWatcher
	public static RefWatcher getRefWatcher() {
		// LeakCanary is installed only on the first call and the watcher is reused after that;
		// onCreate must have run first, or install receives null.
		if (refWatcher == null) {
			refWatcher = LeakCanary.install(MyApplication.getInstance());
		}
		return refWatcher;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate so later code can reach the application through
		// getInstance().
		instance = this;
		
		//To initial quick card SDK
		QuickCardManager.getInstance().initSDK(this);
		QuickCardManager.getInstance().setDebugMode(true);
		QuickCardManager.getInstance().setDefaultCardCustomStyle(CardCustomType.FLYME_DEFAULT);
		QuickCardManager.getInstance().enableThemeMode();
		QuickCardManager.getInstance().setCoreType(1);
	    
//		获取数据缓存
	    SPUtils.getInstance();
//	    initial object mapping
	    LitePal.initialize(this);
	}

}
