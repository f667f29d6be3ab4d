package com.normevel.app.model.modules.mub;

import com.normevel.app.model.modules.ModuleConfig;

/**
 * The mub module's settings (setting "module_mub_json").
 */
public class ModuleMub extends ModuleConfig {
}
