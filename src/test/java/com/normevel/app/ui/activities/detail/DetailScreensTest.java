/*
 * Opens the post and entry detail screens with Robolectric and checks what they show and do: the
 * post's text, its share routes, saving to bookmarks, the font size dialog and the back key. Each
 * action is followed by a looper idle or a waitFor poll, because saving and list loading finish
 * later than the click. Saved posts are then read back through the bookmark screen and each
 * module's saved screen. Started intents are read from the activity's Robolectric shadow, which
 * hands them out one at a time in order.
 */
package com.normevel.app.ui.activities.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.normevel.app.R;
import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.activities.feed.EntryDetailActivity;
import com.normevel.app.ui.activities.modules.PostDetailActivity;
import com.normevel.app.ui.activities.modules.mic.MicPostListSavedActivity;
import com.normevel.app.ui.activities.modules.mub.MubPostListSavedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import app.auth.token.AppSettings;
import app.mub.ui.MubSavedFragment;
import app.ui.detail.ModuleContextSheet;
import app.ui.detail.ModuleDetailFragment;
import base.PostGridFragment;
import detail.EntryDetailFragment;
import entity.PostEntity;
import fragments.BookmarksFragment;
import post.PostDetailFragment;
import share.ShareDialogFragment;

/**
 * The detail screens (PostDetailActivity, EntryDetailActivity): the post with its share buttons
 * and menu, the font size, and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends DetailTestBase {

    /**
     * The fragment in the detail container; the cast holds for both detail screens used here.
     */
    private static ModuleDetailFragment detail(androidx.fragment.app.FragmentActivity activity) {
        return (ModuleDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
    }

    @Test
    public void theDetailShowsThePostAndSharesItDirectlyOrThroughTheShareSheet() {
        PostDetailActivity activity = open(PostDetailActivity.class, post("p1", "River walk", null), false);
        PostDetailFragment detail = (PostDetailFragment) detail(activity);
        assertEquals("River walk", detail.titleView.getText().toString());
        // The description is the post's content, "<p>River walk told in full</p>", with its
        // paragraph tags removed.
        assertEquals("River walk told in full", detail.descriptionView.getText().toString());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.menu_share).isVisible());

        // The direct share button sends the title and the post's b_url, one per line, to a single
        // package.
        activity.findViewById(R.id.share_whatsapp).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("River walk\nhttps://site.example/p1", whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        ShadowLooper.idleMainLooper();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // In the share sheet opened from the menu, the fourth list entry (index 3) targets the
        // messenger package.
        shadowOf(sheet.getListView()).performItemClick(3);
        Intent telegram = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.telegram.messenger", telegram.getPackage());
    }

    /**
     * Returns the resource the heart drawable was created from, or 0 when the button has no
     * drawable, so the test can tell the filled heart from the outlined one.
     */
    private static int heart(PostDetailFragment detail) {
        return detail.favoriteButton.getDrawable() != null ? shadowOf(detail.favoriteButton.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void theHeartAndTheInfoSheetSaveThePostIntoBookmarksAndItsModulesSavedScreenAndASecondClickRemovesIt() throws Exception {
        // "standard" replaces the "video" format that post() gives. As the checks below show,
        // m_module decides which module's saved screen lists the post.
        Bundle mic = post("p1", "River walk", null);
        mic.putString("m_module", "MIC");
        mic.putString("format", "standard");
        PostDetailFragment detail = (PostDetailFragment) detail(open(PostDetailActivity.class, mic, false));
        detail.favoriteButton.performClick();
        waitFor("the filled heart", () -> heart(detail) == R.drawable.ic_favorite_24dp);
        Bundle mub = post("p2", "Mub walk", null);
        mub.putString("m_module", "MUB");
        mub.putString("format", "standard");
        PostDetailFragment mubDetail = (PostDetailFragment) detail(open(PostDetailActivity.class, mub, false));
        // The second post is saved from the info sheet's heart, and the heart on the detail
        // beneath it must follow.
        mubDetail.getView().findViewById(R.id.detail_info).performClick();
        ShadowLooper.idleMainLooper();
        ((ModuleContextSheet) mubDetail.getChildFragmentManager().findFragmentByTag("post_context")).favoriteButton.performClick();
        waitFor("the heart under the sheet", () -> heart(mubDetail) == R.drawable.ic_favorite_24dp);

        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        main.selectNavigationItem(R.id.navigation_bookmarks);
        ShadowLooper.idleMainLooper();
        BookmarksFragment bookmarks = (BookmarksFragment) content(main);
        // Both saves appear in the shared bookmarks list in this order, while each module's saved
        // screen lists only its own post.
        waitFor("both bookmarks", () -> titles(bookmarks.recyclerView).equals(Arrays.asList("River walk", "Mub walk")));
        PostGridFragment<?> micSaved = (PostGridFragment<?>) content(open(MicPostListSavedActivity.class, null, false));
        waitFor("the mic saved post", () -> titles(micSaved.recyclerView).equals(Collections.singletonList("River walk")));
        MubSavedFragment mubSaved = (MubSavedFragment) content(open(MubPostListSavedActivity.class, null, false));
        waitFor("the mub saved post", () -> titles(mubSaved.recyclerView).equals(Collections.singletonList("Mub walk")));

        // A second click on the first heart removes that post and leaves the other bookmark in
        // place.
        detail.favoriteButton.performClick();
        waitFor("the emptied heart", () -> heart(detail) == R.drawable.ic_favorite_outline_24dp);
        waitFor("the mub bookmark alone", () -> titles(bookmarks.recyclerView).equals(Collections.singletonList("Mub walk")));
    }

    @Test
    public void aPickedFontSizeIsStoredAndAppliedAndPickingTheCurrentOneOnlyCloses() {
        PostDetailActivity activity = open(PostDetailActivity.class, post("p1", "River walk", null), false);
        shadowOf(activity).clickMenuItem(R.id.menu_font_size);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 2 is the current size, so picking it only closes the dialog and writes nothing.
        shadowOf(dialog.getListView()).performItemClick(2);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("entry_detail_font_size"));

        shadowOf(activity).clickMenuItem(R.id.menu_font_size);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 4 is stored as the string "4" and sets the description to 22 sp, compared in
        // pixels with a small tolerance for the float conversion.
        shadowOf(dialog.getListView()).performItemClick(4);
        ShadowLooper.idleMainLooper();
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(app).getString("entry_detail_font_size", null));
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, activity.getResources().getDisplayMetrics());
        assertEquals(px, detail(activity).descriptionView.getTextSize(), 0.01f);
    }

    @Test
    public void backClosesAnOpenTextFirstThenGoesHomeWhenAskedEvenAfterRecreation() {
        Bundle post = post("p1", "River walk", null);
        ActivityController<PostDetailActivity> controller = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("i_bundle", post).putExtra("is_go_home", true)).setup();
        // Recreation checks that the is_go_home extra still holds for the new instance.
        controller.recreate();
        PostDetailActivity activity = controller.get();
        ModuleDetailFragment detail = detail(activity);
        // Expanding the description gives the first back press something to close.
        detail.descriptionView.toggle();

        // The first back press only collapses the text and starts nothing.
        activity.onBackPressed();
        assertFalse(detail.descriptionView.expanded);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second back press opens the main screen in a cleared task, since this screen was
        // opened with is_go_home.
        activity.onBackPressed();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void theEntryScreenShowsTheStoredEntryAndAPlainBackClosesOnlyIt() throws Exception {
        // The stored row, with module MAV, that the entry screen is to show; store() inserts it
        // before the screen opens.
        PostEntity row = post(new PostEntity(), "Stored walk", "standard", "");
        row.postId = "s1";
        row.module = "MAV";
        store(() -> db().postDao().insertAll(Collections.singletonList(row)));
        Bundle entry = new Bundle();
        // The entry screen gets an entry_id rather than a post_id, plus the title and a thumbnail
        // on the mock server.
        entry.putInt("entry_id", 1);
        entry.putString("title", "Stored walk");
        entry.putString("thumb_url", server.url("/thumb/s1.png").toString());
        // The interstitial for the entry detail is turned off through the overrides file before
        // the screen opens.
        setting("is_interstitial_entry_detail_enabled", "false");

        EntryDetailActivity activity = open(EntryDetailActivity.class, entry, false);
        EntryDetailFragment detail = (EntryDetailFragment) detail(activity);
        waitFor("the stored entry", () -> "Stored walk".contentEquals(detail.titleView.getText()));
        // A MAV entry maps to the "mav.Mav" player value.
        assertEquals("mav.Mav", detail.players());

        // A plain back press on a screen opened without is_go_home finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // the screen was the task's root: the main screen takes its place, the task stays
        assertEquals(MyMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * commit() writes at once, so the screen opened next reads the value.
     */
    private void setting(String key, String value) {
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
