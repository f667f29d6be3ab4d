/*
 * Checks the browser consumers against a presenter that setUp wires to a Robolectric WebView and
 * the application's clipboard, or against a BrowserView that only records what it is told. Each
 * test gets a fresh presenter, model and WebView, so shadow counters and history start empty.
 * Effects are read back through the WebView's shadow, the clipboard's primary clip or the told
 * list.
 */
package if_.consumers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.smaato.sdk.core.browser.BrowserModel;
import com.smaato.sdk.core.browser.BrowserView;
import com.smaato.sdk.core.browser.a_2;
import com.smaato.sdk.core.log.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK browser's consumers, handed the browser's presenter and model (stand-ins) around a
 * real WebView and clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserConsumersTest {
    private Application app;
    private a_2 presenter;
    private WebView webView;
    /**
     * Keeps the view's calls in order, so comparing the whole list checks both which calls came
     * and their sequence.
     */
    private final List<String> told = new ArrayList<>();
    /**
     * Records "close" or "redirect " plus the intent's data string instead of closing anything or
     * starting another app.
     */
    private final BrowserView view = new BrowserView() {
        @Override
        public void closeBrowser() {
            told.add("close");
        }

        @Override
        public void redirectToExternalApp(Intent intent) {
            told.add("redirect " + intent.getDataString());
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        webView = new WebView(app);
        presenter = new a_2();
        presenter.a = new Logger();
        // The model shares the presenter's logger and holds the same WebView the tests inspect
        // through shadowOf, so whatever a consumer does to presenter.b.e shows up there.
        presenter.b = new BrowserModel();
        presenter.b.a = presenter.a;
        presenter.b.e = webView;
        // Taken from the same application the test reads back from, so getPrimaryClip sees what
        // the consumer wrote.
        presenter.e = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Builds the inner callback pointing back at this test's presenter, so consumers given a
     * callback reach the same model and WebView.
     */
    private a_2.a callback() {
        a_2.a callback = new a_2.a();
        callback.this$0 = presenter;
        return callback;
    }

    @Test
    public void clipboardConsumerCopiesTheLink() {
        // The model's current address is set first; the test expects exactly this text as the
        // clip's first item.
        presenter.b.g = "https://ads.example/landing";
        new ClipboardCopyConsumer(0).accept(presenter);
        assertEquals("https://ads.example/landing", presenter.e.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void redirectConsumerLoadsTheUrl() {
        // The test expects both the model's address g and the WebView's last loaded URL to become
        // the given URL.
        new RedirectUrlConsumer(callback(), "https://ads.example/next").accept(view);
        assertEquals("https://ads.example/next", presenter.b.g);
        assertEquals("https://ads.example/next", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void browserConsumersGoBackReloadPauseResumeCloseAndHandOverToAnotherApp() {
        // Gives the WebView two history entries before the back consumer runs.
        shadowOf(webView).pushEntryToHistory("https://ads.example/1");
        shadowOf(webView).pushEntryToHistory("https://ads.example/2");
        new WebBackNavigationConsumer(1).accept(presenter);
        new WebNavigationConsumer(1).accept(presenter);
        new PauseConsumer(0).accept(presenter);
        new ResumeConsumer(0).accept(presenter);
        // Each count must be exactly 1, so each consumer must make its call once, not zero or
        // twice.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        assertTrue(shadowOf(webView).wasOnResumeCalled());

        new CloseBrowserConsumer(0).accept(view);
        new ExternalAppRedirectConsumer(callback(), new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x"))).accept(view);
        // List equality also checks order: close must be recorded before the redirect.
        assertEquals(List.of("close", "redirect market://details?id=x"), told);
    }
}
