package com.normevel.app.api.wordpress.mub;

import android.content.Context;

import com.normevel.app.api.ApiClient;
import com.normevel.app.api.wordpress.WordpressInterface;

import app.auth.token.ItemBundleBuilder;

/**
 * The WordPress client of the mub module: its site is the module's url.
 */
public final class WPMubRestClient {

    public static WordpressInterface getWpMubInterface(Context context) {
        return ApiClient.wordpress(ItemBundleBuilder.getModuleMub(context));
    }
}
