package org.fenrenex.game.rating;

import java.util.List;

/**
 * A rating that updates team 0's value from game and match results. The rating store passes
 * the rating to its own update methods.
 */
public interface RatingCalculator extends Rating {

	/**
	 * @param matchResults the game results of the match so far
	 * @return true if the rating changed
	 */
	boolean updateRatingAfterGame(Rating rating, ContestResult gameResult, List<ContestResult> matchResults);

	/**
	 * @param gameResults the game results of the match
	 * @return true if the rating changed
	 */
	boolean updateRatingAfterMatch(Rating rating, ContestResult matchResult, List<ContestResult> gameResults);
}
