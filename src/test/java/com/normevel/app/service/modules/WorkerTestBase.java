/*
 * Shared fixture for worker tests. Before each test it starts a MockWebServer whose dispatcher
 * answers by path fragment, points the Blogger base URL and keys at it through the overrides
 * preferences, and keeps site as the server root for WordPress modules. Subclasses register
 * answers with serve, configure modules with module, run a worker on one background thread with
 * run, then inspect rows, lastRequest and prefs. The JSON builders produce Blogger and WordPress
 * post bodies in the shapes the workers parse.
 */
package com.normevel.app.service.modules;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.normevel.app.MyApplication;
import com.normevel.app.db.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.auth.token.AppSettings;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs module workers against a MockWebServer standing in for a Blogger blog (under /blogger/v3/)
 * and a WordPress site (under /wp-json/), each answer picked by a part of the request's path.
 */
public abstract class WorkerTestBase {
    protected Application app;
    protected MockWebServer server;
    protected String site;
    /**
     * Insertion order backs the first-match rule. Putting an existing key again replaces its
     * answer without moving it, so serving the same fragment again keeps its place.
     */
    private final Map<String, MockResponse> answers = new LinkedHashMap<>();
    /**
     * A single thread runs all database and worker work, so tasks run in the order they are
     * submitted.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, MockResponse> answer : answers.entrySet()) {
                    // Matching is by substring, so a broad fragment registered earlier shadows a
                    // narrower one registered later.
                    if (request.getPath().contains(answer.getKey())) {
                        return answer.getValue();
                    }
                }
                // Any path that no fragment matches gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        site = server.url("/").toString();
        setting("blogger_api_base_url", server.url("/blogger/v3/").toString());
        // key-all is the general Blogger key and key-mav the mav one; tests assert which key a
        // request carried.
        setting("blogger_api_key", "key-all");
        setting("blogger_mav_api_key", "key-mav");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        background.shutdownNow();
        db().close();
    }

    /** Answers requests whose path holds pathPart (the first match, in the order given, wins). */
    protected void serve(String pathPart, int code, String body) {
        answers.put(pathPart, new MockResponse().setResponseCode(code).setBody(body));
    }

    protected void setting(String key, String value) {
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Points a module ("mav", "mic", ...) at the server: WordPress without a blog id, else Blogger. */
    protected void module(String name, String blogId, String extra) {
        // A blog id sends the module to Blogger, so its url is an outside address the server never
        // receives. Without a blog id the url is the server root, where WordPress requests arrive.
        String url = blogId.isEmpty() ? site : "https://blog.example/";
        // extra is spliced in raw before the closing brace, so it must start with a comma, as in
        // the searches' include and searchOrderBy.
        setting("module_" + name + "_json", "{\"url\": \"" + url + "\", \"googleBlogId\": \"" + blogId
                + "\", \"postPerPage\": 15, \"relatedPerPage\": 10, \"relatedOrderBy\": \"date\"" + extra + "}");
    }

    protected SharedPreferences prefs() {
        // Page counters, cursors and refreshed flags are read here, in default preferences, apart
        // from the overrides file that setting writes.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected AppDatabase db() {
        return ((MyApplication) app).getAppContainer().database;
    }

    /** Room refuses the main thread, which is the test's: database work and workers run here. */
    protected <T> T inBackground(Callable<T> work) throws Exception {
        // The 20-second limit makes a hung task fail with a TimeoutException instead of stalling
        // the test run.
        return background.submit(work).get(20, TimeUnit.SECONDS);
    }

    protected void inBackground(Runnable work) throws Exception {
        background.submit(work).get(20, TimeUnit.SECONDS);
    }

    protected ListenableWorker.Result run(Class<? extends ListenableWorker> worker, Object... input) throws Exception {
        Data.Builder data = new Data.Builder();
        // input alternates key and value: an odd length throws on input[i + 1], and a non-String
        // key throws a ClassCastException.
        for (int i = 0; i < input.length; i += 2) {
            Map<String, Object> pair = new LinkedHashMap<>();
            pair.put((String) input[i], input[i + 1]);
            // putAll takes Object values, so booleans and strings go in without a typed put for
            // each; a type Data does not support is rejected.
            data.putAll(pair);
        }
        ListenableWorker built = TestListenableWorkerBuilder.from(app, worker).setInputData(data.build()).build();
        // The class must extend Worker. doWork is called directly on the background thread, with
        // no WorkManager scheduling.
        return inBackground(() -> ((androidx.work.Worker) built).doWork());
    }

    /** The first column of each row the query gives, as text. */
    protected List<String> rows(String sql) {
        List<String> values = new ArrayList<>();
        // getString reads column 0 as text, so numeric ids come back as strings like "21".
        try (Cursor cursor = db().getOpenHelper().getReadableDatabase().query(sql)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /** The request the server took last. */
    protected RecordedRequest lastRequest() throws InterruptedException {
        RecordedRequest last = null;
        // Each wait lasts up to 100 ms, and the loop consumes every request recorded so far. The
        // result is null if there were none, and later takeRequest calls see only newer requests.
        for (RecordedRequest next; (next = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
            last = next;
        }
        return last;
    }

    protected static String bloggerPost(String id, String title, String labels) {
        // labels is spliced raw into a JSON array, so callers pass quoted strings or an empty
        // string.
        return "{\"id\": \"" + id + "\", \"published\": \"2024-03-01T10:00:00-02:00\", \"url\": \"https://blog.example/" + id
                + ".html\", \"title\": \"" + title + "\", \"content\": \"<p>" + title + "</p>\", \"labels\": [" + labels + "]}";
    }

    protected static String bloggerList(String nextPageToken, String... posts) {
        // A null token leaves nextPageToken out of the body entirely.
        return "{\"kind\": \"blogger#postList\"" + (nextPageToken != null ? ", \"nextPageToken\": \"" + nextPageToken + "\"" : "")
                + ", \"items\": [" + String.join(",", posts) + "]}";
    }

    protected String wpPost(int id, String title, String categories, String content) {
        // content is spliced raw into a JSON string, so callers escape its quotes; categories is
        // spliced raw into an array; link is site followed by ?p= and the id.
        return "{\"id\": " + id + ", \"date\": \"2024-04-05T14:00:00\", \"date_gmt\": \"2024-04-05T12:00:00\", \"link\": \""
                + site + "?p=" + id + "\", \"format\": \"standard\", \"title\": {\"rendered\": \"" + title
                + "\"}, \"content\": {\"rendered\": \"" + content + "\"}, \"categories\": [" + categories + "], \"tags\": [4]}";
    }

    protected static String array(String... items) {
        // With no items this gives [], an empty page.
        return "[" + String.join(",", items) + "]";
    }
}
