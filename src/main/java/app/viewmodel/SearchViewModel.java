package app.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.d1;
import androidx.lifecycle.r_2;

import com.normevel.app.MyApplication;
import com.normevel.app.service.modules.mav.MavPostSearchWorker;

import app.auth.token.AppExecutors;
import app.auth.token.AppPrefs;
import app.data.AppContainer;
import app.entity.SearchResultEntity;
import app.work.WorkDataBuilder;

import java.util.HashMap;

import l4.o_2;

import m4.b0_2;

import q3.f0_2;

/**
 * query must be set before SearchCallback fires, because searchPosts is then called with this
 * field.
 */
public final class SearchViewModel extends androidx.lifecycle.a_2 {
    public final AppContainer container;
    public final AppExecutors executors;
    public final r_2<f0_2<SearchResultEntity>> pagedResults;
    public String query;

    public final b0_2 workManager;

    public SearchViewModel(Application application) {
        super(application);
        this.executors = new AppExecutors();
        this.workManager = b0_2.g(application.getApplicationContext());
        this.container = ((MyApplication) application).getContainer();
        r_2<f0_2<SearchResultEntity>> liveData = new r_2<>();
        this.pagedResults = liveData;
        liveData.j(null);
    }

    /**
     * Resets the search page counter and clears stored results on the disk IO executor.
     */
    public final void clearData() {
        AppPrefs.resetSearchPage(c().getApplicationContext());
        this.executors.diskIO.execute(new DatabaseTask(this.container, 0));
    }

    public final void searchPosts(String searchQuery) {
        Context applicationContext = c().getApplicationContext();
        HashMap inputMap = d1.d("search_query", searchQuery);
        o_2.a_2 requestBuilder = new l4.i_2.a_2(MavPostSearchWorker.class);
        // Always sent as a load-more; this method starts no fresh search.
        requestBuilder.b.e = WorkDataBuilder.build(inputMap, "is_load_more", Boolean.TRUE, inputMap);
        // KEEP leaves a queued or running load-more in place, so repeated triggers add no
        // duplicate work.
        b0_2.g(applicationContext).a("name_mav_post_search_load_more_work", l4.c_2.KEEP, (l4.i_2) ((l4.i_2.a_2) requestBuilder.a("mav_post_search_load_more_work")).b()).q();
    }
}
