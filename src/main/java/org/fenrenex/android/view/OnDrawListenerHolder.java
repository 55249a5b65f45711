/*
 * A view that calls an OnDrawListener before drawing.
 */
package org.fenrenex.android.view;

public interface OnDrawListenerHolder {
	void setOnDrawListener(OnDrawListener onDrawListener);
}
