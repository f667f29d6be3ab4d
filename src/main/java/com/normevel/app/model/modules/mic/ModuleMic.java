package com.normevel.app.model.modules.mic;

import com.normevel.app.model.modules.ModuleConfig;

/**
 * The mic module's settings (setting "module_mic_json").
 */
public class ModuleMic extends ModuleConfig {
}
