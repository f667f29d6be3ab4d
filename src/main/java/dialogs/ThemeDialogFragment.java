/*
 * Builds a single-choice list of every AppTheme title, checks the stored theme, and writes the
 * picked theme's name under "theme_app".
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.normevel.app.R;

import app.auth.token.AppPrefs;
import theme.AppTheme;

/**
 * Lets the user pick the app theme. The pick is stored under "theme_app"; the screens listening to
 * that key recreate themselves in it.
 */
public class ThemeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppTheme[] themes = AppTheme.values();
        CharSequence[] titles = new CharSequence[themes.length];
        for (int i = 0; i < themes.length; i++) {
            // Titles keep the order of AppTheme.values(), so the clicked index which maps straight
            // back to themes[which].
            titles[i] = getString(themes[i].title);
        }
        // The stored theme's ordinal is its row, for the same reason.
        int checked = AppTheme.fromName(AppPrefs.getAppTheme(requireContext())).ordinal();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_theme)
                .setSingleChoiceItems(titles, checked, (dialog, which) -> {
                    // apply() saves in the background; the dialog closes on the pick itself, with
                    // no confirm button.
                    PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                            .putString("theme_app", themes[which].name()).apply();
                    dialog.dismiss();
                })
                .create();
    }
}
