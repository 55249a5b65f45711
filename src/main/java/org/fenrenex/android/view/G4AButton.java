/*
 * Button with a fixed style applied by init from every constructor: single line, 40dp height,
 * shared color list and background, 18sp text, plus the class-wide typeface if one is set. onDraw
 * calls an optional listener, then lifts the text 4dp while the button is enabled and not pressed.
 */
package org.fenrenex.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import org.fenrenex.android.R;
import org.fenrenex.android.util.DensityUtils;

public class G4AButton extends Button implements OnDrawListenerHolder {
	private static Typeface defaultTypeface;
	
	private OnDrawListener onDrawListener;

	public G4AButton(Context context) {
		super(context);
		init();
	}

	public G4AButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public G4AButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine();
		Resources resources = getResources();
		setHeight(DensityUtils.dpToPx(resources, 40));
		setTextColor(resources.getColorStateList(R.drawable.g4a_button_color));
		setBackgroundResource(R.drawable.g4a_button);
		setTextSize(18);
		
		if (defaultTypeface != null) {
			setTypeface(defaultTypeface);
		}
	}
	
	/**
	 * Read only in init, so it affects buttons created after this call and leaves existing ones
	 * unchanged.
	 */
	public static void setDefaultTypeface(Typeface typeface) {
		defaultTypeface = typeface;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// Skip drawing while the view has no size
		if (width <= 0 || height <= 0) {
			return;
		}
		
		if (onDrawListener != null) {
			onDrawListener.onDraw(this);
		}

		final int offset = DensityUtils.dpToPx(getResources(), 4);
		canvas.save();
		// Inside this branch isPressed() is false, so the shift is always 4dp up; pressed or
		// disabled buttons draw in place.
		if (!isPressed() && isEnabled()) {
			canvas.translate(
					isPressed() ? offset : 0,
					!isPressed() ? -offset : 0);
		}
		super.onDraw(canvas);
		canvas.restore();
	}

	public void setAsHint(boolean isHint) {
		// Replaces the color state list from init with one ARGB color for every state.
		setTextColor(isHint ? 0xFFFF0000 : 0xFFFFFFFF);
	}

	@Override
	public void setOnDrawListener(OnDrawListener onDrawListener) {
		this.onDrawListener = onDrawListener;
	}
}
