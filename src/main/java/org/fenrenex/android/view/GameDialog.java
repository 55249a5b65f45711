/*
 * Base of the game's dialogs. While one is showing, its activity knows it
 * (FenreNexActivity.getDialog), so the menu does not open a second dialog over it.
 */
package org.fenrenex.android.view;

import android.app.Dialog;
import android.content.Context;

import org.fenrenex.android.activity.FenreNexActivity;

public class GameDialog extends Dialog {

	private final FenreNexActivity activity;

	public GameDialog(Context context) {
		super(context);
		activity = context instanceof FenreNexActivity ? (FenreNexActivity) context : null;
	}

	@Override
	public void show() {
		super.show();
		if (activity != null) {
			activity.setDialog(this);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (activity != null && activity.getDialog() == this) {
			activity.setDialog(null);
		}
	}
}
