package com.normevel.app.model;

/**
 * The "app_new_update_dialog_json" setting: where the install dialog sends the user.
 */
public class AppUpdate {
    public String url;
}
