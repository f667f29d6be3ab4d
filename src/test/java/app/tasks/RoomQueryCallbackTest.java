/*
 * Builds AppContainer with its static query callback and executor set, runs an insert and a lookup
 * through two DAOs on a worker thread, and checks the SQL lines the callback received. The static
 * fields must be set before the container is constructed, and they are reset after each test.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.model.ArticleEntry;
import core.AppContainer;

/**
 * With a query callback set, the container's database reports each query and statement with the
 * arguments bound to it, on the callback's executor.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomQueryCallbackTest {
    /**
     * Copy-on-write because the callback is called from the executor's worker thread while the
     * test thread reads the list.
     */
    private final List<String> reported = new CopyOnWriteArrayList<>();
    private AppContainer container;

    @After
    public void tearDown() {
        // Clears the statics so containers built by later tests get no callback.
        AppContainer.queryCallback = null;
        AppContainer.queryExecutor = null;
        container.database.close();
    }

    @Test
    public void queriesAndStatementsAreReportedWithTheirArguments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContainer.queryCallback = (sql, args) -> reported.add(sql + " " + args);
        // A direct executor runs the callback on the thread that issued the query, so every line
        // is recorded before get() returns.
        AppContainer.queryExecutor = Runnable::run;
        container = new AppContainer(app);
        ArticleEntry article = new ArticleEntry();
        article.sourceId = 4;
        article.guid = "g-1";
        article.title = "Lakes";
        // The DAO calls run off the test thread, and the test waits up to 20 seconds for both to
        // finish.
        Executors.newSingleThreadExecutor().submit(() -> {
            container.database.articleDao().insertAll(Collections.singletonList(article));
            return container.database.postDao().getByRowId(7);
        }).get(20, TimeUnit.SECONDS);

        assertTrue(reported.toString(), reported.stream().anyMatch(line -> line.startsWith("INSERT OR REPLACE INTO `articles`")
                && line.endsWith("[0, 4, g-1, null, null, null, null, null, Lakes, null, null, null, null, null, null, null, null, null]")));
        assertTrue(reported.contains("SELECT * FROM posts WHERE rowId = ? [7]"));
        // The begin line sits exactly two entries before the success line, so the insert was the
        // only statement reported inside the transaction.
        assertEquals(reported.indexOf("BEGIN DEFERRED TRANSACTION []") + 2, reported.indexOf("TRANSACTION SUCCESSFUL []"));
    }
}
