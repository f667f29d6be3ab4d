package share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.normevel.app.R;

/**
 * The share sheet. Its bundle comes from AppUtils.createShareBundle. Shown (newInstance), it lists
 * the share targets; a pick shares the bundle there.
 */
public class ShareDialogFragment extends DialogFragment {

    public static ShareDialogFragment newInstance(Bundle shareBundle) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(shareBundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ShareTarget[] targets = ShareTarget.values();
        String[] names = getResources().getStringArray(R.array.share_targets);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share)
                .setItems(names, (dialog, which) -> shareTo(requireActivity(), requireArguments(), targets[which]))
                .create();
    }

    /**
     * Sends the bundle's title and link to the target app, or to the system chooser for ANDROID or
     * when the app is not installed.
     */
    public void shareTo(Activity activity, Bundle shareBundle, ShareTarget target) {
        String title = shareBundle.getString("title", "");
        String link = shareBundle.getString("share_url", "");
        if (TextUtils.isEmpty(link)) {
            link = shareBundle.getString("b_url", "");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? link : title + "\n" + link);
        if (target.packageName != null) {
            try {
                activity.startActivity(new Intent(intent).setPackage(target.packageName));
                return;
            } catch (ActivityNotFoundException e) {
                // not installed: the chooser below
            }
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
