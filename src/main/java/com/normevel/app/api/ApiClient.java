package com.normevel.app.api;

import com.normevel.app.api.wordpress.WordpressInterface;
import com.normevel.app.model.modules.ModuleConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the Blogger and WordPress clients over one shared HTTP client.
 */
public final class ApiClient {
    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * A service answering under baseUrl, which must end with "/".
     */
    public static <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HTTP)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /**
     * The WordPress service of a module's site (its url); with no module or url it can't be built.
     */
    public static WordpressInterface wordpress(ModuleConfig module) {
        String site = module != null && module.url != null ? module.url : "";
        return create(site + (site.endsWith("/") ? "" : "/") + "wp-json/", WordpressInterface.class);
    }
}
