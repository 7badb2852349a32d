/*
 * Sets up process-wide context and SDKs at startup. attachBaseContext registers this Application
 * with AppContext and AppContextHolder, runs RxInit and then calls SdkInitializer.initSdk.
 * onCreate registers the context again and calls initApp.
 */
package com.zalsator.mooncat;

import android.app.Application;
import android.content.Context;

import app.util.AppContext;

import com.meelive.ingkee.base.utils.rx.RxInit;

import sdk.SdkInitializer;

import contextholder.AppContextHolder;

import tracing.TraceLog;

public class AppApplication extends Application{

	@Override
	public void attachBaseContext(Context aBaseContext) {
		super.attachBaseContext(aBaseContext);
		AppContext.setContext(this);
		AppContext.setApplication(this);
		AppContextHolder.init(this);
        // Any exception from RxInit is swallowed, so SDK initialisation still runs.
        try {
            RxInit.init();
        }catch (Exception e) {

        }

		SdkInitializer.initSdk();
		TraceLog.traceEnter("");

    }

	
	@Override
	public void onCreate() {
		TraceLog.traceStart("");
		super.onCreate();

        AppContext.setContext(this);
		AppContext.setApplication(this);
		SdkInitializer.initApp(this);

		TraceLog.traceStart("");
	}
	
	@Override
	public void onTerminate() {
		TraceLog.traceEnd("");
		super.onTerminate();
	}


}
