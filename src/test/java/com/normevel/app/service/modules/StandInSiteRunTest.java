/*
 * Runs MicPostWorker end to end through a test WorkManager against a SiteServer loaded from
 * stubs/data/site.json, then reads the stored mic_posts rows. Settings go into the overrides
 * preferences first. The module row is inserted and the request enqueued inside one task on a
 * single background thread, because Room refuses the main thread, and each wait is capped at 20
 * seconds. The finally block stops the executor and the server and closes the database.
 */
package com.normevel.app.service.modules;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.normevel.app.MyApplication;
import com.normevel.app.service.modules.mic.MicPostWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.auth.token.AppSettings;
import entity.ModuleEntity;
import standin.SiteServer;

/**
 * A module worker enqueued through WorkManager reads the stand-in site the way a run does.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInSiteRunTest {

    @Test
    public void aBloggerCategoryPageEnqueuedThroughWorkManagerLandsInTheDatabase() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // With its default configuration the test WorkManager runs enqueued work on a synchronous
        // executor, so the work has finished once the enqueue result completes.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Port 0 lets the server pick a free port, and baseUrl gives the address used below.
        SiteServer site = SiteServer.start(new File("stubs/data/site.json"), 0);
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit()
                    .putString("blogger_api_base_url", site.baseUrl() + "blogger/v3/")
                    .putString("module_mic_json", "{\"url\": \"" + site.baseUrl() + "\", \"googleBlogId\": \"7001\", \"postPerPage\": 15}")
                    .commit();
            // The worker's module_id input of 1 must match this row's id.
            ModuleEntity module = new ModuleEntity();
            module.id = 1;
            module.orderBy = "published";
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MicPostWorker.class)
                    .setInputData(new Data.Builder().putInt("module_id", 1).putString("cat_id", "Travel").build())
                    .build();
            // Insert, enqueue and lookup run in one task, so the module row exists before the work
            // starts.
            WorkInfo info = background.submit(() -> {
                app.getAppContainer().database.moduleDao().insertAll(Collections.singletonList(module));
                WorkManager.getInstance(app).enqueue(request).getResult().get();
                return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
            }).get(20, TimeUnit.SECONDS);

            assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
            // Only posts 9001 and 9003 are expected for module 1 after loading the Travel
            // category, sorted by postId.
            assertEquals(Arrays.asList("9001", "9003"), background.submit(() -> {
                List<String> ids = new ArrayList<>();
                try (Cursor cursor = app.getAppContainer().database.getOpenHelper().getReadableDatabase()
                        .query("SELECT postId FROM mic_posts WHERE moduleId = 1 ORDER BY postId")) {
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0));
                    }
                }
                return ids;
            }).get(20, TimeUnit.SECONDS));
        } finally {
            background.shutdownNow();
            site.stop();
            app.getAppContainer().database.close();
        }
    }
}
