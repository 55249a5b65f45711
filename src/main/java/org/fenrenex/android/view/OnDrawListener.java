/*
 * Called by a view (G4AButton) just before it draws itself.
 */
package org.fenrenex.android.view;

import android.view.View;

public interface OnDrawListener {
	void onDraw(View view);
}
