package app.ui.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.activities.NoneActivity;

import app.auth.token.NetworkUtils;
import device.DeviceChecks;

/**
 * Base of the app's screens.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The concrete screen class.
     */
    public abstract Class<?> getActivityClass();

    /**
     * A start from the launcher first passes the blocking checks (installed from the Play Store, not
     * an emulator, not rooted, no VPN): when one fails, the blocking screen (NoneActivity) opens in
     * its place and this screen closes. Screens started from inside the app are behind that gate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && (!DeviceChecks.isInstalledFromPlay(this) || DeviceChecks.isEmulator() || DeviceChecks.isRooted()
                || NetworkUtils.isVpnActive(this))) {
            startActivity(new Intent(this, NoneActivity.class));
            finish();
        }
    }

    /**
     * Opens the main screen on top of a cleared task and closes the given screen.
     */
    public void launchMain(Activity activity) {
        Intent intent = new Intent(activity, MyMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
