/*
 * Shows one post's detail screen. On a fresh start it reads the "i_bundle" extra and the
 * "is_go_home" flag from the launching intent, adds a PostDetailFragment with that bundle as its
 * arguments, and logs an analytics event. On recreation it restores both values from the saved
 * state that onSaveInstanceState writes. The backdrop image comes from the bundle's "thumb"
 * through Glide. Back presses reach the fragment's handler first, then either call launchMain or
 * take the default path. The share buttons all build one share bundle from detailBundle and pick a
 * target by view id.
 */
package com.normevel.app.ui.activities.modules;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.normevel.app.R;

import analytics.AnalyticsLogger;

import app.ui.support.EntryDetailBaseActivity;

import navigation.BackPressHandler;

import post.PostDetailFragment;

import share.ShareTarget;

import share.ShareDialogFragment;

import app.auth.token.AppUtils;

public class PostDetailActivity extends EntryDetailBaseActivity {

    /**
     * When true, back press calls launchMain instead of the default back behaviour; it survives
     * recreation through saved state.
     */
    public boolean isGoHome;
    /**
     * Source of the fragment arguments, the thumb, the analytics fields and the share fields;
     * stays null when the intent has no extras.
     */
    public Bundle detailBundle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenSettings(this, true);
        super.onCreate(savedInstanceState);

        // The fragment manager restores the fragment by itself on recreation, so adding it again
        // there would put a second one under the same tag.
        if (savedInstanceState == null) {
            Intent i = getIntent();
            if (i != null && i.getExtras() != null) {
                detailBundle = i.getBundleExtra("i_bundle");
                isGoHome = i.getBooleanExtra("is_go_home", false);
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment detail = new PostDetailFragment();
            // Receives null when the intent carried no extras, so the fragment then has no
            // arguments.
            detail.setArguments(detailBundle);
            ft.disallowAddToBackStack();
            ft.add(R.id.detail_fragment, detail, "frag_post_detail");
            ft.commit();

            if (detailBundle != null) {
                AnalyticsLogger.logEvent(this, detailBundle.getString("title"), detailBundle.getString("b_url"), "PostDetailActivity");
            }

        } else {
            detailBundle = savedInstanceState.getBundle("key_bundle");
            isGoHome = savedInstanceState.getBoolean("is_go_home", false);
        }
        String thumb = "";
        // getString may also give null, which TextUtils.isEmpty treats like the empty default.
        if (detailBundle != null) thumb = detailBundle.getString("thumb");
        final ImageView backdrop = findViewById(R.id.backdrop);
        if (backdrop != null) {
            try {
                Glide.with(this)
                        .load(TextUtils.isEmpty(thumb) ? "https://dummy.lM9OSQ9ttBQ.w3bs1t3/file-f4k3.jpg" : thumb)
                        .into(backdrop);
            } catch (Exception ignore) {
                // Any exception thrown while starting the Glide load hides the backdrop instead of
                // leaving it blank.
                backdrop.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("key_bundle", detailBundle);
        outState.putBoolean("is_go_home", isGoHome);
    }

    @Override
    public final void onBackPressed() {
        // the detail fragment gets the first chance to handle back
        PostDetailFragment detail = (PostDetailFragment) getSupportFragmentManager().findFragmentByTag("frag_post_detail");
        if (detail != null) {
            BackPressHandler handler = detail.backPressHandler;
            // A handler that returns true consumes the press, so neither the home jump nor the
            // default back runs.
            if (handler != null && handler.handleBackPress()) return;
        }
        if (isGoHome) {
            launchMain(this);
            return;
        }
        // onDetailClosed runs only on this default path, not after launchMain or a consumed press.
        super.onBackPressed();
        AppUtils.onDetailClosed(this);
    }

    public void onClickButton(View v) {
        final String id = detailBundle.getString("post_id", null);
        final String title = detailBundle.getString("title");
        // "b_url" is passed as both the host and the share argument.
        final String host = detailBundle.getString("b_url");
        final String image = detailBundle.getString("thumbFull");
        final String share = detailBundle.getString("b_url");
        final String scheme = getString(R.string.scheme_my_app);
        final Bundle bundle = AppUtils.createShareBundle(id, title, host, image, share, scheme);

        // The four direct targets each call shareTo on a new, unshown ShareDialogFragment; only
        // social_more shows the sheet as a dialog, and any other id does nothing.
        if (v.getId() == R.id.share_whatsapp) {
            ShareTarget target = ShareTarget.WHATSAPP;
            ShareDialogFragment sheet = new ShareDialogFragment();
            sheet.shareTo(this, bundle, target);

        } else if (v.getId() == R.id.share_facebook) {
            ShareTarget target = ShareTarget.FACEBOOK;
            ShareDialogFragment sheet = new ShareDialogFragment();
            sheet.shareTo(this, bundle, target);

        } else if (v.getId() == R.id.share_telegram) {
            ShareTarget target = ShareTarget.TELEGRAM;
            ShareDialogFragment sheet = new ShareDialogFragment();
            sheet.shareTo(this, bundle, target);

        } else if (v.getId() == R.id.share_twitter) {
            ShareTarget target = ShareTarget.TWITTER;
            ShareDialogFragment sheet = new ShareDialogFragment();
            sheet.shareTo(this, bundle, target);

        } else if (v.getId() == R.id.social_more) {
            ShareDialogFragment sheet = ShareDialogFragment.newInstance(bundle);
            sheet.show(getSupportFragmentManager(), sheet.getTag());
        }
    }

    @Override
    public final Class<?> getActivityClass() {
        return PostDetailActivity.class;
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_entry_detail;
    }

}
