package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.f2_2;
import androidx.lifecycle.r_2;

import com.google.android.gms.internal.ads.qk;
import com.normevel.app.MyApplication;
import com.normevel.app.db.AppDatabase;
import com.normevel.app.model.modules.mav.SubModuleMav;
import com.normevel.app.service.modules.mav.MavPostRelatedWorker;

import app.auth.token.AppExecutors;
import app.auth.token.AppPrefs;
import app.auth.token.ItemBundleBuilder;
import app.data.AppContainer;
import app.entity.RelatedPostEntity;
import app.paging.RelatedPostSourceFactory;
import app.work.WorkDataBuilder;

import java.util.HashMap;
import java.util.concurrent.Executor;

import l4.o_2;

import m4.b0_2;

import q3.f0_2;
import q3.t0_2;
import q3.v_2;

import yg.o0_2;
import yg.p0_2;

/**
 * Related posts for one post. arguments must be set before loadRelated, enqueueLoadMore or
 * refreshRelated, or they throw NullPointerException.
 */
public final class RelatedPostsViewModel extends androidx.lifecycle.a_2 {
    public Bundle arguments;
    public final AppExecutors executors;
    public final AppContainer container;
    public final r_2<f0_2<RelatedPostEntity>> pagedPosts;

    public final b0_2 workManager;

    public RelatedPostsViewModel(Application application) {
        super(application);
        this.workManager = b0_2.g(application.getApplicationContext());
        this.executors = new AppExecutors();
        this.container = ((MyApplication) application).getContainer();
        r_2<f0_2<RelatedPostEntity>> liveData = new r_2<>();
        this.pagedPosts = liveData;
        liveData.j(null);
    }

    /**
     * Resets the cursor and returns to page 1, then queues an f2_2 task with the container on the
     * disk IO executor. Synchronized so two resets do not interleave their preference writes.
     */
    public final synchronized void clearCache() {
        Context applicationContext = c().getApplicationContext();
        AppPrefs.setRelatedPostsCursor(applicationContext, "");
        AppPrefs.setRelatedPostsPage(applicationContext, 1);
        this.executors.diskIO.execute(new f2_2(this.container, 16));
    }

    public final void enqueueLoadMore() {
        Context applicationContext = c().getApplicationContext();
        Bundle bundle = this.arguments;
        HashMap inputMap = new HashMap();
        // A missing b_categories or b_tags is sent as an empty string; post_id may be null.
        inputMap.put("post_id", bundle.getString("post_id"));
        inputMap.put("is_post_categories", bundle.getString("b_categories", ""));
        inputMap.put("is_post_tags", bundle.getString("b_tags", ""));
        o_2.a_2 requestBuilder = new l4.i_2.a_2(MavPostRelatedWorker.class);
        requestBuilder.b.e = WorkDataBuilder.build(inputMap, "is_load_more", Boolean.TRUE, inputMap);
        // REPLACE under a fixed unique name cancels a pending load-more, so only the latest one
        // runs.
        b0_2.g(applicationContext).a("name_related_mav_post_load_more_work", l4.c_2.REPLACE, (l4.i_2) ((l4.i_2.a_2) requestBuilder.a("related_mav_post_load_more_work")).b()).q();
    }

    public final void loadRelated() {
        SubModuleMav mavModule = ItemBundleBuilder.getMavModule(c().getApplicationContext());
        // Uses relatedPerPage only when it is at least 10: 6 gives 10, 25 gives 25, and a missing
        // module gives 10.
        int pageSize = 10;
        if (mavModule != null) {
            int relatedPerPage = mavModule.relatedPerPage;
            if (relatedPerPage >= 10) {
                pageSize = relatedPerPage;
            }
        }
        f0_2.c_2.a_2 configBuilder = new f0_2.c_2.a_2();
        configBuilder.d = true;
        configBuilder.b = pageSize;
        configBuilder.b(pageSize);
        // Only rows for this post_id are paged.
        RelatedPostSourceFactory sourceFactory = ((AppDatabase) this.container.database).relatedPostDao().getPagedPosts(this.arguments.getString("post_id"));
        f0_2.c_2 config = configBuilder.a();
        p0_2 scope = p0_2.a;
        qk.h(n.c_2.e);
        Executor fetchExecutor = this.executors.diskIO;
        o0_2 fetchDispatcher = qk.h(fetchExecutor);
        // The boundary callback does nothing, so paging never asks for more on its own;
        // enqueueLoadMore must be called.
        PagedCallback boundaryCallback = new PagedCallback();
        t0_2 dataSourceFactory = new t0_2(fetchDispatcher, new q3.g_2(fetchDispatcher, sourceFactory));
        v_2 livePagedList = new v_2(scope, config, boundaryCallback, dataSourceFactory, qk.h(n.c_2.d), fetchDispatcher);
        r_2<f0_2<RelatedPostEntity>> liveData = this.pagedPosts;
        liveData.k(livePagedList, liveData::j);
    }

    public final void refreshRelated() {
        Context applicationContext = c().getApplicationContext();
        Bundle bundle = this.arguments;
        HashMap inputMap = new HashMap();
        inputMap.put("post_id", bundle.getString("post_id"));
        inputMap.put("is_post_categories", bundle.getString("b_categories", ""));
        inputMap.put("is_post_tags", bundle.getString("b_tags", ""));
        o_2.a_2 requestBuilder = new l4.i_2.a_2(MavPostRelatedWorker.class);
        // Same input as enqueueLoadMore but with is_load_more false. It uses its own unique work
        // name, so a refresh and a load-more do not replace each other.
        requestBuilder.b.e = WorkDataBuilder.build(inputMap, "is_load_more", Boolean.FALSE, inputMap);
        b0_2.g(applicationContext).a("name_related_post_mav_refresh_work", l4.c_2.REPLACE, (l4.i_2) ((l4.i_2.a_2) requestBuilder.a("related_post_mav_refresh_work")).b()).q();
    }
}
