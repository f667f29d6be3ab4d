package app.ui.support;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.normevel.app.ui.activities.MyMainActivity;

/**
 * Base of the app's screens.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The concrete screen class.
     */
    public abstract Class<?> getActivityClass();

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
