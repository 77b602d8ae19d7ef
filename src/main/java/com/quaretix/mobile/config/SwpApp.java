/*
 * Application class that saves the application context for static access, installs the crash
 * handler without letting its failure stop startup, then starts the live SDK.
 */
package com.quaretix.mobile.config;

import android.app.Application;
import android.content.Context;


import com.quaretix.common.CrashHandler;
import com.yuntongxun.plugin.live.RLLive;

public class SwpApp extends  Application {
	
	
    private static Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        
        context= getApplicationContext();
        try {
            System.out.println("------------初始化之CrashHandler-------------");
            CrashHandler.getInstance().init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

       //初始化直播SDK
        RLLive.init(getApplicationContext());
    }
    
    /**
     * VersionUtil reads LocalConfig through this; it is null before onCreate.
     */
    public static Context getAppContext() {
        return SwpApp.context;
    }
    
    
}
