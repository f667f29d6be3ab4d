package com.normevel.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.auth.token.AppSettings;

/**
 * Reads the settings and follows the activities before any screen starts. WorkManager is set up on
 * its first use with the default configuration.
 */
public class MyApplication extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.init(this);
        registerActivityLifecycleCallbacks(new AppLifecycleObserver());
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
