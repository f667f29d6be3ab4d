package app.auth.token;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.core.graphics.drawable.DrawableCompat;

import com.normevel.app.R;
import com.normevel.app.ui.activities.MyMainActivity;

import org.jsoup.Jsoup;

import theme.AppTheme;

/**
 * Small helpers shared by the screens.
 */
public final class AppUtils {

    /**
     * Sets the theme the user picked (stored under "theme_app"); with transparentStatusBar the
     * screen's own layout colours the status bar, as the drawer screens do.
     */
    public static void applyScreenSettings(Activity activity, boolean transparentStatusBar) {
        activity.setTheme(AppTheme.fromName(AppPrefs.getAppTheme(activity)).style);
        if (transparentStatusBar) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Window set-up of the player screens, before their content is built: the picked theme, and
     * the screen stays on while a player is shown.
     */
    public static void applyScreenDefaults(Activity activity) {
        applyScreenSettings(activity, false);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * After the back key closed a detail screen: a screen that had nothing under it (opened from
     * outside the app) leaves the main screen in its place, so the app is not left.
     */
    public static void onDetailClosed(Activity activity) {
        if (activity.isTaskRoot()) {
            activity.startActivity(new Intent(activity, MyMainActivity.class));
        }
    }

    public static boolean isDarkTheme(Context context) {
        return AppTheme.fromName(AppPrefs.getAppTheme(context)) == AppTheme.DARK;
    }

    public static int getPlaceholderDrawable(Context context) {
        return R.drawable.post_placeholder;
    }

    /**
     * The title in bold over the description (its markup removed), or null without a description.
     */
    public static SpannableStringBuilder buildTitleText(Activity activity, String title, String description) {
        if (TextUtils.isEmpty(description)) {
            return null;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Jsoup.parse(title).text());
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text.append("\n\n").append(Jsoup.parse(description).text());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Whether the detail screens follow the sensor in every orientation (setting
     * "is_full_sensor_orientation").
     */
    public static boolean isFullSensorOrientation(Context context) {
        return AppSettings.getInstance().getBoolean("is_full_sensor_orientation");
    }

    /**
     * The bundle the share sheet reads. The shared link is shareUrl, or url when shareUrl is empty.
     */
    public static Bundle createShareBundle(String postId, String title, String url, String thumbUrl, String shareUrl, String scheme) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        bundle.putString("title", title);
        bundle.putString("b_url", url);
        bundle.putString("thumb_url", thumbUrl);
        bundle.putString("share_url", shareUrl);
        bundle.putString("scheme", scheme);
        return bundle;
    }

    /**
     * Null, empty or only blanks.
     */
    public static boolean isEmptyString(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Tints the item's icon with the theme's control colour, so it reads on the toolbar.
     */
    public static void tintMenuItem(Context context, MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon == null) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorControlNormal});
        int color = attributes.getColor(0, Color.WHITE);
        attributes.recycle();
        icon = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(icon, color);
        item.setIcon(icon);
    }

    /**
     * Opens the link in the app that handles it, or in the browser. An empty link or one that
     * nothing can open is ignored.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing can open it
        }
    }

    /**
     * Closes every screen of the app's task and removes it from the recent apps.
     */
    public static void exitApp(Activity activity) {
        activity.finishAndRemoveTask();
    }

    /**
     * Whether text holds one of the words, ignoring case; empty words are skipped.
     */
    public static boolean containsAny(String text, String[] words) {
        String lower = text.toLowerCase(java.util.Locale.ROOT);
        for (String word : words) {
            if (!word.trim().isEmpty() && lower.contains(word.trim().toLowerCase(java.util.Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * All of a stream's text, read as UTF-8.
     */
    public static String readText(java.io.InputStream in) throws java.io.IOException {
        return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
