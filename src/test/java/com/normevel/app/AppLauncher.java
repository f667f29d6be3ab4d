package com.normevel.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.normevel.app.ui.activities.DeepLinkActivity;
import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.activities.NoneActivity;
import com.normevel.app.ui.activities.modules.PostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.auth.token.AppSettings;
import fragments.HomeFragment;
import standin.SiteServer;

/**
 * The program's start under Robolectric (there is no device here). First the app is started the way
 * the system starts it, from the launcher: on this machine (not installed from the Play Store) the
 * blocking screen opens with its install dialog, which is printed and saved. Then, as a try behind
 * that gate, the main screen is opened directly, its home listing the articles of the stand-in site's
 * feed (a feed source of the settings): its loading view while the feed syncs and after, its visible texts and checked drawer item are
 * printed and screenshots saved in target/screenshots; then the mic module, whose site is the
 * stand-in site (standin.SiteServer with stubs/data/site.json, as a Blogger blog), shows its posts;
 * a card's post is saved from its heart and the bookmarks list it.
 * Last, a VIEW link (-Dlink=..., default: a Blogger post page of the stand-in site) is opened on
 * DeepLinkActivity and the screen it leads to is printed and saved.
 * Surefire's default includes skip it; run it with
 * mvn -B test -Dtest=AppLauncher [-Dlink=https://...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Every URL written below is built from baseUrl(), so each one follows wherever the server
        // listens.
        SiteServer site = SiteServer.start(new File("stubs/data/site.json"), 0);
        // commit() writes synchronously, so the overrides are stored before the first activity
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit()
                .putString("blogger_api_base_url", site.baseUrl() + "blogger/v3/")
                .putString("module_mic_json", "{\"url\": \"" + site.baseUrl() + "\", \"googleBlogId\": \"7001\", \"postPerPage\": 15}")
                .putString("feed_sources_json", "[{\"id\": 1, \"name\": \"River blog\", \"url\": \"" + site.baseUrl()
                        + "feeds/7001/posts/default\", \"cssQuery\": \"body\", \"removeCssQuery\": \"h1\"}]")
                .commit();

        // makeMainActivity adds ACTION_MAIN and CATEGORY_LAUNCHER, the intent a home-screen
        // launcher sends.
        Intent launcher = Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), MyMainActivity.class));
        MyMainActivity launched = Robolectric.buildActivity(MyMainActivity.class, launcher).setup().get();
        // Null when the launched activity started nothing, which is printed as the main screen
        // staying.
        Intent next = Shadows.shadowOf(launched).getNextStartedActivity();
        System.out.println("== launcher start: " + (next != null ? "opened " + next.getComponent().getShortClassName() : "main screen stays"));
        if (next != null && NoneActivity.class.getName().equals(next.getComponent().getClassName())) {
            NoneActivity blocking = Robolectric.buildActivity(NoneActivity.class, next).setup().visible().get();
            // Runs the posted work so the install dialog is showing before getLatestDialog reads
            // it.
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("blocking dialog:");
            printTexts(dialog.getWindow().getDecorView());
            save(blocking.getWindow().getDecorView(), dialog.getWindow().getDecorView(), "blocked.png");
        }

        System.out.println("== behind the gate (started directly, as from inside the app)");
        // Only create and start, so the home fragment's loading view can be seen while the feed
        // sync runs, before resume.
        ActivityController<MyMainActivity> main = Robolectric.buildActivity(MyMainActivity.class).create().start();
        MyMainActivity activity = main.get();
        // Fragments are added under the tag "frag" plus the menu item id, so the home fragment is
        // found by its navigation id.
        View loading = ((HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.navigation_home)).loadingView;
        // Polls at most 200 times, 5 ms apart (about one second), for the loading view to appear;
        // if it never does, the next line prints hidden.
        for (int i = 0; i < 200 && loading.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        System.out.println("home's loading view while the feed syncs: " + (loading.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        // Completes the lifecycle and attaches the window, which lays out the decor so it has a
        // size to draw.
        main.postCreate(null).resume().visible();
        View decor = activity.getWindow().getDecorView();
        // Waits up to 200 rounds of 50 ms (about ten seconds) until the synced article title is on
        // screen and the loading view is gone.
        for (int i = 0; i < 200 && (!printed(decor, "River walk") || loading.getVisibility() == View.VISIBLE); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("home's loading view after the sync: " + (loading.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("== main screen");
        printTexts(decor);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            MenuItem item = navigation.getMenu().getItem(i);
            if (item.isChecked()) {
                System.out.println("checked drawer item: " + item.getTitle());
            }
        }
        save(decor, "main.png");

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false skips the animation, so the drawer is fully open after one idle instead of
        // mid-slide.
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        System.out.println("== drawer");
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            MenuItem item = navigation.getMenu().getItem(i);
            if (item.isVisible()) {
                System.out.println((item.isChecked() ? "* " : "  ") + item.getTitle());
            }
        }
        save(decor, "main-drawer-open.png");

        drawer.closeDrawer(GravityCompat.START, false);
        activity.selectNavigationItem(R.id.navigation_mic);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 200 && !printed(activity.findViewById(R.id.content_frame), "River walk"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("== mic");
        printTexts(activity.findViewById(R.id.content_frame));
        save(decor, "mic.png");

        // The match is the title text view; the loop climbs its parents to the nearest one with a
        // click listener, which is the card itself.
        View card = found(activity.findViewById(R.id.content_frame), "River walk");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The card's click starts PostDetailActivity; its intent is taken from the main activity
        // and built into a real screen.
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        ImageView heart = detail.findViewById(R.id.detail_favorite);
        heart.performClick();
        // The heart's drawable is polled until it becomes the filled favorite icon, because saving
        // completes asynchronously.
        for (int i = 0; i < 200 && !saved(heart); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("== the card's post, its heart clicked: " + (saved(heart) ? "saved" : "not saved"));
        activity.selectNavigationItem(R.id.navigation_bookmarks);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 200 && !printed(activity.findViewById(R.id.content_frame), "River walk"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("== bookmarks");
        printTexts(activity.findViewById(R.id.content_frame));
        save(decor, "bookmarks.png");

        String link = System.getProperty("link", site.baseUrl() + "2024/03/river-walk.html");
        System.out.println("== link " + link);
        DeepLinkActivity linkScreen = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent opened = null;
        // The screen the link leads to is started asynchronously, so the next started activity is
        // polled for up to 400 rounds of 50 ms (about twenty seconds).
        for (int i = 0; i < 400 && opened == null; i++) {
            ShadowLooper.idleMainLooper();
            opened = Shadows.shadowOf(linkScreen).getNextStartedActivity();
            Thread.sleep(50);
        }
        System.out.println("opened: " + (opened != null ? opened.getComponent().getShortClassName() : "nothing"));
        if (opened != null) {
            // The target class is loaded by name from the intent, so any screen the link leads to
            // can be built.
            Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
                    .setup().visible().get();
            // When the intent carries the post's title in i_bundle, the loop waits for that title;
            // an empty title skips the wait.
            Bundle post = opened.getBundleExtra("i_bundle");
            String title = post != null ? post.getString("title", "") : "";
            View screenDecor = screen.getWindow().getDecorView();
            for (int i = 0; i < 200 && !title.isEmpty() && !printed(screenDecor, title); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            printTexts(screenDecor);
            save(screenDecor, "link.png");
        }
        site.stop();
    }

    /**
     * Counts as saved when the heart shows the drawable inflated from ic_favorite_24dp; the
     * Robolectric shadow records which resource id created it.
     */
    private static boolean saved(ImageView heart) {
        return heart.getDrawable() != null && Shadows.shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_24dp;
    }

    private static boolean printed(View view, String text) {
        return found(view, text) != null;
    }

    /**
     * Searches depth-first in pre-order. A view matches only when it is a TextView whose whole
     * text equals the string; the first match in child order is returned, or null if none matches.
     */
    private static View found(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = found(((ViewGroup) view).getChildAt(i), text);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * A hidden view (GONE or INVISIBLE) ends the walk, so nothing inside it prints even if its own
     * visibility is VISIBLE; empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View decor, String name) throws IOException {
        save(decor, null, name);
    }

    /**
     * The screen with a dialog's window (when given) drawn over its middle.
     */
    private static void save(View decor, View dialog, String name) throws IOException {
        // The decor must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            // Dims the screen with black at alpha 0x99, about 60 percent, like a dialog's scrim.
            canvas.drawColor(0x99000000);
            // Centers the dialog: a 720 px wide decor (360dp at xhdpi) and a 600 px wide dialog
            // give a left offset of 60 px.
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File dir = new File("target/screenshots");
        // Creates target and screenshots when they are absent, and returns false without error
        // when they already exist.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File(dir, name).getAbsolutePath());
    }
}
