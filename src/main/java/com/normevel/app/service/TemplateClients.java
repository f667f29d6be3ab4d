package com.normevel.app.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.auth.token.AppPrefs;

/**
 * Enqueued when the user leaves the app from home: marks the settings template as due for a new
 * fetch on the next start.
 */
public class TemplateClients extends Worker {

    public TemplateClients(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppPrefs.setRemoteConfigFetchComplete(getApplicationContext(), false);
        return Result.success();
    }
}
