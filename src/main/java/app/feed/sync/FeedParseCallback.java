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
 * arguments, and saves at most one rebuilt article. Network failures in b are ignored.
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
        FeedSyncWorker feedSyncWorker = this.worker;
        AppContainer appContainer = this.container;
        ArticleEntry articleEntry = this.entry;
        SourceInfo sourceInfo = this.source;
        Bundle bundle = this.arguments;
        feedSyncWorker.getClass();
        ResponseBody responseBody = response.body();
        try {
            ArrayList articles = new ArrayList();
            // This URL is stored as the article url and is passed along with the page images when
            // the image URL is picked.
            String url = response.request().url().toString();
            if (response.isSuccessful()) {
                // With no css_query, nothing is extracted or saved.
                String cssQuery = bundle.getString("css_query", "");
                if (!TextUtils.isEmpty(cssQuery)) {
                    Element document = Parser.htmlParser().parseInput(AppUtils.readText(responseBody.byteStream()), "");
                    // Removing the remove_css_query matches is best effort; a failure here must
                    // not stop extraction.
                    try {
                        document.select(bundle.getString("remove_css_query", "")).remove();
                    } catch (Exception ignored) {
                    }
                    Elements elements = document.select(cssQuery);
                    if (!elements.isEmpty()) {
                        if (!elements.isEmpty()) {
                            Iterator<Element> iterator = elements.iterator();
                            while (iterator.hasNext()) {
                                FeedPageHelpers.prepareElement(iterator.next(), true);
                            }
                        }
                        String content = elements.html();
                        String imageUrl = FeedPageHelpers.firstImageUrl(elements.select("img"), url);
                        // If the page gives no image but the feed entry has one, the entry image
                        // is used and FeedPageHelpers.imageHtml of it is put in front of the content.
                        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(articleEntry.imageUrl)) {
                            imageUrl = articleEntry.imageUrl;
                            content = FeedPageHelpers.imageHtml(imageUrl) + content;
                        }
                        ArticleEntry article = new ArticleEntry();
                        article.sourceId = sourceInfo.id;
                        article.guid = articleEntry.guid;
                        article.sourceName = sourceInfo.name;
                        article.sourceLogoUrl = sourceInfo.logoUrl;
                        article.sourceCategory = sourceInfo.category;
                        article.sourceLanguage = sourceInfo.language;
                        article.sourceCountry = sourceInfo.country;
                        article.title = articleEntry.title;
                        article.author = articleEntry.author;
                        article.publishedAt = articleEntry.publishedAt;
                        article.summary = articleEntry.summary;
                        article.url = url;
                        article.content = content;
                        article.categories = articleEntry.categories;
                        article.tags = articleEntry.tags;
                        article.updatedAt = articleEntry.updatedAt;
                        article.imageUrl = imageUrl;
                        // When isSafeCountry is false, the title plus the content is checked
                        // against the blocked keywords, and a match drops the article.
                        if (AppPrefs.isSafeCountry(feedSyncWorker.appContext)) {
                            articles.add(article);
                        } else {
                            String title;
                            if (TextUtils.isEmpty(articleEntry.title)) {
                                title = "";
                            } else {
                                title = articleEntry.title;
                            }
                            if (!TextUtils.isEmpty(content)) {
                                title = title + content;
                            }
                            if (!AppUtils.containsAny(title, AppSettings.getBlockedKeywords())) {
                                articles.add(article);
                            }
                        }
                        // Called even when the keyword check left the list empty.
                        feedSyncWorker.saveArticles(appContainer, articles);
                    }
                }
            }
        } catch (Exception ignored) {
        } catch (Throwable throwable) {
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
        // The stream and the body are closed in separate tries, so a failure on one still closes
        // the other. Parse errors were swallowed above, so this always runs for them.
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
