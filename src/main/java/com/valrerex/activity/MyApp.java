package com.valrerex.activity;

import android.app.Application;

import com.nordetra.sdk.NordetraStatistics;

public class MyApp extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Initialising in Application.onCreate runs before any activity is created.
		new NordetraStatistics().init(this, "1234", "baidu");
	}
}
