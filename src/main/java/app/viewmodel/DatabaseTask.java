package app.viewmodel;

import core.AppContainer;

import com.normevel.app.db.AppDatabase;

/**
 * Type 0 clears search results; any other value clears cached posts. It touches the database, so
 * run it on a background executor.
 */
public final class DatabaseTask implements Runnable {
    // Selects which table run() clears.
    public final int type;
    public final AppContainer container;

    @Override
    public void run() {
        int taskType = this.type;
        AppContainer appContainer = this.container;
        switch (taskType) {
            case 0:
                ((AppDatabase) appContainer.database).searchResultDao().clear();
                return;
            default:
                ((AppDatabase) appContainer.database).cachedPostDao().clear();
                return;
        }
    }

    public DatabaseTask(AppContainer appContainer, int type) {
        this.type = type;
        this.container = appContainer;
    }
}
