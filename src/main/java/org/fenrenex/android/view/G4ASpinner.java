/*
 * Spinner using the same button background as G4AButton. drawChild shifts each child's drawing by
 * 4dp, up while not pressed and right while pressed, inside a save/restore pair.
 */
package org.fenrenex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import org.fenrenex.android.R;
import org.fenrenex.android.util.DensityUtils;

public class G4ASpinner extends Spinner {

	public G4ASpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public G4ASpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public G4ASpinner(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundResource(R.drawable.g4a_button);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		final int offset = DensityUtils.dpToPx(getResources(), 4);
		canvas.save();
		canvas.translate(
				isPressed() ? offset : 0,
				!isPressed() ? -offset : 0);
		boolean result = super.drawChild(canvas, child, drawingTime);
		// Also runs the spinner's own onDraw under the same shift, once for each child drawn.
		super.onDraw(canvas);
		canvas.restore();
		return result;
	}
}
