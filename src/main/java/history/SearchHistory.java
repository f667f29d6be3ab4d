package history;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The queries searched lately, newest first (at most 20, one line each), under "search_history"
 * in the default preferences file.
 */
public final class SearchHistory {

    public static void save(Context context, String query) {
        String stored = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString("search_history", "");
        List<String> queries = new ArrayList<>(Arrays.asList(TextUtils.split(stored, "\n")));
        queries.remove(query);
        queries.add(0, query);
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("search_history", TextUtils.join("\n", queries.subList(0, Math.min(20, queries.size())))).apply();
    }
}
