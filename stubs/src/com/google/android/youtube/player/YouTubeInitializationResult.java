package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the YouTube player API (the YouTube app cannot be had here): why the player could
 * not start, and the dialog that offers to install YouTube when the user can mend it.
 */
public enum YouTubeInitializationResult {
	/**
	 * Only some of the player API's results; DEVELOPER_KEY_INVALID, for one, is absent.
	 */
	SUCCESS,
	SERVICE_MISSING,
	SERVICE_VERSION_UPDATE_REQUIRED,
	SERVICE_DISABLED,
	SERVICE_INVALID,
	NETWORK_ERROR,
	UNKNOWN_ERROR;

	/**
	 * True when installing, updating or enabling the YouTube app mends it.
	 */
	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
	}

	/**
	 * A dialog telling the error; for a recoverable one its button opens YouTube's store page,
	 * started for requestCode.
	 */
	public Dialog getErrorDialog(final Activity activity, final int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage("YouTube cannot play this video (" + name() + ").")
				.setNegativeButton(android.R.string.cancel, null);
		if (isUserRecoverableError()) {
			builder.setPositiveButton("Get YouTube", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.google.android.youtube")), requestCode);
				}
			});
		}
		return builder.create();
	}
}
