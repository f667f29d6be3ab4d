/*
 * Exercises TokenHelper over HTTP: a SiteServer loaded from stubs/data/site.json answers the Drive
 * token route, and a MockWebServer answers the OneDrive and refusal cases. Each test writes a
 * tokenizer config into the AppSettings overrides file, calls TokenHelper, and checks the returned
 * value and what was cached in the drive_tokenizer or onedrive_tokenizer preferences. Time moves
 * with Robolectric's main looper.
 */
package app.auth.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import standin.SiteServer;

/**
 * Drive and OneDrive access tokens: asked for at the token endpoint the settings name (the
 * stand-in site's sign-in route), cached per client and reused until their lifetime ends.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenHelperTest {
    private Application app;
    private SiteServer standIn;
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standIn = SiteServer.start(new File("stubs/data/site.json"), 0);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
        server.shutdown();
    }

    /**
     * commit() finishes before returning, so TokenHelper sees the config on its next call. Module
     * "Videos" maps to the one client c1, and client holds c1's extra fields as JSON text.
     */
    private void tokenizer(String key, String endpoint, String client) {
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().putString(key, "{\"token_endpoint\": \""
                + endpoint + "\", \"token_type\": \"Bearer\", \"expires_in\": 60, \"modules\": [{\"id\": \"Videos\", \"clients\": [\"c1\"]}],"
                + " \"clients\": [{\"id\": \"c1\", " + client + "}]}").commit();
    }

    @Test
    public void driveTokenIsFetchedCachedAndReusedUntilItExpires() {
        tokenizer("drive_tokenizer_json", standIn.baseUrl() + "oauth2/token", "\"isCheckExpiration\": true,"
                + " \"formBodyParams\": [{\"name\": \"grant_type\", \"value\": \"refresh_token\"}]");

        // The module is asked for as "videos" while the config says "Videos", and a token is still
        // expected.
        assertEquals("Bearer standin-token-1", TokenHelper.getDriveAccessToken(app, "videos"));
        // 3599 s later the cached token still comes back; one more second, at 3600 s, brings the
        // second token the route hands out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3599));
        assertEquals("Bearer standin-token-1", TokenHelper.getDriveAccessToken(app, "videos"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Bearer standin-token-2", TokenHelper.getDriveAccessToken(app, "videos"));
        // The cached value keeps its "Bearer " prefix and is stored per client, under a key ending
        // in c1.
        assertEquals("Bearer standin-token-2", app.getSharedPreferences("drive_tokenizer", Context.MODE_PRIVATE).getString("drive_access_tokenc1", ""));

        // After a restart the boot-relative start time lies ahead of the clock: the token counts as expired.
        app.getSharedPreferences("drive_tokenizer", Context.MODE_PRIVATE).edit().putLong("drive_token_start_timec1", SystemClock.elapsedRealtime() + 60_000).commit();
        assertEquals("Bearer standin-token-3", TokenHelper.getDriveAccessToken(app, "videos"));
    }

    @Test
    public void oneDriveTokenFromJsonUrlOrAlreadyTypedIsTakenAsItIs() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"access_token\": \"plain-abc\"}"));
        tokenizer("onedrive_tokenizer_json", "", "\"isGetTokenFromJson\": true, \"tokenJsonUrl\": \"" + server.url("/token.json") + "\"");
        // The token read from the JSON at tokenJsonUrl comes back with no "Bearer " prefix, though
        // the config names that type.
        assertEquals("plain-abc", TokenHelper.getOneDriveAccessToken(app, "Videos"));
        // The config's expires_in of 60 is cached per client.
        assertEquals(60, app.getSharedPreferences("onedrive_tokenizer", Context.MODE_PRIVATE).getInt("onedrive_token_expires_inc1", 0));

        server.enqueue(new MockResponse().setBody("{\"access_token\": \"Bearer xyz\", \"token_type\": \"Bearer\"}"));
        tokenizer("onedrive_tokenizer_json", server.url("/token").toString(), "\"formBodyParams\": [{\"name\": \"scope\", \"values\": [\"files\"]}]");
        // The response already starts with its type, so it is not prefixed again.
        assertEquals("Bearer xyz", TokenHelper.getOneDriveAccessToken(app, "Videos"));
        // MockWebServer returns recorded requests in order: the first is the earlier token.json
        // read, the second is the token request.
        server.takeRequest();
        // The scope param, given as a "values" list, is sent as a multipart part whose body
        // "files" is 5 bytes long.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("name=\"scope\"\r\nContent-Length: 5\r\n\r\nfiles"));

        // With no type in the settings or the response, the token is used as it is.
        server.enqueue(new MockResponse().setBody("{\"access_token\": \"untyped\"}"));
        SharedPreferences overrides = app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE);
        overrides.edit().putString("onedrive_tokenizer_json", overrides.getString("onedrive_tokenizer_json", "").replace("\"token_type\": \"Bearer\", ", "")).commit();
        assertEquals("untyped", TokenHelper.getOneDriveAccessToken(app, "Videos"));
    }

    @Test
    public void unknownModuleOrRefusedRequestGivesNoToken() {
        tokenizer("drive_tokenizer_json", server.url("/token").toString(), "\"isCheckExpiration\": true");
        // Music is not a module of the config, so no token is returned.
        assertNull(TokenHelper.getDriveAccessToken(app, "Music"));

        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\": \"invalid_client\"}"));
        // A 401 gives null and leaves drive_tokenizer empty, so a refused request caches nothing.
        assertNull(TokenHelper.getDriveAccessToken(app, "Videos"));
        assertTrue(app.getSharedPreferences("drive_tokenizer", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
