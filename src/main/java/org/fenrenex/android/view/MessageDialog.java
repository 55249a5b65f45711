/*
 * A dialog with a title, a message, an optional warning, optional content and a row of one to
 * three buttons. A button click closes the dialog and then tells the click listener the button's
 * index; the listener is read at click time, so it may be set after show.
 */
package org.fenrenex.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.fenrenex.android.util.DensityUtils;

public class MessageDialog extends GameDialog implements View.OnClickListener {

	private final LinearLayout root;

	private final TextView message;

	private final TextView warning;

	private final LinearLayout content;

	private final Button[] buttons;

	private DialogInterface.OnClickListener clickListener;

	public MessageDialog(Context context, int buttonCount) {
		super(context);
		int padding = DensityUtils.dpToPx(context.getResources(), 8);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		message = addText(context);
		warning = addText(context);
		warning.setTextColor(Color.RED);

		ScrollView scroll = new ScrollView(context);
		scroll.addView(content);
		LinearLayout buttonRow = new LinearLayout(context);
		buttons = new Button[buttonCount];
		for (int i = 0; i < buttonCount; i++) {
			buttons[i] = new G4AButton(context);
			buttons[i].setOnClickListener(this);
			buttonRow.addView(buttons[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// The scrolled part takes what the buttons leave, so long content never hides them.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buttonRow);
		setContentView(root);
	}

	private TextView addText(Context context) {
		TextView text = new TextView(context);
		text.setTextSize(18);
		text.setVisibility(View.GONE);
		content.addView(text);
		return text;
	}

	private static void showText(TextView view, CharSequence text) {
		view.setText(text);
		view.setVisibility(View.VISIBLE);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void setMessageId(int resId) {
		setMessageText(getContext().getString(resId));
	}

	public void setMessageText(String text) {
		showText(message, text);
	}

	public void setWarning(int resId) {
		showText(warning, getContext().getString(resId));
	}

	public void setButtonText(int index, int resId) {
		buttons[index].setText(resId);
	}

	public void setClickListener(DialogInterface.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/** Gives the dialog's view this id, so that it can be found by it. */
	public void setDialogId(int id) {
		root.setId(id);
	}

	/** Puts the view below the message. */
	public void setContent(View view) {
		content.addView(view);
	}

	@Override
	public void onClick(View view) {
		dismiss();
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == view && clickListener != null) {
				clickListener.onClick(this, i);
			}
		}
	}
}
