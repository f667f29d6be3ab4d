/*
 * Shared setup for the screen tests: before each test it takes the Robolectric application, clears
 * the cached view model factory, installs a test WorkManager on its own single thread and starts a
 * MockWebServer whose dispatcher records each request path into asked and replies from answers.
 * Helpers point a module's settings at the server, register answers, write rows on a separate
 * executor, wait by polling the main looper and read the titles of a laid-out grid. After each
 * test the server, the write executor and the database are closed.
 */
package com.normevel.app.ui.activities.modules;

import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.normevel.app.MyApplication;
import com.normevel.app.R;
import com.normevel.app.db.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.auth.token.AppSettings;
import entity.PostColumns;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Module screens against a MockWebServer standing in for the modules' WordPress sites (a request
 * no answer is set for gets an empty page); WorkManager runs the work on a background thread.
 */
public abstract class ScreenTestBase {
    protected MyApplication app;
    protected MockWebServer server;
    /**
     * Appended from the server's dispatcher thread and read by the test thread; askedFor iterates
     * over a copy.
     */
    protected final List<String> asked = new ArrayList<>();
    /**
     * Insertion order decides which answer wins when several keys occur in one path; putting an
     * existing key again replaces its body but keeps its place.
     */
    private final Map<String, String> answers = new LinkedHashMap<>();
    /**
     * The single thread that store runs database writes on.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void startServer() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The view models' factory keeps the first test's application (and its database) statically.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // With the static instance null, the next request for the factory builds one for this
        // test's application.
        factory.set(null, null);
        // WorkManager gets its own single-thread executor, so workers run off the test thread and
        // their results are only seen by polling.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    // A plain substring match: the first registered key found anywhere in the path
                    // picks the body.
                    if (request.getPath().contains(answer.getKey())) {
                        return new MockResponse().setBody(answer.getValue());
                    }
                }
                // An unmatched request gets an empty JSON array, read as a page with no posts.
                return new MockResponse().setBody("[]");
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        background.shutdownNow();
        // The database closed here is the one from the application's container.
        db().close();
    }

    protected AppDatabase db() {
        return app.getAppContainer().database;
    }

    /** Points a module ("mav", "mic", ...) at the server, read as a WordPress site. */
    protected void module(String name) {
        // commit writes synchronously, so the module's URL, empty googleBlogId and postPerPage of
        // 15 are stored before the next step reads them.
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit()
                .putString("module_" + name + "_json", "{\"url\": \"" + server.url("/") + "\", \"googleBlogId\": \"\", \"postPerPage\": 15}").commit();
    }

    /** Answers requests whose path holds pathPart with these posts. */
    protected void serve(String pathPart, String... posts) {
        // For example serve("x", a, b) answers paths holding "x" with "[a,b]"; with no posts the
        // body is "[]".
        answer(pathPart, "[" + String.join(",", posts) + "]");
    }

    /** Answers requests whose path holds pathPart with this body. */
    protected void answer(String pathPart, String body) {
        answers.put(pathPart, body);
    }

    protected static String wpPost(int id, String title) {
        // Builds one post's JSON with the given id, the title as the rendered title and inside a
        // paragraph of the content, format "standard", category 5 and tag 4.
        return "{\"id\": " + id + ", \"date\": \"2024-04-05T14:00:00\", \"date_gmt\": \"2024-04-05T12:00:00\", \"link\": \"https://site.example/?p="
                + id + "\", \"format\": \"standard\", \"title\": {\"rendered\": \"" + title + "\"}, \"content\": {\"rendered\": \"<p>"
                + title + "</p>\"}, \"categories\": [5], \"tags\": [4]}";
    }

    /** Room refuses the main thread, which is the test's. */
    protected void store(Runnable write) throws Exception {
        // Blocks up to 20 seconds; a write that throws surfaces as an ExecutionException and one
        // that takes longer as a TimeoutException.
        background.submit(write).get(20, TimeUnit.SECONDS);
    }

    /**
     * Sets only the shared columns; callers fill in the ids their tables need.
     */
    protected static <T extends PostColumns> T post(T row, String title, String format, String player) {
        row.title = title;
        row.format = format;
        row.modulePlayer = player;
        return row;
    }

    /** Lets the main looper run until the condition holds (background work lands through it). */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep allow roughly ten seconds plus idle time before failing.
        for (int i = 0; i < 500; i++) {
            // Idling first delivers anything posted to the main thread before the condition is
            // read.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // The failure lists every path requested, showing which request never came.
        fail("waited in vain for " + what + "; the site was asked for " + asked);
    }

    protected List<WorkInfo> works(String tag) throws Exception {
        // Blocks on the future until WorkManager returns the work with this tag.
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
    }

    protected boolean askedFor(String pathPart) {
        for (String path : new ArrayList<>(asked)) {
            if (path.contains(pathPart)) {
                return true;
            }
        }
        return false;
    }

    /** The titles on the cards the grid shows. */
    protected static List<String> titles(RecyclerView grid) {
        // An exact 1080 by 8000 size lays out only the cards that fit; just those children are
        // read, so a longer list yields only its visible titles, and each card must hold a
        // card_title TextView.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 8000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(String.valueOf(((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.card_title)).getText()));
        }
        return titles;
    }
}
