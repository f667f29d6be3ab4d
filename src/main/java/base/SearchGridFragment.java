package base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.normevel.app.R;

import entity.PostColumns;

/**
 * A module's search screen, in a list screen whose menu holds action_search_view: the search box
 * opens expanded (closing it leaves the screen), and a query of two characters or more is searched.
 */
public abstract class SearchGridFragment<T extends PostColumns> extends PostGridFragment<T> {
    public String searchQuery;
    public SearchView searchView;

    /**
     * Starts the search of the query (trimmed, at least two characters).
     */
    public abstract void performSearch(String query);

    /**
     * The module's title, shown in the search box's hint.
     */
    public abstract int title();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString("search_query");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search_query", searchQuery);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search_view);
        if (searchItem == null) {
            return;
        }
        searchItem.expandActionView();
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                requireActivity().onBackPressed();
                return false;
            }
        });
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(String.format("%s \u2014 %s", getString(R.string.search), getString(title())));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String trimmed = query.trim();
                if (trimmed.length() > 1) {
                    searchQuery = trimmed;
                    performSearch(trimmed);
                }
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        if (!TextUtils.isEmpty(searchQuery)) {
            searchView.setQuery(searchQuery, false);
            searchView.clearFocus();
        }
    }

    /**
     * Enqueues the module's search worker for the query: a new search (replacing one under way) or
     * the next page (kept if one is queued), tagged "<module>_post_search_refresh_work" or
     * "<module>_post_search_load_more_work" (unique name "name_" and the tag).
     */
    public static void enqueueSearch(Context context, Class<? extends ListenableWorker> worker, String module, String query, boolean more) {
        String tag = module + (more ? "_post_search_load_more_work" : "_post_search_refresh_work");
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker)
                .setInputData(new Data.Builder().putString("search_query", query).putBoolean("is_load_more", more).build())
                .addTag(tag)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork("name_" + tag,
                more ? ExistingWorkPolicy.KEEP : ExistingWorkPolicy.REPLACE, request);
    }
}
