/*
 * Array adapter whose item views (TextViews from the item layout) get the given typeface, in the
 * spinner and in its drop-down list.
 */
package org.fenrenex.android.option;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class TypefaceArrayAdapter extends ArrayAdapter<String> {

	private final Typeface typeface;

	public TypefaceArrayAdapter(Context context, int resource, Typeface typeface, String[] values) {
		super(context, resource, values);
		this.typeface = typeface;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return applyTypeface(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return applyTypeface(super.getDropDownView(position, convertView, parent));
	}

	private View applyTypeface(View view) {
		((TextView) view).setTypeface(typeface);
		return view;
	}
}
