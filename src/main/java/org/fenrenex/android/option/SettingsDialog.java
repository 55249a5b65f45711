/*
 * The general settings: volume, full screen and the problem report button (AndroidOptions), and
 * the game preferences marked editable (animation speed, card size). Accept stores them.
 */
package org.fenrenex.android.option;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.MessageDialog;

public class SettingsDialog extends MessageDialog {

	public SettingsDialog(final FenreNexActivity activity) {
		super(activity, 2);
		GameApplication app = activity.getGameApplication();
		final AndroidOptions options = app.getAndroidOptions();
		final GamePreferences preferences = app.getPreferences();
		setTitle(R.string.g4a_settingsTitle);
		// The volume bar is always shown, from 0 to 100.
		final SeekBar volume = addSeekBar(R.string.g4a_settingsVolume, 100, options.getVolume(), true);
		final CheckBox fullscreen = addCheckBox(R.string.g4a_settingsFullscreen, options.isFullscreen());
		final CheckBox reporting = addCheckBox(R.string.g4a_settingsReporting, options.isReportingEnabled());
		// Bars for game preferences are shown only when marked editable; otherwise addSeekBar
		// gives null.
		final SeekBar speed = addSeekBar(R.string.g4a_settingsAnimationSpeed, GamePreferences.MAX_LEVEL,
				preferences.getAnimationSpeed(), preferences.isEditable(GamePreferences.ANIMATION_SPEED));
		final SeekBar cardSize = addSeekBar(R.string.g4a_settingsCardSize, GamePreferences.MAX_LEVEL,
				preferences.getCardSize(), preferences.isEditable(GamePreferences.CARD_SIZE));
		setButtonText(0, R.string.g4a_acceptButton);
		setButtonText(1, R.string.g4a_cancelButton);
		setClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel, and any other button than accept, keeps every stored value as it was.
				if (which != 0) {
					return;
				}
				// Each AndroidOptions setter calls its change listener, so a listener may hear
				// three changes before the save.
				options.setVolume(volume.getProgress());
				options.setFullscreen(fullscreen.isChecked());
				options.setReportingEnabled(reporting.isChecked());
				// AndroidOptions must be saved explicitly; the GamePreferences setters below store
				// their own values once preferences were loaded.
				options.save(activity);
				// A null bar means the preference was not editable, so its value stays unchanged.
				if (speed != null) {
					preferences.setAnimationSpeed(speed.getProgress());
				}
				if (cardSize != null) {
					preferences.setCardSize(cardSize.getProgress());
				}
			}
		});
	}

	private CheckBox addCheckBox(int labelId, boolean checked) {
		CheckBox box = new CheckBox(getContext());
		box.setText(labelId);
		box.setChecked(checked);
		setContent(box);
		return box;
	}

	/** @return The bar, or null (and nothing shown) when the setting is not editable */
	private SeekBar addSeekBar(int labelId, int max, int value, boolean editable) {
		// A setting that is not editable adds neither a label nor a bar.
		if (!editable) {
			return null;
		}
		TextView label = new TextView(getContext());
		label.setText(labelId);
		setContent(label);
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(max);
		bar.setProgress(value);
		setContent(bar);
		return bar;
	}
}
