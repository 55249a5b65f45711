/*
 * Lets the player pick the game options for the next match: the option set of the application's
 * option manager, if it has one, in an AndroidOptionsEditor. Accept (button 0) reports the options
 * the manager then creates.
 */
package org.fenrenex.android.option;

import java.util.HashMap;

import android.content.DialogInterface;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.MessageDialog;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.option.OptionSet;

public class GameOptionsDialog extends MessageDialog {

	public interface Listener {
		void onOptionsSelected(GameOptions options);
	}

	public GameOptionsDialog(FenreNexActivity activity, Listener listener) {
		this(activity, listener, 1);
		setTitle(R.string.g4a_optionsTitle);
	}

	protected GameOptionsDialog(FenreNexActivity activity, final Listener listener, int buttonCount) {
		super(activity, buttonCount);
		GameApplication app = activity.getGameApplication();
		final OptionManager manager = app.getOptionManager();
		Object options = manager.getOptions();
		if (options instanceof OptionSet) {
			setContent(new AndroidOptionsEditor(activity, (OptionSet) options, new HashMap<String, Object>(),
					app.getOptionsTranslator(), app.getTypeface()).getView());
		}
		setButtonText(0, R.string.g4a_acceptButton);
		setClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					listener.onOptionsSelected(manager.createOptions());
				}
			}
		});
	}
}
