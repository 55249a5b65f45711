/*
 * Shows one boolean option as a row with a white label and a check box, and keeps the two in sync
 * both ways. Ticking the box writes the option, and option change notifications set the box. When
 * the option allows only one value, the box is forced to that value and greyed out.
 */
package org.fenrenex.android.option;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.fenrenex.android.view.ViewProvider;
import org.fenrenex.game.option.BooleanOption;
import org.fenrenex.game.option.OptionListener;

import shared.common.i18n.BaseTranslator;

public class OptionCheckBox implements ViewProvider, OptionListener, CompoundButton.OnCheckedChangeListener {

	public interface Translator extends BaseTranslator {
		String label();
	}

	private final BooleanOption option;

	private final CheckBox checkBox;

	private final TextView label;

	private final LinearLayout layout;

	public OptionCheckBox(Context context, BooleanOption option, Map<String, Object> data, Translator translator) {
		this.option = option;
		this.layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		this.checkBox = new CheckBox(context);
		this.label = new TextView(context);
		label.setText(translator.label());
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
		// Weight 1 on the label against 0 on the box lets the label take the spare width, pushing
		// the box to the row's right end.
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		layout.addView(label);
		layout.addView(checkBox);
		option.addListener(this);
		// The listener is set before updateState, so forcing a single allowed value below also
		// writes that value back into the option through onCheckedChanged.
		checkBox.setOnCheckedChangeListener(this);
		updateState();
	}

	@Override
	public void onOptionChanged() {
		checkBox.setChecked(option.getValue());
	}

	/**
	 * A one-element allowed list such as [true] locks the box at true and dims the label to grey;
	 * two or more values re-enable the box with the option's current value and a white label.
	 */
	public void updateState() {
		List<Boolean> allowed = option.getAllowedValues();
		if (allowed.size() == 1) {
			checkBox.setChecked(allowed.get(0));
			checkBox.setEnabled(false);
			label.setTextColor(0xff666666);
		} else {
			checkBox.setChecked(option.getValue());
			checkBox.setEnabled(true);
			label.setTextColor(Color.WHITE);
		}
	}

	@Override
	public View getView() {
		return layout;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		option.setValue(isChecked);
	}

}
