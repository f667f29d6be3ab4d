package com.normevel.app.api.wordpress.mav;

import android.content.Context;

import com.normevel.app.api.ApiClient;
import com.normevel.app.api.wordpress.WordpressInterface;

import app.auth.token.ItemBundleBuilder;

/**
 * The WordPress client of the mav module: its site is the module's url.
 */
public final class WPMavRestClient {

    public static WordpressInterface getWpInterface(Context context) {
        return ApiClient.wordpress(ItemBundleBuilder.getSubModuleMav(context));
    }
}
