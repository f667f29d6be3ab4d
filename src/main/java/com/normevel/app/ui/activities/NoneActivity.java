/*
 * Shows an empty screen whose only job is to put up one non-cancelable blocking dialog chosen from
 * a fixed order of device checks. onResume and every onWindowFocusChanged call
 * showBlockingDialogs, which returns early while blockingDialog is still showing, so repeated
 * lifecycle calls do not stack dialogs. The first matching check wins: a non-Play install leads to
 * showUpdateDialog, then emulator, then root, then an active VPN, each with its own layout and
 * exit button. The window is marked secure, and back press ends the task and then calls
 * AppUtils.exitApp.
 */
package com.normevel.app.ui.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.normevel.app.R;
import com.normevel.app.model.AppUpdate;

import app.auth.token.AppSettings;
import device.DeviceChecks;
import app.ui.support.NavigationClickListener;
import app.ui.support.UpdateCancelListener;
import app.ui.support.UpdateCtaListener;
import app.ui.support.UpdateCtaLongClickListener;
import app.ui.support.UpdateLongClickListener;
import utils.AppConfig;
import app.auth.token.AppUtils;
import app.auth.token.NetworkUtils;

public class NoneActivity extends AppCompatActivity {

	public static final int UNSET = 0;
	/**
	 * The blocking dialog last shown; while it shows, no other is added.
	 */
	public Dialog blockingDialog;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_none);
		// The secure flag is set on the activity window, so its content is kept out of screenshots
		// and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Override
	public final void onResume() {
		super.onResume();
		showBlockingDialogs();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on focus loss as well as gain, on top of onResume. Each call builds and shows a new
		// dialog only when none of this screen's dialogs is showing.
		showBlockingDialogs();
	}

	@Override
	public final void onBackPressed() {
		try {
			// finishAffinity closes this activity and those below it in the same task; if it
			// throws, the default back handling runs instead, and exitApp is called in both cases.
			finishAffinity();
		} catch (Exception e) {
			super.onBackPressed();
		}

		AppUtils.exitApp(this);
	}

	public final void showBlockingDialogs() {
		// show blocking dialogs
		try {
			// A dialog that was dismissed or never shown lets the checks run again; one still
			// showing ends the call. Any exception from the checks or dialog setup is swallowed by
			// the catch below, so the call simply ends.
			if (blockingDialog != null && blockingDialog.isShowing()) {
				return;
			}
			// Order matters: a non-Play install always takes this branch, even on an emulator,
			// rooted device or VPN, and if showUpdateDialog finds no settings JSON, no dialog at
			// all is shown on that call.
			if (!DeviceChecks.isInstalledFromPlay(this)) {
				showUpdateDialog();
			} else if (DeviceChecks.isEmulator()) {
				Dialog dialog = new Dialog(this, R.style.MyDialog);
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dialog_emulator);
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.windowAnimations = R.style.DialogAnimation;
				Button btnExit = (Button) dialog.findViewById(R.id.btnExit);
				// All three dialogs wire the same btnExit id; the emulator and VPN dialogs pass 2
				// to NavigationClickListener and the root dialog passes 1.
				btnExit.setOnClickListener(new NavigationClickListener(this, 2));
				dialog.show();
				blockingDialog = dialog;
			} else if (DeviceChecks.isRooted()) {
				Dialog dialog = new Dialog(this, R.style.MyDialog);
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dialog_root);
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.windowAnimations = R.style.DialogAnimation;
				Button btnExit = (Button) dialog.findViewById(R.id.btnExit);
				btnExit.setOnClickListener(new NavigationClickListener(this, 1));
				dialog.show();
				blockingDialog = dialog;
			} else if (NetworkUtils.isVpnActive(this)) {
				Dialog dialog = new Dialog(this, R.style.MyDialog);
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dialog_vpn);
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.windowAnimations = R.style.DialogAnimation;
				Button btnExit = (Button) dialog.findViewById(R.id.btnExit);
				btnExit.setOnClickListener(new NavigationClickListener(this, 2));
				dialog.show();
				blockingDialog = dialog;
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Builds the install dialog only when settings hold a non-empty value under
	 * app_new_update_dialog_json; otherwise it returns without showing anything or touching
	 * blockingDialog.
	 */
	public final void showUpdateDialog() {
		// get app update settings
		String json = AppSettings.getInstance().getString("app_new_update_dialog_json");
		if (TextUtils.isEmpty(json)) {
			return;
		}

		// parse the json
		AppUpdate app = new Gson().fromJson(json, AppUpdate.class);
		// The JSON is parsed before this Play check, so malformed JSON throws even on a Play
		// install; the check itself keeps a direct call from showing the dialog on a Play install.
		if (DeviceChecks.isInstalledFromPlay(this)) return;

		// assign contents
		String title = getString(R.string.dialog_install_play_version_title);
		String message = getString(R.string.dialog_install_play_version_message);
		String label = getString(R.string.dialog_button_install);
		String url = !TextUtils.isEmpty(app.url) ? app.url : String.format("market://details?id=%s", AppConfig.getAppPackage());

		// show the install dialog
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_app_update);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.windowAnimations = R.style.DialogAnimation;

		TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
		TextView dialogMessage = dialog.findViewById(R.id.dialogMessage);
		Button dialogCancel = dialog.findViewById(R.id.btnCancel);
		Button dialogCta = dialog.findViewById(R.id.btnCta);

		dialogTitle.setText(title);
		dialogMessage.setText(message);
		dialogCta.setText(label);

		// The cancel button gets the dialog for its click listener, and the install button gets
		// both the dialog and the chosen url.
		dialogCancel.setOnClickListener(new UpdateCancelListener(this, 0, dialog));
		dialogCancel.setOnLongClickListener(new UpdateLongClickListener(this, dialogCancel, 1));
		dialogCta.setOnLongClickListener(new UpdateCtaLongClickListener(this, dialogCta));
		dialogCta.setOnClickListener(new UpdateCtaListener(this, dialog, url));
		dialog.show();
		// Stored after show so the early return in showBlockingDialogs sees it on the next resume
		// or focus change.
		blockingDialog = dialog;
	}

}
