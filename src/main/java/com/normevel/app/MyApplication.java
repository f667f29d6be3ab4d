package com.normevel.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.auth.token.AppSettings;
import core.AppContainer;

/**
 * Reads the settings, builds the app container and follows the activities before any screen
 * starts. WorkManager is set up on its first use with the default configuration.
 */
public class MyApplication extends Application implements Configuration.Provider {
    private AppContainer appContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.init(this);
        appContainer = new AppContainer(this);
        registerActivityLifecycleCallbacks(new AppLifecycleObserver());
    }

    public AppContainer getAppContainer() {
        return appContainer;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
