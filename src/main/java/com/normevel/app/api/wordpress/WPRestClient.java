package com.normevel.app.api.wordpress;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.normevel.app.api.ApiClient;

/**
 * The WordPress client of the module last chosen: its site is the stored preference
 * "module_api_base_url". The service is built once; reset() makes the next call read the
 * preference again.
 */
public final class WPRestClient {
    private static WordpressInterface service;

    public static synchronized void reset() {
        service = null;
    }

    public static synchronized WordpressInterface getWpInterface(Context context) {
        if (service == null) {
            String site = PreferenceManager.getDefaultSharedPreferences(context).getString("module_api_base_url", "");
            service = ApiClient.create(site + "wp-json/", WordpressInterface.class);
        }
        return service;
    }
}
