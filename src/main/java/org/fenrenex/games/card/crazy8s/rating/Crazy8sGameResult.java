/*
 * Records a finished game's result: each seat's hand points, scaled by a million, become team
 * points, plus the size of seat 0's hand, which CardCountAverage reads. Both outcome methods
 * reverse the base comparison.
 */
package org.fenrenex.games.card.crazy8s.rating;

import org.fenrenex.game.rating.BasicContestResult;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Outcome;
import org.fenrenex.games.card.crazy8s.Crazy8sModel;
import org.fenrenex.games.card.crazy8s.Crazy8sRules;

public class Crazy8sGameResult extends BasicContestResult {

	private static final long serialVersionUID = -4312770790033047804L;

	private int cardCount;

	public Crazy8sGameResult(Crazy8sModel model) {
		super(Crazy8sRules.SEAT_COUNT);

		// Example: 7 points in hand become 7000000; toString divides back to "7".
		for (int i = 0; i < Crazy8sRules.SEAT_COUNT; i++)
			setTeamPoints(i, model.getPointsInHand(i) * 1000000L);

		this.cardCount = model.getCards(0).size();
	}

	public Crazy8sGameResult() {

	}

	public int getCardCount() {
		return cardCount;
	}

	@Override
	public Outcome getOutcome(int team1, int team2) {
		return super.getOutcome(team1, team2).reverse();
	}

	@Override
	public Outcome getOutcome(ContestResult other, int ownTeam) {
		return super.getOutcome(other, ownTeam).reverse();
	}

	@Override
	public String toString() {
		return "" + getTeamPoints(0) / 1000000L;
	}

}
