package com.normevel.app.api.blogger;

import com.normevel.app.api.ApiClient;

import app.auth.token.AppSettings;

/**
 * The Blogger API client. Its base URL is the setting "blogger_api_base_url", read on each call so
 * that a run can point it at another server.
 */
public final class BloggerRestClient {

    public static BloggerInterface getBloggerInterface() {
        return ApiClient.create(AppSettings.getInstance().getString("blogger_api_base_url"), BloggerInterface.class);
    }
}
