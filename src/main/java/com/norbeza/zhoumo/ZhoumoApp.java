/*
 * Sets up process-wide state when the application starts: the static instance, screen scaling, one
 * AppInitializer and a background thread running DeferredInitTask. It also registers itself for
 * activity callbacks and keeps the most recently resumed activity, clearing it when that same
 * activity pauses.
 */
package com.norbeza.zhoumo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.norbeza.lib.ZWApp;

import app.common.util.ScreenScale;
import app.config.AppInitializer;
import app.config.DeferredInitTask;

/**
 * The application: builds the app-wide state (AppInitializer), starts the SDKs off the main
 * thread and keeps track of the activity in front.
 */
public class ZhoumoApp extends ZWApp implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until onCreate runs, and the three static getters return it, so they give null before
     * then.
     */
    private static ZhoumoApp instance;

    private AppInitializer initializer;
    private Activity currentActivity;

    public static ZhoumoApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else is built, so code run by the steps below can reach the app
        // through getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(this);
        ScreenScale.init(this);
        initializer = new AppInitializer(this);
        // The task runs on a new thread while onCreate returns, and initializer is already set by
        // then.
        new Thread(new DeferredInitTask(this)).start();
    }

    public AppInitializer getInitializer() {
        return initializer;
    }

    /**
     * Same object as getInitializer and getConfig; the three getters are interchangeable.
     */
    public AppInitializer getDataStore() {
        return initializer;
    }

    public AppInitializer getConfig() {
        return initializer;
    }

    /**
     * Null when no activity is resumed, such as between one pausing and the next resuming.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only if the pausing activity is the tracked one, so a late pause of another
        // activity does not wipe the one in front.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
