/*
 * The result of the ended match as a text view, for the application to show over the activity.
 */
package org.fenrenex.android.result;

import android.view.View;
import android.widget.TextView;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.PopupView;
import org.fenrenex.match.Match;
import org.fenrenex.match.MatchResult;

public class MatchResultView implements PopupView {

	private final TextView view;

	public MatchResultView(FenreNexActivity activity, MatchResult result, Match match, int humanSeat, boolean z) {
		view = new TextView(activity);
		view.setText(activity.getGameApplication().getMatchResultText(activity.getResources(),
				result.getContestResult()));
	}

	@Override
	public View getView() {
		return view;
	}
}
