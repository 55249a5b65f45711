/*
 * The settings of a game with selectable options: the game options dialog with a cancel button.
 */
package org.fenrenex.android.option;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;

public class GameSettingsDialog extends GameOptionsDialog {

	public GameSettingsDialog(FenreNexActivity activity, GameOptionsDialog.Listener listener) {
		super(activity, listener, 2);
		setTitle(R.string.g4a_settingsTitle);
		setButtonText(1, R.string.g4a_cancelButton);
	}
}
