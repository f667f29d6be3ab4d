// Stand-in for the Smaato ad SDK (not served by any registry): the screen its in-app browser presenter drives.
package com.smaato.sdk.core.browser;

import android.content.Intent;

public interface BrowserView {

    void closeBrowser();

    void redirectToExternalApp(Intent intent);
}
