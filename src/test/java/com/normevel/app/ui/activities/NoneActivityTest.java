/*
 * Checks the blocking screen in NoneActivity and the redirect to it from the main activity on a
 * launcher start. The install dialog appears when the app's installer is not the store. On a store
 * install, the emulator or VPN message appears when the build fingerprint or the active network
 * points that way, and a plain device shows nothing. Robolectric's package manager, build and
 * connectivity shadows set up each case, and ShadowDialog exposes the dialog that was shown.
 */
package com.normevel.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NoneActivityTest {

    @Test
    public void aCopyNotInstalledFromTheStoreGetsTheInstallDialogWhoseButtonsOpenTheStoreOrExit() {
        // A fresh Robolectric run has no installer package set, which brings up the install
        // dialog.
        NoneActivity activity = Robolectric.buildActivity(NoneActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Install from the Play Store", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());

        // The call-to-action opens the store entry and leaves the dialog up, so the user can still
        // cancel.
        dialog.findViewById(R.id.btnCta).performClick();
        assertEquals("market://details?id=com.normevel.app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue("the dialog stays after the store opens", dialog.isShowing());

        // Cancel finishes the activity, not just the dialog.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLauncherStartOnThisMachineEndsOnTheInstallDialogAndAStoreInstallKeepsTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // makeMainActivity gives the MAIN action with the launcher category, the kind of start the
        // redirect reacts to.
        Intent launcher = Intent.makeMainActivity(new ComponentName(app, MyMainActivity.class));
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class, launcher).setup().get();
        // During its own setup the main activity starts NoneActivity and finishes itself.
        Intent blocking = shadowOf(main).getNextStartedActivity();
        assertEquals(NoneActivity.class.getName(), blocking.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The blocking screen is built from the intent the main activity produced.
        Robolectric.buildActivity(NoneActivity.class, blocking).setup();
        assertEquals("Install from the Play Store",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle)).getText().toString());

        // With the store's package as installer, a second launcher start stays on the main screen
        // and starts nothing.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        main = Robolectric.buildActivity(MyMainActivity.class, launcher).setup().get();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void onAStoreInstallAnEmulatorOrAVpnStillBlocksAndExitClosesTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // This generic fingerprint is taken as an emulator even on a store install.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic");
        NoneActivity emulator = Robolectric.buildActivity(NoneActivity.class).setup().get();
        assertEquals(app.getString(R.string.dialog_emulator_message), message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(emulator.isFinishing());

        // The fingerprint returns to a plain value so that only the VPN case applies below.
        ShadowBuild.setFingerprint("robolectric");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The active network now reports a VPN transport, and the main activity's launch check
        // redirects on it.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class,
                Intent.makeMainActivity(new ComponentName(app, MyMainActivity.class))).setup().get();
        Robolectric.buildActivity(NoneActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals(app.getString(R.string.dialog_vpn_message), message(ShadowDialog.getLatestDialog()));
    }

    /**
     * The message is read as the first child of the exit button's parent, so this helper depends
     * on that layout order.
     */
    private static String message(Dialog dialog) {
        return ((TextView) ((ViewGroup) dialog.findViewById(R.id.btnExit).getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void resumesAndFocusChangesKeepASingleDialog() {
        ActivityController<NoneActivity> controller = Robolectric.buildActivity(NoneActivity.class).setup();
        // Losing and regaining focus, then pausing and resuming, must not leave a second dialog
        // showing.
        controller.windowFocusChanged(false).windowFocusChanged(true).pause().resume();
        long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        assertEquals(1, showing);
    }

    @Test
    public void aStoreInstallOnAPlainDeviceShowsNoDialog() {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // With the store as installer and Robolectric's default fingerprint and network, no dialog
        // is shown.
        Robolectric.buildActivity(NoneActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
