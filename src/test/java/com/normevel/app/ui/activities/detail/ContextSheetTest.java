/*
 * Drives the post info sheet on a detail screen and the video tab's page reading through
 * Robolectric, with the mock server standing in for the rating page. Settings go into the
 * overrides file before a screen opens, and the sheet is shown and the main looper idled before
 * its views are read. Server requests are taken in arrival order, so the rating-page request is
 * searched for among the others. The last test feeds the page reader's callback by hand instead of
 * waiting for a real page load.
 */
package com.normevel.app.ui.activities.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.normevel.app.R;
import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.activities.modules.PostDetailActivity;
import com.normevel.app.ui.activities.modules.mav.MavPlayerExoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.auth.token.AppSettings;
import app.mub.ui.HtmlValueCallback;
import app.ui.detail.ModuleContextSheet;
import app.ui.detail.ModuleDetailFragment;
import app.ui.detail.PostContextSheet;
import mav.MavFragment;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The post's info sheet (description, subtitles, share buttons, the rating read from the title's
 * rating page), and a video card without stream data read from its page first.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextSheetTest extends DetailTestBase {

    /**
     * commit() writes synchronously, so the value is in place before the screen that reads it is
     * opened.
     */
    private void setting(String key, String value) {
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Shows the sheet with its own post bundle over an already open activity; show() only queues
     * the transaction, and idling the main looper attaches the fragment and builds its views
     * before the caller reads them.
     */
    private ModuleContextSheet sheet(PostDetailActivity activity, Bundle post) {
        PostContextSheet sheet = PostContextSheet.newInstance(post);
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    @Test
    public void theSheetShowsTheDescriptionSubtitlesSharesAndTheRatingOfTheRatingPage() throws Exception {
        // The rating address is a format whose %s takes the post's dbId, so tt42 gives
        // /title/tt42/ on the mock server.
        setting("imdb_url_format", server.url("/title/%s/").toString());
        setting("user_agent", "SheetTest/1.0");
        // Two JSON-LD blocks, and only the second carries aggregateRating; its 8.1 must replace
        // the stream's own 7.5.
        answer("/title/tt42/", "<html><head><script type=\"application/ld+json\">{\"name\": \"River\"}</script>"
                + "<script type=\"application/ld+json\">{\"aggregateRating\": {\"ratingValue\": 8.1}}</script></head><body></body></html>");
        Bundle post = post("p1", "River walk", "{\"description\": \"A calm river.\", \"rating\": \" 7.5 \", \"dbId\": \"tt42\", "
                + "\"subtitles\": [{\"code\": \"fr\", \"title\": \"fr\", \"url\": \"s/fr\"}, {\"code\": \"en\", \"title\": \"en\", \"url\": \"s/en\"},"
                + " {\"code\": \"de\", \"title\": \"de\", \"url\": \"\"}]}");
        PostDetailActivity activity = open(PostDetailActivity.class, post, false);
        ModuleDetailFragment detail = (ModuleDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
        detail.getView().findViewById(R.id.detail_info).performClick();
        ShadowLooper.idleMainLooper();
        ModuleContextSheet sheet = (ModuleContextSheet) detail.getChildFragmentManager().findFragmentByTag("post_context");

        // The title view holds the title, an empty line and the description. The three subtitles
        // come out as two names, not in input order, and without the de entry whose url is empty.
        assertEquals("River walk\n\nA calm river.", sheet.titleView.getText().toString());
        assertEquals("English, French", sheet.subtitlesView.getText().toString());
        assertEquals(View.VISIBLE, sheet.subtitlesContainer.getVisibility());
        waitFor("the rating page's rating", () -> "★ 8.1".contentEquals(sheet.ratingView.getText()));
        RecordedRequest ratingPage = server.takeRequest(5, TimeUnit.SECONDS);
        // Related-post and thumbnail requests from the detail screen can reach the server first,
        // so requests are taken until one for the rating page shows up.
        while (!ratingPage.getPath().startsWith("/title/")) {
            ratingPage = server.takeRequest(5, TimeUnit.SECONDS);
        }
        assertEquals("/title/tt42/", ratingPage.getPath());
        assertEquals("SheetTest/1.0", ratingPage.getHeader("User-Agent"));

        // The sheet's own share button starts an intent aimed at the messenger package asserted
        // below.
        sheet.getView().findViewById(R.id.share_telegram).performClick();
        assertEquals("org.telegram.messenger", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void theStreamsOwnRatingShowsWhenItIsANumberAndAnythingElseHidesTheBadge() {
        PostDetailActivity activity = open(PostDetailActivity.class, post("p1", "River walk", null), false);
        // The spaces around " 7.5 " are trimmed before the badge shows it.
        ModuleContextSheet rated = sheet(activity, post("p1", "River walk", "{\"rating\": \" 7.5 \"}"));
        assertEquals(View.VISIBLE, rated.ratingView.getVisibility());
        assertEquals("★ 7.5", rated.ratingView.getText().toString());
        rated.dismiss();
        // These strings are made of number characters without being numbers, plus one plain word,
        // and each must hide the badge. The rating is the assertion message, so a failure names
        // it. With no subtitles key, the subtitle row stays hidden too.
        for (String rating : new String[]{"-", "+", ".", "1.2.3", "N/A"}) {
            ModuleContextSheet sheet = sheet(activity, post("p1", "River walk", "{\"rating\": \"" + rating + "\"}"));
            assertEquals(rating, View.GONE, sheet.ratingView.getVisibility());
            assertEquals(View.GONE, sheet.subtitlesContainer.getVisibility());
            sheet.dismiss();
        }
    }

    @Test
    public void aVideoCardWithoutStreamDataOpensWithTheStreamDataOfItsPageOrAsItIsWhenThePageCantBeRead() {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        main.selectNavigationItem(R.id.navigation_mav);
        ShadowLooper.idleMainLooper();
        MavFragment mav = (MavFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Bundle card = post("p1", "River walk", null);
        // With no stream_data, opening the card loads its b_url in the page reader and starts no
        // player yet.
        mav.openPostScreen(card, mav.players());
        assertEquals("https://site.example/p1", shadowOf(mav.pageReader).getLastLoadedUrl());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        String page = "<html><body><script id=\"__STR34M_X_D4T4__\">{\"url\": \"https://cdn.example/p1.mp4\"}</script></body></html>";
        // The callback gets the page as a JSON-quoted string, the form a WebView script result
        // takes. The stream data found in it reaches the player bundle re-serialized without
        // spaces.
        new HtmlValueCallback(0, mav).onReceiveValue(JSONObject.quote(page));
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(MavPlayerExoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("{\"url\":\"https://cdn.example/p1.mp4\"}", player.getBundleExtra("i_bundle").getString("stream_data"));

        mav.openPostScreen(post("p2", "Lake walk", null), mav.players());
        // A quoted string cut off before its end cannot be read, and the player still opens with
        // the card as it was, with no stream_data.
        new HtmlValueCallback(0, mav).onReceiveValue("\"<html><body>cut off");
        player = shadowOf(main).getNextStartedActivity();
        assertEquals("p2", player.getBundleExtra("i_bundle").getString("post_id"));
        assertEquals(null, player.getBundleExtra("i_bundle").getString("stream_data"));
    }
}
