/*
 * Records a finished match: each seat's match points, scaled by a million, become team points. As
 * in Crazy8sGameResult, both outcome methods reverse the base class's comparison.
 */
package org.fenrenex.games.card.crazy8s.rating;

import org.fenrenex.game.rating.BasicContestResult;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Outcome;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.Crazy8sRules;

public class Crazy8sMatchResult extends BasicContestResult {

	private static final long serialVersionUID = -1718243412666247718L;

	public Crazy8sMatchResult(Crazy8sModel model) {
		super(Crazy8sRules.SEAT_COUNT);

		// Seats run from 0 to SEAT_COUNT - 1; for example, 12 match points are stored as 12000000.
		for (int i = 0; i < Crazy8sRules.SEAT_COUNT; i++)
			setTeamPoints(i, model.getPointsInMatch(i) * 1000000L);
	}

	public Crazy8sMatchResult() {

	}

	@Override
	public Outcome getOutcome(int team1, int team2) {
		return super.getOutcome(team1, team2).reverse();
	}

	@Override
	public Outcome getOutcome(ContestResult other, int ownTeam) {
		return super.getOutcome(other, ownTeam).reverse();
	}

}
