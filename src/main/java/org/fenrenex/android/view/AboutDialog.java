/*
 * The info dialog: the game's name and the app's version.
 */
package org.fenrenex.android.view;

import android.app.Activity;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.R;

public class AboutDialog extends MessageDialog {

	private AboutDialog(Activity activity) {
		// One button, at index 0.
		super(activity, 1);
		setTitle(R.string.app_name);
		// The cast requires the activity's application to be a GameApplication.
		String version = ((GameApplication) activity.getApplication()).getVersionName();
		// The version fills in the format string's argument.
		setMessageText(activity.getString(R.string.g4a_aboutVersion, version));
		setButtonText(0, R.string.g4a_acceptButton);
	}

	/**
	 * The constructor is private, so building and showing go through here.
	 */
	public static void open(Activity activity) {
		new AboutDialog(activity).show();
	}
}
