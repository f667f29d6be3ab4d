package app.work;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.normevel.app.MyApplication;
import com.normevel.app.db.AppDatabase;
import com.normevel.app.model.modules.ModuleConfig;
import com.normevel.app.service.modules.mav.MavPostWorker;
import com.normevel.app.service.modules.mic.MicPostWorker;
import com.normevel.app.service.modules.mub.MubPostWorker;
import com.normevel.app.service.modules.muv.MuvPostWorker;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.auth.token.ItemBundleBuilder;
import entity.ModuleEntity;

/**
 * The category list of a module's screen and the work that fills it: the module's category worker
 * (MavPostWorker, MicPostWorker, MubPostWorker, MuvPostWorker) loads its include category page by
 * page into the module's table, under the module's row in the modules table.
 */
public final class ModuleWork {
    public static final List<String> MODULES = Arrays.asList("mav", "mic", "mub", "muv");

    /**
     * The list of the module ("mav", "mic", "mub" or "muv"): m_module; module_id, its row in the
     * modules table (1 to 4); cat_id, the module's include setting (null without one: no
     * category filter); post_per_page (at least 15);
     * order_by, "published" for a Blogger site (with a blog id), else "date".
     */
    public static Bundle arguments(Context context, String module) {
        ModuleConfig config = "mav".equals(module) ? ItemBundleBuilder.getSubModuleMav(context)
                : "mic".equals(module) ? ItemBundleBuilder.getModuleMic(context)
                : "mub".equals(module) ? ItemBundleBuilder.getModuleMub(context) : ItemBundleBuilder.getModuleMuv(context);
        Bundle arguments = new Bundle();
        arguments.putString("m_module", module);
        arguments.putInt("module_id", MODULES.indexOf(module) + 1);
        arguments.putString("cat_id", config != null && !TextUtils.isEmpty(config.include) ? config.include : null);
        arguments.putInt("post_per_page", config != null ? Math.max(15, config.postPerPage) : 15);
        arguments.putString("order_by", config != null && !TextUtils.isEmpty(config.googleBlogId) ? "published" : "date");
        return arguments;
    }

    /**
     * The tag of the list's first-page work ("mav_post_refresh_work") or next-page work
     * ("mav_post_load_more_work"); the unique work name is "name_" and the tag.
     */
    public static String tag(Bundle arguments, boolean more) {
        return arguments.getString("m_module") + (more ? "_post_load_more_work" : "_post_refresh_work");
    }

    /**
     * Stores the module's row, then enqueues its category worker for the first page, or with
     * is_load_more for the next one. Work of the same kind already queued or running is kept.
     * Runs on the database's query executor.
     */
    public static void enqueue(Context context, Bundle arguments, boolean more) {
        AppDatabase database = ((MyApplication) context.getApplicationContext()).getAppContainer().database;
        ModuleEntity row = new ModuleEntity();
        row.id = arguments.getInt("module_id");
        row.orderBy = arguments.getString("order_by");
        Class<? extends ListenableWorker> worker = new Class[]{MavPostWorker.class, MicPostWorker.class, MubPostWorker.class,
                MuvPostWorker.class}[row.id - 1];
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker)
                .setInputData(new Data.Builder().putInt("module_id", row.id).putString("cat_id", arguments.getString("cat_id"))
                        .putBoolean("is_load_more", more).build())
                .addTag(tag(arguments, more))
                .build();
        database.getQueryExecutor().execute(() -> {
            database.moduleDao().insertAll(Collections.singletonList(row));
            WorkManager.getInstance(context).enqueueUniqueWork("name_" + tag(arguments, more), ExistingWorkPolicy.KEEP, request);
        });
    }
}
