package com.normevel.app.ui.activities.modules;

import app.ui.support.BaseActivity;

/**
 * The module's web page screen.
 */
public class ModuleWebViewActivity extends BaseActivity {

    @Override
    public Class<?> getActivityClass() {
        return ModuleWebViewActivity.class;
    }
}
