package base;

import com.normevel.app.ui.activities.modules.ModuleWebViewActivity;

/**
 * Base of the web player screens: the stream page plays in the player frame (see
 * ModuleWebViewActivity) over the post's detail in content_frame.
 */
public abstract class BasePlayerWebActivity extends ModuleWebViewActivity {
}
