/*
 * Shared setup for the detail and player tests. Before each test it points the modules at the mock
 * server. It builds post bundles in the form the screens expect and opens screens whose
 * controllers it keeps, so each one is paused, stopped and destroyed after the test.
 */
package com.normevel.app.ui.activities.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.normevel.app.R;
import com.normevel.app.ui.activities.modules.ScreenTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail and player screens; every module points at the MockWebServer, so the related-posts work
 * the details start asks it (and gets empty pages).
 */
public abstract class DetailTestBase extends ScreenTestBase {
    /**
     * Controllers made by open(), in opening order. Screens a test builds by other means are not
     * in this list and must be torn down in that test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void pointModulesAtTheServer() {
        for (String module : new String[]{"mav", "mic", "mub", "muv"}) {
            module(module);
        }
    }

    @org.junit.After
    public void destroyScreens() {
        // Each tracked screen goes through pause, stop and destroy, so none stays alive into the
        // next test.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /** A post's bundle as the lists hand it over; stream is the stream_data JSON (or null). */
    protected Bundle post(String id, String title, String stream) {
        Bundle post = new Bundle();
        post.putString("post_id", id);
        post.putString("m_module", "MAV");
        post.putString("title", title);
        post.putString("date", "2024-04-05");
        post.putString("content", "<p>" + title + " told in full</p>");
        post.putString("format", "video");
        // Thumbnails point at the mock server, while b_url uses a fixed site address that tests
        // compare with loaded URLs.
        post.putString("thumb", server.url("/thumb/" + id + ".png").toString());
        post.putString("thumbFull", server.url("/thumb/" + id + ".png").toString());
        post.putString("b_url", "https://site.example/" + id);
        // A null stream is stored as null, which the screens read as a post without stream data.
        post.putString("stream_data", stream);
        return post;
    }

    protected <A extends Activity> A open(Class<A> screen, Bundle post, boolean goHome) {
        Intent intent = new Intent().putExtra("i_bundle", post).putExtra("is_go_home", goHome);
        // setup() takes the screen through create, start and resume. post may be null for screens
        // that need no bundle.
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
