package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * The number of matches that team 0 won outright (beating every other team; a shared first
 * place does not count). The count is the number of matches played.
 */
public class TotalMatchesWon extends AbstractRatingCalculator {

	private static final long serialVersionUID = 2735260188356090147L;

	public TotalMatchesWon(GameVariant variant, int id) {
		super(variant, id, "TotalMatchesWon", 0L, 0L, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.0f", "", 0);
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult matchResult, List<ContestResult> gameResults) {
		updateTotal(rating, isOutrightWin(matchResult, TEAM));
		return true;
	}
}
