package org.fenrenex.game.rating;

import java.io.Serializable;

/**
 * The result of one contest (a game or a match) between teams, numbered from 0.
 */
public interface ContestResult extends Serializable {

	int getContestantCount();

	/**
	 * @return team1's outcome against team2 in this result.
	 */
	Outcome getOutcome(int team1, int team2);

	/**
	 * Compares the same team across two results, as in duplicate play.
	 * 
	 * @return ownTeam's outcome in this result against its outcome in the other result.
	 */
	Outcome getOutcome(ContestResult other, int ownTeam);

	/**
	 * @return a short text of the result, shown in the end-of-match message.
	 */
	@Override
	String toString();
}
