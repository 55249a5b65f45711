/*
 * Builds a vertical column of editor rows for an option set, one row per option, in the order
 * getOptions returns them. Boolean options get a check box row and list options normally get a
 * spinner row. Each row gets a translator looked up by the option's name, and every row receives
 * the same data map. getView returns the finished column for the caller to embed.
 */
package org.fenrenex.android.option;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

import org.fenrenex.android.view.ViewProvider;
import org.fenrenex.game.option.BooleanOption;
import org.fenrenex.game.option.ListOption;
import org.fenrenex.game.option.Option;
import org.fenrenex.game.option.OptionSet;

import shared.common.i18n.BaseTranslator;

public class AndroidOptionsEditor implements ViewProvider {

	/**
	 * Supplies a translator for each option; both methods are called with the option's name while
	 * the column is built.
	 */
	public interface Translator extends BaseTranslator {
		OptionCheckBox.Translator booleanEditor(String name);

		OptionSpinner.Translator listEditor(String name);
	}

	private final Context context;

	private final LinearLayout layout;

	private final Typeface typeface;

	/** Marker value in the option data that requests the list editor instead of a spinner. */
	public final Object listEditorMarker = new Object();

	public AndroidOptionsEditor(Context context, OptionSet optionSet, Map<String, Object> data, Translator translator,
			Typeface typeface) {
		this.context = context;
		this.typeface = typeface;
		this.layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Rows are created only here in the constructor, so the column reflects the options
		// present at that moment.
		for (Option option : optionSet.getOptions()) {
			addOption(option, data, translator);
		}
	}

	private void addCheckBox(BooleanOption option, Map<String, Object> data, OptionCheckBox.Translator translator) {
		addView(new OptionCheckBox(context, option, data, translator));
	}

	private void addList(ListOption<?> option, Map<String, Object> data, BaseTranslator translator) {
		throw new UnsupportedOperationException();
	}

	private void addOption(Option option, Map<String, Object> data, Translator translator) {
		if (option instanceof BooleanOption) {
			addCheckBox((BooleanOption) option, data, translator.booleanEditor(option.getName()));
		} else if (option instanceof ListOption) {
			// The comparison is by identity, so only this editor's own marker instance selects the
			// first branch; any other value, including null when the name has no entry, leads to a
			// spinner.
			if (data.get(option.getName()) == listEditorMarker) {
				addList((ListOption<?>) option, data, translator);
			} else {
				addSpinner((ListOption<?>) option, data, translator.listEditor(option.getName()));
			}
		} else {
			throw new RuntimeException("Option editor type not supported: " + option);
		}
	}

	private void addSpinner(ListOption<?> option, Map<String, Object> data, OptionSpinner.Translator translator) {
		addView(new OptionSpinner(context, option, data, translator, typeface));
	}

	/**
	 * Every row stretches to the column's full width and takes only the height it needs.
	 */
	private void addView(ViewProvider row) {
		View view = row.getView();
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(view);
	}

	@Override
	public View getView() {
		return layout;
	}

}
