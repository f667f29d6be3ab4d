/*
 * Clears one cached table when run on an executor. Type 0 empties the search results, and every
 * other type empties the cached posts.
 */
package app.viewmodel;

import core.AppContainer;


public final class DatabaseTask implements Runnable {
    // Selects which table run() clears.
    public final int type;
    public final AppContainer container;

    @Override
    public void run() {
        switch (type) {
            case 0:
                container.database.searchResultDao().clear();
                return;
            default:
                container.database.cachedPostDao().clear();
                return;
        }
    }

    public DatabaseTask(AppContainer appContainer, int type) {
        this.type = type;
        this.container = appContainer;
    }
}
