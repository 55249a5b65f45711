/*
 * Shows one list option as a row with a label and a drop-down whose entries are the option's
 * allowed values, each passed through the translator. Selection flows both ways: choosing an entry
 * writes the matching allowed value into the option, and option change notifications move the
 * drop-down to the option's current value. populate fills the entries and then syncs the
 * selection, so the constructor calls it last, once the spinner and its listener are in place.
 */
package org.fenrenex.android.option;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.fenrenex.android.R;
import org.fenrenex.android.util.DensityUtils;
import org.fenrenex.android.view.G4ASpinner;
import org.fenrenex.android.view.ViewProvider;
import org.fenrenex.game.option.ListOption;
import org.fenrenex.game.option.MutableOption;
import org.fenrenex.game.option.OptionListener;

import shared.common.i18n.BaseTranslator;

public class OptionSpinner implements ViewProvider, OptionListener, AdapterView.OnItemSelectedListener {

	public interface Translator extends BaseTranslator {
		String item(String value);

		String label();

		String prompt();
	}

	private final ListOption<?> option;

	private final Spinner spinner;

	private final TextView label;

	private final LinearLayout layout;

	private final Context context;

	private final Translator translator;

	private final Typeface typeface;

	public OptionSpinner(Context context, ListOption<?> option, Map<String, Object> data, Translator translator,
			Typeface typeface) {
		this.context = context;
		this.option = option;
		this.translator = translator;
		this.typeface = typeface;
		this.layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		label = new TextView(context);
		label.setText(translator.label());

		LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		labelLayoutParams.rightMargin = labelLayoutParams.leftMargin = DensityUtils.dpToPx(context.getResources(), 4);
		label.setLayoutParams(labelLayoutParams);

		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		this.spinner = new G4ASpinner(context);
		int spinnerHeight = DensityUtils.dpToPx(context.getResources(), 40);
		// Label and spinner both carry weight 1, so they split the row's spare width evenly; the
		// spinner has a fixed height of 40 dp converted to pixels.
		spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, spinnerHeight, 1));
		spinner.setPrompt(translator.prompt());
		spinner.setOnItemSelectedListener(this);
		layout.addView(label);
		layout.addView(spinner);

		populate();
	}

	@Override
	public void onOptionChanged() {
		// A position in the allowed-values list equals a position in the adapter, because populate
		// builds the entries in that same order.
		int index = option.getAllowedValues().indexOf(option.getValue());
		spinner.setSelection(index);
	}

	/**
	 * Rebuilds the entries from the current allowed values and then reselects the option's value;
	 * for example, allowed values [2, 3] become entries translator.item("2") and
	 * translator.item("3").
	 */
	public void populate() {
		List<?> items = option.getAllowedValues();
		int n = items.size();
		String[] values = new String[n];
		for (int i = 0; i < n; i++) {
			values[i] = translator.item(items.get(i).toString());
		}
		TypefaceArrayAdapter adapter = new TypefaceArrayAdapter(context, R.layout.g4a_spinner_item, typeface, values);
		spinner.setAdapter(adapter);
		onOptionChanged();
	}

	@Override
	public View getView() {
		return layout;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// This relies on the adapter's item ids matching positions, so that an id maps straight
		// onto the allowed-values list.
		int index = (int) id;
		Object selected = option.getAllowedValues().get(index);
		// The cast to the raw MutableOption lets a value of the wildcard type be set; an option
		// that is not a MutableOption makes the cast throw ClassCastException.
		((MutableOption) option).setValue(selected);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// nop - selection kept
	}

}
