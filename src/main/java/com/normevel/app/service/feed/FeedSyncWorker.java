/*
 * Reads the source list from the setting feed_sources_json and starts one ContentTask per source
 * on the worker's background executor. Then it waits on the pendingSources latch until every
 * source has been counted down by completeSource. Feed requests go out through fetchSource.
 * handleResponse parses each feed with Jsoup's XML parser and requests every entry's page on the
 * same OkHttp client. doWork finishes only when that client has no running or queued calls left,
 * and reports hasFailed, which callback threads may set.
 */
package com.normevel.app.service.feed;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.normevel.app.MyApplication;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.auth.token.AppSettings;
import app.auth.token.NetworkUtils;
import app.feed.sync.ContentTask;
import app.feed.sync.FeedParseCallback;
import app.feed.sync.FeedSyncCallback;
import app.model.ArticleEntry;
import app.model.SourceInfo;
import core.AppContainer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the feeds of the sources in the setting feed_sources_json (RSS or Atom), fetches each
 * entry's page and stores the article scraped from it (FeedParseCallback). Each source is read by a
 * ContentTask (kind 0) and its feed answered to FeedSyncCallback. The output "is_has_failed" tells
 * whether a source's feed could not be read.
 */
public class FeedSyncWorker extends Worker {
    public final Context appContext;
    /**
     * A single client serves both feed and page calls, so the dispatcher poll in doWork also sees
     * page requests still in flight.
     */
    private final OkHttpClient client = NetworkUtils.createClient(30L, 30L, true);
    /**
     * Created in doWork with one count per source before any task starts; completeSource must
     * count it down exactly once per source.
     */
    private CountDownLatch pendingSources;
    /**
     * Volatile because OkHttp callback threads write it and the worker thread reads it at the end.
     */
    private volatile boolean hasFailed;

    public FeedSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        appContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public Result doWork() {
        SourceInfo[] sources = new Gson().fromJson(AppSettings.getInstance().getString("feed_sources_json"), SourceInfo[].class);
        if (sources == null) {
            // Gson returns null for a missing setting, so this falls back to no sources: the latch
            // gets count 0 and the await returns at once.
            sources = new SourceInfo[0];
        }
        AppContainer container = ((MyApplication) appContext).getAppContainer();
        pendingSources = new CountDownLatch(sources.length);
        for (SourceInfo source : sources) {
            getBackgroundExecutor().execute(new ContentTask(this, container, source, 0));
        }
        try {
            // The boolean result is ignored, so after 60 seconds the worker moves on to the
            // dispatcher wait even if sources are still pending.
            pendingSources.await(60, TimeUnit.SECONDS);
            // The sources' pages were asked for before their sources completed: wait for them.
            while (client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            // On interruption the worker fails with no output data.
            return Result.failure();
        }
        return Result.success(new Data.Builder().putBoolean("is_has_failed", hasFailed).build());
    }

    public void fetchSource(AppContainer container, SourceInfo source) {
        try {
            client.newCall(new Request.Builder().url(source.url).build()).enqueue(new FeedSyncCallback(this, container, source));
        } catch (RuntimeException e) {
            // Building the request throws, for example on an unparseable url, so the source is
            // counted down as failed right here.
            completeSource(container, source, true);
        }
    }

    /**
     * Lists the feed's entries and asks for each entry's page.
     */
    public void handleResponse(Response response, AppContainer container, SourceInfo source) {
        // The body is closed on every path, including the early return and the catch.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                completeSource(container, source, true);
                return;
            }
            Bundle arguments = new Bundle();
            arguments.putString("css_query", source.cssQuery);
            arguments.putString("remove_css_query", source.removeCssQuery);
            // Matches RSS "item" and Atom "entry" alike; source.url is the base for resolving
            // relative links.
            for (Element item : Jsoup.parse(body.string(), source.url, Parser.xmlParser()).select("item, entry")) {
                ArticleEntry entry = new ArticleEntry();
                Element link = item.selectFirst("link[rel=alternate]");
                link = link != null ? link : item.selectFirst("link[href]");
                // Page address: an Atom rel=alternate link, else any link with href, else the text
                // of an RSS link element.
                String page = link != null ? link.attr("href") : text(item, "link");
                // The page address stands in when guid or id is missing or empty.
                entry.guid = first(text(item, "guid, id"), page);
                entry.title = text(item, "title");
                // "dc|creator" is Jsoup's syntax for the namespaced dc:creator element.
                entry.author = text(item, "author > name, author, dc|creator");
                entry.publishedAt = text(item, "pubDate, published");
                entry.updatedAt = text(item, "updated");
                entry.summary = text(item, "description, summary");
                Elements categories = item.select("category");
                // Atom categories carry a term attribute, RSS ones text: terms "a" and "b" give
                // "a,b", and no categories give "".
                entry.categories = String.join(",", categories.hasAttr("term") ? categories.eachAttr("term") : categories.eachText());
                Element image = item.selectFirst("enclosure[type^=image], media|content[url], media|thumbnail[url]");
                entry.imageUrl = image != null ? image.attr("url") : null;
                // An exception here, such as an invalid page address, skips the remaining entries
                // and marks the source failed, while earlier page requests keep running.
                client.newCall(new Request.Builder().url(page).build()).enqueue(new FeedParseCallback(this, container, entry, source, arguments));
            }
            // The source counts as done once its pages are requested, not when they are stored.
            completeSource(container, source, false);
        } catch (Exception e) {
            completeSource(container, source, true);
        }
    }

    public void completeSource(AppContainer container, SourceInfo source, boolean failed) {
        if (failed) {
            hasFailed = true;
        }
        pendingSources.countDown();
    }

    public void saveArticles(AppContainer container, ArrayList<ArticleEntry> articles) {
        container.database.articleDao().insertAll(articles);
    }

    private static String text(Element item, String query) {
        Element found = item.selectFirst(query);
        return found != null ? found.text() : null;
    }

    /**
     * Treats an empty value like a missing one.
     */
    private static String first(String value, String fallback) {
        return value != null && !value.isEmpty() ? value : fallback;
    }
}
