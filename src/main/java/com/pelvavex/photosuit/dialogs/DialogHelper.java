/*
 * Builds the app's alert dialogs on the themed context from PrefUtils.getDialogContext: an update
 * prompt that can be forced, and a one-button alert that may close its activity; toasts go
 * straight through Toast.
 */
package com.pelvavex.photosuit.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.pansuriya.tattoo.name.myphoto.editor.R;
import com.pelvavex.photosuit.utils.Logger;
import com.pelvavex.photosuit.utils.PrefUtils;

public class DialogHelper {

	/** updateApp 2 is a forced update (no later, not cancelable), 1 an optional one. */
	public void showUpdateDialog(final Activity activity, int updateApp, final String url) {
		// Any value but 2, such as 1, gives the optional form.
		boolean forced = updateApp == 2;
		AlertDialog.Builder builder = new AlertDialog.Builder(PrefUtils.getDialogContext(activity));
		builder.setTitle(R.string.update_title);
		builder.setMessage(R.string.update_msg);
		builder.setCancelable(!forced);
		builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// If no activity can open the URL, the exception is logged and nothing else
				// happens.
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});
		if (!forced) {
			// A null listener just dismisses the dialog.
			builder.setNegativeButton(R.string.later, null);
		}
		builder.show();
	}

	public void showAlertDialog(final Activity activity, String message, boolean cancelable,
			final boolean finishOnOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PrefUtils.getDialogContext(activity));
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Lets an alert close its screen once the user has read it.
				if (finishOnOk) {
					activity.finish();
				}
			}
		});
		builder.show();
	}

	public void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
