/*
 * Runs as the OkHttp callback for one entry's page request. The response body is parsed as HTML,
 * and the remove_css_query matches are dropped. The css_query matches become the content of a new
 * ArticleEntry, which also copies fields from the source and the feed entry. The article goes to
 * worker.saveArticles unless the keyword filter rejects it, and the byte stream and body are
 * closed once parsing ends.
 */
package app.feed.sync;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.FeedPageHelpers;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.AppUtils;
import core.AppContainer;
import app.model.ArticleEntry;
import app.model.SourceInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.normevel.app.service.feed.FeedSyncWorker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.jsoup.nodes.Element;

import org.jsoup.parser.Parser;

import org.jsoup.select.Elements;

/**
 * Fetches the full page for one feed entry, extracts its content with the css_query selector from
 * arguments, and saves at most one rebuilt article. Network failures in onFailure are ignored.
 */
public final class FeedParseCallback implements Callback {
    public final FeedSyncWorker worker;
    public final AppContainer container;

    public final ArticleEntry entry;
    public final SourceInfo source;
    public final Bundle arguments;

    public FeedParseCallback(FeedSyncWorker feedSyncWorker, AppContainer appContainer, ArticleEntry articleEntry, SourceInfo sourceInfo, Bundle bundle) {
        this.worker = feedSyncWorker;
        this.container = appContainer;
        this.entry = articleEntry;
        this.source = sourceInfo;
        this.arguments = bundle;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        worker.getClass();
        ResponseBody responseBody = response.body();
        try {
            ArrayList articles = new ArrayList();
            // This is the URL of the request that produced the response. It becomes the article
            // URL and is passed to firstImageUrl along with the page images.
            String url = response.request().url().toString();
            if (response.isSuccessful()) {
                // If css_query is missing or empty, no article is built and saveArticles is not
                // called at all.
                String cssQuery = arguments.getString("css_query", "");
                if (!TextUtils.isEmpty(cssQuery)) {
                    Element document = Parser.htmlParser().parseInput(AppUtils.readText(responseBody.byteStream()), "");
                    // An empty or invalid remove_css_query makes jsoup's select throw. The catch
                    // lets parsing go on with nothing removed.
                    try {
                        document.select(arguments.getString("remove_css_query", "")).remove();
                    } catch (Exception ignored) {
                    }
                    Elements elements = document.select(cssQuery);
                    // If css_query matches nothing, no article is built and saveArticles is not
                    // called.
                    if (!elements.isEmpty()) {
                        if (!elements.isEmpty()) {
                            Iterator<Element> iterator = elements.iterator();
                            while (iterator.hasNext()) {
                                // Every matched element goes through prepareElement before its
                                // HTML is taken, so the content reflects whatever that step
                                // changes.
                                FeedPageHelpers.prepareElement(iterator.next(), true);
                            }
                        }
                        // Elements.html joins the inner HTML of all matches, so several matches
                        // make one content string.
                        String content = elements.html();
                        String imageUrl = FeedPageHelpers.firstImageUrl(elements.select("img"), url);
                        // If the page gives no image but the feed entry has one, the entry image
                        // is used and FeedPageHelpers.imageHtml of it is put in front of the content.
                        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(entry.imageUrl)) {
                            imageUrl = entry.imageUrl;
                            content = FeedPageHelpers.imageHtml(imageUrl) + content;
                        }
                        // The guid, title, author, dates, summary, categories and tags come from
                        // the feed entry, and the source fields come from SourceInfo. The url,
                        // content and imageUrl come from the fetched page.
                        ArticleEntry article = new ArticleEntry();
                        article.sourceId = source.id;
                        article.guid = entry.guid;
                        article.sourceName = source.name;
                        article.sourceLogoUrl = source.logoUrl;
                        article.sourceCategory = source.category;
                        article.sourceLanguage = source.language;
                        article.sourceCountry = source.country;
                        article.title = entry.title;
                        article.author = entry.author;
                        article.publishedAt = entry.publishedAt;
                        article.summary = entry.summary;
                        article.url = url;
                        article.content = content;
                        article.categories = entry.categories;
                        article.tags = entry.tags;
                        article.updatedAt = entry.updatedAt;
                        article.imageUrl = imageUrl;
                        // In a country that AppPrefs.isSafeCountry accepts, the article is kept
                        // without any keyword check.
                        if (AppPrefs.isSafeCountry(worker.appContext)) {
                            articles.add(article);
                        } else {
                            // Otherwise the title and content are joined into one string, with an
                            // empty string used for a missing title. The article is dropped if
                            // that string contains any blocked keyword. For example, title "News"
                            // and content "<p>x</p>" are checked as "News<p>x</p>".
                            String title;
                            if (TextUtils.isEmpty(entry.title)) {
                                title = "";
                            } else {
                                title = entry.title;
                            }
                            if (!TextUtils.isEmpty(content)) {
                                title = title + content;
                            }
                            if (!AppUtils.containsAny(title, AppSettings.getBlockedKeywords())) {
                                articles.add(article);
                            }
                        }
                        // The list is empty here when the keyword filter rejected the article, so
                        // saveArticles still runs, with nothing to save.
                        worker.saveArticles(container, articles);
                    }
                }
            }
        } catch (Exception ignored) {
        } catch (Throwable throwable) {
            // Throwables that are not Exceptions reach this block. The body is closed before they
            // are rethrown.
            try {
                Objects.requireNonNull(responseBody);
                responseBody.byteStream().close();
            } catch (Exception ignored) {
            }
            try {
                Objects.requireNonNull(responseBody);
                responseBody.close();
            } catch (Exception ignored) {
            }
            throw throwable;
        }
        // The stream and the body are closed in separate try blocks, so a failure in one does not
        // skip the other. A null body makes requireNonNull throw, and that is caught.
        try {
            Objects.requireNonNull(responseBody);
            responseBody.byteStream().close();
        } catch (Exception ignored) {
        }
        try {
            Objects.requireNonNull(responseBody);
            responseBody.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
    }
}
