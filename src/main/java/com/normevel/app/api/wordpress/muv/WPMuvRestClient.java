package com.normevel.app.api.wordpress.muv;

import android.content.Context;

import com.normevel.app.api.ApiClient;
import com.normevel.app.api.wordpress.WordpressInterface;

import app.auth.token.ItemBundleBuilder;

/**
 * The WordPress client of the muv module: its site is the module's url.
 */
public final class WPMuvRestClient {

    public static WordpressInterface getWpMuvInterface(Context context) {
        return ApiClient.wordpress(ItemBundleBuilder.getModuleMuv(context));
    }
}
