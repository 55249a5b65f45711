/*
 * A view that the application builds to be shown over the activity, such as the match result.
 */
package org.fenrenex.android.view;

public interface PopupView extends ViewProvider {
}
