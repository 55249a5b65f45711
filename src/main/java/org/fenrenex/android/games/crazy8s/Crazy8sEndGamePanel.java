/*
 * End-of-hand score panel that draws one bar per seat on a BarGraph inside a centered vertical
 * LinearLayout. The panel is itself the graph's data model, answering each query from the
 * Crazy8sModel that was the application's current game when the panel was built. Each bar is split
 * into two segments: the match points held before this hand, and the points added by this hand.
 * The graph's scale tops out at the points needed to win the match.
 */
package org.fenrenex.android.games.crazy8s;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.fenrenex.android.GameApplication;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.graph.BarGraph;
import org.fenrenex.android.graph.BarGraphModel;
import org.fenrenex.android.graph.FenreNexBarGraphVisuals;
import org.fenrenex.android.view.ViewProvider;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.Crazy8sRules;

public class Crazy8sEndGamePanel implements ViewProvider, BarGraphModel {

	private final Crazy8sModel model;

	private final GameApplication appl;

	private final LinearLayout panel;
	
	private final BarGraph barGraph;

	public Crazy8sEndGamePanel(final FenreNexActivity activity) {
		this.appl = activity.getGameApplication();
		// The current game must be a Crazy8sModel or this cast throws. It is read once, so later
		// changes of game are not seen.
		this.model = (Crazy8sModel) appl.getCurrentGame();

		panel = new LinearLayout(activity);
		panel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		

		barGraph = new BarGraph(activity);
		barGraph.setVisuals(new FenreNexBarGraphVisuals(activity));
		barGraph.setModel(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		layoutParams.leftMargin = 10;
		barGraph.setLayoutParams(layoutParams);
		panel.addView(barGraph);
	}

	@Override
	public View getView() {
		return panel;
	}

	@Override
	public float getBarSegmentValue(int bar, int segment) {
		// Segment 0 holds the match total minus this hand, and segment 1 holds this hand. For
		// example, 40 match points with 12 from this hand gives segments of 28 and 12.
		int inHand = model.getPointsInHand(bar);
		if (segment == 0) {
			return model.getPointsInMatch(bar) - inHand;
		} else {
			return inHand;
		}
	}

	@Override
	public String getBarSegmentValueLabel(int bar, int segment) {
		// Only the top segment is labelled, and it shows the full match total, e.g. 40 rather than
		// 12.
		if (segment == 1) {
			return String.valueOf(model.getPointsInMatch(bar));
		} else {
			return null;
		}
	}

	@Override
	public String getBarValueLabel(int bar) {
		// Shows the points gained this hand with a sign, e.g. "+12".
		return "+" + String.valueOf(model.getPointsInHand(bar));
	}

	@Override
	public String getBarTitle(int bar) {
		// Seat 0 gets the generic player title and seats 1 to 3 get robot names. Any other index
		// throws.
		switch (bar) {
		case 0:
			return panel.getContext().getResources().getString(org.fenrenex.android.R.string.g4a_player);
		case 1:
		case 2:
		case 3:
			return appl.getTranslatedRobotNames()[bar];
		default:
			throw new RuntimeException(String.valueOf(bar));
		}
	}

	@Override
	public int getBarCount() {
		return Crazy8sRules.SEAT_COUNT;
	}

	@Override
	public int getBarSegmentCount(int bar) {
		// Always two segments per bar, matching the split made in getBarSegmentValue.
		return 2;
	}

	@Override
	public float getMaxValue() {
		return Crazy8sRules.MATCH_POINTS;
	}

}
