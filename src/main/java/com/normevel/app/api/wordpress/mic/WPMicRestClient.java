package com.normevel.app.api.wordpress.mic;

import android.content.Context;

import com.normevel.app.api.ApiClient;
import com.normevel.app.api.wordpress.WordpressInterface;

import app.auth.token.ItemBundleBuilder;

/**
 * The WordPress client of the mic module: its site is the module's url.
 */
public final class WPMicRestClient {

    public static WordpressInterface getWpMicInterface(Context context) {
        return ApiClient.wordpress(ItemBundleBuilder.getModuleMic(context));
    }
}
