package com.normevel.app.model.modules.mav;

import com.normevel.app.model.modules.ModuleConfig;

/**
 * The mav module's settings (setting "module_mav_json").
 */
public class SubModuleMav extends ModuleConfig {
}
