package com.normevel.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.normevel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoneActivityTest {

    @Test
    public void aCopyNotInstalledFromTheStoreGetsTheInstallDialogWhoseButtonsOpenTheStoreOrExit() {
        NoneActivity activity = Robolectric.buildActivity(NoneActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Install from the Play Store", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());

        dialog.findViewById(R.id.btnCta).performClick();
        assertEquals("market://details?id=com.normevel.app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue("the dialog stays after the store opens", dialog.isShowing());

        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoreInstallOnAPlainDeviceShowsNoDialog() {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        Robolectric.buildActivity(NoneActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
