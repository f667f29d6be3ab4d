package com.normevel.app.model.modules.muv;

import com.normevel.app.model.modules.ModuleConfig;

/**
 * The muv module's settings (setting "module_muv_json").
 */
public class ModuleMuv extends ModuleConfig {
}
