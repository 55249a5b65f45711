package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * The longest run of consecutive matches that team 0 won outright; the current run is kept in
 * the rating's current state.
 */
public class MatchWinStreak extends AbstractRatingCalculator {

	private static final long serialVersionUID = 6329175240974528011L;

	public MatchWinStreak(GameVariant variant, int id) {
		super(variant, id, "MatchWinStreak", 0L, 0L, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.0f", "", 0);
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult matchResult, List<ContestResult> gameResults) {
		updateStreak(rating, isOutrightWin(matchResult, TEAM));
		return true;
	}
}
