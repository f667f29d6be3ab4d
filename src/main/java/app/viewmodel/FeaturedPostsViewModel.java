package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.r_2;

import com.google.android.gms.internal.ads.qk;
import com.normevel.app.MyApplication;
import com.normevel.app.db.AppDatabase;

import app.auth.token.AppExecutors;
import app.data.AppContainer;
import app.entity.FeaturedPostEntity;
import app.paging.FeaturedPostSourceFactory;

import java.util.concurrent.Executor;

import m4.b0_2;

import q3.f0_2;
import q3.t0_2;
import q3.v_2;

import yg.o0_2;
import yg.p0_2;

/**
 * Featured posts from the local database as a paged list. pagedPosts holds null until loadFeatured
 * runs.
 */
public final class FeaturedPostsViewModel extends androidx.lifecycle.a_2 {
    public final AppContainer container;
    public final AppExecutors executors;
    public final r_2<f0_2<FeaturedPostEntity>> pagedPosts;

    public final b0_2 workManager;

    public FeaturedPostsViewModel(Application application) {
        super(application);
        this.executors = new AppExecutors();
        this.workManager = b0_2.g(application.getApplicationContext());
        this.container = ((MyApplication) application).getContainer();
        r_2<f0_2<FeaturedPostEntity>> liveData = new r_2<>();
        this.pagedPosts = liveData;
        liveData.j(null);
    }

    public final void loadFeatured() {
        f0_2.c_2.a_2 configBuilder = new f0_2.c_2.a_2();
        configBuilder.d = true;
        configBuilder.b = 10;
        configBuilder.b(30);
        FeaturedPostSourceFactory sourceFactory = ((AppDatabase) this.container.database).featuredPostDao().getPagedPosts();
        f0_2.c_2 config = configBuilder.a();
        p0_2 scope = p0_2.a;
        qk.h(n.c_2.e);
        Executor fetchExecutor = this.executors.diskIO;
        // Pages are read on the disk IO executor, off the main thread.
        o0_2 fetchDispatcher = qk.h(fetchExecutor);
        t0_2 dataSourceFactory = new t0_2(fetchDispatcher, new q3.g_2(fetchDispatcher, sourceFactory));
        // No boundary callback is passed, so reaching the end of the stored posts fetches nothing.
        v_2 livePagedList = new v_2(scope, config, null, dataSourceFactory, qk.h(n.c_2.d), fetchDispatcher);
        r_2<f0_2<FeaturedPostEntity>> liveData = this.pagedPosts;
        // pagedPosts copies every list that livePagedList emits.
        liveData.k(livePagedList, liveData::j);
    }
}
