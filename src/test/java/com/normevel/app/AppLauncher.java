package com.normevel.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.normevel.app.ui.activities.MyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.auth.token.AppSettings;
import standin.SiteServer;

/**
 * The program's start: runs the launcher screen under Robolectric (there is no device here),
 * prints its visible texts and the checked drawer item, and saves screenshots in
 * target/screenshots; then opens the mic module, whose site is the stand-in site
 * (standin.SiteServer with stubs/data/site.json, as a Blogger blog), and shows its posts.
 * Surefire's default includes skip it; run it with
 * mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        SiteServer site = SiteServer.start(new File("stubs/data/site.json"), 0);
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.OVERRIDES_FILE, 0).edit()
                .putString("blogger_api_base_url", site.baseUrl() + "blogger/v3/")
                .putString("module_mic_json", "{\"url\": \"" + site.baseUrl() + "\", \"googleBlogId\": \"7001\", \"postPerPage\": 15}")
                .commit();
        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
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
        for (int i = 0; i < 200 && !printed(decor, "River walk"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("== mic");
        printTexts(activity.findViewById(R.id.content_frame));
        save(decor, "mic.png");
        site.stop();
    }

    private static boolean printed(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (printed(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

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
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File(dir, name).getAbsolutePath());
    }
}
