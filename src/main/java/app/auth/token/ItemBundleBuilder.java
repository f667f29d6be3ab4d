package app.auth.token;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.model.modules.ModuleConfig;
import com.normevel.app.model.modules.mav.SubModuleMav;
import com.normevel.app.model.modules.mic.ModuleMic;
import com.normevel.app.model.modules.mub.ModuleMub;
import com.normevel.app.model.modules.muv.ModuleMuv;

import entity.PostColumns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the module settings, and turns a Blogger or WordPress post into the bundle the workers
 * store: post_id, m_module, m_module_player, title, date, date_millis, content, format,
 * duration, poster, thumb, thumbFull, stream_data, b_url, b_categories, b_tags, badge1..3, and
 * (when asked for) the flags is_country_blocked and is_excluded. A post without an id gives an
 * empty bundle, which callers skip.
 */
public final class ItemBundleBuilder {
    /** The stream data script a module post carries in its content (as DeepLinkActivity looks for it). */
    private static final Pattern STREAM_DATA =
            Pattern.compile("<script[^>]*__STR34M_X_D4T4__[^>]*>(.*?)</script>", Pattern.DOTALL);
    private static final Pattern IMAGE = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']");
    private static final Pattern ZONE = Pattern.compile("(Z|[+-]\\d\\d:?\\d\\d)$");
    private static final String[] MODULES = {"MAV", "MIC", "MUB", "MUV"};

    public static SubModuleMav getSubModuleMav(Context context) {
        return module("module_mav_json", SubModuleMav.class);
    }

    public static ModuleMic getModuleMic(Context context) {
        return module("module_mic_json", ModuleMic.class);
    }

    public static ModuleMub getModuleMub(Context context) {
        return module("module_mub_json", ModuleMub.class);
    }

    public static ModuleMuv getModuleMuv(Context context) {
        return module("module_muv_json", ModuleMuv.class);
    }

    /**
     * filters: whether to work out is_country_blocked and is_excluded (new posts are filtered,
     * refreshed rows are not).
     */
    public static Bundle buildItemBundle(Context context, Item item, boolean filters) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return new Bundle();
        }
        String image = item.images != null && !item.images.isEmpty() ? item.images.get(0).url : null;
        String labels = item.labels != null ? TextUtils.join(",", item.labels) : "";
        return build(context, item.id, item.title, item.published, millis(item.published), item.content, item.url, labels, "",
                image, "standard", filters);
    }

    public static Bundle buildPostBundle(Context context, Post post, boolean filters) {
        if (post == null || post.id == 0) {
            return new Bundle();
        }
        String image = null;
        try {
            image = post.embedded.getAsJsonArray("wp:featuredmedia").get(0).getAsJsonObject().get("source_url").getAsString();
        } catch (RuntimeException noFeaturedImage) {
            // the image is looked for in the content
        }
        long dateMillis = millis(!TextUtils.isEmpty(post.dateGmt) ? post.dateGmt : post.date);
        return build(context, String.valueOf(post.id), post.title != null ? post.title.rendered : null, post.date, dateMillis,
                post.content != null ? post.content.rendered : null, post.link, join(post.categories), join(post.tags),
                image, !TextUtils.isEmpty(post.format) ? post.format : "standard", filters);
    }

    private static Bundle build(Context context, String id, String title, String date, long dateMillis, String content, String url,
                                String categories, String tags, String image, String format, boolean filters) {
        content = content != null ? content : "";
        JsonObject stream = streamData(content);
        if (image == null) {
            Matcher img = IMAGE.matcher(content);
            image = img.find() ? img.group(1) : "";
        }
        String module = text(stream, "module", moduleOf(context, url));
        Bundle bundle = new Bundle();
        bundle.putString("post_id", id);
        bundle.putString("m_module", module);
        bundle.putString("m_module_player", text(stream, "player", ""));
        bundle.putString("title", title != null ? title : "");
        bundle.putString("date", date != null ? date : "");
        bundle.putLong("date_millis", dateMillis);
        bundle.putString("content", content);
        bundle.putString("format", text(stream, "format", format));
        bundle.putString("duration", text(stream, "duration", ""));
        bundle.putString("poster", text(stream, "poster", image));
        bundle.putString("thumb", image);
        bundle.putString("thumbFull", image);
        bundle.putString("stream_data", stream != null ? stream.toString() : null);
        bundle.putString("b_url", url);
        bundle.putString("b_categories", categories);
        bundle.putString("b_tags", tags);
        for (int i = 1; i <= 3; i++) {
            bundle.putString("badge" + i, text(stream, "badge" + i, ""));
        }
        if (filters) {
            // Outside a safe country a post naming a blocked keyword is blocked, as in the feed.
            bundle.putBoolean("is_country_blocked", !AppPrefs.isSafeCountry(context)
                    && AppUtils.containsAny(title + " " + content, AppSettings.getBlockedKeywords()));
            bundle.putBoolean("is_excluded", isExcluded(context, module, categories));
        }
        return bundle;
    }

    /**
     * Fills a stored row's shared columns from a post's bundle (the reverse of BaseFragment.postBundle).
     */
    public static <T extends PostColumns> T columns(T row, Bundle post) {
        row.modulePlayer = post.getString("m_module_player");
        row.title = post.getString("title");
        row.date = post.getString("date");
        row.dateMillis = post.getLong("date_millis");
        row.content = post.getString("content");
        row.format = post.getString("format");
        row.duration = post.getString("duration");
        row.poster = post.getString("poster");
        row.thumb = post.getString("thumb");
        row.thumbFull = post.getString("thumbFull");
        row.streamData = post.getString("stream_data");
        row.badge1 = post.getString("badge1");
        row.badge2 = post.getString("badge2");
        row.badge3 = post.getString("badge3");
        return row;
    }

    /**
     * The stream data script of a post page or content, as JSON text, or null.
     */
    public static String readStreamData(String html) {
        JsonObject stream = streamData(html);
        return stream != null ? stream.toString() : null;
    }

    /**
     * The module whose site the post's url lies on ("MAV", "MIC", "MUB", "MUV"), or "".
     */
    private static String moduleOf(Context context, String url) {
        ModuleConfig[] modules = modules(context);
        for (int i = 0; i < modules.length; i++) {
            if (url != null && modules[i] != null && !TextUtils.isEmpty(modules[i].url) && url.startsWith(modules[i].url)) {
                return MODULES[i];
            }
        }
        return "";
    }

    /**
     * The site of module 0..3 (mav, mic, mub, muv): its url when it reads Blogger (blogger true: it
     * has a blog id) or WordPress (blogger false: no blog id); else "".
     */
    public static String moduleSite(Context context, int index, boolean blogger) {
        ModuleConfig module = modules(context)[index];
        return module != null && module.url != null && blogger != TextUtils.isEmpty(module.googleBlogId) ? module.url : "";
    }

    private static ModuleConfig[] modules(Context context) {
        return new ModuleConfig[]{getSubModuleMav(context), getModuleMic(context), getModuleMub(context), getModuleMuv(context)};
    }

    /**
     * Whether one of the post's categories (labels on Blogger, ids on WordPress) is in its module's
     * exclude list.
     */
    private static boolean isExcluded(Context context, String module, String categories) {
        ModuleConfig[] modules = modules(context);
        for (int i = 0; i < modules.length; i++) {
            if (MODULES[i].equalsIgnoreCase(module) && modules[i] != null && !TextUtils.isEmpty(modules[i].exclude)) {
                for (String category : categories.split(",")) {
                    for (String excluded : modules[i].exclude.split(",")) {
                        if (!category.trim().isEmpty() && category.trim().equalsIgnoreCase(excluded.trim())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static <T extends ModuleConfig> T module(String key, Class<T> type) {
        try {
            return new Gson().fromJson(AppSettings.getInstance().getString(key), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject streamData(String content) {
        Matcher matcher = STREAM_DATA.matcher(content);
        try {
            return matcher.find() ? JsonParser.parseString(matcher.group(1).trim()).getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject object, String key, String fallback) {
        JsonElement value = object != null ? object.get(key) : null;
        return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
    }

    private static String join(List<Long> ids) {
        return ids != null ? TextUtils.join(",", ids) : "";
    }

    /**
     * An RFC 3339 date (Blogger's published; WordPress's date_gmt, UTC without a zone) in
     * milliseconds, or 0.
     */
    private static long millis(String date) {
        if (date == null || date.length() < 19) {
            return 0;
        }
        Matcher zone = ZONE.matcher(date);
        String offset = zone.find() && !"Z".equals(zone.group(1)) ? zone.group(1).replace(":", "") : "+0000";
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(date.substring(0, 19) + offset).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
