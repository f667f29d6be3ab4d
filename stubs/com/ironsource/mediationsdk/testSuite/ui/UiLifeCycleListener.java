// Stand-in for the ironSource mediation SDK (not served by any registry): the listener its test
// suite screen tells when its page is ready.
package com.ironsource.mediationsdk.testSuite.ui;

public interface UiLifeCycleListener {

    void onUIReady();
}
