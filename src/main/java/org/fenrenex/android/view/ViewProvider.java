/*
 * Anything that hands out a View to be placed by the caller: the option editor rows, the
 * end-of-game panel and the popup views.
 */
package org.fenrenex.android.view;

import android.view.View;

public interface ViewProvider {
	View getView();
}
